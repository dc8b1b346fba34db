/*
 * Refreshes a PDB sequence database in the background. update() starts a BSISwingWorker whose
 * construct() runs download() and then formatPDBSeq() inside a temporary directory, and rename()
 * swaps that directory in for the old one. A one-second Swing Timer animates the task panel while
 * the worker runs. Once the panel is canceled or the worker is done, the timer removes the panel,
 * destroys any formatdb process, interrupts the worker and deletes the temporary directory. _sw is
 * set while the worker runs and cleared on finish or cancel, which is what isActive() reports.
 * Failures are reported through dialogs posted with invokeLater so they are shown on the Swing
 * event thread.
 */
package com.ixtenor.raptor.swingworker;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.SwingWorkerAction;
import com.ixtenor.raptor.gui.TaskMonitorPanel;
import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.PrefixFilter;
import com.ixtenor.raptor.tools.WGet;
import com.ixtenor.raptor.utilities.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class PDBSeqFileUpdater {
	
	/**
	 * Timer period in milliseconds, so the progress display is refreshed once a second.
	 */
	public static final int ONE_SECOND = 1000;

	private BSISwingWorker _swingWorker = null;
	
	/**
	 * Non-null only while a worker is running; construct() sets it, and finished(), interrupt()
	 * and the timer's teardown branch clear it.
	 */
	private BSISwingWorker _sw = null;
	
	private Timer _timer = null;
	
	private TaskMonitorPanel _taskMonitor = null;
	
	private FrameMain _mainFrame = null;
	
	private Config _config = null;
	
	private SwingWorkerAction _actions = null;
	
	public boolean isActive(){
		if ( _sw == null)
			return false;
		return true;
	} 
	
	/**
	 * Interrupts the current worker if one was started and marks the updater inactive at once,
	 * without waiting for finished().
	 */
	public void interrupt(){
		if (_swingWorker != null)
			_swingWorker.interrupt();
		_sw = null;
	}
	
	/**
	 * Holds the formatdb process once formatPDBSeq starts it, so the timer can destroy it on
	 * cancel; stays null until then.
	 */
	private Process formatProcess = null;

	public PDBSeqFileUpdater(FrameMain mainFrame, SwingWorkerAction actions) {
		super();
		_mainFrame = mainFrame;	
		_actions = actions;
		_config = _mainFrame.getConfig();
	}
	
	/**
	 * dlFromUrl chooses between fetching urlText and copying fileSrcPath, and either way the
	 * result is written to pdbseqFile; the formatter later refers to it by bare name from inside
	 * pdbseqTmpDir, so pdbseqFile is expected to lie in that directory.
	 */
	public void update(final File pdbseqDir, final File pdbseqFile, final File pdbseqTmpDir, final String fileSrcPath, final String urlText, final boolean dlFromUrl){
		
		_taskMonitor = new TaskMonitorPanel();
		_taskMonitor.setMaximum(100);
		_taskMonitor.setMinimum(0);
		_taskMonitor.setProgress(1);
		_swingWorker = new BSISwingWorker(){
			// Result flag shared by construct() and finished(); it starts true, and each failed
			// step, caught exception or cancel sets it false.
			boolean done = true;;
			public Object construct() {
				
				try{
					
					_sw = _swingWorker;
					_mainFrame.getWorkLoadPanel().addTaskPanel("Download",_taskMonitor);

					_taskMonitor.setMsg1("Downloading PDB Sequence File");
					done = download(pdbseqFile, pdbseqTmpDir,fileSrcPath, urlText, dlFromUrl);
						
						// A failed download returns before the cleanup below, so the temporary
						// directory is left for the timer's teardown branch to delete.
						if ( !done)
							return null;
						
						_taskMonitor.setMsg1("Formatting PDB Sequence Database");
					done =  formatPDBSeq(pdbseqFile, pdbseqTmpDir);
						
				}catch (IOException e){
					done = false;
					SwingUtilities.invokeLater( new Runnable(){
						public void run(){
							JOptionPane.showMessageDialog(_mainFrame,"File cannot be downloaded\n Make sure the url is valid");
							Log.log(7,"PDBSeqFileUpdater","File cannot be downloaded\n Make sure the url is valid");
						}
					});
				}catch (InterruptedException e){
					done = false;
					SwingUtilities.invokeLater( new Runnable(){
						public void run(){
							JOptionPane.showMessageDialog(_mainFrame,
									"Interrpted: failed to update the PDB sequences");
							Log.log(9,"PDBSeqFileUpdater","Interrpted: failed to update the PDB sequences");
						}
					});
				}

				// The old pdbseqDir is only replaced after both download and format succeed and the
				// task is not canceled. On any failure only the temporary directory is discarded.
				if (done && (_taskMonitor.isCanceled() || Thread.currentThread().isInterrupted()))
					done = false;
				if (done)
					done = rename(pdbseqDir, pdbseqTmpDir);
				else
					FileUtilities.deleteDir(pdbseqTmpDir);
				return null;
			}
			
			public void finished(){
				_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);				
				
				// Success is the only outcome announced here; checkDataBase and the menu refresh
				// run whatever the outcome.
				if ( done )
				{
					JOptionPane.showMessageDialog(_mainFrame,"Update has been finished successfully");
					Log.log(3,"PDBSeqFileUpdater","PDBSeqFile update has beed finished successfully");
					_mainFrame.setStatus("", 3);
				}
				_mainFrame.checkDataBase();
				_sw = null;
				_mainFrame.updateMenuState();
			}
		};
		
		_timer = new Timer(ONE_SECOND, new ActionListener(){
			String currentNote;
			public void actionPerformed(ActionEvent evt){
				// While the panel is not canceled and the worker is not done, the note grows by
				// one '>' per tick and restarts at a single '>' once it is longer than 25
				// characters.
				if ((!_taskMonitor.isCanceled()) && (!_swingWorker.done()) ){
					currentNote = _taskMonitor.getNote();
					if (currentNote.length() > 25)
						currentNote = "";	
					_taskMonitor.setNote(currentNote + ">");
					// update progress
					int percent = (int)(pdbseqFile.length()/315789);
					if (percent > 95)
						percent = 95;
					_taskMonitor.setProgress(percent);
				}
				else{
					// Reached both on cancel and after the worker finishes normally; stopping the
					// timer here keeps this teardown from running twice.
					_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);
					_timer.stop();
					if ( formatProcess != null)
						formatProcess.destroy();
					_swingWorker.interrupt();
					FileUtilities.deleteDir(pdbseqTmpDir);
					_sw = null;	
					_mainFrame.updateMenuState();
				}
			}
		});
		_swingWorker.start();
		_timer.start();
		_mainFrame.updateMenuState();
	}
	
	/**
	 * Recreates an empty temporary directory, then fetches or copies the file. It returns false
	 * with a dialog when the directory or the resulting file is missing, and throws
	 * InterruptedException if the interrupt flag is seen before or after the URL download;
	 * Thread.interrupted() clears that flag as it checks it.
	 */
	private boolean download(final File pdbseqFile, final File pdbseqTmpDir, final String fileSrcPath,final String urlText,final boolean dlFromUrl) throws IOException, InterruptedException{
		if (pdbseqTmpDir.exists()) {
			FileUtilities.deleteDir(pdbseqTmpDir);
		}
		pdbseqTmpDir.mkdir();

		if (!pdbseqTmpDir.exists()) {
			SwingUtilities.invokeLater( new Runnable(){
				public void run(){
					JOptionPane.showMessageDialog(_mainFrame,"Update failed: could not create "
							+ pdbseqTmpDir.getPath());
					Log.log(9,"PDBSeqFileUpdater","Update failed: could not create "
							+ pdbseqTmpDir.getPath());
				}
			});
			return false;
		}
		
		if ( dlFromUrl){
			if ( Thread.interrupted() ) throw new InterruptedException();
			Log.log(3, PDBSeqFileUpdater.class, "downloading from:: " + urlText);
			WGet.downAndSave(urlText, pdbseqFile.getPath());
			if ( Thread.interrupted() ) throw new InterruptedException();
		}
		else{
			FileUtilities.copy(fileSrcPath,pdbseqFile.getPath());
		}
		
		if (!pdbseqFile.exists()) {
			SwingUtilities.invokeLater( new Runnable(){
				public void run(){
					JOptionPane.showMessageDialog(_mainFrame,"Update failed: could not download/import the file");
					Log.log(9,"PDBSeqFileUpdater","Update failed: could not download/import the file");
				}
			});
			return false;
		}
		return true;
	}
	
	private boolean formatPDBSeq(final File pdbseqFile, final File pdbseqTmpDir) throws InterruptedException, IOException{
		Log.log(3,"PDBSeqFileUpdater","Formatting file : " + pdbseqFile.getName());
		// formatdb gets the input by file name only, plus -o T and -n pdbseq; the relative name
		// resolves because the process runs with pdbseqTmpDir as its working directory.
		String[] command = {
				_config.getRaptorHome() + File.separator + "blast" + File.separator + "bin"
						+ File.separator  + "formatdb", "-i",
						pdbseqFile.getName(), "-o", "T","-n","pdbseq" };
		File formatDB = null;

		// The existence check looks for formatdb.exe on Windows, while the command itself names
		// formatdb without an extension.
		if (System.getProperty("os.name").startsWith("Windows")) {
			formatDB = new File(_config.getRaptorHome()
					+ File.separator + "blast" + File.separator + "bin"
					+ File.separator + "formatdb.exe");
		} 
		else{
			formatDB = new File(_config.getRaptorHome()
					+ File.separator + "blast" + File.separator + "bin"
					+ File.separator + "formatdb");
		}

		if (!formatDB.exists()) {
			SwingUtilities.invokeLater( new Runnable(){
				public void run(){
					JOptionPane.showMessageDialog(_mainFrame,	"formatdb is not found");
					Log.log(9,"PDBSeqFileUpdater","formatdb is not found");
				}
			});
			return false;
		}

		// formatting the downloaded pdbseq file
		formatProcess = Runtime
				.getRuntime().exec(command, null, pdbseqTmpDir);
		// Blocks the worker until formatdb exits; the exit code is not read, and success is judged
		// only from the output files counted below.
		formatProcess.waitFor();

		File[] pdbseqFiles = pdbseqTmpDir.listFiles(new PrefixFilter(
				"pdbseq"));

		// At least five entries accepted by a PrefixFilter built with "pdbseq" must be present in
		// the temporary directory, otherwise formatting counts as failed.
		if (pdbseqFiles == null || pdbseqFiles.length < 5) {
			SwingUtilities.invokeLater( new Runnable(){
				public void run(){
					JOptionPane.showMessageDialog(_mainFrame,"failed to format PDBSeq");
					Log.log(9,"PDBSeqFileUpdater","failed to format PDBSeq");
				}
			});
			return false;
		}
		String formatdbLog = pdbseqTmpDir.getAbsolutePath()
				+ File.separator + "formatdb.log";
		File formatdbLogFile = new File(formatdbLog);
		// Removes the log so that rename does not carry it into pdbseqDir; a false result from
		// delete() is ignored.
		formatdbLogFile.delete();
		
		return true;
	}
	
	/**
	 * The old directory is deleted first, and if it still exists nothing is moved and false is
	 * returned without a dialog. The result of renameTo is ignored, and success is judged by
	 * whether pdbseqDir exists afterwards.
	 */
	private boolean rename(final File pdbseqDir, final File pdbseqTmpDir){
		FileUtilities.deleteDir(pdbseqDir);
		if (pdbseqDir.exists()) {
			return false;
		}
		pdbseqTmpDir.renameTo(pdbseqDir);
		if (!pdbseqDir.exists()) {
			SwingUtilities.invokeLater( new Runnable(){
				public void run(){
					JOptionPane.showMessageDialog(_mainFrame,"Failed to rename " + pdbseqTmpDir.getName() + " to "
							+ pdbseqDir.getName());
					Log.log(9,"PDBSeqFileUpdater","Failed to rename " + pdbseqTmpDir.getName() + " to "
							+ pdbseqDir.getName());
				}
			});
			return false;
		}		
		return true;
	}
}
