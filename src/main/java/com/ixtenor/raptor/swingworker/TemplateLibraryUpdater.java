/*
 * Adds one PDB chain to the template library by running an external fssp program in a background
 * worker and copying its results into the data tree. addTemplate starts the process, writes both
 * of its output streams to a per-chain log, then copies the PDB, fssp and psm files and inserts
 * entries into the sorted fssp.list and pdb.function.list. A one-second Swing timer estimates
 * progress from the log's line count and, on cancel or completion, removes the monitor, destroys
 * the process and interrupts the worker. Failures in the fssp, psm and fssp.list steps delete
 * files this call already copied, and each list is backed up before it is edited. _sw is set while
 * the work runs and is what isActive reports.
 */
package com.ixtenor.raptor.swingworker;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.gui.Add2TemplateDialog;
import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.SwingWorkerAction;
import com.ixtenor.raptor.gui.TaskMonitorPanel;
import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.PDBFunctionExtractor;
import com.ixtenor.raptor.tools.SimpleStreamGobbler;
import com.ixtenor.raptor.utilities.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TemplateLibraryUpdater {
	private BSISwingWorker _swingWorker;

	private BSISwingWorker _sw;

	private Timer _timer;

	public final static int ONE_SECOND = 1000;

	private TaskMonitorPanel _taskMonitor;

	private FrameMain _mainFrame;

	private Config _config;

	private SwingWorkerAction _actions;
	
	/**
	 * Running fssp process; the timer destroys it whenever it stops, so a cancel also kills the
	 * external program.
	 */
	private Process pOne;

	public TemplateLibraryUpdater(FrameMain fm, SwingWorkerAction swa) {
		_swingWorker = null;
		_sw = null;
		_timer = null;
		_taskMonitor = null;
		_mainFrame = null;
		_config = null;
		_actions = null;
		_mainFrame = fm;
		_actions = swa;
		_config = _mainFrame.getConfig();
		pOne = null;
	}

	public boolean isActive() {
		if (_sw == null)
			return false;
		return true;
	}

	public void interrupt() {
		if (_swingWorker != null)
			_swingWorker.interrupt();
		_sw = null;
	}

	public void updateTemplateLibrary(final String pdbFilename,
			final String pdbCode, final String chainID, final String nrPath,
			boolean withMonitor) {
		_taskMonitor = new TaskMonitorPanel();
		_taskMonitor.setMaximum(100);
		_taskMonitor.setMinimum(0);
		_taskMonitor.setProgress(1);
		// Must match logFilename in addTemplate; the timer reads this file's line count as
		// progress.
		final String cpuFile = _mainFrame.getGUIProperty("OUTPUT_PATH")
		+ File.separator + pdbCode + chainID + "_fssp.log";		

		_swingWorker = new BSISwingWorker() {
			// True only when addTemplate returned true, which is the only case where finished
			// shows the success message.
			boolean done = false;

			public Object construct() {
				try {
					_sw = _swingWorker;
					_mainFrame.getWorkLoadPanel().addTaskPanel("Template",
							_taskMonitor);
					// A false result means addTemplate already reported the failure, so nothing
					// more is shown here.
					done = addTemplate(pdbFilename, pdbCode, chainID, nrPath);
					if (!done)
						return null;
				} catch (IOException e) {
					done = false;
					Log.log(9, "TemplateLibraryUpdater",
							"Template library could not be updated.");
					// The dialog is posted to the event thread with invokeLater instead of being
					// shown from here.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {

							JOptionPane
							.showMessageDialog(
									_mainFrame,
									"File cannot be added to the Template Library.");

						}
					});

					return null;
				} catch (InterruptedException e) {
					done = false;
					Log.log(9,
							"TemplateLibraryUpdater",
							"Interrupted: Failed to update Template Library.");
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {

							JOptionPane
							.showMessageDialog(
									_mainFrame,
									"Interrpted: failed to add PDB to the Template Library");

						}
					});

					return null;
				}

				return null;
			}

			public void finished() {
				_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);

				if(done){
					JOptionPane.showMessageDialog(_mainFrame, "PDB file has been added to Template Library successfully");
					Log.log(3, "TemplateLibraryUpdater", "PDB file has been added to Template Library successfully");	
				}

				_sw = null;
				_mainFrame.updateMenuState();

				return;
			}
		};

		_timer = new Timer(ONE_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (!_taskMonitor.isCanceled() && !_swingWorker.done()) {
					// A negative count holds the bar at 1 instead of computing a percentage.
					float finishedNum = FileUtilities.getLineNum(cpuFile);

					if (finishedNum >= 0) {
						// Progress is the share of the expected log length: 150 lines against an
						// expected 200 gives 100*150/200 = 75. The cap keeps a long log from ever
						// showing 100.
						int cprogress = (int) (100 * finishedNum / Add2TemplateDialog.FSSP_LOG_LENGTH);
						if (cprogress > 99)
							cprogress = 99;

						_taskMonitor.setProgress(cprogress);

					} else {
						_taskMonitor.setProgress(1);
					}

					String currentNote = _taskMonitor.getNote();
					// Unlike the output loader, the note resets at 25 characters, not above 25.
					if (currentNote.length() >= 25)
						currentNote = "";
					_taskMonitor.setNote(currentNote + ">");

				} else {
					_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);
					_timer.stop();
					if(pOne != null) pOne.destroy();
					if (!_swingWorker.done())
						_swingWorker.interrupt();
					_sw = null;
					_mainFrame.updateMenuState();
				}

				return;
			}
		});

		_swingWorker.start();
		_timer.start();

		_mainFrame.updateMenuState();
		return;
	}

	/**
	 * Returns true only when the program exits with 0 and every copy and list update succeeds,
	 * otherwise false after a log entry. It throws IOException when the log cannot be opened or
	 * the process cannot start, and InterruptedException when the worker is interrupted.
	 */
	private boolean addTemplate(String pdbFilename, String pdbCode,
			String chainID, String nrPath) throws IOException,
			InterruptedException {
		String[] cmdArray = null;
		String BSIfsspFile = _config.getRaptorHome() + File.separator
				+ "BSIfssp" + File.separator + "bin" + File.separator + "fssp";
		String configFile = _config.getRaptorHome() + File.separator
				+ "BSIfssp" + File.separator + "bin" + File.separator
				+ "config.txt";
		String logFilename = _mainFrame.getGUIProperty("OUTPUT_PATH")
				+ File.separator + pdbCode + chainID + "_fssp.log";
		

		// Arguments in order: program path, PDB file, code plus chain id, the program's config
		// file and the nr path.
		cmdArray = new String[] { BSIfsspFile, pdbFilename, pdbCode + chainID,
				configFile, nrPath };

		_taskMonitor.setMsg2("Log file is " + logFilename);
		_taskMonitor.setMsg1("Adding " + new File(pdbFilename).getName()
				+ " to the template library");

		File logFile = new File(logFilename);
		// FileOutputStream truncates any log left by an earlier run for the same chain.
		FileOutputStream fos = new FileOutputStream(logFile);
		PrintWriter fsspLog = new PrintWriter(fos);
		pOne = null;
		SimpleStreamGobbler errorGobbler = null;
		SimpleStreamGobbler outputGobbler = null;

		try {
			// pOne is assigned before any wait so the timer can destroy the process during a
			// cancel.
			pOne = Runtime.getRuntime().exec(cmdArray);

			// Thread.interrupted clears the flag as it checks, so an interrupt from the timer
			// turns into one InterruptedException here or after waitFor.
			if (Thread.interrupted())
				throw new InterruptedException();

			errorGobbler = new SimpleStreamGobbler(pOne.getErrorStream(),
					fsspLog, SimpleStreamGobbler.STD_ERR);

			outputGobbler = new SimpleStreamGobbler(pOne.getInputStream(),
					fsspLog, SimpleStreamGobbler.STD_OUT);

			// Both streams are drained on their own threads so the process cannot stall on a full
			// pipe while waitFor blocks.
			errorGobbler.start();
			outputGobbler.start();

			int exitValue = pOne.waitFor();
			if (Thread.interrupted())
				throw new InterruptedException();

			// Exit code 1 is reported as a wrong argument count; any other nonzero code points the
			// user to the log.
			if (exitValue == 1) {
				JOptionPane.showMessageDialog(_mainFrame,
						"Invalid number of arguments to fssp program");
				Log.log(7, "TemplateLibraryUpdater",
						"Invalid number of arguments to fssp program");
				return false;
			} else if (exitValue != 0) {
				JOptionPane.showMessageDialog(_mainFrame,
						"Can not generate Template\nPlease check the log file.");
				Log.log(7, "TemplateLibraryUpdater",
						"Can not generate Template\nPlease check the log file.");

				return false;
			}

			// Checked before the copy so that rollback deletes the PDB only if this call created
			// it; an existing one is overwritten and kept.
			boolean dPDBExists = false;
			String dPDBFilename = _config.getRaptorHome() + File.separator
					+ "data" + File.separator + "pdb" + File.separator
					+ pdbCode.toLowerCase() + ".pdb";
			File dPDBFile = new File(dPDBFilename);
			if (dPDBFile.exists())
				dPDBExists = true;

			if (!FileUtilities.copy(pdbFilename, dPDBFilename, true)) {
				Log.log(9, "TemplateLibraryUpdater",
						"Failed to copy file " + pdbFilename);
				return false;
			}

			String dFsspFilename = _config.getRaptorHome() + File.separator
					+ "data" + File.separator + "fssp" + File.separator
					+ pdbCode.toLowerCase() + chainID.toLowerCase() + ".fssp";
			String fsspFilename = _config.getRaptorHome() + File.separator
					+ "BSIfssp" + File.separator + "myfssp" + File.separator
					+ pdbCode.toLowerCase() + chainID.toLowerCase() + ".fssp";
			if (!FileUtilities.copy(fsspFilename, dFsspFilename)) {
				Log.log(9, "TemplateLibraryUpdater",
						"Failed to copy file " + fsspFilename);

				if (!dPDBExists)
					FileUtilities.deleteFile(dPDBFilename);

				return false;
			}
			String dPSMFilename = _config.getRaptorHome() + File.separator
					+ "data" + File.separator + "PSM" + File.separator
					+ pdbCode.toLowerCase() + chainID.toLowerCase() + ".psm";
			String psmFilename = _config.getRaptorHome() + File.separator
					+ "BSIfssp" + File.separator + "mypsm" + File.separator
					+ pdbCode.toLowerCase() + chainID.toLowerCase() + ".psm";

			if (!FileUtilities.copy(psmFilename, dPSMFilename)) {
				Log.log(9, "TemplateLibraryUpdater",
						"Failed to copy file " + psmFilename);
				if (!dPDBExists)
					FileUtilities.deleteFile(dPDBFilename);

				FileUtilities.deleteFile(dFsspFilename);
				return false;
			}

			String fsspListFilename = _config.getRaptorHome() + File.separator
					+ "data" + File.separator + "parameters" + File.separator
					+ "fssp.list";
			String tFsspListFilename = _config.getRaptorHome()
					+ File.separator + "BSIfssp" + File.separator + "fssp_old.list";
			// fssp.list is copied to fssp_old.list first; that copy is restored if the insertion
			// below fails.
			boolean overwrite = true;
			if (!FileUtilities.copy(fsspListFilename, tFsspListFilename,
					overwrite)) {
				Log.log(9, "TemplateLibraryUpdater",
						"Failed to update fssp.list");
				if (!dPDBExists)
					FileUtilities.deleteFile(dPDBFilename);

				FileUtilities.deleteFile(dFsspFilename);
				FileUtilities.deleteFile(dPSMFilename);

				return false;
			}
			// The lower-cased code and chain is inserted as a line so the list stays sorted.
			if (!FileUtilities.insertLineInSortedFile(fsspListFilename, pdbCode
					.toLowerCase()
					+ chainID.toLowerCase())) {
				Log.log(9, "TemplateLibraryUpdater",
						"Failed to update fssp.list");
				FileUtilities.copy(tFsspListFilename, fsspListFilename);
				if (!dPDBExists)
					FileUtilities.deleteFile(dPDBFilename);

				FileUtilities.deleteFile(dFsspFilename);
				FileUtilities.deleteFile(dPSMFilename);

				return false;
			}

			String pdbFuncListFilename = _config.getRaptorHome()
					+ File.separator + "data" + File.separator
					+ "pdb.function.list";
			String tPDBFuncListFilename = _config.getRaptorHome()
					+ File.separator + "BSIfssp" + File.separator
					+ "pdb.function.list.old";
			// pdb.function.list gets the same backup and restore treatment as fssp.list.
			if (!FileUtilities.copy(pdbFuncListFilename, tPDBFuncListFilename,
					overwrite)) {
				Log.log(9, "TemplateLibraryUpdater",
						"Failed to update pdb.function.list");
				return false;
			}

			// The line is the lower-cased code, a tab, then the functions taken from the PDB file;
			// the third argument is the length of that code prefix.
			String funcText = pdbCode.toLowerCase() + "\t"
					+ PDBFunctionExtractor.extractOneFunctions(pdbFilename);
			if (!FileUtilities.insertLineInSortedFile(pdbFuncListFilename,
					funcText, pdbCode.length())) {
				FileUtilities.copy(tPDBFuncListFilename, pdbFuncListFilename);
				Log.log(9, "TemplateLibraryUpdater",
						"Failed to update pdb.function.list");
				return false;
			}
			
		} catch (IOException e) {
			throw e;
		} catch (InterruptedException e) {
			// On interrupt the gobbler threads are stopped before rethrowing; the process itself
			// is left for the timer to destroy.
			if (errorGobbler != null)
				errorGobbler.interrupt();
			if (outputGobbler != null)
				outputGobbler.interrupt();
			errorGobbler = null;
			outputGobbler = null;
			throw e;
		}
		return true;
	}
}
