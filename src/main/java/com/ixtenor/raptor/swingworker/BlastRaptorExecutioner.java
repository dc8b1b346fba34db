/*
 * Runs PSI-BLAST and/or the external RAPTOR_server program for one or more projects in a
 * background BSISwingWorker, then merges, encodes, splits and parses the resulting XML into a
 * RaptorOutput that is attached to the project. runBlastRaptor picks the single or multiple path;
 * each path builds a fresh TaskMonitorPanel, a worker whose construct calls
 * runBlastRaptorOnProjectSingle (once, or once per project), and a one-second Swing Timer that
 * animates the panel and reacts to cancellation. The fields _swingWorker, _sw, _timer and
 * _taskMonitorPanel are overwritten by every run; _sw is non-null while a run is active and is
 * cleared by the worker's finished, the timer or interrupt.
 */
package com.ixtenor.raptor.swingworker;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.config.ThreadingSession;
import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.RaptorOutput;
import com.ixtenor.raptor.gui.RaptorProject;
import com.ixtenor.raptor.gui.Sequence;
import com.ixtenor.raptor.gui.Session;
import com.ixtenor.raptor.gui.SwingWorkerAction;
import com.ixtenor.raptor.gui.TaskMonitorPanel;
import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.PrefixFilter;
import com.ixtenor.raptor.tools.RaptorOutputXMLCodec;
import com.ixtenor.raptor.tools.RaptorOutputXMLParser;
import com.ixtenor.raptor.tools.RaptorOutputXMLSplitter;
import com.ixtenor.raptor.tools.SequenceNameFilter;
import com.ixtenor.raptor.tools.SimpleStreamGobbler;
import com.ixtenor.raptor.tools.SuffixFilter;
import com.ixtenor.raptor.utilities.CursorUtilities;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ixtenor.raptor.utilities.XMLUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class BlastRaptorExecutioner {
    /**
     * Timer delay in milliseconds for the progress and cancel poll.
     */
    final public static int ONE_SECOND = 1000;
    
    /**
     * Run modes checked by runBlastRaptorOnProjectSingle; with RUN_BLAST_RAPTOR_COND, RAPTOR runs
     * only if the top E-value from BLAST exceeds the E_THRESHOLD property.
     */
    final public static int RUN_NOTHING = 0;
    final public static int RUN_BLAST_ONLY = 1;
    final public static int RUN_RAPTOR_ONLY = 2;
    final public static int RUN_BLAST_RAPTOR_UNCOND = 3;
    final public static int RUN_BLAST_RAPTOR_COND = 4;
    
    
    
    /**
     * Worker of the latest run; it stays set after the run ends, so the timer and interrupt can
     * still reach it.
     */
    private BSISwingWorker _swingWorker = null;
    /**
     * Mirrors _swingWorker only while a run is in progress; isActive relies on it being null once
     * the run is over.
     */
    private BSISwingWorker _sw = null;
    
    private Timer _timer = null;
    
    private TaskMonitorPanel _taskMonitorPanel = null;
    
    private FrameMain _mainFrame = null;
    private Config _config = null;
    
    private SwingWorkerAction _actions = null;
    
    public BlastRaptorExecutioner(FrameMain fm, SwingWorkerAction swa) {
      _mainFrame = fm;
      _actions = swa;
      _config = _mainFrame.getConfig();
    }
    
    /**
     * Reports whether a run has been started and not yet finished, cancelled or interrupted.
     */
    public boolean isActive() {
      if (_sw == null) return false;
      else return true;
    }
    
    /**
     * Interrupts the current worker and marks the executioner inactive; the timer is not stopped
     * here and stops on its next tick once the worker reports done.
     */
    public void interrupt() {
      if (_swingWorker != null) {
        _swingWorker.interrupt();
        _sw = null;
      }
    }
    
    
    
    /**
     * Estimates how many progress-log lines a RAPTOR run writes: template-list lines times the
     * number of active sessions, plus one. A session whose method equals Session.SESSION[2] counts
     * twice and switches on the 1500 rule. Example: 100 templates, two active sessions, one of
     * them SESSION[2], gives sessionNum 3 and 100*3+1 = 301; with 2000 templates it gives
     * 1999*3+1500+1 = 7498.
     */
    private int totalTemplate4Threading() {
      Hashtable sessionTable = _config.sessionTable;
      int templateNum = FileUtilities.getLineNum(_config.templateList);
      int sessionNum = 0;
      boolean ipSelected = false;
      for (Enumeration sessions = 
          sessionTable.elements();sessions.hasMoreElements();) {         
          ThreadingSession curS = 
                  (ThreadingSession)sessions.nextElement();
          if (curS.getActive()) {
            sessionNum ++;
            if (curS.getMethod().equals(Session.SESSION[2])) {
              sessionNum ++;
              ipSelected = true;
            }              
        }
      }
      
      // The added one keeps the result at least 1, so the progress division never divides by zero,
      // even with no active sessions.
      if (ipSelected == false) {
        templateNum = templateNum * sessionNum + 1;
      } else {
        if (templateNum >= 1500) {
          templateNum = (templateNum - 1) * sessionNum + 1500 + 1;
        } else {
          templateNum = templateNum * sessionNum + 1;
        }
      }    
      return templateNum;
    }
    
    /**
     * Joins the method names of active sessions with "+", for example "IP+NP Core", for the task
     * panel message; the order follows Hashtable enumeration and is not fixed.
     */
    private String getSelectedThreadingMethods() {
      Hashtable sessionTable = _config.sessionTable;
      String methods = "";
      for (Enumeration sessions = 
              sessionTable.elements();sessions.hasMoreElements();) {         
          ThreadingSession curS = 
                  (ThreadingSession)sessions.nextElement();
          if (curS.getActive()) {
              methods = methods + curS.getMethod() + "+";
          }
      }    
      // Drops the trailing "+"; the emptiness check keeps substring from failing when no session
      // is active.
      if (!methods.equals("")) methods = methods.substring(0, methods.length() - 1);     
      return methods;
    }
    
    
    
    
    
    
    /**
     * Reads E_THRESHOLD from the GUI properties, falling back to 0.0 when it is not a number. An
     * array of exactly one project goes to the single path, which can show fine-grained progress;
     * any other length, including zero, goes to the multiple path.
     */
    public void runBlastRaptor(final RaptorProject[] rps, final int runMode, 
          boolean withMonitor) {
        String methods = getSelectedThreadingMethods();
        double eThreshold = 0.0;
        try {
            eThreshold = 
                    Double.parseDouble(_mainFrame.getGUIProperty("E_THRESHOLD"));
        } catch (NumberFormatException e) {
            eThreshold = 0.0;
        }
        if (rps.length == 1) {
          runBlastRaptorSingle(rps[0], runMode, methods, eThreshold, withMonitor);
        } else {
          runBlastRaptorMultiple(rps, runMode, methods, eThreshold, withMonitor);
        }
    }
    
    
    
    
   
    
    
    /**
     * Runs the projects one after another in a single worker. The task panel shows the share of
     * projects completed, not progress within a project.
     */
    public void runBlastRaptorMultiple(
            final RaptorProject[] rps, final int runMode, 
            final String thMethods,
            final double eThreshold,
            final boolean withMonitor) {
      _taskMonitorPanel = new TaskMonitorPanel();     
      // construct does all the work and its return value is unused; the result reaches finished
      // through the success field.
      _swingWorker = new BSISwingWorker()	{
        boolean success = true;
            
        public Object construct() {
        
          _mainFrame.getWorkLoadPanel().addTaskPanel(
                         "Blast/RAPTOR", _taskMonitorPanel);
          
          // True when at least one project finished successfully; see
          // runBlastRaptorOnProjectMultiple.
          success = runBlastRaptorOnProjectMultiple(rps, runMode, 
                  thMethods, eThreshold, withMonitor);
          
          return null;
        }            

        @Override
        public void finished()  {
          if (success) {
            JOptionPane.showMessageDialog(_mainFrame, "All job(s) finished.");
            Log.log(3, "BlastRaptorExecutioner", "All job(s) finished.");
          } else {
            JOptionPane.showMessageDialog(_mainFrame, 
               "Job(s) interrupted or errors occurred during execution.");
            Log.log(7, "BlastRaptorExecutioner", 
               "Job(s) interrupted or errors occurred during execution.");
          }

          // Clears the current process and the active flag before refreshing the menus, so the
          // menu state sees the run as over.
          _mainFrame.setCurrentProcess(null);
          _sw = null;
          _mainFrame.updateMenuState();
          _mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
        }
      };
      
      _sw = _swingWorker;
        
      // Each tick either tears down the run, when the user cancelled or the worker finished, or
      // animates the note. On cancellation of an unfinished worker it interrupts the worker and
      // destroys the external process registered on the main frame.
      _timer = new Timer(ONE_SECOND, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          if (_taskMonitorPanel.isCanceled() || _swingWorker.done()) {
            _mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
            if (!_swingWorker.done()) {
              _swingWorker.interrupt();

              if (_mainFrame.getCurrentProcess() != null) {
                _mainFrame.getCurrentProcess().destroy();
              }
            }
            _timer.stop();
            _sw = null;
            
          } else {
            String currentNote = _taskMonitorPanel.getNote();
            
            // The note grows by one ">" per second and resets after passing 25 characters, giving
            // a moving bar with no real progress.
            if (currentNote.length() > 25) {
              currentNote = "";
            }
            
            _taskMonitorPanel.setNote(currentNote + ">");
          }
        }
      });
      // _sw is set before the worker starts, so updateMenuState already sees the run as active.
      _timer.start();
      _swingWorker.start();
      _mainFrame.updateMenuState();
    }
    
    
    
    /**
     * Runs one project and, when withMonitor is set, estimates progress from the BLAST status and
     * the line count of IPThread_cpu.log.
     */
    private void runBlastRaptorSingle(
            final RaptorProject rp, final int runMode, 
            final String thMethods, 
            final double eThreshold,
            final boolean withMonitor) {
      _taskMonitorPanel = new TaskMonitorPanel();
      
      // Uses the OUTPUT_PATH value current at call time; runBlastRaptorOnProjectSingle then saves
      // the project's output location as OUTPUT_PATH. Deleting the file first stops lines left
      // from an earlier run from inflating the count.
      final String cpuFile = _mainFrame.getGUIProperty("OUTPUT_PATH") + 
          File.separator + "IPThread_cpu.log";
      FileUtilities.deleteFile(cpuFile);
      
      _swingWorker = new BSISwingWorker()	{
        boolean success = true;
            
        public Object construct() {
        
          _mainFrame.getWorkLoadPanel().addTaskPanel(
                           "Blast/RAPTOR", _taskMonitorPanel);
          
          // An interrupt raised by the user's cancel shows up here and is reported as a failed
          // run.
          try {
              success = runBlastRaptorOnProjectSingle(rp,
                      runMode, thMethods, eThreshold, withMonitor);
          } catch (InterruptedException e) {
              success = false;
          }
          
          return null;
        }            

        @Override
        public void finished()  {
          if (success) {
            JOptionPane.showMessageDialog(_mainFrame, "All job(s) finished.");
            Log.log(3, "BlastRaptorExecutioner", "All job(s) finished.");

          } else {
            JOptionPane.showMessageDialog(_mainFrame, 
               "Job(s) interrupted or errors occurred during execution.");
            Log.log(7, "BlastRaptorExecutioner", 
               "Job(s) interrupted or errors occurred during execution.");
          }

          _mainFrame.setCurrentProcess(null);
          _sw = null;
          _mainFrame.updateMenuState();
          _mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
        }
      };
      
      _sw = _swingWorker;
      
      // Computed once before the worker starts; float makes the later ratio fractional before it
      // is truncated.
      final float totalTemplate = totalTemplate4Threading();
      
      _timer = new Timer(ONE_SECOND, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          if (_taskMonitorPanel.isCanceled() || _swingWorker.done()) {
            _mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
            if (!_swingWorker.done()) {
              _swingWorker.interrupt();

              if (_mainFrame.getCurrentProcess() != null) {
                _mainFrame.getCurrentProcess().destroy();
              }
            }
            _timer.stop();
            _sw = null;
            
          } else {
              // Without a monitor, ticks that find the run still going do nothing, not even the
              // note animation.
              if (!withMonitor) {
                //do nothing
                
              } else {
                  int raptorProgress = 0;
                  int blastProgress = 0;
                  int totalProgress = 0;
                  
                  double raptorRatio = 0.0;
                  double blastRatio = 0.0;
                  
                  // Blast-only and RAPTOR-only runs give their part full weight; every other mode,
                  // including RUN_NOTHING, weights both halves equally.
                  if (runMode == RUN_BLAST_ONLY) {                    
                      blastRatio = 1.0;
                      
                  } else if (runMode == RUN_RAPTOR_ONLY) {
                      raptorRatio = 1.0;
                      
                  } else {
                      blastRatio = 0.5;
                      raptorRatio = 0.5;
                  }                  
                  
                  // Each finished template appends a line to the cpu log. Example: 150 lines with
                  // totalTemplate 301 gives (int)(15000/301.0) = 49. A negative count leaves the
                  // RAPTOR part at 1.
                  double finishedNum = FileUtilities.getLineNum(cpuFile);
                  raptorProgress = 1;
                  
                  if (finishedNum >= 0)
                      raptorProgress =(int)(100 * finishedNum / totalTemplate);
                  
                  // BLAST status is scaled by 18 per step; status 3 gives 54, and in a combined
                  // mode 54*0.5 + 49*0.5 = 51.5 shows as 51.
                  blastProgress = _mainFrame.getBlast().getStatus() * 18;
                  totalProgress = (int)(blastProgress * blastRatio
                          + raptorProgress * raptorRatio);
                  
                  _taskMonitorPanel.setProgress(totalProgress);    
                  
                  String currentNote = _taskMonitorPanel.getNote();
                  
                  if (currentNote.length() > 25) {
                    currentNote = "";
                  }
                  
                  _taskMonitorPanel.setNote(currentNote + ">");
            }
          }
        }
      });
      _timer.start();
      _swingWorker.start();
      _mainFrame.updateMenuState();
    }
	
    
    /**
     * Runs projects in array order. An interrupt stops the loop at once, while a project that
     * merely fails is skipped. Progress uses integer division, so 2 of 3 done shows 66. Returns
     * true if any project succeeded.
     */
    private boolean runBlastRaptorOnProjectMultiple(
            final RaptorProject[] rps,
            final int runMode, 
            final String thMethods,
            final double eThreshold,
            final boolean withMonitor) {
        int completed = 0;
        
        for (RaptorProject rp : rps) {
            try {
                if (runBlastRaptorOnProjectSingle(rp, runMode, thMethods,
                        eThreshold, withMonitor)) {
                    completed ++;
                }            
            } catch (InterruptedException e) {
                Log.log(9, "BlastRaptorExecutioner", 
                        "Interrupted Exception");
                break;
            }
            _taskMonitorPanel.setProgress(completed * 100 / rps.length);
        }
        
        if (completed > 0) {
            return true; 
        } else {
            return false; 
        }
    }
    
        
        
    
    
    
    
    /**
     * Full pipeline for one project: make sure a sequence file exists, run BLAST and/or RAPTOR by
     * run mode, merge the XML files, then encode, split and parse the result and attach it to the
     * project. Temporary files are removed at the end, except on early returns and on interrupt,
     * where the exception is rethrown.
     */
    private boolean runBlastRaptorOnProjectSingle(final RaptorProject rp, 
            final int runMode, final String thMethods, 
            final double eThreshold,
            final boolean withMonitor) 
            throws InterruptedException {
        
      boolean success = true;
      double topEValue = 100.0;
      String error = "";
      Process p = null; 
      SimpleStreamGobbler errorGobbler = null;
      SimpleStreamGobbler outputGobbler = null;
      
      // The BLAST step reads OUTPUT_PATH back, so it writes into this project's output location.
      _mainFrame.saveGUIProperty("OUTPUT_PATH", rp.getProjectOutputLocation());
      
      System.out.println("Running BLAST/RAPTOR on Project: " + rp);
      _taskMonitorPanel.setMsg1(
              "Running BLAST/RAPTOR on Project: " + rp);
      _mainFrame.setStatus("           ", 2); 
      
      Sequence seq = rp.getSequence();
      
      // Returns before any cleanup, so temporary files of other runs are untouched.
      if (seq == null) {
          System.err.println("No sequence in the project " + rp);
          success =false;
          return success;
      }
      
      // If the sequence is dirty, re-read it from the Sequence tab so the
      // processed seq file matches the sequence currently displayed there.
      boolean seqDirty = seq.isDirty();
      if (seqDirty)
          seq.readSeqNew(_mainFrame.getContentProjectSequenceField(rp));
      
      // A missing file name defaults to <seqName>.seq in the output location. An existing sequence
      // file is rewritten only when the sequence was dirty.
      String seqFileName = seq.getFilename();
      
      if (seqFileName == null || seqFileName.isEmpty()) {
          seqFileName = rp.getProjectOutputLocation() + File.separator + 
          seq.getSeqName() + ".seq";
          seq.setFilename(seqFileName);
      }
      
      File seqFile = new File(seqFileName);
      if (!seqFile.exists() || seqDirty) {
          seq.saveSeqFile(seqFileName);
      }
      
      String seqNameWithoutSuffix = seq.getSeqName();

      File output_dir = new File(rp.getProjectOutputLocation());
      
      String blastOutFilename = null;
      String raptorOutFilename = null;
      // The RAPTOR-on-alignments XML path always lies in the temp dir and is passed to the merge
      // unchanged.
      String otherOutFilename = _config.getTempDir() + File.separator 
      + rp.getProjectName() +  File.separator + rp.getSeqName() + ".other_xml";

      // Merged output goes to <output location>/<project name>.xml, which the later steps read.
      String outFilename = output_dir.getPath() + File.separator
      + rp.getProjectName() + ".xml";

      try {
          
        // run blast 
        if (runMode == RUN_BLAST_ONLY || runMode == RUN_BLAST_RAPTOR_UNCOND
                || runMode == RUN_BLAST_RAPTOR_COND) {
            
          _taskMonitorPanel.setMsg2("Running PSI-Blast");
            
          // topEValue stays 100.0 unless BLAST runs; in COND mode BLAST always runs first, so the
          // comparison uses its real value.
          _mainFrame.getBlast().setOutputPath(
                  _mainFrame.getGUIProperty("OUTPUT_PATH"));
          topEValue = _mainFrame.getBlast().batch(seqFileName, 
                  seqNameWithoutSuffix, _taskMonitorPanel, _mainFrame);
          blastOutFilename = output_dir.getPath() + File.separator 
                  + seqNameWithoutSuffix + File.separator 
                  + seqNameWithoutSuffix + ".blast_xml";
        }
          
        // run RAPTOR if only RAPTOR is specified
        // or if both Blast and RAPTOR are specified to run (regardless of 
        // the E-value threshold), or
        // if BLAST and RAPTOR are specified to run under the condition that 
        // the E-value 
        // from BLAST output is greater than the specified E-value 
        // threshold
        if (runMode == RUN_RAPTOR_ONLY || runMode == RUN_BLAST_RAPTOR_UNCOND 
                || runMode == RUN_BLAST_RAPTOR_COND && eThreshold < topEValue ) {
            
          // Because && binds tighter than ||, the threshold applies only to COND mode. Example:
          // threshold 0.001 with top E-value 0.5 runs RAPTOR, while a top E-value of 1e-5 skips
          // it. The server gets the config file and the sequence file.
          String[] command = { _config.getRaptorHome() + File.separator 
                  + "bin" + File.separator 
                  + "RAPTOR_server",
                  "-c", _config.getConfigFilename(), 
                  "-s", seqFileName };


          // check whether interrupted by the user and throw an exception
          if (Thread.interrupted()) {
            // Thread.interrupted clears the flag, so every check throws at most once per
            // interrupt.
            throw new InterruptedException();
          }

          _taskMonitorPanel.setMsg2(
                  "Running RAPTOR's " + thMethods + " method(s)");	
            
          // Runs in the project's output directory with the inherited environment; the output XML
          // is expected under <output>/<seqName>/.
          p = Runtime.getRuntime().exec(command, null, output_dir);

          //the stderr,stdout output gobbler
          errorGobbler = new SimpleStreamGobbler(p.getErrorStream(), 
                  SimpleStreamGobbler.STD_ERR);
          outputGobbler = new SimpleStreamGobbler(p.getInputStream(), 
                  SimpleStreamGobbler.STD_OUT);
          // Both streams are drained on their own threads so the child process cannot block on a
          // full pipe while waitFor blocks here.
          errorGobbler.start();
          outputGobbler.start();

          // If the worker thread is interrupted while waiting, waitFor throws
          // InterruptedException, and the kill handler below stops the external processes.
          p.waitFor();

          // check whether interrupted by the user and throw an exception
          if (Thread.interrupted()) {
            throw new InterruptedException();
          }
           
          raptorOutFilename = output_dir.getPath() + File.separator
          + seqNameWithoutSuffix + File.separator 
          + seqNameWithoutSuffix + ".raptor_xml";
        }
          
        // When a step did not run, the merge gets the temp-dir copy of that step's XML, so earlier
        // results can still be shown.
        if (blastOutFilename == null) {
            blastOutFilename = _config.getTempDir()  + File.separator 
            + rp.getProjectName() 
            + File.separator + rp.getSeqName() + ".blast_xml";
        }
        
        if (raptorOutFilename == null) {
            raptorOutFilename = _config.getTempDir() + File.separator 
            + rp.getProjectName() 
            + File.separator + rp.getSeqName() + ".raptor_xml";
        }
          
        // check whether interrupted by the user and throw an exception
        if (Thread.interrupted()) {
          throw new InterruptedException();
        }

        // merge Blast and Raptor XML files
  
        XMLUtilities.mergeXMLFiles(blastOutFilename,
                raptorOutFilename,
                otherOutFilename,
                outFilename); 
          
        // A missing merged file ends the run as failed, without cleanup.
        File curXML = new File(outFilename);
        
        // check if the XML file is available
        if (!curXML.exists()) {
          System.err.println("XML output for " + seqFileName + 
            " doesn't exist.");
          success = false;
          return success;
        }
        
        // encode the XML file per project object 
        System.out.println("Now encode the XML file=" + 
            curXML.getAbsolutePath());
          
        // Encoding failure is fatal, but a failed split is only logged and parsing still goes
        // ahead.
        if (!RaptorOutputXMLCodec.encodeXML(curXML.getAbsolutePath(), 
            _config.getTempDir())) {
          
          System.err.println("XML encoding failed.");
          success = false;
          return success;
        }
        
        // Every path after this either resets the cursor or leaves through the exception handlers;
        // the parse-failure branch resets it before returning.
        CursorUtilities.doWaitCursor(_mainFrame);
          
        if (!RaptorOutputXMLSplitter.split(curXML.getAbsolutePath(), 
                rp, _config.getTempDir())) {
            
          System.err.println("Failed to split XML file :: " + 
              curXML.getAbsolutePath());
        }
          
        //Store output in correct place  
        RaptorOutput ro = new RaptorOutput(_config, rp);
        if (!RaptorOutputXMLParser.Parse(curXML, ro, rp)) {
          JOptionPane.showMessageDialog(_mainFrame, 
              "failed to parse " + curXML.getName(), "Error", JOptionPane.ERROR_MESSAGE);
          
          System.err.println("Failed to parse " + curXML.getAbsolutePath());
          
          CursorUtilities.noWaitCursor(_mainFrame);
          
          success = false;
          return success;
        }

        // Marks the project as changed so it will be saved, while the sequence counts as saved
        // because its file was written above.
        _mainFrame.addProjectOutput(rp, ro);
        
        // Update Dirty flag of the added RaptorProject here
        rp.setDirty(true);
        
        // Update the seq dirty for save.
        rp.getSequence().setSeqDirty(false);
        CursorUtilities.noWaitCursor(_mainFrame);
        
        // check whether the previous results are available
        File blastXML = new File( output_dir + File.separator + 
            seqNameWithoutSuffix + File.separator 
                + seqNameWithoutSuffix + ".blast_xml");
        
        // These checks use the real output folders, not the temp-dir fallbacks, to tell whether
        // results from a previous run will appear.
        File raptorXML = new File( output_dir + File.separator + 
            seqNameWithoutSuffix + File.separator 
                + seqNameWithoutSuffix + ".raptor_xml");
        
        File otherXML = new File( output_dir + File.separator + 
            seqNameWithoutSuffix + File.separator 
                + seqNameWithoutSuffix + ".other_xml");

        String appendMsg = "";
       
        // Later checks overwrite earlier ones, so an existing other_xml message takes precedence;
        // the message is only printed to the console.
        if (blastXML.exists() && runMode == RUN_RAPTOR_ONLY) {
          appendMsg = "BLAST output from previous run is found and displayed";
        } 
          
        if (raptorXML.exists() && runMode == RUN_BLAST_ONLY) {
          appendMsg = "RAPTOR output from previous run is found and displayed";
        } 
        
        if (otherXML.exists()) {
            appendMsg = "RAPTOR output on Alignments (PIR) from previous run is found and displayed";
        }

        if (appendMsg.isEmpty() == false) {
          System.out.println(appendMsg);
        }    

      } catch (InterruptedException e) {
    	  //need to kill the process on workstation.        
          System.out.println("Interrupt the processing now");          
          // Stops the stream readers first and drops the references so the closed process's
          // streams are no longer read.
          if(errorGobbler != null){
            errorGobbler.interrupt();
          }
          errorGobbler = null;
          if(outputGobbler != null){
            outputGobbler.interrupt();
          }
          outputGobbler = null;
          try{    
            // The OS test uses the os.name prefix "Windows": other systems run kill.sh through
            // /bin/sh, Windows runs KillProcess.exe, each given the list of RAPTOR and BLAST
            // executables to end.
            String os = System.getProperty("os.name");
            
            if(!os.startsWith("Windows")){
              String[] command = { "/bin/sh",
                      _config.getRaptorHome() + File.separator + "bin" + 
                      File.separator + "kill.sh","RAPTOR_server","GenPSP",
                      "blastpgp","bThread_smp","thread","estimate","SS_PRED",
                      "ss_predictor","SVMpredict", "SVM2predict"};

              p = Runtime.getRuntime().exec(command,null,null);

            }else{

              String[] command = { _config.getRaptorHome() + File.separator 
                + "bin" + File.separator + "KillProcess.exe",
              "RAPTOR_server.exe","thread.exe","estimate.exe", "blastpgp.exe",
              "GenPSP.exe","bThread_smp.exe","SS_PRED.exe","ss_predictor.exe",
              "SVMpredict.exe", "SVM2predict.exe"};

              p = Runtime.getRuntime().exec(command,null,null);
            }       
  
          }catch(IOException ioe){
            System.err.println(
              "Error trying to close one of process's error/output stream: "
              + ioe);
          }
          // Rethrown so the multiple-project loop stops and the single path reports failure;
          // deleteTempFiles is skipped on this path.
          throw e;   		  
      } catch (IOException e) {	
        // An I/O failure from starting RAPTOR or the later steps is reported in a dialog, and
        // cleanup still runs.
        System.err.println("exception during running RAPTOR happened - " +
            "here's what I know: ");
        e.printStackTrace();
        error += "Error while running project: " + rp;
        success = false;
      }

      if (!error.equals("")) {
        JOptionPane.showMessageDialog(_mainFrame, error);
        System.err.println(error);
      }
      
      // delete the intermediate files which could be accessible from GUI
      deleteTempFiles(rp);
      
      return success;
    }
    
    /**
     * Removes the intermediate files and folders of a run under the project's output location.
     * Returns the AND of the reported deletion results; the two XML deletions are not counted.
     * Directory paths are given relative to parentDir.
     */
    private boolean deleteTempFiles(RaptorProject rp) {
      boolean status = true;
      
      String parentDir = rp.getProjectOutputLocation();
      String seqName = rp.getSeqName();
      File targetDir = null;
      File targetFile = null;    
      
      targetDir = new File (parentDir + File.separator + seqName
          + File.separator + "blast");
      targetFile = new File (parentDir + File.separator + seqName
          + File.separator + seqName + "." + "blast_xml");
      
      // The BLAST subfolders are removed only when the BLAST XML is present, and are left in place
      // otherwise.
      if (targetFile.exists()) {
        // delete the xml file
        targetFile.delete();
        
        status &= FileUtilities.deleteDir(seqName + File.separator
            + "blast" + File.separator + "pdb", parentDir);
        
        status &= FileUtilities.deleteDir(seqName + File.separator
            + "blast" + File.separator + "pdbout", parentDir);
        
        status &= FileUtilities.deleteDir(seqName + File.separator
            + "blast" + File.separator + "pir", parentDir);
        
        status &= FileUtilities.deleteDir(seqName + File.separator
            + "blast" + File.separator + "top", parentDir);
      }
      
      targetDir = new File (parentDir + File.separator + seqName
          + File.separator + "raptor");
      targetFile = new File (parentDir + File.separator + seqName
          + File.separator + seqName + "." + "raptor_xml");
      
      if (targetFile.exists()) { // delete the xml file
        targetFile.delete();
      }
      
      SequenceNameFilter finishedTarget = new SequenceNameFilter (seqName);	
      
      // Fixed log and task-list names written into the output location by the external tools.
      status &=FileUtilities.deleteFile("SS_err.log", parentDir);
      status &= FileUtilities.deleteFile("PSP_error.log", parentDir);
      status &= FileUtilities.deleteFile("IPThread_error.log", parentDir);
      status &= FileUtilities.deleteFile("IPThread_cpu.log", parentDir);
      status &= FileUtilities.deleteFile("RAPTOR.task.list", parentDir);
      status &= FileUtilities.deleteFile("SAP.log", parentDir);
      
      // delete the session.conf.* files
      File [] sessionFiles= 
          new File(parentDir).listFiles(new PrefixFilter("session.conf."));
      
      // listFiles returns null when the directory is missing or unreadable, hence the guards on
      // each pattern sweep.
      if (sessionFiles != null) {
        for (int j = 0; j < sessionFiles.length; j ++) {
            status &= sessionFiles[j].delete();
        }
      }
      
      // erase the IPThread_ temporary files
      File [] tempFiles = 
          new File(parentDir).listFiles(new PrefixFilter("IPThread_"));
      
      if (tempFiles != null) {
        for (int j = 0; j < tempFiles.length; j ++) {
            status &= tempFiles[j].delete();
        }
      }
      
      File [] svmFiles = 
          new File(parentDir).listFiles(new PrefixFilter("svm.testfile"));
      
      if (svmFiles != null) {
        for (int j = 0; j < svmFiles.length; j ++) {
        	status &= svmFiles[j].delete();
        }
      }
      
      
      
     
      // Maps session method names, after trimming, to the folder names the threading methods use.
      HashMap methodFolderMap = new HashMap ();
      methodFolderMap.put("No Core", "NoCore");
      methodFolderMap.put("NP Core", "NPCore");
      methodFolderMap.put("IP", "IP");
    
      // delete the subdirectories in specific methods 
      // as well as the Model and modeller_out folders
      Hashtable sessionTable = _config.sessionTable;
      for (Enumeration sessions = 
          sessionTable.elements();sessions.hasMoreElements();) {         
          ThreadingSession curS = 
                  (ThreadingSession)sessions.nextElement();
          // Each active session's method folder is removed both at the top level and under
          // <seqName>/raptor.
          if (curS.getActive()) {	
            status &= FileUtilities.deleteDir((String)methodFolderMap.get(
                curS.getMethod().trim()), parentDir);
            
            status &= FileUtilities.deleteDir(seqName + File.separator + "raptor"
                + File.separator + methodFolderMap.get(
                    curS.getMethod().trim()), parentDir);
            // IP additionally leaves an NCforIP folder in both places.
            if (curS.getMethod().trim().equals("IP")) {
              status &= FileUtilities.deleteDir("NCforIP", parentDir);
              status &= FileUtilities.deleteDir(seqName + File.separator + "raptor"
                  + File.separator + "NCforIP", parentDir);
            }
            
            // Output, model and modeller folders come from the session's own settings.
            status &= FileUtilities.deleteDir(curS.getOutputPath(), parentDir);
            // Model folder for both Modeller and NO_Modeller methods
            status &= FileUtilities.deleteDir(curS.getModelPath(), parentDir);
            status &= FileUtilities.deleteDir(curS.getModellerOutDir(), parentDir);
          }
      }
  
      // delete the FINISHED folder
      status &= FileUtilities.deleteDir("FINISHED", parentDir);
      
    // erase the log files
    File [] logFiles = new File(parentDir).listFiles(new SuffixFilter(".log"));
    
    // Final sweep of every .log file in the output location, including the fixed names already
    // tried above.
    if (logFiles != null) {
      for (int j = 0; j < logFiles.length; j ++) {
      	status &= logFiles[j].delete();
      }
    }
    
    // False if any counted deletion reported failure; the caller ignores the value.
    return status;
  }
    
    
}
