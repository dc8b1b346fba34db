/*
 * Starts the program's long-running background tasks and keeps at most one worker object for each
 * of the eight task kinds. Each public start method creates its worker on first use, passing it
 * the main frame and this object, and then reuses that same worker on every later call. A request
 * for a kind whose worker is still active is dropped, so only one task of a kind runs at a time,
 * though different kinds may run together. isProcessRunning and interrupt both scan the same eight
 * worker fields, so any new worker field has to be added to both to be seen or stopped.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.swingworker.BlastRaptorExecutioner;
import com.ixtenor.raptor.swingworker.Modeller3DGenerator;
import com.ixtenor.raptor.swingworker.NRDatabaseDownloader;
import com.ixtenor.raptor.swingworker.Owl3DGenerator;
import com.ixtenor.raptor.swingworker.PDBSeqFileUpdater;
import com.ixtenor.raptor.swingworker.ProjectLoader;
import com.ixtenor.raptor.swingworker.RaptorOutputLoader;
import com.ixtenor.raptor.swingworker.TemplateLibraryUpdater;
import com.ixtenor.raptor.tools.Log;

import java.io.File;

public class SwingWorkerAction {
    public static final int ONE_SECOND = 1000;

    // run modes for runBlastRaptor
    public static final int RUN_NOTHING = 0;
    /**
     * The run mode constants are not interpreted here; runBlastRaptor passes its runMode argument
     * unchanged to BlastRaptorExecutioner, so callers should pass one of these values.
     */
    public static final int RUN_BLAST_ONLY = 1;
    public static final int RUN_RAPTOR_ONLY = 2;
    public static final int RUN_BLAST_RAPTOR_UNCOND = 3;
    public static final int RUN_BLAST_RAPTOR_COND = 4;

    /**
     * The frame, its config and the temp directory are read once in the constructor and never
     * reassigned.
     */
    private FrameMain _mainFrame;
    private Config _config;
    private String _tmpDir;
    private double _topEValue;



    /**
     * The frame must already return a non-null config, since getTempDir is called on it at once;
     * the temp dir is copied here, so later changes to the config's temp dir are not seen by this
     * object.
     */
    public SwingWorkerAction(FrameMain fm) {
        _mainFrame = fm;
        _config = _mainFrame.getConfig();
        _tmpDir = _config.getTempDir();
    }


    /**
     * check if there ia any process running
     *
     * @return boolean
     */
    public boolean isProcessRunning() {
        // check all aready created swing worker threads to avoid duplicated running
        if (_projectLoader != null && _projectLoader.isActive()) {
            // A worker that was never created is null and counts as idle; the scan returns true at
            // the first active worker, so the order of the checks does not change the result.
            return true;
        }
        if (_outputLoader != null && _outputLoader.isActive()) {
            return true;
        }
        if (_blastRaptorExecutioner != null && _blastRaptorExecutioner.isActive()) {
            return true;
        }
        if (_owl3DGenerator != null && _owl3DGenerator.isActive()) {
            return true;
        }
        if (_modeller3DGenerator != null && _modeller3DGenerator.isActive()) {
            return true;
        }
        if (_templateLibraryUpdater != null && _templateLibraryUpdater.isActive()) {
            return true;
        }
        if (_nrDatabaseDownloader != null && _nrDatabaseDownloader.isActive()) {
            return true;
        }
        if (_pdbSeqFileUpdater != null && _pdbSeqFileUpdater.isActive()) {
            return true;
        }
        // Reached only when each of the eight workers is either null or inactive.
        return false;
    }

    /**
     * Attempts to cancel execution of the running tasks.
     */
    public void interrupt() {
        // interrupt the threads
        if (_projectLoader != null && _projectLoader.isActive()) {
            // The checks are independent rather than else-if, so when several kinds of task run at
            // once, one call interrupts all of them; workers that are null or idle are left alone.
            _projectLoader.interrupt();
        }
        if (_outputLoader != null && _outputLoader.isActive()) {
            _outputLoader.interrupt();
        }
        if (_blastRaptorExecutioner != null && _blastRaptorExecutioner.isActive()) {
            _blastRaptorExecutioner.interrupt();
        }
        if (_owl3DGenerator != null && _owl3DGenerator.isActive()) {
            _owl3DGenerator.interrupt();
        }
        if (_modeller3DGenerator != null && _modeller3DGenerator.isActive()) {
            _modeller3DGenerator.interrupt();
        }
        if (_templateLibraryUpdater != null && _templateLibraryUpdater.isActive()) {
            _templateLibraryUpdater.interrupt();
        }
        if (_nrDatabaseDownloader != null && _nrDatabaseDownloader.isActive()) {
            _nrDatabaseDownloader.interrupt();
        }
        if (_pdbSeqFileUpdater != null && _pdbSeqFileUpdater.isActive()) {
            _pdbSeqFileUpdater.interrupt();
        }
    }


    /******************************************************************************
     * Load the file of RAPTOR search result
     *****************************************************************************/
    private RaptorOutputLoader _outputLoader = null;

    /**
     * The load runs on the lazily created output loader; with withMonitor passed straight through,
     * the loader decides how progress is shown.
     */
    public void loadOutputFile(RaptorProject rp, RaptorOutput ro, File xmlFile,
                               boolean withMonitor) {
        // Creating the worker once and storing it in the field is what lets isProcessRunning and
        // interrupt reach it later.
        if (_outputLoader == null) {
            _outputLoader = new RaptorOutputLoader(_mainFrame, this);
        }
        // A second load requested while the first is active is dropped with no message, so a
        // caller who must know should ask isProcessRunning first.
        if (!_outputLoader.isActive()) {
            _outputLoader.loadRaptorOutput(rp, ro, xmlFile, withMonitor);
        }
    }


    /******************************************************************************
     * Load the RAPTOR project file and the results available
     *****************************************************************************/
    private ProjectLoader _projectLoader = null;

    /**
     * All given project files go to one load call; the request is ignored if a project load is
     * already active.
     */
    public void loadProjects(File[] projectFiles) {
        if (_projectLoader == null) {
            _projectLoader = new ProjectLoader(_mainFrame, this);
        }
        if (!_projectLoader.isActive()) {
            _projectLoader.loadRaptorProject(projectFiles);
        }
    }


    /******************************************************************************
     * Run BLAST and RAPTOR for the given projects
     *****************************************************************************/
    private BlastRaptorExecutioner _blastRaptorExecutioner = null;

    /**
     * rps and runMode go unchanged to the one shared BlastRaptorExecutioner; a call made while it
     * is active does nothing.
     */
    public void runBlastRaptor(RaptorProject[] rps, int runMode, boolean withMonitor) {
        if (_blastRaptorExecutioner == null) {
            _blastRaptorExecutioner = new BlastRaptorExecutioner(_mainFrame, this);
        }
        if (!_blastRaptorExecutioner.isActive()) {
            _blastRaptorExecutioner.runBlastRaptor(rps, runMode, withMonitor);
        }
    }

    /******************************************************************************
     * Make 3D Structure file for pair alignment
     *****************************************************************************/
    private Owl3DGenerator _owl3DGenerator = null;

    /**
     * Same once-only pattern as the other start methods, with every file name passed straight
     * through to the OWL generator.
     */
    public void genOWLPDBFile(RaptorProject rp, RaptorPair pair, String pirFilename,
                              String tempPDBFilename, String owlPDBFilename, boolean withMonitor) {
        if (_owl3DGenerator == null) {
            _owl3DGenerator = new Owl3DGenerator(_mainFrame, this);
        }
        if (!_owl3DGenerator.isActive()) {
            _owl3DGenerator.genOWLPDBFile(rp, pair, pirFilename, tempPDBFilename, owlPDBFilename, withMonitor);
        } else {
            // Of the eight start methods, only this one logs a rejected request (at level 7); the
            // others drop it silently.
            Log.log(7, "SwingWorkerAction", "Another OWL process is running. Try later.");
        }
    }

    /******************************************************************************
     * Make 3D Structure file for pair alignment
     *****************************************************************************/
    private Modeller3DGenerator _modeller3DGenerator = null;

    /**
     * modellerPath and the four file names are passed through untouched; a request made while a
     * Modeller run is active is ignored.
     */
    public void genModellerPDBFile(RaptorProject rp, RaptorPair pair, String modellerPath,
                                   String pirFilename, String tempPDBFilename, String topFilename,
                                   String modellerPDBFilename, boolean withMonitor) {
        if (_modeller3DGenerator == null) {
            _modeller3DGenerator = new Modeller3DGenerator(_mainFrame, this);
        }
        if (!_modeller3DGenerator.isActive()) {
            _modeller3DGenerator.genModellerPDBFile(rp, pair, modellerPath, pirFilename, tempPDBFilename,
                topFilename, modellerPDBFilename, withMonitor);
        }
    }

    /******************************************************************************
     * Update template library
     *****************************************************************************/
    private TemplateLibraryUpdater _templateLibraryUpdater = null;

    /**
     * The PDB file, code, chain ID and nrPath are forwarded as given, and a second update is
     * ignored while one is active.
     */
    public void updateTemplateLibrary(String pdbFilename, String pdbCode, String chainID,
                                      String nrPath, boolean withMonitor) {
        if (_templateLibraryUpdater == null) {
            _templateLibraryUpdater = new TemplateLibraryUpdater(_mainFrame, this);
        }
        if (!_templateLibraryUpdater.isActive()) {
            _templateLibraryUpdater.updateTemplateLibrary(pdbFilename, pdbCode, chainID, nrPath, withMonitor);
        }
    }

    /******************************************************************************
     * Download NR database
     *****************************************************************************/
    private NRDatabaseDownloader _nrDatabaseDownloader = null;

    /**
     * url, nrPath and nrTmpDir are forwarded unchanged; while a download is active a new one is
     * not started.
     */
    public void downloadNR(String url, String nrPath, File nrTmpDir, boolean withMonitor) {
        if (_nrDatabaseDownloader == null) {
            _nrDatabaseDownloader = new NRDatabaseDownloader(_mainFrame, this);
        }
        if (!_nrDatabaseDownloader.isActive()) {
            _nrDatabaseDownloader.downloadNR(url, nrPath, nrTmpDir, withMonitor);
        }
    }

    /******************************************************************************
     * update pdbseq file
     *****************************************************************************/
    private PDBSeqFileUpdater _pdbSeqFileUpdater = null;

    /**
     * Unlike the other start methods, this one takes no withMonitor flag; dlFromUrl is passed to
     * the updater, which chooses between fileSrcPath and urlText.
     */
    public void updatePDBSeqFile(File pdbseqDir, File pdbseqFile, File pdbseqTmpDir,
                                 String fileSrcPath, String urlText, boolean dlFromUrl) {
        if (_pdbSeqFileUpdater == null) {
            _pdbSeqFileUpdater = new PDBSeqFileUpdater(_mainFrame, this);
        }
        if (!_pdbSeqFileUpdater.isActive()) {
            _pdbSeqFileUpdater.update(pdbseqDir, pdbseqFile, pdbseqTmpDir, fileSrcPath, urlText, dlFromUrl);
        }
    }


}
