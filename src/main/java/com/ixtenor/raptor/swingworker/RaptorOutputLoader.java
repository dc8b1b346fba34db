/*
 * Loads a parsed output XML file into a project in the background and attaches it. construct
 * parses the file into the output object, then finished compares its sequence with the project's,
 * attaches the output and splits the XML into the temp directory, moving the monitor through 33,
 * 66 and 100. A one-second Swing timer animates the monitor's note until the worker is done or the
 * user cancels; it then removes the panel, interrupts an unfinished worker and stops itself. _sw
 * is non-null while a load runs and isActive reports only that, so each place that ends a load
 * clears it before updating menu state.
 */
package com.ixtenor.raptor.swingworker;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.RaptorOutput;
import com.ixtenor.raptor.gui.RaptorProject;
import com.ixtenor.raptor.gui.Sequence;
import com.ixtenor.raptor.gui.SwingWorkerAction;
import com.ixtenor.raptor.gui.TaskMonitorPanel;
import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.RaptorOutputXMLParser;
import com.ixtenor.raptor.tools.RaptorOutputXMLSplitter;
import com.ixtenor.raptor.utilities.CursorUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class RaptorOutputLoader
{
	/**
	 * Worker from the latest load call; interrupt and the timer both act on this field.
	 */
	private BSISwingWorker _swingWorker;
	
	/**
	 * Set only once construct begins, so a freshly started worker reads as inactive until then.
	 */
	private BSISwingWorker _sw;
	
	private Timer _timer;
	
	public final static int ONE_SECOND = 1000;

	private TaskMonitorPanel _taskMonitor;

	private FrameMain _mainFrame;
	
	private Config _config;
	
	private SwingWorkerAction _actions;

	public RaptorOutputLoader(FrameMain fm, SwingWorkerAction swa)
	{
		_swingWorker = null;
		_sw = null;
		_timer = null;
		_taskMonitor = null;
		_mainFrame = null;
		_config =null;
		_actions = null;
		_mainFrame = fm;
		_actions = swa;
		// Config is read once; finished uses its temp directory as the target for split files.
		_config = _mainFrame.getConfig();
	}

	public boolean isActive()
	{
		if(_sw == null) return false;
		return true;
	}	
	public void interrupt()
	{
		// _sw is cleared even when there is no worker, so isActive is false right after this call.
		if(_swingWorker != null) _swingWorker.interrupt();
		_sw = null;
		return ;
	}
	
	public void loadRaptorOutput(final RaptorProject rp, 
								 final RaptorOutput ro, 
				   				 final File xmlFile,
								 boolean withMonitor)
	{
		// Each call replaces the shared monitor, worker and timer fields.
		_taskMonitor = new TaskMonitorPanel();
		_taskMonitor.setMaximum(100);
		_taskMonitor.setMinimum(0);
		_taskMonitor.setProgress(1);
		
		_swingWorker = new BSISwingWorker()
		{
			// Cleared on parse failure or exception so that finished skips all attaching and only
			// tidies up.
			boolean fileFormatValid = true;
			
			public Object construct()
			{
				try
				{
					_sw  = _swingWorker;
					_mainFrame.getWorkLoadPanel().addTaskPanel("load", _taskMonitor);
					CursorUtilities.doWaitCursor(_mainFrame);		
					// A false return counts as a bad file format and is reported here, not thrown.
					if(!RaptorOutputXMLParser.Parse(xmlFile, ro, rp))
					{
						JOptionPane.showMessageDialog(_mainFrame,"failed to parse " + 
								xmlFile.getName(),
								"Error",  
								JOptionPane.ERROR_MESSAGE);
						fileFormatValid = false;	
						return null;
					}
					CursorUtilities.noWaitCursor(_mainFrame);

				} catch(Exception e)
				{
					_swingWorker.setError(true);
					Log.log(5, "Error in reading file " + xmlFile.getAbsolutePath(), e);	
					
					JOptionPane.showMessageDialog(_mainFrame,e.getMessage(),
							                      xmlFile.getName(), 
							                      JOptionPane.ERROR_MESSAGE);
					fileFormatValid = false;

					CursorUtilities.noWaitCursor(_mainFrame);
					return null;
				}
				
				return ro;
			}
			
			public void finished()
			{
				if(!fileFormatValid)
				{
					Log.log(9, 
							"RaptorOutputLoader", 
							"invalid file format, skipped");
					CursorUtilities.noWaitCursor(_mainFrame);
					_sw = null;
					_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);

					_mainFrame.updateMenuState();
					return;
				}
								
				_taskMonitor.setProgress(33);
				
				// A sequence is built from the parsed output to compare with the project's; a
				// project with no sequence takes it without a prompt.
				Sequence seq = new Sequence(ro.getSeqName());
				seq.readSeqNew(ro.getSequence());
				seq.setSeqDirty(false);
				if(rp.getSequence() != null && !seq.equals(rp.getSequence()))
				{
					int option = JOptionPane.showConfirmDialog(_mainFrame, 
						 	    "Project " + rp + " already has a sequence that does not match \n" +
 								"with the sequence in file" + xmlFile.getAbsolutePath() + ".\n" +
						       	"Do you want to replace the sequence and delete output?");

					// Anything but Yes leaves the project untouched and drops the parsed output.
					if(option != JOptionPane.YES_OPTION)
					{
						_sw = null;
						_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);

						_mainFrame.updateMenuState();
						return;
					}	
					// The old sequence is removed before the new output is added.
					_mainFrame.removeSequence(rp);
				}
					
				_mainFrame.addProjectOutput(rp, ro);
				rp.setDirty(true);

				_taskMonitor.setProgress(66);
				CursorUtilities.doWaitCursor(_mainFrame);
				// A split failure is only logged; the output stays attached and the load ends
				// normally.
				if(!RaptorOutputXMLSplitter.split(xmlFile.getAbsolutePath(), rp, _config.getTempDir()))
				{
					Log.log(9,
							"RaptorOutputLoader",
							"Failed to split XML file :: " + xmlFile.getAbsolutePath());
				}
				
				_taskMonitor.setProgress(100);
				CursorUtilities.noWaitCursor(_mainFrame);
				_sw = null;
				_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);

				_mainFrame.updateMenuState();
				return;
			}
		};

		// Each tick adds one '>' to the note and restarts it once it exceeds 25 characters, so 26
		// '>' becomes ">" on the next tick.
		_timer = new Timer(ONE_SECOND, new ActionListener()
		{
			String currentNote;
			public void actionPerformed(ActionEvent evt)
			{
				if(!_taskMonitor.isCanceled() && !_swingWorker.done())
				{
					currentNote = _taskMonitor.getNote();
					if(currentNote.length() > 25) currentNote = "";
					_taskMonitor.setNote(currentNote+">");
				}
				else
				{
					// Reached on cancel or on worker completion; the panel may already have been
					// removed by finished.
					_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitor);
					if(!_swingWorker.done()) _swingWorker.interrupt();
					CursorUtilities.noWaitCursor(_mainFrame);
					_timer.stop();
					_sw = null;
				}
				return;
			}
		});
		_swingWorker.start();
		_timer.start();

		_mainFrame.updateMenuState();
		return;
	}
}
