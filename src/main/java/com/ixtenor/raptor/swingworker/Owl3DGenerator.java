/*
 * Runs the external OWL program on a background worker to build a 3D model from a PIR alignment
 * and a template PDB, then records the result on the pair and in the project's output XML.
 * genOWLPDBFile deletes a per-pair .cpu progress file and starts both the worker and a one-second
 * Timer. The worker's construct calls runOWL, which launches OWL, waits for it, encodes its output
 * and updates the XML; finished then refreshes the ranking list. The timer reads the .cpu file to
 * show progress, and on cancel it destroys the main frame's current process and interrupts the
 * worker.
 */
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
import com.ixtenor.raptor.tools.RaptorOutputXMLCodec;
import com.ixtenor.raptor.tools.SimpleStreamGobbler;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ixtenor.raptor.utilities.XMLUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs OWL in a background worker
 */
public class Owl3DGenerator {
	public static final int ONE_SECOND = 1000;

	private BSISwingWorker _swingWorker = null;

	/**
	 * Holds the running worker between construct and finished; isActive reports whether it is
	 * non-null, and interrupt clears it.
	 */
	private BSISwingWorker _sw = null;

	private Timer _timer = null;

	private TaskMonitorPanel _taskMonitorPanel = null;
    
    private FrameMain _mainFrame = null;

	private Config _config = null;

	private SwingWorkerAction _actions = null;

    /**
     * Set by runOWL and also registered with the main frame, so both the worker's interrupt
     * handler and the timer can destroy it.
     */
    private Process _process = null;

	public Owl3DGenerator(FrameMain fm, SwingWorkerAction swa) {
		_mainFrame = fm;
		_actions = swa;
		_config = _mainFrame.getConfig();
	}

	/**
	 * tell if this is being used
	 *
	 * @return boolean
	 */
	public boolean isActive() {
		if (_sw == null) {
			return false;
		}

		return true;
	}

	/**
	 * Interrupt this thread
	 */
	public void interrupt() {
		if (_swingWorker != null) {
			_swingWorker.interrupt();
        }
		_sw = null;
	}

	/**
	 * run OWL to generate the 3D structure
	 *
	 * @param rp --
	 *            RaptorProject
	 * @param pair --
	 *            RaptorPair
	 * @param pirFilename --
	 *            pir file
	 * @param tempPDBFilename --
	 *            temp template file
	 * @param owlPDBFilename --
	 *            output owl PDB file
	 * @param withMonitor --
	 *            display process monitor window
	 */
	public void genOWLPDBFile(final RaptorProject rp, final RaptorPair pair,
			final String pirFilename, final String tempPDBFilename,
			final String owlPDBFilename, boolean withMonitor) {

		_taskMonitorPanel = new TaskMonitorPanel();
		_taskMonitorPanel.setMaximum(100);
		_taskMonitorPanel.setMinimum(0);
		_taskMonitorPanel.setProgress(1);

        // Progress file for this project, sequence and template; it is deleted first so the timer
        // never counts lines left from an earlier run.
        final String cpuFile = _config.getTempDir() + File.separator + rp.getProjectName() + File.separator + rp.getSeqName() + "-" + pair.getTempName() + ".cpu";
        FileUtilities.deleteFile(cpuFile);

		_swingWorker = new BSISwingWorker() {
			// Written by construct on the worker thread and read by finished to decide whether to
			// record the new model.
			boolean done = false;

			public Object construct() {
				try {
					_sw = _swingWorker;

					_mainFrame.getWorkLoadPanel().addTaskPanel("OWL",
							_taskMonitorPanel);
                    _taskMonitorPanel.setMsg1("Running OWL");
                    _taskMonitorPanel.setMsg2(new File(pirFilename).getName());
					// runOWL returns false on a nonzero OWL exit; its IOException and
					// InterruptedException are caught below and reported in a dialog posted
					// through invokeLater.
					done = runOWL(rp, pair, pirFilename, tempPDBFilename, owlPDBFilename, withMonitor);
					if (done) {
						return null;
					}

				} catch (final IOException e) {
					done = false;

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane
									.showMessageDialog(
											_mainFrame,
											"OWL can not complete 3D structure prediction.");
							System.err.println("OWL can not complete 3D structure prediction: " + pirFilename);
						}
					});

				} catch (final InterruptedException e) {
					done = false;

                    // Kills OWL so that an interrupted run does not keep writing its output.
                    if (_process != null) {
                        _process.destroy();
                    }

                    System.out.println("OWL interrupted.");

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane
									.showMessageDialog(
											_mainFrame,
											"OWL can not complete 3d structure prediction.");
							System.err.println("OWL can not complete 3D structure prediction: " + pirFilename);
						}
					});
				}

				return null;
			}
			// end of construct()

			public void finished() {
				if (done) {
                    // Records the output file on the pair before its row in the ranking list is
                    // refreshed.
                    pair.setOWLPDBFilename(owlPDBFilename);
                    _mainFrame.updateRankingListPair(rp, pair);

					JOptionPane.showMessageDialog(_mainFrame,
							"3D structure generated successfully");
                    _mainFrame.setStatus("", 3);
				}

                // This cleanup runs whether or not OWL succeeded: it clears the registered
                // process, _sw, the menu state and the workload panel.
                _mainFrame.setCurrentProcess(null);
				_sw = null;
				_mainFrame.updateMenuState();
				_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
			}
			// end of finished()
		};
		// end of _swingWorker = new BSISwingWorker()

		_timer = new Timer(ONE_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
                // Destroys OWL through the main frame's current process, then interrupts the
                // worker if it has not finished, which ends the wait in runOWL with an
                // InterruptedException.
                if (_taskMonitorPanel.isCanceled() || _swingWorker.done()) {
                    _timer.stop();

                    if (_mainFrame.getCurrentProcess() != null) {
                        _mainFrame.getCurrentProcess().destroy();
                    }

                    if (!_swingWorker.done()) {
                        _swingWorker.interrupt();
                    }

                    _sw = null;
                    _mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
                } else {
                    // Each line of the .cpu file counts a finished loop, and the first token of
                    // its first line is the total; progress is finished/(total+3), so 10 lines
                    // with a total of 17 give 100*10/20 = 50.
                    float finishedNum = FileUtilities.getLineNum(cpuFile);

                    // Reset on every tick, so the first line is read again at each update.
                    int totalLoops = -1;

                    if (finishedNum >= 0) {
                        if (totalLoops < 0) {
                            String firstLine = FileUtilities.getFirstLine(cpuFile);
                            if (firstLine != null) {
                                StringTokenizer st = new StringTokenizer(firstLine);
                                String tmp = st.nextToken();
                                totalLoops = Integer.parseInt(tmp);
                            }
                        }

                        _taskMonitorPanel.setProgress((int)(100.0f * finishedNum / (totalLoops+3)));
                    } else {
                        // While the line count is negative, the bar is held at 1.
                        _taskMonitorPanel.setProgress(1);
                    }
                
                String currentNote = _taskMonitorPanel.getNote();
                // One '>' is added per second, and the note is cleared once it reaches 25
                // characters.
                if (currentNote.length() >= 25) {
                    currentNote = "";
                }
                _taskMonitorPanel.setNote(currentNote + ">");
                }
			}
		});

		_swingWorker.start();
		_timer.start();
		_mainFrame.updateMenuState();
	}

	/**
	 * Runs the OWL program and updates the project's output XML file.
	 */
 	private boolean runOWL(final RaptorProject rp,
			final RaptorPair pair, final String pirFilename,
			final String tempPDBFilename, final String owlPDBFilename,
			boolean withMonitor) throws IOException, InterruptedException {

        // OWL writes to this .temp sibling; the final file is made from it by the encoder or, if
        // encoding fails, by a plain copy.
        String tFilename = owlPDBFilename + ".temp";
		// The last argument to OWL is the project's folder under the temp directory, the same
		// folder that holds the .cpu file the timer reads.
		String cwdTempDir = _config.getTempDir() + File.separator + rp.getProjectName() + File.separator;
		String[] cmdLine = { _config.getRaptorHome() + File.separator + "OWL" + File.separator
                + "bin" + File.separator + "owl",
                pirFilename,
                tempPDBFilename,
				tFilename,
				cwdTempDir };

		int exitValue;
        SimpleStreamGobbler errorGobbler = null;
        SimpleStreamGobbler outputGobbler = null;

        try {
            // Registering the process with the main frame lets the timer destroy it on cancel.
            _process = Runtime.getRuntime().exec(cmdLine);
            _mainFrame.setCurrentProcess(_process);

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // Both streams are drained on their own threads so OWL cannot block on a full output
            // pipe while waitFor is waiting.
            errorGobbler = new SimpleStreamGobbler(_process.getErrorStream(),
                    SimpleStreamGobbler.STD_ERR);

            outputGobbler = new SimpleStreamGobbler(_process.getInputStream(),
                    SimpleStreamGobbler.STD_OUT);

            // kick them off
            errorGobbler.start();
            outputGobbler.start();

            exitValue = _process.waitFor();
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // Exit code 1 is treated as a wrong argument count and any other nonzero code as a
            // general failure; both return false before the pair is touched.
            if (exitValue == 1) {
                JOptionPane
                        .showMessageDialog(_mainFrame,
                                "Invalid number of arguments to fssp program");
                System.err.println("Invalid number of arguments to fssp program");

                return false;
            } else if (exitValue != 0) {
                JOptionPane.showMessageDialog(_mainFrame,
                        "Can not generate Template\nPlease check the log file.");
                System.err.println("Can not generate Template. Please check the log file.");
                return false;
            }

            // Update the xml file.
            System.out.println("Success. Now update XML files");
            // The flag records which form owlPDBFilename holds, encoded output or the raw OWL
            // copy, and is stored on the pair and passed to the XML update.
            boolean encoded = RaptorOutputXMLCodec.encodeNSavePDB(tFilename, owlPDBFilename, _config.getTempDir());
            if (!encoded) {
                System.err.print("Failed to encode the PDB");
                FileUtilities.copy(tFilename, owlPDBFilename);
            }
            pair.setOWLPDBFilename(owlPDBFilename);
            pair.setOwlPDBencoded(encoded);

            // The XML file depends on the pair type: .raptor_xml for threading, .blast_xml for
            // BLAST and .other_xml for alignment pairs; any other type leaves just the folder
            // path.
            String xmlFilename = _config.getTempDir() + File.separator + rp.getProjectName() + File.separator;
            if (pair instanceof ThreadingPair) {
                xmlFilename += rp.getSeqName() + ".raptor_xml";
            } else if (pair instanceof BlastPair) {
                xmlFilename += rp.getSeqName() + ".blast_xml";
            } else if (pair instanceof AlignmentPair) {
                xmlFilename += rp.getSeqName() + ".other_xml";
            }

            // A failed XML update is only logged; the in-memory pair still holds the new model,
            // and the project is marked dirty.
            if (!XMLUtilities.updateXMLFile(xmlFilename, pair, XMLUtilities.OWL_3D, encoded)) {
                System.err.println("Can not update the output XML file : " + xmlFilename);
                System.err.println("The changes will be lost once you close the project");
            }
            rp.setDirty(true);
        } catch (IOException e) {
            throw e;
        } catch (InterruptedException e) {
            // Stops the stream readers before rethrowing, so the InterruptedException reaches
            // construct, which destroys the process.
            if (errorGobbler != null) {
                errorGobbler.interrupt();
            }

            if (outputGobbler != null) {
                outputGobbler.interrupt();
            }

            errorGobbler = null;
            outputGobbler = null;
            throw e;
        }

		return true;
	}
	// end of runOWL()

}
