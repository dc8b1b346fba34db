/*
 * Loads project files in two phases on a BSISwingWorker. construct() reads each accepted file into
 * a RaptorProject slot of the rps array and moves progress from 0 to 50. finished() then adds the
 * non-null projects to the main frame and moves progress from 50 to 100. A one-second Swing Timer
 * animates the task note; once the panel is canceled or the worker is done, it removes the panel,
 * interrupts an unfinished worker and stops itself. _sw is non-null only while loading is under
 * way, and isActive() reports on it.
 */
package com.ixtenor.raptor.swingworker;

import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.RaptorProject;
import com.ixtenor.raptor.gui.SwingWorkerAction;
import com.ixtenor.raptor.gui.TaskMonitorPanel;
import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.utilities.CursorUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * <p>Title: ProjectLoader </p>
 * <p>Description: This class runs a swing worker for loading a project</p>
 */

public class ProjectLoader {
	
	public static final int ONE_SECOND = 1000;

	private BSISwingWorker _swingWorker = null;
	
	private BSISwingWorker _sw = null;
	
	private Timer _timer = null;
	
	private TaskMonitorPanel _taskMonitorPanel = null;
	
	private FrameMain _mainFrame = null;
	
	private SwingWorkerAction _actions = null;
	
	public boolean isActive(){
		if ( _sw == null)
			return false;
		return true;
	} 
	
	/**
	 * Interrupts the worker if one was started and marks the loader inactive at once.
	 */
	public void interrupt(){
		if (_swingWorker != null)
			_swingWorker.interrupt();
		_sw = null;
	}

	public ProjectLoader(FrameMain mainFrame, SwingWorkerAction actions) {
		super();
		_mainFrame = mainFrame;	
		_actions = actions;

	}
	
	public void loadRaptorProject(final File[] projectFiles){
		_taskMonitorPanel = new TaskMonitorPanel();
		_swingWorker = new BSISwingWorker(){
		    // Holds one slot per input file, in input order; a slot stays null when its file is
		    // skipped or fails to load, so finished() must null-check each entry.
		    RaptorProject[] rps = new RaptorProject[projectFiles.length];
			public Object construct() {
				int count = 0;
				_sw = _swingWorker;
				_taskMonitorPanel.setMsg1("Loading Projects");
				_mainFrame.getWorkLoadPanel().addTaskPanel("Load",_taskMonitorPanel);
				for (File projectFile : projectFiles) {
					RaptorProject rp = new RaptorProject();
					boolean projectFileLoaded = false;					
					Log.log(3,ProjectLoader.this.getClass(),"Opening Project file"+ projectFile.getAbsolutePath());
					// Only names ending in _raptor_project.xml or .xml_rp are read; any other file
					// leaves its slot null without a message.
					if (projectFile.getName().endsWith("_raptor_project.xml") || projectFile.getName().endsWith(".xml_rp")) {
						_taskMonitorPanel.setMsg2("Reading file "+ projectFile.getName());
						try{
							CursorUtilities.doWaitCursor(_mainFrame);
							if ( rp.readProjectFile(projectFile.getAbsolutePath(),_mainFrame) ){
								projectFileLoaded = true;
							}
							rp.setDirty(false);
						} catch (Exception e) {
							// An exception flags the worker as errored and shows a dialog, but the
							// loop goes on with the next file.
							_swingWorker.setError(true);
							Log.log(7, "Error in reading file " + projectFile.getAbsolutePath(), e);
							// show message on gui
							JOptionPane.showMessageDialog(_mainFrame, e.getMessage(), projectFile.getName(),JOptionPane.ERROR_MESSAGE);
							projectFileLoaded = false;
						}
					}
					if ( projectFileLoaded  )
						rps[count] = rp;
					else
						rps[count] = null; // dont throw error. fail silently
					count++;
					CursorUtilities.noWaitCursor(_mainFrame);
					// Integer division spreads the first half of the bar over the files; with 4
					// files it reads 12, 25, 37, then 50.
					_taskMonitorPanel.setProgress( (count*50) / ( projectFiles.length) );
				}
				
				return null;
			}
			public void finished(){
			  int count = 0;
			  for( RaptorProject rp: rps){
				  CursorUtilities.doWaitCursor(_mainFrame);
				  if ( rp != null ){
					  _taskMonitorPanel.setMsg2("Loading Project " + rp.getProjectName());
					  _mainFrame.addProject(rp);
					  // set all dirty flags to false
					  rp.setDirty(false);
					  if ( rp.getSequence() != null ){
						  rp.getSequence().setSeqDirty(false);
					  }
				  }
				  CursorUtilities.noWaitCursor(_mainFrame);
				  count++;
				  // Continues from 50 to 100, counting every slot whether it is null or not.
				  _taskMonitorPanel.setProgress( 50 + (count*50) / ( projectFiles.length) );
			  }
			  CursorUtilities.noWaitCursor(_mainFrame);
			  // The count comes from the project tree, so it includes projects that were open
			  // before this load.
			  _mainFrame.setStatus("" + _mainFrame.getProjectTree().getAllProjectsCount() + " project(s) open  ",0);
			  _sw = null;
			  _mainFrame.updateMenuState();
			  _mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
			}
		};
		_timer = new Timer(ONE_SECOND, new ActionListener(){
			String currentNote;
			public void actionPerformed(ActionEvent evt){
				if ((!_taskMonitorPanel.isCanceled()) && (!_swingWorker.done()) ){
					currentNote = _taskMonitorPanel.getNote();
					// The note grows one '>' per tick and restarts at a single '>' once it is
					// longer than 25 characters.
					if (currentNote.length() > 25)
						currentNote = ">";
					else
						currentNote = currentNote + ">";
					_taskMonitorPanel.setNote(currentNote);
				}
				else{
					_mainFrame.getWorkLoadPanel().removeTaskPanel(_taskMonitorPanel);
					// The worker is interrupted only on cancel; on normal completion finished()
					// has already done the cleanup and only the timer needs stopping.
					if ( _swingWorker.done() == false ){
						_swingWorker.interrupt();
					}
					CursorUtilities.noWaitCursor(_mainFrame);
					_sw = null;
					_timer.stop();
				}
			}
		});	
		_swingWorker.start();
		_timer.start();
	}

}
