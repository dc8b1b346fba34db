/*
 * Runs a PSI-BLAST template search for one query sequence and turns its hits into files. An
 * iterated search against profileDB saves a checkpoint, a second search with that checkpoint ranks
 * templates in searchDB, and parseOutput turns the text report into BlastPair records. For the top
 * hits it can fetch template PDB files, re-search their extracted chains, write PIR and top
 * inputs, run callModeller or callOWL, and export ICM input, and an XML summary ends each run.
 * batch drives run, then generateStructure, then generateXML, and setPaths must run before any
 * method that reads the path fields.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.PDBFunctionExtractor;
import com.ixtenor.raptor.tools.RaptorOutputXMLParser;
import com.ixtenor.raptor.tools.StreamLogger;
import com.ixtenor.raptor.tools.WGet;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ixtenor.raptor.utilities.PDBUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Blast
{



    private boolean fromScratch;
    private int numOfIterations;
    private double eThreshold;
    /**
     * Passed as the -b alignment count of the main search and used as the starting capacity of the
     * hit list. loadConfig does not read it and saveConfig does not write it, so it stays 500
     * unless setNumOfAlignments is called.
     */
    private int numOfAlignments = 500; //default
    /**
     * Upper bound on how many top hits get structure files; batch passes the smaller of this and
     * the hit count to generateStructure.
     */
    private int numOfPredictions;
    private String profileDB;
    private String searchDB;
    /**
     * Root of all per-sequence output; setPaths and generateXML append the sequence name right
     * after it, which setOutputPath supports by adding a trailing separator.
     */
    private String outputPath;
    private String blastPath;
    private boolean callModeller;
    private String modellerPath;
    private boolean produceICMInput;
    private String exportICMPath;
    private boolean callOWL;
    private String OWLPath;
    private String profilePath;
    private String pdbOutPath;
    private String OWLPDBOutPath;
    /**
     * FASTA file of extracted template chains, written by writeTopPDBSeq and then formatted into
     * the per-query database that runAndParse searches.
     */
    private String topPDBSeqFile;
    private String pdbSeqPath;
    private String pirPath;
    private String topPath;
    private String pdbPath;
    /**
     * displayText appends here when this is set; while it is null, messages go to standard output
     * instead.
     */
    private JTextArea textArea;
    private ModalProgressMonitor pm;
    /**
     * Progress bar set by batch; generateStructure raises it at fixed points and batch sets it to
     * 99 at the end.
     */
    private TaskMonitorPanel tm;
    /**
     * Frame that receives each started process through setCurrentProcess; batch must set it before
     * run starts any process.
     */
    private FrameMain main;

    //	Properties
    private String FROMSCRATCH = "fromScratch";
    private String NUMOFITERATIONS = "numOfIterations";
    private String ETHRESHOLD = "eThreshold";
    private String NUMOFALIGNMENTS = "numOfAlignments";
    private String NUMOFPREDICTIONS = "numOfPredictions";
    private String PROFILEDB = "profileDB";
    private String SEARCHDB = "searchDB";
    private String OUTPUTPATH = "outputPath";
    private String CALLMODELLER = "callModeller";
    private String MODELLERPATH = "modellerPath";
    private String CALLOWL = "callOWL";
    private String OWLPATH = "OWLPath";
    private String PRODUCEICMINPUT = "produceICMInput";
    private String EXPORTICMPATH = "exportICMPath";
    private String propertyFile;
    private String RAPTOR_HOME;
    /**
     * Progress of the profile search: run sets it to 0, and findRoundNum sets it to the latest
     * PSI-BLAST round number it reads.
     */
    private int status;
    /**
     * Settings loaded by loadConfig; its defaults table holds the built-in values, so any key
     * missing from the user's file falls back to them.
     */
    private Properties config;
    
    private PDBFunctionExtractor funDaemon = new PDBFunctionExtractor();

    /**
     * Hits of the main search in report order, filled by run; combine later overwrites the first
     * entries with re-search hits that carry structure file names, and generateXML and batch read
     * from it.
     */
    private BlastPair [] blastPair; //all-in-one
    private Hashtable nameIndexTable;
    /**
     * Maps template name plus lower-case chain ID to the PDB residue numbers of that chain's
     * extracted sequence, one per residue; writeTopPDBSeq fills it and generatePIR reads it.
     */
    private Hashtable pdbAndMapping;
    /**
     * SCOP lookup that parseOutput uses to tag each hit; the constructor fills it from
     * raptorConfig.SCOPPath.
     */
    private Scop scopTable = new Scop(); //Blast's Scop table

    private Config raptorConfig;
    
    /**
     * Loads the settings, including the user's properties file, then builds the lookup tables and
     * the SCOP table; config must not be null, because its SCOPPath is read here outside any try.
     */
    public Blast(Config config){
    		 
    	raptorConfig = config;
    	
    	loadConfig(false);
        
    	  nameIndexTable = new Hashtable();
        pdbAndMapping = new Hashtable();

        scopTable.Init(raptorConfig.SCOPPath);

    	
    }
 

    /**
     * Builds the per-sequence layout outputPath/seqName/blast/ with profile, pdb, pdbout/Modeller,
     * pdbout/OWL, pdbseq, pir and top below it. Every path ends with File.separator, and later
     * code appends file names directly. Returns false after a dialog on the first directory that cannot be
     * created.
     */
    private boolean setPaths(String seqName) {

        blastPath = outputPath + File.separator + seqName + File.separator + "blast" + File.separator;
        profilePath = outputPath + File.separator + seqName + File.separator + "blast" + File.separator + "profile"
                + File.separator;
        pdbPath = outputPath + File.separator + seqName + File.separator + "blast" + File.separator + "pdb"
                + File.separator;
        pdbOutPath = outputPath + File.separator + seqName + File.separator + "blast" + File.separator + "pdbout"
                + File.separator + "Modeller" + File.separator;
        OWLPDBOutPath = outputPath + File.separator + seqName + File.separator + "blast" + File.separator + "pdbout"
                + File.separator + "OWL" + File.separator;
        pdbSeqPath = outputPath + File.separator + seqName + File.separator + "blast" + File.separator + "pdbseq"
                + File.separator;
        // The pir and top directories hang off blastPath, so they land in the same blast directory
        // as the others.
        pirPath = blastPath + "pir" + File.separator;
        topPath = blastPath + "top" + File.separator;
           

        File blastDir = new File(blastPath);
        // mkdirs also creates outputPath and the sequence directory when they are missing.
        // Checking exists afterwards, rather than the return value, also accepts a directory left
        // by an earlier run.
        blastDir.mkdirs();

        if (!blastDir.exists()) {

            JOptionPane.showMessageDialog(null, "blast path cannot be created.\n PSI-Blast failed");
            return false;
        }

        File profileDir = new File(profilePath);
        profileDir.mkdirs();

        if (!profileDir.exists()) {

            JOptionPane.showMessageDialog(null, "Profile path cannot be created.\n PSI-Blast failed");
            return false;
        }

        File pdbDir = new File(pdbPath);
        pdbDir.mkdirs();

        if (!pdbDir.exists()) {

            JOptionPane.showMessageDialog(null, "Can not create " + pdbPath + ", " + "PSI-BLAST failed");
            return false;
        }

        File pdbOutDir = new File(pdbOutPath);
        pdbOutDir.mkdirs();

        if (!pdbOutDir.exists()) {

            JOptionPane.showMessageDialog(null, "Can not create " + pdbOutPath + ", " + "PSI-BLAST failed");
            return false;
        }

        File OWLPDBOutDir = new File(OWLPDBOutPath);
        OWLPDBOutDir.mkdirs();

        if (!OWLPDBOutDir.exists()) {

            JOptionPane.showMessageDialog(null, "Can not create " + OWLPDBOutPath + ", " + "PSI-BLAST failed");
            return false;
        }

        File pdbSeqDir = new File(pdbSeqPath);
        pdbSeqDir.mkdirs();

        if (!pdbSeqDir.exists()) {

            JOptionPane.showMessageDialog(null, "Can not create " + pdbSeqPath + ", " + "PSI-BLAST failed");
            return false;
        }

        File pirDir = new File(pirPath);
        pirDir.mkdirs();

        if (!pirDir.exists()) {

            JOptionPane.showMessageDialog(null, "Can not create " + pirPath + ", " + "PSI-BLAST failed");
            return false;
        }

        File topDir = new File(topPath);
        topDir.mkdirs();

        if (!topDir.exists()) {

            JOptionPane.showMessageDialog(null, "Can not create " + topPath + ", " + "PSI-BLAST failed");
            return false;
        }

        return true;
    }

    public boolean getFromScratch() {

        return fromScratch;
    }

    public void setFromScratch(boolean value) {

        fromScratch = value;
    }

    public int getNumOfIterations() {

        return numOfIterations;
    }

    public void setNumOfIterations(int num) {

        numOfIterations = num;
    }

    public double getEThreshold() {

        return eThreshold;
    }

    public void setEThreshold(double num) {

        eThreshold = num;
    }

    public boolean getCallModeller() {

        return callModeller;
    }

    public boolean getCallOWL() {

        return callOWL;
    }

    public void setCallModeller(boolean callMod) {

        callModeller = callMod;
    }

    public void setCallOWL(boolean callMod) {

        callOWL = callMod;
    }

    public String getProfileDB() {

        return profileDB;
    }

    public int getNumOfAlignments() {

        return numOfAlignments;
    }

    public void setNumOfAlignments(int num) {

        numOfAlignments = num;
    }

    public int getNumOfPredictions() {

        return numOfPredictions;
    }

    public void setNumOfPredictions(int num) {

        numOfPredictions = num;
    }

    public void setProfileDB(String dbPath) {

        profileDB = dbPath;
    }

    public void setModellerPath(String modPath) {

        modellerPath = modPath;
    }

    public String getModellerPath() {

        return modellerPath;
    }

    public void setExportICMPath(String path) {

        // Adds a trailing separator because generateICMInput appends the sequence name straight
        // after this path; a null path throws.
        if (!path.endsWith(File.separator)) {

            exportICMPath = path + File.separator;
        } else {

            exportICMPath = path;
        }
    }

    public String getExportICMPath() {

        return exportICMPath;
    }

    public void setProduceICMInput(boolean value) {

        produceICMInput = value;
    }

    public boolean getProduceICMInput() {

        return produceICMInput;
    }

    public void setSearchDB(String dbPath) {

        searchDB = dbPath;
    }

    public String getSearchDB() {

        return searchDB;
    }

    public String getOutputPath() {

        return outputPath;
    }

    public void setOutputPath(String string) {

        // Same trailing-separator rule as setExportICMPath, for the paths that setPaths and
        // generateXML build from outputPath.
        if (string.endsWith(File.separator)) {

            outputPath = string;
        } else {

            outputPath = string + File.separator;
        }
    }

    public int getStatus() {

        return status;
    }

    public void setStatus(int num) {

        status = num;
    }

    public void loadConfig(boolean isDefault) {

        // With isDefault true only the built-in defaults are used, which resets every setting;
        // otherwise the user's file is read over them. Each field is then set from the merged
        // properties. A non-numeric value in the file for the iteration count, threshold or
        // prediction count makes the parse below throw, and nothing here catches it.
        String s = null;

        try {

            s = raptorConfig.getRaptorHome();

            // The trailing separator lets the defaults below join RAPTOR_HOME directly to
            // subfolder names, so a home of /opt/raptor gives /opt/raptor/RAPTOR_OUT/ as the
            // default output path.
            if (!s.endsWith(File.separator)) s += File.separator;

            RAPTOR_HOME = s;

            if (RAPTOR_HOME == null) {

                JOptionPane.showMessageDialog(null, "Environment variable $RAPTOR_HOME undefined.");
                return;
            }
        } catch (Exception e) {

            // A failure to read the home is logged and shown, but loading goes on, so the defaults
            // are built with whatever RAPTOR_HOME held before.
            Log.log(5, "Studio Config", e.getMessage());
            
            JOptionPane.showMessageDialog(null, "Could not find the PSI-Blast configuration file");

        }

        Properties defaultSettings = new Properties(); //Used for missing configuration error handling
        propertyFile = System.getProperty("user.home") + File.separator + ".raptor" + File.separator + "PSIBlast.conf";

        defaultSettings.put(OUTPUTPATH, RAPTOR_HOME + "RAPTOR_OUT" + File.separator);
        defaultSettings.put(SEARCHDB, RAPTOR_HOME + "data" + File.separator + "pdbseq" + File.separator + "pdbseq");
        defaultSettings.put(PROFILEDB, RAPTOR_HOME + "data" + File.separator + "NR" + File.separator + "nr");
        defaultSettings.put(FROMSCRATCH, String.valueOf(false));
        defaultSettings.put(NUMOFITERATIONS, "5");
        defaultSettings.put(ETHRESHOLD, "0.001");
        defaultSettings.put(NUMOFALIGNMENTS, "500");
        defaultSettings.put(NUMOFPREDICTIONS, "3");
        defaultSettings.put(CALLMODELLER, String.valueOf(false));
        defaultSettings.put(MODELLERPATH, RAPTOR_HOME + "modeller" + File.separator + "bin" + File.separator + "mod8v2");
        defaultSettings.put(CALLOWL, String.valueOf(true));
        defaultSettings.put(OWLPATH, RAPTOR_HOME + "OWL" + File.separator + "bin" + File.separator + "owl");
        defaultSettings.put(PRODUCEICMINPUT, String.valueOf(false));
        defaultSettings.put(EXPORTICMPATH, "");

        // Wrapping the defaults instead of copying them makes getProperty fall back key by key, so
        // a file that sets only some keys still yields a value for every field.
        config = new Properties(defaultSettings); //used for default
        //	if not default, read the user's property file on top of the defaults
        if (!isDefault) {

            try {
                File pFile = new File(propertyFile);

                // A missing file is not an error; only a failure to read an existing one shows a
                // dialog.
                if (pFile.exists()) {

                    FileInputStream in = new FileInputStream(propertyFile);
                    config.load(in);
                }
            } catch (IOException e) {

                JOptionPane.showMessageDialog(null, "Could not load the GUI property file");
            }
        }


        //load properties from config
        fromScratch = Boolean.valueOf(config.getProperty(FROMSCRATCH)).booleanValue();
        numOfIterations = Integer.parseInt(config.getProperty(NUMOFITERATIONS));
        eThreshold = Double.parseDouble(config.getProperty(ETHRESHOLD));
        numOfPredictions = Integer.parseInt(config.getProperty(NUMOFPREDICTIONS));
        outputPath = config.getProperty(OUTPUTPATH);
        profileDB = config.getProperty(PROFILEDB);
        searchDB = config.getProperty(SEARCHDB);
        callModeller = Boolean.valueOf(config.getProperty(CALLMODELLER)).booleanValue();
        callOWL = Boolean.valueOf(config.getProperty(CALLOWL)).booleanValue();
        modellerPath = config.getProperty(MODELLERPATH);
        OWLPath = config.getProperty(OWLPATH);
        produceICMInput = Boolean.valueOf(config.getProperty(PRODUCEICMINPUT)).booleanValue();
        exportICMPath = config.getProperty(EXPORTICMPATH);
    }

    public void saveConfig() {

        // Every field except the alignment count is copied into the top layer of config, because
        // Properties.store writes only that layer and not the defaults. Each copied value must be
        // non-null, since Properties.put rejects null.
        config.put(FROMSCRATCH, String.valueOf(fromScratch));
        config.put(NUMOFITERATIONS, String.valueOf(numOfIterations));
        config.put(ETHRESHOLD, String.valueOf(eThreshold));
        config.put(NUMOFPREDICTIONS, String.valueOf(numOfPredictions));
        config.put(PROFILEDB, profileDB);
        config.put(SEARCHDB, searchDB);
        config.put(OUTPUTPATH, outputPath);
        config.put(CALLMODELLER, String.valueOf(callModeller));
        config.put(MODELLERPATH, modellerPath);
        config.put(CALLOWL, String.valueOf(callOWL));
        config.put(OWLPATH, OWLPath);
        config.put(PRODUCEICMINPUT, String.valueOf(produceICMInput));
        config.put(EXPORTICMPATH, exportICMPath);

        try {

            // The .raptor directory under the home must already exist; if it does not, opening the
            // stream fails and the error is logged and shown.
            FileOutputStream out = new FileOutputStream(propertyFile);
            config.store(out, "PSI-Blast configuration");
        } catch (IOException e) {

            Log.log(5, "Studio Config", e.getMessage());
            
            JOptionPane.showMessageDialog(null, "Can not save the PSI-Blast configuration");
        }
    }

    //call Modeller to generate PDB files
    private void callModeller(String seqName, BlastPair [] topPair, String modellerPath, int count)
    throws InterruptedException
    {

        // For each of the first count hits, runs the program at modellerPath on that hit's top
        // file with pdbOutPath as working directory and waits for it. If the expected model file
        // appears, it is renamed per template, and its path and the template's function annotation
        // are recorded on the hit. An IOException from starting any run ends the whole loop
        // silently, leaving later hits without a model.
        String[] command;
        Process p;
        displayText("Calling Modeller...");

        File pdbOutDir = new File(pdbOutPath);

        try {

            for (int i = 0; i < count; i++) {

                command = new String[2];
                command[0] = modellerPath;
                // The top file name must match the one generateTOP wrote for the same hit, because
                // the program reads its alignment and settings from that file.
                command[1] = topPath + seqName + "-" + topPair[i].getTempName() + topPair[i].getTempChainID() + ".top";

                // Thread.interrupted clears the flag, and the exception travels up through
                // runAndParse and generateStructure to batch's caller, so a cancel takes effect
                // between runs, not during one.
                if (Thread.interrupted()) throw new InterruptedException();

                p = Runtime.getRuntime().exec(command, null, pdbOutDir);
                setCurrentProcess(p);

                //logging
                File loggerFile = new File(pdbOutDir.getPath() + File.separator + seqName + "_Modeller_output.log");
                File eloggerFile = new File(pdbOutDir.getPath() + File.separator + seqName + "_Modeller_error.log");

                // When a log file cannot be opened, the stream loggers are not started and the
                // program's output is not captured.
                boolean log = true;
                StreamLogger sl = null, esl = null;

                try {

                    sl = new StreamLogger(p.getInputStream(), loggerFile);
                    esl = new StreamLogger(p.getErrorStream(), eloggerFile);
                } catch (FileNotFoundException fnf) {

                    log = false;
                }

                if (log) {

                    sl.start();
                    esl.start();
                }

                p.waitFor();

                // The top file asks for one model (STARTING_MODEL and ENDING_MODEL are both 1),
                // and this is the fixed name the code expects for it; renaming it to
                // seqName-template+chain.pdb keeps the next template's run from overwriting it.
                File bFile = new File(pdbOutPath + seqName + ".B99990001.pdb");

                if (bFile.exists()) {

                    File pdbFile = new File(pdbOutPath + seqName + "-" + topPair[i].getTempName()
                            + topPair[i].getTempChainID() + ".pdb");

                    bFile.renameTo(pdbFile);
                    topPair[i].setModelerPDBFilename(pdbFile.getPath());

                    //Now get the function of the current sequence
                    String pdbFun = "";

                    try {                    	
	  

                        // The annotation comes from the downloaded template file in pdbPath, not
                        // from the model; a read failure leaves it empty.
                        pdbFun = PDBFunctionExtractor.extractOneFunctions((pdbPath + topPair[i].getTempName() + ".pdb"));

                    } catch (FileNotFoundException fnf) {

                    } catch (IOException ignore) {

                    }

                    //end of getting function

                    //set the function of the current sequence from Modeller
                    topPair[i].setTempFnAnnotation(pdbFun);

                    //delete the unnecessary files
                    File iniFile = new File(pdbOutPath + seqName + ".ini");
                    // Every run for this sequence writes its side files under the same
                    // seqName-based names, so they are removed after each successful model.
                    File rsrFile = new File(pdbOutPath + seqName + ".rsr");
                    File schFile = new File(pdbOutPath + seqName + ".sch");
                    File vFile = new File(pdbOutPath + seqName + ".V99990001");
                    File dFile = new File(pdbOutPath + seqName + ".D00000001");
                    iniFile.delete();
                    rsrFile.delete();
                    schFile.delete();
                    vFile.delete();
                    dFile.delete();
                }
            }

            displayText("done\n");

        } catch (IOException ioe) {}
    }

    //call OWL to generate PDB files
    private void callOWL(String seqName, BlastPair[] topPair, int count) throws InterruptedException {

        // Works like callModeller but runs raptorConfig.OWLProgram with four arguments: the hit's
        // PIR file, the template PDB file, the output PDB path under OWLPDBOutPath, and a per-hit
        // temp directory. A hit counts as done when the output file exists, and its path and
        // template annotation are then stored on it. The OWLPath setting is not what runs here.
        String[] command;
        Process p;
        displayText("Calling OWL...");

        String pirFilePath, pdbFilePath;
        File pdbOutDir = new File(OWLPDBOutPath);

        try {

            for (int i = 0; i < count; i++) {

                command = new String[5];
                command[0] = raptorConfig.OWLProgram;
                // The chain ID is lower-cased to match the file name generatePIR writes.
                pirFilePath = pirPath + seqName + "-" + topPair[i].getTempName()
                        + topPair[i].getTempChainID().toLowerCase() + ".pir";
                pdbFilePath = pdbPath + topPair[i].getTempName() + ".pdb";

                command[1] = pirFilePath;
                command[2] = pdbFilePath;
                command[3] = OWLPDBOutPath + seqName + "-" + topPair[i].getTempName()
                        + topPair[i].getTempChainID().toLowerCase() + ".pdb";

                // getSeqName on a hit returns the query name that parseOutput stored, so every hit
                // of one query shares this temp directory.
                String cwdTempDir = RaptorOutputXMLParser.getTempDir() + topPair[i].getSeqName() + File.separator;

                command[4] = cwdTempDir;

                displayText("command = " + Arrays.toString(command));

                if (Thread.interrupted()) throw new InterruptedException();

                p = Runtime.getRuntime().exec(command, null, pdbOutDir);
                setCurrentProcess(p);

                //logging
                File loggerFile = new File(pdbOutDir.getPath() + File.separator + seqName + "_OWL_output.log");
                File eloggerFile = new File(pdbOutDir.getPath() + File.separator + seqName + "_OWL_error.log");

                boolean log = true;
                StreamLogger sl = null, esl = null;

                try {

                    sl = new StreamLogger(p.getInputStream(), loggerFile);
                    esl = new StreamLogger(p.getErrorStream(), eloggerFile);
                } catch (FileNotFoundException fnf) {

                    log = false;
                }

                if (log) {

                    sl.start();
                    esl.start();
                }

                p.waitFor();

                File pdbFile = new File(command[3]);

                if (pdbFile.exists()) {

                    topPair[i].setOWLPDBFilename(pdbFile.getPath());

                    //Now get the function of the current sequence
                    String pdbFun = "";

                    try {                    	
                       pdbFun = PDBFunctionExtractor.extractOneFunctions(pdbPath + topPair[i].getTempName() + ".pdb");

                    } catch (FileNotFoundException fnf) {

                    } catch (IOException ignore) {
						
					}
                    //end of getting function

                    //set the function of the template
                    topPair[i].setTempFnAnnotation(pdbFun);
                }
            }

            displayText("done\n");

        } catch (IOException ioe) {}
    }

    //generate modeler's input, run Modeller, pass the alignment result to 'parseOutput' for XML generation
    private void generateStructure(String seqPath, String seqName, String modellerPath, int count)
    throws InterruptedException {

        // Order matters: downloadPDB must fetch the templates before writeTopPDBSeq reads their
        // chains, and runAndParse needs the database and residue mappings that writeTopPDBSeq
        // produces. Progress only moves forward, since each step raises it to 60, 75 or 90 only
        // when it is lower.
        displayText("Start to generate structures\n");
        if (tm.getProgress() < 60) tm.setProgress(60);

        downloadPDB(seqName, count);

        if (tm.getProgress() < 75) tm.setProgress(75);

        writeTopPDBSeq(seqName, count);

        //run the blast and parse the output
        runAndParse(seqPath, seqName, modellerPath, count);

        if (tm.getProgress() < 90) tm.setProgress(90);

        displayText("Structures have been generated\n");
    }

    //download the pdb files from RCSB
    private void downloadPDB(String seqName, int count) throws InterruptedException
    {

        // Works on the first count entries of blastPair, so run must have filled it. The PDB ID is
        // upper-cased only in the URL; the local file keeps the name as parsed.
        displayText("Downloading pdb files...");

        String baseUrl =
                "http://www.rcsb.org/pdb/download/downloadFile.do?" + "fileFormat=pdb&compression=NO&structureId=";
        String url, pdbFile, sourcePdbFile;

        for (int i = 0; i < count; i++) {

            url = baseUrl + blastPair[i].getTempName().toUpperCase();
            pdbFile = pdbPath + blastPair[i].getTempName() + ".pdb";

            sourcePdbFile = RAPTOR_HOME + File.separator + "data" + File.separator + "pdb"
                            + File.separator + blastPair[i].getTempName() + ".pdb";

            File blastFile = new File(pdbFile);

            if (Thread.interrupted()) throw new InterruptedException();

            // Files already present are reused, and the template library's copy is taken before
            // a download. A failed download is only reported; later steps check for the file.
            if (!blastFile.exists() && new File(sourcePdbFile).exists()) {

                FileUtilities.copy(sourcePdbFile, pdbFile);

            } else if (!blastFile.exists()) {

                try {

                    WGet.downAndSave(url, pdbFile);

                } catch (IOException ignore) {

                }
            }

            // The check follows both branches, so a failed copy, a failed download or a file that
            // was never fetched is reported the same way.
            if (!blastFile.exists()) {

                displayText(pdbFile + " not downloaded\n");
            }
        }
        
        displayText("done\n");
    }

    //write the top pdb sequences to a file and format it as a blast database
    private void writeTopPDBSeq(String seqName, int count) throws InterruptedException
    {

        // Writes one FASTA entry per top hit whose PDB file exists: a header with name_chain, the
        // BLAST template length and the one-word description, then the chain sequence from
        // queryTemp. formatdb then turns that file into seqName_pdb under pdbSeqPath, which
        // runAndParse searches. Hits without a PDB file get neither an entry nor a mapping.
        displayText("Extracting sequence from pdb file...");

        String pdbFilePath;
        File pdbFile;
        topPDBSeqFile = pdbSeqPath + seqName + "_pdb.seq";

        try {

            PrintWriter out = new PrintWriter(new FileWriter(topPDBSeqFile));
            String tempSeq;

            for (int i = 0; i < count; i++) {

                pdbFilePath = pdbPath + blastPair[i].getTempName() + ".pdb";
                pdbFile = new File(pdbFilePath);

                if (pdbFile.exists()) {

                    ArrayList<String> mapping = new ArrayList<String>();
                    // mapping receives one PDB residue number per character of the returned
                    // sequence, which generatePIR later uses to turn BLAST positions into PDB
                    // numbering.
                    tempSeq = queryTemp(pdbFile, blastPair[i].getTempChainID(), mapping);
                    //store the index number for finding the mapping relationship later
                    String[] indexMap = new String[mapping.size()];
                    mapping.toArray(indexMap);
                    pdbAndMapping.put(blastPair[i].getTempName() + blastPair[i].getTempChainID().toLowerCase(), indexMap);
                    //end of saving

                    out.print(">" + blastPair[i].getTempName() + "_"
                            + blastPair[i].getTempChainID().toLowerCase());
                    // The header uses a "mol:protein length:N" layout that parseOutput splits on
                    // ':' to read N back from the re-search output, e.g. ">1abc_a mol:protein
                    // length:154 LYSOZYME".
                    out.println(" mol:protein length:" + blastPair[i].getTempLen() + " "
                            + blastPair[i].getDescription());
                    out.println(tempSeq);
                }
            }

            out.close();

        } catch (IOException ioe) {

            displayText("\nException in writing pdb seqeunce file\n");
        }

        // -i names the FASTA input and -n the database base name, which runAndParse later passes
        // to blastpgp as -d.
        String[] command = new String[7];
        command[0] = RAPTOR_HOME + File.separator + "blast" + File.separator + "bin" + File.separator + "formatdb";
        command[1] = "-i";
        command[2] = topPDBSeqFile;
        command[3] = "-o";
        command[4] = "T";
        command[5] = "-n";
        command[6] = pdbSeqPath + seqName + "_pdb";

        //check if formatdb exists
        File formatDB = null;

        // The existence check looks for the .exe name on Windows, while the command itself always
        // uses the bare name.
        if (System.getProperty("os.name").startsWith("Windows"))

            formatDB =
                new File(RAPTOR_HOME + File.separator + "blast" + File.separator + "bin" + File.separator
                        + "formatdb.exe");
        else
            formatDB =
                new File(RAPTOR_HOME + File.separator + "blast" + File.separator + "bin" + File.separator + "formatdb");

        if (!formatDB.exists()) {

            displayText("\n" + formatDB.getPath() + " is not found\n");
            // A missing formatdb is reported and then raised as an interruption, which aborts
            // batch the same way a cancel does.
            throw new InterruptedException();
        }

        File pdbSeqDir = new File(pdbSeqPath);

        try {

            if (Thread.interrupted()) throw new InterruptedException();

            // waitFor makes sure the database files exist before runAndParse searches them;
            // formatdb's output streams are not read.
            Process pOne = Runtime.getRuntime().exec(command, null, pdbSeqDir);
            setCurrentProcess(pOne);
            pOne.waitFor();
            displayText("done\n");

        } catch (IOException ioe) {

            displayText("\nException in writeTopPBDSeq()\n");
        }
    }

    //copy the top 'count' hits into blastPair
    private void combine(int count, BlastPair[] topPair){

    	// Replaces the first count main-search hits with the re-search hits, which carry structure
    	// file names and annotations, so generateXML and batch see them; later entries stay as run
    	// found them. count never exceeds blastPair's length, because runAndParse caps it at the
    	// re-search hit count and batch bounds it by the main search size.
    	for(int i=0;i<count;++i){

    		blastPair[i] = topPair[i]; //blastPair ::all_in_one
    	}

    }

    //generate pir file based on the blast output
    private void generatePIR(String seqName, BlastPair[] topPair, int count)
    {

        // Writes one PIR alignment file per hit, named seqName-template+lower-case chain.pir,
        // holding the template entry with its structure line and then the target entry, each
        // aligned string ending in '*'. The top files from generateTOP point to these files, and
        // callOWL passes them as its first argument.
        String[] mapping;//mapping method
        PrintWriter out;

        try {

            for (int i = 0; i < count; i++) {

                out =
                    new PrintWriter(new FileWriter(pirPath + seqName + "-" + topPair[i].getTempName()
                            + topPair[i].getTempChainID().toLowerCase() + ".pir"));
                out.println("#start");
                out.println("!alignment file between sequence " + seqName + " and template "
                        + topPair[i].getTempName() + topPair[i].getTempChainID().toLowerCase());
                out.println("!eValue = " + topPair[i].getEValue());
                out.println(">P1;" + topPair[i].getTempName());

                // The key mirrors the one writeTopPDBSeq stored, so only templates whose PDB file
                // existed have a mapping.
                mapping =
                    (String[]) pdbAndMapping.get(topPair[i].getTempName()
                            + topPair[i].getTempChainID().toLowerCase());

                String tempStart = "";
                String tempEnd = "";

                try {

                    // BLAST reports 1-based positions in the extracted sequence, and the mapping
                    // turns them into PDB residue numbers: with mapping {"5","6","7"} and a BLAST
                    // start of "2", tempStart becomes "6". A position that fails to parse is
                    // reported and leaves that field, and any field after it, empty.
                    tempStart = mapping[Integer.parseInt(topPair[i].getTempStart()) - 1];
                    tempEnd = mapping[Integer.parseInt(topPair[i].getTempEnd()) - 1];
                } catch (NumberFormatException nfe) {

                    displayText(i + "th template " + topPair[i].getTempName() + " : " + topPair[i].getTempStart()
                            + " : NumberFormatException " + topPair[i].getTempEnd());
                }

                // The structure line gives the template name, start residue and chain, then end
                // residue and chain, in colon-separated order.
                out.println("structure:" + topPair[i].getTempName() + ":" + tempStart + ":"
                        + topPair[i].getTempChainID().toUpperCase() + ":" + tempEnd + ":"
                        + topPair[i].getTempChainID().toUpperCase() + "::::");
                // Wraps the aligned string at 60 characters, with k counting full lines and m the
                // remainder. For a length of 130, k is 2 and m is 10, so two 60-character lines
                // are printed, and the last 10 characters are printed without a line break so that
                // the '*' printed next ends that line.
                int k = topPair[i].getPirTemplate().length() / 60;
                int m = topPair[i].getPirTemplate().length() % 60;
                int j;

                for (j = 0; j < k; j++) {

                    if (j == (k - 2) && m != 0)
                        out.println(topPair[i].getPirTemplate().substring(60 * j, 60 * (j + 1)));
                    else if (j == (k - 2) && m == 0)
                        out.print(topPair[i].getPirTemplate().substring(60 * j, 60 * (j + 1)));
                    else
                        out.println(topPair[i].getPirTemplate().substring(60 * j, 60 * (j + 1)));
                }

                if (m != 0) out.print(topPair[i].getPirTemplate().substring(60 * j, topPair[i].getPirTemplate().length()));

                out.println("*");
                out.println("");
                // This entry's name must equal the SEQUENCE value in the top file, which is the
                // sequence name.
                out.println(">P1;" + seqName);
                out.println("sequence:" + seqName + "::::::::");
                // Same 60-column wrapping as the template string above.
                k = topPair[i].getPirTarget().length() / 60;
                m = topPair[i].getPirTarget().length() % 60;

                for (j = 0; j < k; j++) {

                     if (j == (k - 2) && m != 0)
                	 out.println(topPair[i].getPirTarget().substring(60 * j, 60 * (j + 1)));
                     else if (j == (k - 2) && m == 0)
                	 out.print(topPair[i].getPirTarget().substring(60 * j, 60 * (j + 1)));
                     else
                	 out.println(topPair[i].getPirTarget().substring(60 * j, 60 * (j + 1)));
                }

                if (m != 0) out.print(topPair[i].getPirTarget().substring(60 * j, topPair[i].getPirTarget().length()));

                out.println("*");
                out.close();
            }

        } catch (IOException ioe) {}
    }

    //generate the top file
    private void generateTOP(String seqName, BlastPair[] topPair, int count)
    {

        // Writes one top script per hit. Its ALNFILE points at the matching PIR file, KNOWNS and
        // SEQUENCE name the template and target as they appear in that file's ">P1;" lines, and a
        // single model is requested. callModeller runs these scripts from pdbOutPath.
        PrintWriter out;
        displayText("Writing top files...");

        try {

            for (int i = 0; i < count; i++) {

                out =
                    new PrintWriter(new FileWriter(topPath + seqName + "-" + topPair[i].getTempName()
                            + topPair[i].getTempChainID().toLowerCase() + ".top"));
                out.println("INCLUDE\n");
                out.println("SET TOPLIB = '${LIB}/top_heav.lib'");
                out.println("SET TOPOLOGY_MODEL = 1");
                out.println("SET PARLIB = '${LIB}/par.lib'");
                out.println("SET HYDROGEN_IO= 'ON'");
                out.println("SET OUTPUT_CONTROL = 1 1 1 1 1");
                out.println("SET ALNFILE = '" + pirPath + seqName + "-" + topPair[i].getTempName()
                        + topPair[i].getTempChainID().toLowerCase() + ".pir" + "'");
                out.println("SET KNOWNS = '" + topPair[i].getTempName() + "'");
                out.println("SET SEQUENCE = '" + seqName + "'");

                // pdbPath always ends with the separator added in setPaths, so dropping the last
                // character yields the bare directory for ATOM_FILES_DIRECTORY.
                String pdbPathWithoutSlash = pdbPath;
                pdbPathWithoutSlash = pdbPathWithoutSlash.substring(0, pdbPathWithoutSlash.length() - 1);
                out.println("SET ATOM_FILES_DIRECTORY = '" + pdbPathWithoutSlash + "'");
                out.println("SET STARTING_MODEL = 1");
                out.println("SET ENDING_MODEL = 1");
                out.println("CALL ROUTINE = 'model'");
                out.close();
            }

            displayText("done\n");

        } catch (IOException ioe) {}
    }

    //run the blast and parse the output
    private void runAndParse(String seqPath, String seqName, String modellerPath, int count)
    throws InterruptedException
    {

        // Searches only the freshly formatted template database, reusing run's checkpoint through
        // -R, with -b limiting alignments to count and -j 1 for a single round. These hits, not
        // the main search's, feed the ICM export, callModeller and callOWL, and combine then
        // copies them into blastPair. An IOException skips all of that and leaves blastPair as run
        // produced it.
        String[] commandTwo = new String[11];

        commandTwo[0] =
            RAPTOR_HOME + File.separator + "blast" + File.separator + "bin" + File.separator + "blastpgp";
        commandTwo[1] = "-b";
        commandTwo[2] = String.valueOf(count);
        commandTwo[3] = "-j";
        commandTwo[4] = "1";
        commandTwo[5] = "-d";
        commandTwo[6] = pdbSeqPath + seqName + "_pdb";
        commandTwo[7] = "-i";
        commandTwo[8] = seqPath;
        commandTwo[9] = "-R";
        commandTwo[10] = profilePath + seqName + ".chk";

        File blastDir = new File(blastPath);
        BlastPair[] topPair = new BlastPair[count];

        try {

            Process pTwo;

            if (Thread.interrupted()) throw new InterruptedException();

            pTwo = Runtime.getRuntime().exec(commandTwo, null, blastDir);
            setCurrentProcess(pTwo);

            // All of standard output is read before waitFor so the process cannot stall on a full
            // pipe; standard error is not read.
            String output = getOutput(pTwo.getInputStream());
            pTwo.waitFor();

            topPair = parseOutput(output, seqName, seqPath);
            // The re-search may find fewer hits than were asked for, so count shrinks to keep
            // later loops inside topPair.
            if (topPair.length < count) count = topPair.length;
//          save PSIBLAST raw output
            try {
                // The raw report is kept beside the checkpoint as seqName.secondSearch.
                PrintWriter pw =
                    new PrintWriter(new FileWriter(profilePath+seqName+".secondSearch"));
                pw.println(output);
                pw.close();
            } catch (IOException e) {
                System.out.println("failed to write to " + seqName + ".raw");
            }

            //parse and do other things
            if (produceICMInput) generateICMInput(seqName, exportICMPath, topPair, count);

            if (callModeller) {

            	generatePIR(seqName, topPair, count);
        	  	generateTOP(seqName, topPair, count);
        	  	callModeller(seqName, topPair, modellerPath, count);
          }
		  
      
			// When both flags are on, generatePIR runs twice and rewrites the same PIR files from
			// the same hits before callOWL reads them.
			if(callOWL){

					generatePIR(seqName,topPair,count);
					callOWL(seqName,topPair,count);

                }
            //combine each iteration's blast result into "all-in-one"
            combine(count,topPair);
            
            } catch (IOException ioe) {

            displayText("Exception in runAndParse\n");
        }
    }

    //generate the 'ali' and pdb file as ICM input
    private void generateICMInput(String seqName, String parentPath, BlastPair[] pair, int count)
    {

        // Clears and recreates parentPath/seqName/blast, then for each hit makes a subdirectory
        // seqName_i holding a two-line .ali alignment and the template chain cut out of the
        // downloaded PDB file. If the blast directory cannot be made, nothing is written.
        PrintWriter aliFile; //: used to create .ali file
        int max;
        String blastDirPath = parentPath + seqName + File.separator + "blast" + File.separator;
        File blastDir = new File(blastDirPath);

        //remove an existing blast directory
        if (blastDir.exists())

            FileUtilities.deleteDir("blast", parentPath + seqName + File.separator);

        //recreate blast directory
        blastDir.mkdirs();

        if (!blastDir.exists()) {

            System.out.println("blastDir is not created somehow");
            return;
        }

        for (int i = 0; i < count; i++) {

            String outPath = blastDirPath + seqName + "_" + i + File.separator;
            File outDir = new File(outPath);
            outDir.mkdir();

            if (outDir.exists()) {

                try {

                    //generate .ali file
                    aliFile =
                        new PrintWriter(new FileWriter(outPath + seqName + "-" + pair[i].getTempName()
                                + pair[i].getTempChainID().toLowerCase() + ".ali"));

                    aliFile.print(seqName);
                    max = seqName.length();

                    // Both names are padded to a common width of at least 8 so the aligned strings
                    // start in the same column. With seqName "New10" and template "1abc", max is
                    // 8, so "New10" gets 3 spaces and "1abc" gets 4, and each line then adds one
                    // more space before its string.
                    if (max < pair[i].getTempName().length()) max = pair[i].getTempName().length();

                    if (max < 8) max = 8;

                    for (int j = seqName.length(); j < max; j++)
                        aliFile.print(" ");

                    aliFile.println(" " + pair[i].getPirTarget());
                    aliFile.print(pair[i].getTempName());

                    for (int j = pair[i].getTempName().length(); j < max; j++)
                        aliFile.print(" ");

                    aliFile.println(" " + pair[i].getPirTemplate());
                    aliFile.close();
                } catch (IOException ioe) {}

                // Runs even when writing the .ali file failed, and reads the chain from the file
                // downloadPDB placed in pdbPath.
                PDBUtilities.extractChain
                		(pdbPath + pair[i].getTempName() + ".pdb",outPath + pair[i].getTempName() + ".pdb",pair[i].getTempChainID());
            }
        }
    }

    //method for read pdb sequence from pdb file
    private String queryTemp(File pdbFile, String chain, ArrayList<String> index) {

        // Reads one chain's residue sequence from the ATOM and HETATM records of a PDB file. The
        // first matching record starts the chain with its residue; after that, only CA atoms with
        // a new residue number add one, and the first TER after the start ends reading. Each added
        // residue's number goes into index, so index.get(k) is the PDB number of sequence position
        // k+1. With an empty chain, records of any chain are taken. On a read error, the sequence
        // read so far is returned.
        String token = "ATOM", atoken = "HETATM", type = "CA", ter = "TER", old = "";
        StringBuffer sbuf = new StringBuffer(2000);
        boolean flag = false;
        char[] chainID = new char[1];
        int length = 0; // length parameter of pdb temp
        boolean noChain;

        if (chain.equals("")) noChain = true;
        else
            noChain = false;

        try {

            BufferedReader in = new BufferedReader(new FileReader(pdbFile));
            String second, third, line;
            String start;
            String p;

            while ((line = in.readLine()) != null) {

                // TER is honoured only once a residue has been taken, so TER lines of earlier
                // chains are passed over.
                if (line.length() < 3) {
                    continue;
                } else if (flag && line.startsWith(ter)) break;
                else if (line.length() < 4 || !(line.startsWith(token) || line.startsWith(atoken))) {
                    continue;
                } else {

                	char [] buf = line.toCharArray();
                	// Index 16 is the alternate-location column and index 21 the chain column of
                	// the fixed-width record; blanking them removes them from the space-split
                	// tokens, which then come out as record name, serial, atom name, residue name
                	// and residue number.
                	buf[16] = ' '; //replace alternate character by space
                	if (!noChain) { //16th is alternate residue indicator

                		buf[16] = ' ';
                		chainID[0] = buf[21];
                		buf[21] = ' ';

                	} else {
						buf[21]=' ';
					}

                	line = new String(buf);

                	StringTokenizer st = new StringTokenizer(line, " \n");
                	// Skips the record name and serial; second becomes the atom name and third the
                	// residue name.
                	st.nextToken();
                	st.nextToken();
                	second = st.nextToken();
                	third = st.nextToken();

                	String chainInFile ="";
                	if (!noChain)
                		chainInFile = new String(chainID);


                	// The first accepted record starts the sequence whatever its atom is, so the
                	// first residue is taken even if its CA record comes later.
                	if (!flag && ((!noChain && chain.equals(chainInFile)) || noChain)) {

                		char c = PDBUtilities.getShortAminoCode(third);
                		p = st.nextToken();

                		// old holds the last residue number taken, so repeated records of the same
                		// residue add nothing. An insertion code stays attached to the number, as
                		// in "52A", because it sits in the next column.
                		if (p.equals(old))
                			continue;
                		old = p;

                		// Residues whose code is '#' are reported and left out of both the
                		// sequence and the index, which keeps the two aligned.
                		if (c == '#') {

                			displayText("there is invalid residue in" + pdbFile.getName() + "\n");
                			continue;
                		}

                		sbuf.append(c);
                		flag = true;
                		start = p; //always get the first token from the input line
                		index.add(p); //used for mapping sequeuce for modeller later

                		length++;

                		continue;
                	}

                	// Later residues count only on a record whose atom name is CA, so a residue
                	// without a CA record is skipped.
                	if (flag && ((!noChain && chain.equals(chainInFile)) || noChain) && second.equals(type)) {

                		p = st.nextToken();

                		if (p.equals(old))
                			continue;

                		char c = PDBUtilities.getShortAminoCode(third);

                		if (c == '#') {

                			displayText("there is invalid residue in" + pdbFile.getName() + "\n");
                			continue;
                		}

                		sbuf.append(c);
                		length++;
                		old = p;
                		index.add(p); //add each possible index
                	}

                }
            }

            in.close();

        } catch (FileNotFoundException fnf) {

            displayText("Exception while reading the file\n");
        } catch (IOException ioe) {

            displayText("Exception while reading the file\n");
        }

        return (sbuf.toString());
    }

    
    
    // A top level function: it both runs blast and generates structures,
    // returning the e-value of the top hit.
    public double batch(String seqPath, String seqName, TaskMonitorPanel tm,  FrameMain fm) throws InterruptedException {
        // Returns -1 when the sequence file is missing or run fails, 100.0 when there are no hits
        // or the top e-value does not parse, and otherwise that e-value. Structures are built for
        // at most numOfPredictions hits, while the XML lists every hit. fm must not be null, since
        // every started process is registered with it.
        double topEvalue;

        main=fm; //initializing the Main Frame to main
        this.tm = tm;

        String fileNotExist = FileUtilities.checkExist(seqPath);

        // checkExist returns an empty string when the file exists, which this test relies on.
        if (!fileNotExist.equals("")) {

            System.err.println("Error: " + seqPath + " does not exist");
            return -1;
        }

        if (fromScratch) {

            // Deleting the blast directory also removes the saved checkpoint, so run rebuilds the
            // profile instead of reusing it. The directory is found under the frame's OUTPUT_PATH
            // property, not under outputPath.
            FileUtilities.deleteDir(seqName + File.separator + "blast", fm.getGUIProperty("OUTPUT_PATH"));
        }

        int numInOutput = run(seqPath, seqName);

        if (numInOutput == -1) return -1;

        if (callModeller || callOWL || produceICMInput) {

            if (numInOutput < numOfPredictions)
                generateStructure(seqPath, seqName, modellerPath, numInOutput);
            else
                generateStructure(seqPath, seqName, modellerPath, numOfPredictions);
        }

        // count is the full hit count from run, while only the first few entries were replaced by
        // combine.
        generateXML(seqPath, seqName, numInOutput, callModeller);
        System.out.println("PSI-Blast is done");
        if (blastPair == null || blastPair.length == 0) {
        	return 100.0;
        }
        try {
        	// blastPair[0] is the first hit in BLAST's report; after structure generation, it is
        	// the re-search hit that combine copied in.
        	topEvalue = Double.parseDouble(blastPair[0].getEValue());
        } catch (NumberFormatException nfe) {
        	return 100.0;
        }
        // Progress reaches 99 only on this path, not on the early returns.
        tm.setProgress(99);
        return topEvalue;
    }

    //main function for Blast
    public int run(String seqPath, String seqName) throws InterruptedException {

        // Builds the directory layout, makes the profile, searches searchDB with it, stores the
        // parsed hits in blastPair and returns their count; it returns -1 on a setup or profile
        // failure. The exceptions caught below only print a message, so the count returned can be
        // 0 with blastPair left as it was.
        if (!setPaths(seqName)) return -1;

        setStatus(0); //set blastStatus to 0 : the status bar is unknown

        System.out.println("\nGenerating the profile...");

        int numInOutput = 0;

        // In the profile search, -b 0 shows no alignments, -j sets the number of rounds, -h the
        // inclusion e-value and -C where the checkpoint is saved. Because this is one string,
        // Runtime.exec splits it on whitespace, so none of the paths may contain spaces.
        String commandOne = (RAPTOR_HOME + File.separator + "blast" + File.separator + "bin" + File.separator +
                 					"blastpgp" + " -b 0 " + "-j " + Integer.toString(numOfIterations) + " -h " +
                 					Double.toString(eThreshold) + " -d " + profileDB + " -i " + seqPath + " -C " + profilePath +
                 					seqName + ".chk");

        // The template search runs one round against searchDB from the saved checkpoint and shows
        // up to numOfAlignments alignments.
        String[] commandTwo = new String[11];
        commandTwo[0] = RAPTOR_HOME + File.separator + "blast" + File.separator + "bin" + File.separator +
                        "blastpgp";
        commandTwo[1] = "-b";
        commandTwo[2] = String.valueOf(numOfAlignments);
        commandTwo[3] = "-j";
        commandTwo[4] = "1";
        commandTwo[5] = "-d";
        commandTwo[6] = searchDB;
        commandTwo[7] = "-i";
        commandTwo[8] = seqPath;
        commandTwo[9] = "-R";
        commandTwo[10] = profilePath + seqName + ".chk";

        File outputDir = new File(outputPath);

        //checks the output after assigning outputPath to outputDir, if outputPath does not exists
        if (!outputDir.exists() && !outputDir.mkdirs()) {

            //message box and return -1
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    JOptionPane.showMessageDialog(null, "Output path does not exist.\n PSI-Blast failed");
                }
            });

            return -1;

        } else if (!outputDir.isDirectory()) {

            //Again a message box and return -1
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    JOptionPane.showMessageDialog(null, "Output path does not exist.\n PSI-Blast failed");
                }
            });

            return -1;
        }

        Process pOne,pTwo;
        try {

            if (Thread.interrupted()) throw new InterruptedException();

            File profileFile = new File(profilePath + seqName + ".chk");

            // A checkpoint from an earlier run is reused, which skips the profile search; batch
            // deletes it when fromScratch is set.
            if (!profileFile.exists()) {

                pOne = Runtime.getRuntime().exec(commandOne, null, outputDir);
                setCurrentProcess(pOne);

                //read the output of blastpgp, note: it is needed for getting the status of the current search
                findRoundNum(pOne.getInputStream());

                BufferedReader stdError =
                    new BufferedReader(new InputStreamReader(pOne.getErrorStream()));
                String s = null;

                while ((s = stdError.readLine()) != null)
                    System.err.println(s);

                pOne.waitFor();

                // Success is judged by whether the checkpoint file exists, not by the exit code.
                if (!profileFile.exists()) {

                    System.out.println("\nFailed to generate the profile");
                    return -1;
                } else {

                    System.out.println("done");
                }

            } else {

                System.out.println("profile from previous run found");
            }

            if (Thread.interrupted()) throw new InterruptedException();

            System.out.println("Searching the pdb sequences...");

           pTwo = Runtime.getRuntime().exec(commandTwo, null, outputDir);
            setCurrentProcess(pTwo);

            //read info from input stream
            String output = getOutput(pTwo.getInputStream());
            pTwo.waitFor();

            blastPair = parseOutput(output, seqName, seqPath);

//          save PSIBLAST raw output
            try {
                PrintWriter pw =
                    new PrintWriter(new FileWriter(profilePath+seqName+".firstSearch"));
                pw.println(output);
                pw.close();
            } catch (IOException e) {
                System.out.println("failed to write to " + seqName + ".raw");
            }

            numInOutput = blastPair.length;
            System.out.println("done");

        } catch (IOException ioe) {

            System.err.println("IOException:: " + ioe.getMessage());
        } catch (SecurityException se) {

            System.err.println("Security Exception:: " + se.getMessage());
        } catch (NullPointerException npe) {

            System.out.println("NULL POINTER Exception:: " + npe.getMessage());
        } catch (IndexOutOfBoundsException idx) {

            System.out.println("Index Out of bound Exception:: " + idx.getMessage());
        }

        return numInOutput;
    }

    //reads the output of blastpgp after executing commandTwo
    private String getOutput(InputStream is) {

        // Collects the whole stream into one string with a '\n' after each line, and returns null
        // if reading fails.
        try {

            InputStreamReader iso = new InputStreamReader(is);
            StringBuilder sBuilder = new StringBuilder();
            BufferedReader br2 = new BufferedReader(iso, 5000000);
            String line2;

            while (br2 != null && (line2 = br2.readLine()) != null)
                sBuilder.append(line2 + "\n");

            br2.close();
            iso.close();
            return sBuilder.toString();

        } catch (IOException ioe) {

            return null;
        }
    }

    //get sequence length of given file
    private int getSeqLen(String seqFilePath) {

        // Skips lines up to the first header that starts with '>', then joins the rest unchanged,
        // so the length counts every character on those lines, spaces included. An unreadable file
        // gives 0.
        String line, buf = "";
        BufferedReader sFile;

        try {

            sFile = new BufferedReader(new FileReader(seqFilePath));
            System.out.println("seqFilePath=" + seqFilePath);

            //read sequence
            while (!(sFile.readLine().startsWith(">")))
                ;

            while ((line = sFile.readLine()) != null)
                buf += line;

            sFile.close();

        } catch (FileNotFoundException fnf) {

            displayText("Error while reading " + seqFilePath + " in getSeqLen()\n");
        } catch (IOException ioe) {

            displayText("Error while reading " + seqFilePath + " in getSeqLen()\n");
        }

        return buf.length();
    }

    // Parse blast output
    private BlastPair[] parseOutput(String content, String seqName, String seqFilePath){

        // Walks BLAST's text report as a small state machine. A '>' line starts a new hit, and the
        // Length line after it sets lineNum to 0; lineNum 2 is then the Score line, 3 the
        // Identities line and 4 the start of the alignment blocks. Hits keep their report order.
        // Only a Length line after a header resets lineNum, so only the first alignment of each
        // hit is read.
        StringReader sReader = new StringReader(content);
        BufferedReader br = new BufferedReader(sReader, 5000000);
        String line = null;

        ArrayList<BlastPair> rankList = new ArrayList<BlastPair>(numOfAlignments);

        int i, sStart = 0, sEnd = 0;
        int lineNum = -1;
        boolean newStart = false;
        // The query length is read once and stored on every hit.
        int seqLen = getSeqLen(seqFilePath);

        BlastPair newPair = null;

        try {
            while (br != null && (line = br.readLine()) != null) {

                if (line.startsWith(">")) {
                    
	                    newStart = true;
	                    // Headers are expected in the layout writeTopPDBSeq writes, e.g. ">1abc_a
	                    // mol:protein length:154 LYSOZYME": the name gives ID "1abc" and, for a
	                    // 6-character name, chain "a"; the part of the third token after ':' gives
	                    // length 154, and only the next single word becomes the description.
	                    StringTokenizer stn = new StringTokenizer(line, "> \n");
	                    //	get the template name
	                    String buffer = stn.nextToken();
	                    // create a new blast pair data structure and store the info in the structure
	                    newPair = new BlastPair();
	                    rankList.add(newPair);
	                    newPair.clear();
	                    newPair.setSeqName(seqName);
	                    newPair.setTempName(buffer.substring(0, 4));
	
	                    if (buffer.length() == 6)
	                        newPair.setTempChainID(buffer.substring(5, 6));
	                    else
	                        newPair.setTempChainID("");
	
	                    // The SCOP lookup key is the ID plus the lower-case chain.
	                    newPair.setTempSCOPid(scopTable.getScopID
	                    		(newPair.getTempName() + newPair.getTempChainID().toLowerCase()));
	
	                    //		get the template length and sequence length, and set the value
	                    stn.nextToken();
	                    buffer = stn.nextToken();
	
	                    StringTokenizer stnl = new StringTokenizer(buffer, ":");
	
	                    stnl.nextToken();
	
	                    newPair.setTempLen(Integer.parseInt(stnl.nextToken()));
	                    newPair.setSeqLen(seqLen);
	
	                    if (stn.hasMoreTokens())
	                        newPair.setDescription(stn.nextToken());
	                    else
	                        newPair.setDescription("");
        
                }

                // start counting lines after the length line of a hit
                if (line.startsWith("          Length =") && newStart) {

                    newStart = false;
                    lineNum = 0;
                }

                // set bitScore, eValue
                if (lineNum == 2) {

                    // For " Score = 95.5 bits (236), Expect = 2e-20", splitting on '=', space and
                    // ',' gives Score, 95.5, bits, (236), Expect, 2e-20, so the bit score is 95.5
                    // and, after skipping three tokens, the e-value is 2e-20.
                    StringTokenizer stn = new StringTokenizer(line, "= ,");
                    stn.nextToken(); // get rid of "Score "
                    newPair.setBitsScore(stn.nextToken());

                    for (i = 0; i < 3; i++)
                        stn.nextToken();

                    newPair.setEValue(stn.nextToken());
                }

                // set identity and positive

                if (lineNum == 3) {

                    // For " Identities = 45/100 (45%), Positives = 60/100 (60%)", splitting on
                    // parentheses yields 45% and 60% as the second and fourth tokens.
                    StringTokenizer stn = new StringTokenizer(line, "()");
                    stn.nextToken(); // get rid of "Identities = "
                    newPair.setIdentity(stn.nextToken());
                    // getting rid of ", Positives =  "
                    stn.nextToken();
                    newPair.setPositive(stn.nextToken());
                }

                if (lineNum == 4) {

                    boolean inside = true;
                    boolean firstLoop = true;

                    // Each block has four lines: Query, match marks, Sbjct and a blank. A blank
                    // line where a Query line should be ends the alignment. The first block
                    // supplies the start positions; every block appends its aligned strings and
                    // overwrites the end positions, so the end positions come from the last block.
                    while (inside){

                        sStart = 0;
                        sEnd = 0;

                        for (i = 0; i < 4; i++) {
                            line = br.readLine();

                            if (i == 0 && line.length() == 0) {

                                inside = false;
                                break;
                            }

                            StringTokenizer stn = new StringTokenizer(line, " \n");

                            // get rid of leading token
                            if (i == 0 || i == 2) stn.nextToken();

                            if (i == 0) {

                                if (firstLoop)
                                    newPair.setSeqStart(stn.nextToken());
                                else
                                    stn.nextToken();

                                String buffer = stn.nextToken();

                                // sStart and sEnd record the columns of the Query string so that
                                // the marks line, which cannot be split into tokens reliably, can
                                // be cut at the same columns.
                                sStart = line.indexOf(buffer);
                                sEnd = sStart + buffer.length();

                                newPair.setPirTarget(newPair.getPirTarget() + buffer);
                                newPair.setSeqEnd(stn.nextToken());
                            }

                            if (i == 1) newPair.setMarks(newPair.getMarks() + line.substring(sStart, sEnd));

                            if (firstLoop && i == 2) {

                                newPair.setTempStart(stn.nextToken());
                                newPair.setPirTemplate(stn.nextToken());
                                newPair.setTempEnd(stn.nextToken());

                            } else if (i == 2) {

                                stn.nextToken();
                                newPair.setPirTemplate(newPair.getPirTemplate() + stn.nextToken());
                                newPair.setTempEnd(stn.nextToken());
                            }
                        }

                        firstLoop = false;
                    }
                }

                // lineNum stays -1 until the first Length line, then counts every line after it.
                if (lineNum != -1)
                    lineNum++;
            }

            br.close();
        } catch (IOException ioe) {}

        BlastPair[] rankPair = new BlastPair[rankList.size()];
        rankList.toArray(rankPair);
        return rankPair;
    }

    //this function updates the status according to the output
    private void findRoundNum(InputStream is) {

        // Echoes the profile search's output and, on each "Results from round N" line, stores N
        // from index 19, the first character after that prefix. Only one digit is read, so round
        // 12 is recorded as 1, and a non-digit gives -1.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr, 5000000);
        String line = null;

        try {

            while (br != null && (line = br.readLine()) != null) {

                if (line.startsWith("Results from round"))

                	setStatus(Character.digit(line.charAt(19), 10));

                System.out.println(line);
            }

            br.close();
            isr.close();

        } catch (IOException ioe) {}
    }

    //get total length of sequence
    private int getSeqLength(String seqPath) {

        String line, sequence = "";
        BufferedReader in;

        try {

            in = new BufferedReader(new FileReader(seqPath));

            while ((line = in.readLine()) != null) {

                if (line.startsWith(">"))
                    continue;
                else {

                    if (line.charAt(line.length() - 1) == '\n') line = line.substring(0, line.length() - 1);

                    sequence += line.trim();
                }
            }

            in.close();

        } catch (FileNotFoundException fnf) {

            displayText("Cannot find file " + seqPath + " in getSeqLength of Blast\n");
        } catch (IOException ioe) {

            displayText("Error reading file " + seqPath + " in getSeqLength of Blast\n");
        }

        return sequence.length();
    }

    private void generateXML(String seqFile, String seqName, int count, boolean generateStructure) {

        // Writes outputPath/seqName/seqName.blast_xml with the query file, the search settings,
        // and one blastTemplate element for each of the first count entries of blastPair. The full
        // text of any model file recorded on a hit is copied in. The query is stored as its first
        // line and a newline, followed by the remaining lines joined without breaks.
        displayText("Generating XML file...");

        BufferedReader sFile;
        PrintWriter xmlFile;
        String line, buf = "";

        try {

            sFile = new BufferedReader(new FileReader(seqFile));
            buf += sFile.readLine() + "\n";

            while ((line = sFile.readLine()) != null)
                buf += line;

            sFile.close();

        } catch (FileNotFoundException fnf) {

            displayText("Error while reading " + seqFile + " in generateXML()\n");
        } catch (IOException ioe) {

            displayText("Error while reading " + seqFile + " in generateXML()\n");
        }

        String xmlFilePath = outputPath + seqName + File.separator + seqName + ".blast_xml";

        try {

            xmlFile = new PrintWriter(new FileWriter(xmlFilePath));

            xmlFile.println("<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>"); //First line of file is xml header
            xmlFile.println("<genericOutput>");
            xmlFile.println("<blastOutput>");
            xmlFile.println("<blastQuerySequence>");
            xmlFile.println(buf);
            xmlFile.println("</blastQuerySequence>");
            xmlFile.println("<blastSetting>");
            xmlFile.println("   <blastNumOfIterations>" + numOfIterations + "</blastNumOfIterations>");
            xmlFile.println("   <blastEThreshold>" + eThreshold + "</blastEThreshold>");
            xmlFile.println("   <blastProfileDB>" + profileDB + "</blastProfileDB>");
            xmlFile.println("   <blastSearchDB>" + searchDB + "</blastSearchDB>");
            xmlFile.println("</blastSetting>");
            xmlFile.println("<blastTopAlignments>");

            for (int i = 0; i < count; i++) {

                xmlFile.println("<blastTemplate blastName=\"" + blastPair[i].getTempName()
                        + blastPair[i].getTempChainID().toLowerCase() + "\"" + " index=\"" + (i + 1) + "\">");
                xmlFile.println("<blastMeta>");
                xmlFile.println("   <blastSeqName>" + blastPair[i].getSeqName() + "</blastSeqName>");
                xmlFile.println("   <blastTempName>" + blastPair[i].getTempName() + "</blastTempName>");
                xmlFile.println("   <blastPdbChain>" + blastPair[i].getTempChainID() + "</blastPdbChain>");
                xmlFile.println("   <blastDescription>" + blastPair[i].getDescription() + "</blastDescription>");
                xmlFile.println("</blastMeta>");
                xmlFile.println("<blastScoreInfo>");
                xmlFile.println("   <blastSeqLen>" + blastPair[i].getSeqLen() + "</blastSeqLen>");
                xmlFile.println("   <blastTempLen>" + blastPair[i].getTempLen() + "</blastTempLen>");
                xmlFile.println("   <blastEValue>" + blastPair[i].getEValue() + "</blastEValue>");
                xmlFile.println("   <blastBitsScore>" + blastPair[i].getBitsScore() + "</blastBitsScore>");
                xmlFile.println("   <blastIdentity>" + blastPair[i].getIdentity() + "</blastIdentity>");
                xmlFile.println("   <blastPositive>" + blastPair[i].getPositive() + "</blastPositive>");
                xmlFile.println("   <blastMarks>" + blastPair[i].getMarks() + "</blastMarks>");
                xmlFile.println("   <blastScopID>" + blastPair[i].getTempSCOPid() + "</blastScopID>");
                xmlFile.println("</blastScoreInfo>");
                xmlFile.println("<blastAlignmentInfo>");
                xmlFile.println("   <blastSeqStart>" + blastPair[i].getSeqStart() + "</blastSeqStart>");
                xmlFile.println("   <blastSeqEnd>" + blastPair[i].getSeqEnd() + "</blastSeqEnd>");
                xmlFile.println("   <blastTempStart>" + blastPair[i].getTempStart() + "</blastTempStart>");
                xmlFile.println("   <blastTempEnd>" + blastPair[i].getTempEnd() + "</blastTempEnd>");
                xmlFile.println("</blastAlignmentInfo>");
                xmlFile.println("<blastPirTarget>" + blastPair[i].getPirTarget() + "</blastPirTarget>");
                xmlFile.println("<blastPirTemplate>" + blastPair[i].getPirTemplate() + "</blastPirTemplate>");
                xmlFile.println("<blastTempFun>" + blastPair[i].getTempFnAnnotation() + "</blastTempFun>");

                // Only hits that combine copied in after a successful callModeller or callOWL run
                // carry these file names.
                if (blastPair[i].getModelerPDBFilename() != null) {

                    File pdbFile = new File(blastPair[i].getModelerPDBFilename());
                    xmlFile.println("<blastModellerOutput blastPDBFile=\"" + pdbFile.getName() + "\">");

                    try {

                        BufferedReader pFile = new BufferedReader(new FileReader(blastPair[i].getModelerPDBFilename()));
                        String info;

                        while ((info = pFile.readLine()) != null)
                            xmlFile.println(info);

                        pFile.close();

                    } catch (FileNotFoundException fnf) {} catch (IOException ioe) {}

                    xmlFile.println("</blastModellerOutput>");
                }

                if (blastPair[i].getOWLPDBFilename() != null) {

                    File pdbFile = new File(blastPair[i].getOWLPDBFilename());
                    xmlFile.println("<blastOWLOutput blastPDBFile=\"" + pdbFile.getName() + "\">");

                    try {

                        BufferedReader pFile = new BufferedReader(new FileReader(blastPair[i].getOWLPDBFilename()));
                        String info;

                        while ((info = pFile.readLine()) != null)
                            xmlFile.println(info);

                        pFile.close();

                    } catch (FileNotFoundException fnf) {} catch (IOException ioe) {}

                    xmlFile.println("</blastOWLOutput>");
                }

                xmlFile.println("</blastTemplate>");
            }

            xmlFile.println("</blastTopAlignments>");
            xmlFile.println("</blastOutput>");
            xmlFile.println("</genericOutput>");
            xmlFile.close();

            displayText("done\n");

        } catch (FileNotFoundException fnf) {

            displayText("Error while creating " + xmlFilePath + " in generateXML()\n");
        } catch (IOException ioe) {

            displayText("Error while creating " + xmlFilePath + " in generateXML()\n");
        }
    }


    private void displayText(final String text){
       
        
        // Posting through invokeLater keeps every change to the text area on the Swing event
        // thread, the only thread Swing components may be changed from; messages still appear in
        // the order they were posted.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run(){

                if (textArea != null)
                    textArea.append(text);
                else System.out.println(text);
            }
        });
    }
    
    private void setCurrentProcess(Process p){
    	
    	// main is set only by batch, so calling run directly before any batch fails at the first
    	// process it starts.
    	main.setCurrentProcess(p);
    }

    public static void main(String[] args) {

        Blast psiBlast = new Blast(null);

        try {

            double topEvalue = psiBlast.batch(
                    "/home/researcher/RAPTOR/RAPTOR_OUT/New10.seq",
                    "New10",
                    null,
                    null);

        } catch (InterruptedException ie) {}
    }

}
