package com.ixtenor.raptor.swingworker;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.gui.AlignmentPair;
import com.ixtenor.raptor.gui.BlastPair;
import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.RaptorPair;
import com.ixtenor.raptor.gui.RaptorProject;
import com.ixtenor.raptor.gui.SwingWorkerAction;
import com.ixtenor.raptor.gui.TaskMonitorPanel;
import com.ixtenor.raptor.gui.ThreadingPair;
import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.RaptorOutputXMLCodec;
import com.ixtenor.raptor.tools.SimpleStreamGobbler;
import com.ixtenor.raptor.utilities.XMLUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Timer;

/**
 * 
 * The Modeller3DGenerator class generating 3D model for selected pair in raptor
 * using Modeller package.
 * 
 */

public class Modeller3DGenerator {

	public static final int ONE_SECOND = 1000;

	private BSISwingWorker _swingWorker = null;

	private BSISwingWorker _sw = null;

	private Timer _timer = null;

	private TaskMonitorPanel _taskMonitorPanel = null;

	private FrameMain _mainFrame = null;

	private Config _config = null;

	private SwingWorkerAction _actions = null;

	private Process _pOne = null;

	/**
	 * Creates a new Modeller3DGenerator object.
	 * 
	 * @param mainFrame
	 *            the main Raptor frame.
	 * @param actions
	 *            the swing worker actions.
	 */
	public Modeller3DGenerator(FrameMain mainFrame, SwingWorkerAction actions) {
		_mainFrame = mainFrame;
		_actions = actions;
		_config = _mainFrame.getConfig();
	}

	/**
	 * check if activeted
	 * 
	 * @return boolean true if acitve.
	 */
	public boolean isActive() {
		// _sw is set only once construct() starts, so this stays false between start() and the
		// worker's first step.
		if (_sw == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Interrupt the process.
	 */
	public void interrupt() {
		if (_swingWorker != null)
			_swingWorker.interrupt();
		_sw = null;
	}

	/**
	 * Start a SwingWorker to generate 3D PDB with Modeller for a selected pair
	 * in a Project open in Raptor.
	 * 
	 * @param RaptorProject
	 *            the project open in Raptor
	 * @param RaptorPair
	 *            the selected pair needed for Modeller.
	 * @param String
	 *            Modeller executable file.
	 * @param String
	 *            full path of pair PIR.
	 * @param String
	 *            full path of template PDB.
	 * @param String
	 *            full path of top file
	 * @param String
	 *            full path of Modeller PDB.
	 * @param boolean
	 *            true if need to display job monitor in front.
	 * 
	 */
	public void genModellerPDBFile(final RaptorProject rp,
			final RaptorPair pair, final String modellerPath,
			final String pirFilename, final String tempPDBFilename,
			final String topFilename, final String modellerPDBFilename,
			final boolean withMonitor) {

		// Show progress bar for user for certain amount. If the users press
		// cancel then cancel the actual process.
		_taskMonitorPanel = new TaskMonitorPanel();
		_taskMonitorPanel.setMaximum(100);
		_taskMonitorPanel.setMinimum(0);
		_taskMonitorPanel.setProgress(1);

		_swingWorker = new BSISwingWorker() {
			boolean done = false;

			public Object construct() {
				try {
					_sw = _swingWorker;

					_mainFrame.getWorkLoadPanel().addTaskPanel("Modeller",
							_taskMonitorPanel);

					done = callModeller(rp, pair, modellerPath, pirFilename,
							tempPDBFilename, topFilename, modellerPDBFilename,
							withMonitor);

					if (done == true) {
						// not interrupted
					} else {
						// modeller can not generate the file
					}

				} catch (IOException e) {
					// construct() runs off the event thread, so the dialog is posted with
					// invokeLater. With done false, finished() skips recording the model.
					done = false;
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							javax.swing.JOptionPane
									.showMessageDialog(
											_mainFrame,
											"Modeller can not complete 3D structure prediction.");

							System.err
									.println("Modeller can not complete 3D structure prediction: "
											+ pirFilename);
						}
					});
				} catch (InterruptedException e) {
					done = false;
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							javax.swing.JOptionPane.showMessageDialog(
									_mainFrame,
									"Modeller can not complete 3d structure prediction.");

							System.err
									.println("Modeller can not complete 3D structure prediction: "
											+ pirFilename);
						}
					});
				}

				return null;
			}

			public void finished() {
				_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);

				// finished() runs after construct() returns, and only a successful run records the
				// PDB and refreshes the ranking list.
				if (done == true) {
					// 3D structure generated successfully
					pair.setModelerPDBFilename(modellerPDBFilename);
					_mainFrame.updateRankingListPair(rp, pair);

					javax.swing.JOptionPane.showMessageDialog(_mainFrame,
							"3D structure generated successfully");

					Log.log(3, "Modeller3DGenerator",
							"3D structure generated successfully by Modeller");
					_mainFrame.setStatus("", 3);

				}

				_sw = null;
				_pOne = null;

				_mainFrame.updateMenuState();
			}
		};

		// Runs on the event thread once a second. While the task is running, it appends ">" to the
		// note and clears it once the note reaches 25 characters, so the length cycles 1..25. On
		// cancel or completion, it stops itself, kills the process and interrupts the worker.
		_timer = new Timer(ONE_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Shutoff if canceled or done
				if ((_taskMonitorPanel.isCanceled() == false)
						&& (_swingWorker.done() == false)) {
					String currentNote = _taskMonitorPanel.getNote();
					if (currentNote.length() >= 25)
						currentNote = "";
					_taskMonitorPanel.setNote(currentNote + ">");
				} else {
					_timer.stop();
					if (_pOne != null)
						_pOne.destroy();
					_pOne = null;
					_swingWorker.interrupt();
					_sw = null;
				}
			}
		});

		_swingWorker.start();
		_timer.start();

		_mainFrame.updateMenuState();
	}

	/**
	 * The main method to invoke the external Modeller program.
	 * 
	 * @return true if Modeller produced the 3D model.
	 */
	private boolean callModeller(final RaptorProject rp,
			final RaptorPair pair, String modellerPath, final String pirFilename,
			final String tempPDBFilename, final String topFilename,
			final String modellerPDBFilename, final boolean withMonitor)
			throws IOException, InterruptedException {

		_taskMonitorPanel.setMsg1("Running Modeller");
		_taskMonitorPanel.setMsg2((new File(pirFilename)).getName());

		File modfile = new File(modellerPDBFilename);
		// modellerPDBFilename must contain a directory part. Otherwise getParentFile() returns
		// null and the next line throws.
		File modfileParent = modfile.getParentFile();
		String modfileParentPath = modfileParent.getAbsolutePath();

		_pOne = null;
		SimpleStreamGobbler errorGobbler = null;
		SimpleStreamGobbler outputGobbler = null;

		try {

			// take an argument like
			// mod6v2 top_file.

			String[] command = new String[2];
			// Passing an array hands each path over as one argument, with no shell splitting on
			// spaces.
			command[0] = modellerPath;
			command[1] = topFilename;

			// Thread.interrupted() also clears the flag. Checking before exec means a cancel that
			// has already arrived starts no process.
			if (Thread.interrupted())
				throw new InterruptedException();

			// The working directory is the output file's folder. The program's outputs land there,
			// which is where the files below are looked for.
			_pOne = Runtime.getRuntime().exec(command, null, modfileParent);

			// Gobble stderr
			errorGobbler = new SimpleStreamGobbler(_pOne.getErrorStream(),
					SimpleStreamGobbler.STD_ERR);

			// Gobble stdout
			outputGobbler = new SimpleStreamGobbler(_pOne.getInputStream(),
					SimpleStreamGobbler.STD_OUT);

			// Both output streams are drained on their own threads. If a pipe buffer fills, the
			// child blocks and waitFor() never returns.
			errorGobbler.start();
			outputGobbler.start();

			// The waitFor() method blocks further execution until the
			// Modeller process exits.
			_pOne.waitFor();

			// Catches an interrupt that arrives after the process has exited but before this
			// point.
			if (Thread.interrupted())
				throw new InterruptedException();

			// we got the PDB file!
			// the output file is

			File bFile = new File(modfileParentPath + File.separator
					+ rp.getSeqName() + ".B99990001.pdb");

			// Success is judged only by the existence of <seqName>.B99990001.pdb.
			if (bFile.exists() == false)
				return false;

			// The encoded flag is stored on the pair and in the XML, so readers know whether
			// modfile holds encoded or raw output.
			boolean encoded = RaptorOutputXMLCodec.encodeNSavePDB(bFile
					.getAbsolutePath(), modfile.getAbsolutePath(), _config.getTempDir());

			if (encoded == false) {
				System.err.print("Failed to encode the PDB");
				// keep the unencoded Modeller output under the target name
				bFile.renameTo(modfile);
			}

			pair.setModelerPDBFilename(modfile.getPath());
			pair.setModelerPDBencode(encoded);

			System.out.println("Success. Now update XML files");

			// Gives tempDir/projectName/seqName plus an extension chosen by pair type, for example
			// tmp/proj1/seq1.raptor_xml. Any other pair type leaves the name ending at the
			// separator.
			String xmlFilename = _config.getTempDir()
					+ File.separator
					+ rp.getProjectName() + File.separator;

			if (pair instanceof ThreadingPair) {
				xmlFilename += rp.getSeqName() + ".raptor_xml";
			} else if (pair instanceof BlastPair) {
				xmlFilename += rp.getSeqName() + ".blast_xml";
			} else if (pair instanceof AlignmentPair) {
				xmlFilename += rp.getSeqName() + ".other_xml";
			}

			// update the XML file
			if (XMLUtilities.updateXMLFile(xmlFilename, pair,
					XMLUtilities.MODELLER_3D, encoded) == false) {
				System.err.println("Can not update the output XML file : "
						+ xmlFilename);
				System.err
						.println("The changes will be lost once you close the project");
			}
			rp.setDirty(true);

			File iniFile = new File(modfileParentPath + File.separator
					+ rp.getSeqName() + ".ini");
			File rsrFile = new File(modfileParentPath + File.separator
					+ rp.getSeqName() + ".rsr");
			File schFile = new File(modfileParentPath + File.separator
					+ rp.getSeqName() + ".sch");
			File vFile = new File(modfileParentPath + File.separator
					+ rp.getSeqName() + ".V99990001");
			File dFile = new File(modfileParentPath + File.separator
					+ rp.getSeqName() + ".D00000001");

			// Intermediate files are removed, and so is the model under MODELLER's own name, so a
			// later run that writes none is not taken for a success. A file that is missing or
			// cannot be deleted is ignored.
			bFile.delete();
			iniFile.delete();
			rsrFile.delete();
			schFile.delete();
			vFile.delete();
			dFile.delete();

			return true;
		} catch (InterruptedException e) {
			// The gobbler threads are stopped and the exception is rethrown, so construct()
			// reports the failure.
			if (errorGobbler != null)
				errorGobbler.interrupt();
			errorGobbler = null;
			if (outputGobbler != null)
				outputGobbler.interrupt();
			outputGobbler = null;
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}
}
