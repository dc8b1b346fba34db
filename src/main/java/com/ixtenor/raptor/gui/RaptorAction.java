/*
 * Builds and holds the Swing Action objects that the main frame's menus and toolbars invoke for
 * project, sequence, alignment, configuration, run, tool and help commands. The constructor
 * captures the main frame, its project tree and its background worker, and initActions must then
 * run before any getter is used, since every action field starts null and each getter returns its
 * field as is. Each action reads the current project from the shared project tree and asks the
 * user through JOptionPane before replacing or deleting data, then hands the work to the main
 * frame or to the worker. Dialogs are created on first use and kept in fields, so later
 * invocations show the same dialog object again. License-gated actions show the registration
 * wizard when the license check fails, and check again before proceeding.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.registration.wizard.RegistrationWizard;
import com.ixtenor.raptor.tools.BrowserLaunch;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.utilities.StringUtilities;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultEditorKit;

/**
 * The action classes below are non-static inner classes, so each one reads the frame, tree, worker
 * and cached dialog fields of the RaptorAction instance that created it.
 */
public class RaptorAction {
	/**
	 * Parent for every dialog and message box, and the object that actions call to add, remove,
	 * close or save project data and to refresh the menu state.
	 */
	private FrameMain _mainFrame = null;	
	
	/**
	 * One wizard instance is shared by every license-gated action and by RegisterRaptorAction;
	 * whichever runs first creates it.
	 */
	private RegistrationWizard _regWizard = null;
	/**
	 * Each dialog field stays null until its action first runs; after that the same object is
	 * shown on every later invocation.
	 */
	private AboutDialog _aboutDlg = null;
	private Add2TemplateDialog _add2TemplateDlg = null;
	private ConvertDNADialog _convertDNASeqDlg = null;
	private UpdatePDBSeqDialog _updatePDBSeqDlg = null;
	private DownloadNRDialog _downloadNRDlg = null;
	private PreferencesDialog _preferencesDlg = null;
	private BlastConfigDialog _blastConfigDlg = null;
	private RaptorConfigDialog _raptorConfigDlg = null;
	private FlowConfigDialog _flowConfigDlg = null;	
	/**
	 * Kept apart from _flowConfigDlg because it is built in RUN_SELECTED mode rather than RUN_ALL,
	 * so the two flow commands never share a dialog.
	 */
	private FlowConfigDialog _flowSelectedDlg = null;
	private RunOWLDialog _runOwlDlg = null;
	private RunModellerDialog _runModellerDlg = null;
	
	/**
	 * Runs project loading, output loading and the search jobs; the actions only prepare arguments
	 * and pass them to it.
	 */
	private SwingWorkerAction _swingWorker = null;
	private ProjectTree _projectTree = null;
			
	/**
	 * The tree and worker are read from the frame once, here, so the frame must have created both
	 * before this constructor runs.
	 */
	public RaptorAction(FrameMain fm) {
		_mainFrame = fm;
		_projectTree = _mainFrame.getProjectTree();
		_swingWorker = _mainFrame.getSwingWorkerAction();
	}
	
	/**
	 * Initialize Actions.
	 */
	public void initActions() {
		// Each call builds fresh instances, so calling initActions a second time replaces the
		// objects that the getters return, while components already bound to the old ones keep
		// them.
		_newProjectAction = new NewProjectAction();
		_openProjectAction = new OpenProjectAction();
		_saveProjectAction = new SaveProjectAction();
		_closeProjectAction = new CloseProjectAction();
		_deleteProjectAction = new DeleteProjectAction();
		
		_newSequenceAction = new NewSequenceAction();
		_openSequenceAction = new OpenSequenceAction();		
		_editSequenceAction = new EditSequenceAction();		
		_removeSequenceAction = new RemoveSequenceAction();
		_openPIRAction = new OpenAlignmentFileAction();
		_openXMLAction = new OpenRaptorOutputXMLAction();
		
		// These act on whichever text component has focus, not on projects, so they need no access
		// to the enclosing fields.
		_cutAction = new DefaultEditorKit.CutAction();
		_copyAction = new DefaultEditorKit.CopyAction();
		_pasteAction = new DefaultEditorKit.PasteAction();
		
		_editBlastConfigAction = new EditBlastConfigAction();
		_editRaptorConfigAction = new EditRaptorConfigAction();
		_preferencesAction = new PreferencesAction();
		
		_runBlastAction = new RunBlastAction();
		_runRaptorAction = new RunRaptorAction();
		_runAllAction = new RunAllAction();
		_runSelectedAction = new RunSelectedAction();
		_runOwlAction = new RunOwlAction();
		_runModellerAction = new RunModellerAction();
		
		_downloadNRAction = new DownloadNRAction();
		_updatePDBSeqAction = new UpdatePDBSeqAction();
		_convertDNASeqAction = new ConvertDNASeqAction();
		_add2TemplateAction = new Add2TemplateAction();
		
		_displayManualAction = new DisplayManualAction();
		_visitBSIPageAction = new VisitBSIPageAction();
		_registerRaptorAction = new RegisterRaptorAction();		
		_aboutAction = new AboutAction();
	}
	
	/**
	 * These fields are declared below initActions but are set to null during construction, before
	 * initActions can be called, so their place in the source does not matter.
	 */
	private NewProjectAction _newProjectAction = null;
	private OpenProjectAction _openProjectAction = null;
	private SaveProjectAction _saveProjectAction = null;
	private CloseProjectAction _closeProjectAction = null;
	private DeleteProjectAction _deleteProjectAction = null;
	private NewSequenceAction _newSequenceAction = null;
	private OpenSequenceAction _openSequenceAction = null;
	private EditSequenceAction _editSequenceAction = null;
	private RemoveSequenceAction _removeSequenceAction = null;
	private OpenAlignmentFileAction _openPIRAction = null;
	private OpenRaptorOutputXMLAction _openXMLAction = null;
	
	/**
	 * Every getter returns null until initActions has run.
	 */
	public Action getNewProjectAction() { return _newProjectAction; }
	public Action getNewSequenceAction() { return _newSequenceAction; }
	public Action getOpenProjectAction() { return _openProjectAction; }
	public Action getOpenSequenceAction() { return _openSequenceAction; }
	public Action getEditSequenceAction() { return _editSequenceAction; }
	public Action getRemoveSequenceAction() { return _removeSequenceAction; }
	public Action getOpenAlignmentFileAction() { return _openPIRAction; }
	public Action getOpenRaptorOutputXMLAction() { return _openXMLAction; }
	public Action getSaveProjectAction() { return _saveProjectAction; }
	public Action getCloseProjectAction() { return _closeProjectAction; }
	public Action getDeleteProjectAction() { return _deleteProjectAction; }
	
	private Action _cutAction = null;
	private Action _copyAction = null;
	private Action _pasteAction = null;
	
	public Action getCutAction() { return _cutAction; }
	public Action getCopyAction() { return _copyAction; }
	public Action getPasteAction() { return _pasteAction; }
	
	private EditBlastConfigAction _editBlastConfigAction = null;
	private EditRaptorConfigAction _editRaptorConfigAction = null;
	private PreferencesAction _preferencesAction = null;

	public Action getEditBlastConfigAction() {return _editBlastConfigAction;}
	public Action getEditRaptorConfigAction() {return _editRaptorConfigAction;}
	public Action getPreferencesAction() {return _preferencesAction;}

	private RunBlastAction _runBlastAction = null;
	private RunRaptorAction _runRaptorAction = null;
	private RunAllAction _runAllAction = null;
	private RunSelectedAction _runSelectedAction = null;
	private RunOwlAction _runOwlAction = null;
	private RunModellerAction _runModellerAction = null;
	
	public Action getRunBlastAction() {return _runBlastAction;}
	public Action getRunRaptorAction() {return _runRaptorAction;}
	public Action getRunAllAction() { return _runAllAction; }
	public Action getRunSelectedAction() { return _runSelectedAction; }
	public Action getRunOwlAction() { return _runOwlAction; }
	public Action getRunModellerAction() { return _runModellerAction; }
	
	private DownloadNRAction _downloadNRAction = null;
	private UpdatePDBSeqAction _updatePDBSeqAction = null;
	private ConvertDNASeqAction _convertDNASeqAction = null;
	private Add2TemplateAction _add2TemplateAction = null;

	public Action getDownloadNRAction() { return _downloadNRAction; }
	public Action getUpdatePDBSeqAction() { return _updatePDBSeqAction; }
	public Action getConvertDNASeqAction() { return _convertDNASeqAction; }
	public Action getAdd2TemplateAction() { return _add2TemplateAction; }
	
	private DisplayManualAction _displayManualAction = null;
	private VisitBSIPageAction _visitBSIPageAction = null;
	private RegisterRaptorAction _registerRaptorAction = null;
	private AboutAction _aboutAction = null;
	
	public Action getDisplayManualAction() { return _displayManualAction; }
	public Action getVisitBSIPageAction() { return _visitBSIPageAction; }
	public Action getRegisterRaptorAction() { return _registerRaptorAction; }
	public Action getAboutAction() { return _aboutAction; }
	
	/*
	 * Concrete Action classes.
	 */
	
	@SuppressWarnings("serial")
	private class NewProjectAction extends AbstractAction{
		/**
		 * The status text and menu state are refreshed after setVisible returns, so they reflect
		 * the project tree as it stands at that moment, e.g. "2 project(s) open  " when two
		 * projects exist.
		 */
		public void actionPerformed(ActionEvent event){
			NewProjectDialog newProjectDlg = new NewProjectDialog(_mainFrame);
			newProjectDlg.setVisible(true);
			_mainFrame.setStatus(_mainFrame.getProjectTree().getAllProjectsCount() + " project(s) open  ", 0);
			_mainFrame.updateMenuState();
		}
	}

	@SuppressWarnings("serial")
	private class NewSequenceAction extends AbstractAction{
		public void actionPerformed(ActionEvent event){
			// With no current project, a message is shown and nothing else happens.
			RaptorProject curProject = _projectTree.getCurrentProject();
			if(curProject == null){
				JOptionPane.showMessageDialog(_mainFrame, 
						"No proejct created or opened.\nPlease create a project first.");
				return;
			}
			if(curProject.getSequence() != null){
				// The dialog offers OK and Cancel, and only a Cancel result returns here; any
				// other result goes on to the new sequence dialog.
				int option = JOptionPane.showConfirmDialog(_mainFrame, "Project "+curProject+" already has a sequence.\nDo you want to replace the sequence?",
						"Replace sequence "+curProject.getSeqName()+"?",
						JOptionPane.OK_CANCEL_OPTION);
				if(option == JOptionPane.CANCEL_OPTION)
					return;
			}
			NewSequenceDialog newSeqDlg = new NewSequenceDialog(_mainFrame);
			newSeqDlg.setVisible(true);
			_mainFrame.updateMenuState();
		}
	}
	
	@SuppressWarnings("serial")
	private class EditSequenceAction extends AbstractAction{
		public void actionPerformed(ActionEvent event){
			// Makes the project's sequence field editable and marks the sequence dirty, which
			// tells SaveProjectAction to re-read the sequence from that field before saving. This
			// assumes a current project that already has a sequence.
			RaptorProject curProject = _projectTree.getCurrentProject();
			_mainFrame.setEditableProjectSequence(curProject, true);
			curProject.getSequence().setSeqDirty(true);
		}
	}
	
	@SuppressWarnings("serial")
	private class RemoveSequenceAction extends AbstractAction{
		public void actionPerformed(ActionEvent event){
			RaptorProject curProject = _projectTree.getCurrentProject();
			// A confirmation is needed only when output exists, and only a Yes answer continues; a
			// project without output has its sequence removed without a prompt.
			if(curProject.getOutput() != null){
				int option = JOptionPane.showConfirmDialog(_mainFrame, "Project "+curProject+" already has RAPTOR output.\nDo you want to delete output?");
				if(option != JOptionPane.YES_OPTION)
					return;
			}
			_mainFrame.removeSequence(curProject);
		}
	}
	
	@SuppressWarnings("serial")
	private class OpenProjectAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			JFileChooser fc = new JFileChooser();
			RaptorProjectFileChooserFilter rpFCFilter = new RaptorProjectFileChooserFilter();			
			// The chooser starts in the process's working directory, and the project filter is
			// both added and made active so the list opens already filtered.
			fc.setCurrentDirectory(new File("."));
			fc.setMultiSelectionEnabled(true);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(rpFCFilter);
			fc.setFileFilter(rpFCFilter);
			int returnVal = fc.showOpenDialog(_mainFrame);		
			if(returnVal == JFileChooser.APPROVE_OPTION){
				File[] files = fc.getSelectedFiles();
				// An approved chooser with nothing selected ends the action without calling the
				// worker.
				if(files == null || files.length == 0)
					return;
				// All selected files are passed to the worker in a single call.
				_swingWorker.loadProjects(files);
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class OpenRaptorOutputXMLAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			RaptorProject curProject = _projectTree.getCurrentProject();
			if(curProject == null){
				JOptionPane.showMessageDialog(_mainFrame, 
						"No proejct created or opened.\nPlease create a project first.");
				return;
			}
			// A prompt appears only when output already exists; a project holding just a sequence
			// proceeds straight to the chooser.
			if(curProject.getOutput() != null){
				int option = JOptionPane.showConfirmDialog(_mainFrame, "Project "+curProject+" already has a sequence and RAPTOR output.\n"
						+"Do you want to replace the sequence and delete output?");
				if(option != JOptionPane.YES_OPTION)
					return;
			} 
			JFileChooser fc = new JFileChooser();
			RaptorOutputXMLFileChooserFilter xmlFCFilter = new RaptorOutputXMLFileChooserFilter();			
			fc.setCurrentDirectory(new File("."));
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(xmlFCFilter);
			fc.setFileFilter(xmlFCFilter);
			int returnVal = fc.showOpenDialog(_mainFrame);		
			if(returnVal == JFileChooser.APPROVE_OPTION){
				File file = fc.getSelectedFile();
				if(file == null)
					return;
				
				System.out.println("Opening file "+file.getAbsolutePath());
				// An existing output object is cleared and reused; otherwise a new one is built
				// from the frame's config and this project. The file path is set on it before it
				// is handed to the worker together with the file.
				RaptorOutput ro = curProject.getOutput();
				if(ro == null)
					ro = new RaptorOutput(_mainFrame.getConfig(), curProject);
				else
					ro.clear();
					
				ro.setXMLFilename(file.getAbsolutePath());
				_swingWorker.loadOutputFile(curProject, ro, file, true);
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class OpenSequenceAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			/*
			 * If current project already has output or a sequence, confirm with user
			 * before replacing it with the sequence read from file.
			 */
			RaptorProject curProject = _projectTree.getCurrentProject();
			if(curProject == null){
				JOptionPane.showMessageDialog(_mainFrame, 
						"No proejct created or opened.\nPlease create a project first.");
				Log.log(3, "OpenSequenceAction", "No proejct created or opened.\nPlease create a project first.");
				return;
			}
			// Output takes priority in the checks, so a project with both output and a sequence
			// sees only the stronger warning, and either prompt continues only on Yes.
			if(curProject.getOutput() != null){
				int option = JOptionPane.showConfirmDialog(_mainFrame, "Project "+curProject+" already has a sequence and RAPTOR output.\nDo you want to replace the sequence and delete output?");
				if(option != JOptionPane.YES_OPTION)
					return;
			} else if(curProject.getSequence() != null){
				int option = JOptionPane.showConfirmDialog(_mainFrame, "Project "+curProject+" already has a sequence.\nDo you want to replace the sequence?");
				if(option != JOptionPane.YES_OPTION)
					return;
			}	
			JFileChooser fc = new JFileChooser();
			SequenceFileChooserFilter seqFCFilter = new SequenceFileChooserFilter();			
			fc.setCurrentDirectory(new File("."));
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(seqFCFilter);
			fc.setFileFilter(seqFCFilter);
			int returnVal = fc.showOpenDialog(_mainFrame);		
			if(returnVal == JFileChooser.APPROVE_OPTION){
				File file = fc.getSelectedFile();
				if(file == null)
					return;
				
				System.out.println("Opening file "+file.getAbsolutePath());
				// The sequence is marked clean because it matches the file just read, so a later
				// save does not overwrite it with the editor field's text.
				Sequence seq = new Sequence();
				seq.readSeqFile(file);
				seq.setSeqDirty(false);
				_mainFrame.addSequence(curProject, seq);
			}
			// The menu state is refreshed even when the chooser is cancelled.
			_mainFrame.updateMenuState();
		}
	}
	
	@SuppressWarnings("serial")
	private class OpenAlignmentFileAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			
			/**
			 * If current project has no sequence, assign the sequence from new PIR file.
			 * If current project has sequence, check to see if has any sequence difference.
			 * If current project has sequence different with the new PIR sequence, confirm with user
			 * if this is OK.
			 */
			RaptorProject curProject = _projectTree.getCurrentProject();
			if(curProject == null){
				JOptionPane.showMessageDialog(_mainFrame, 
						"No proejct created or opened.\nPlease create a project first.");
				Log.log(3, "OpenAlignmentFileAction", "No proejct created or opened.\nPlease create a project first.");
				return;
			}
			
			JFileChooser fc = new JFileChooser();
			AlignmentFileChooserFilter alignFCFilter = new AlignmentFileChooserFilter();			
			// Unlike the other choosers, this one starts in the directory stored under the
			// OUTPUT_PATH GUI property.
			fc.setCurrentDirectory(new File(_mainFrame.getGUIProperty("OUTPUT_PATH")));
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(alignFCFilter);
			fc.setFileFilter(alignFCFilter);
			int returnVal = fc.showOpenDialog(_mainFrame);		
			if(returnVal == JFileChooser.APPROVE_OPTION){
				File file = fc.getSelectedFile();
				if(file == null)
					return;
				
				System.out.println("Opening file "+file.getAbsolutePath());
				AlignmentPair ap = new AlignmentPair();
				// If the PIR file cannot be read, the message is printed to standard error and the
				// action returns before the project is touched.
				ap.clear();
				try{
					ap.readPIRFile(file);
				}catch(Exception e){
					System.err.println(e.getMessage());
					return;
				}
				ap.setSource(file.getAbsolutePath());
				
				Sequence cSeq = curProject.getSequence();
				Sequence seq = new Sequence();
				// The project sequence is rebuilt as the alignment's header line, a newline, then
				// the target row with its space holders removed, and parsed with the same
				// readSeqNew used when saving.
				seq.readSeqNew(ap.getSeqHeader()+"\n"+StringUtilities.removeSpaceHolder(ap.getPirTarget()));
				// When the alignment supplies no name (null or empty), the project name becomes
				// the sequence name.
				if(ap.getSeqName() == null || ap.getSeqName().isEmpty())
					seq.setSeqName(curProject.getProjectName());
				else
					seq.setSeqName(ap.getSeqName());
				seq.setSeqDirty(false);
				// There are three cases: with no current sequence the new one is added; if it
				// differs, the user must answer Yes before it replaces the current one; if they
				// are equal, the current sequence is kept. In every case that does not return, the
				// alignment pair is attached.
				if(cSeq == null)
					_mainFrame.addSequence(curProject, seq);
				else if(!seq.equals(curProject.getSequence())){
					int option = JOptionPane.showConfirmDialog(_mainFrame, "Project "+curProject+" already has a sequence that does not match \n" +
							"with the sequence in file"+file.getAbsolutePath()+".\n" +
									"Do you want to replace the sequence and delete output?");
					if(option != JOptionPane.YES_OPTION)
						return;
					else
						_mainFrame.addSequence(curProject, seq);
				}

				// The function list is read from data/pdb.function.list under the configured home
				// directory, and the annotation is set on the pair before the pair is added to the
				// project.
				String fcnFilename = _mainFrame.getConfig().getRaptorHome()+File.separator+"data"+File.separator+"pdb.function.list";
				ap.setTempFnAnnotationFromFile(fcnFilename);
				_mainFrame.addAlignmentPair(curProject, ap);
				
			}
			_mainFrame.updateMenuState();
		}
	}
	
	@SuppressWarnings("serial")
	private class SaveProjectAction extends AbstractAction{
		public void actionPerformed(ActionEvent event){
			RaptorProject rp = _projectTree.getCurrentProject();
			if(rp == null)
				return;
			// Nothing is written unless the project reports a change. A dirty sequence is first
			// re-parsed from the editor field, so edits made after EditSequenceAction are included
			// in the saved file.
			if(rp.isChanged()){
				Sequence seq = rp.getSequence();
				if(seq != null && seq.isDirty())
					seq.readSeqNew(_mainFrame.getContentProjectSequenceField(rp));
				rp.saveProjectFile(_mainFrame.getConfig());
			}
			// The menu state is refreshed whether or not anything was saved.
			_mainFrame.updateMenuState();
		}
	}
	
	@SuppressWarnings("serial")
	private class CloseProjectAction extends AbstractAction{
		public void actionPerformed(ActionEvent event){
			RaptorProject rp = _projectTree.getCurrentProject();
			if(rp == null)
				return;	
			
			// The default confirm dialog offers Yes, No and Cancel; OK_OPTION and YES_OPTION share
			// the value 0, so only Yes closes the project.
			int option = JOptionPane.showConfirmDialog(_mainFrame, "Closing project "+rp);
			if(option != JOptionPane.OK_OPTION)
				return;
			_mainFrame.closeProject(rp);
			_mainFrame.setStatus(_mainFrame.getProjectTree().getAllProjectsCount() + " project(s) open  ", 0);
			_mainFrame.updateMenuState();
		}
	}
	@SuppressWarnings("serial")
	private class DeleteProjectAction extends AbstractAction{
		public void actionPerformed(ActionEvent event){
			RaptorProject rp = _projectTree.getCurrentProject();
			if(rp == null)
				return;	
			
			int option = JOptionPane.showConfirmDialog(_mainFrame,
					"Project \""+rp+"\" and its files will be deleted.\nDo you want to proceed?",
					"Delete Project "+rp, JOptionPane.YES_NO_OPTION);
			// The dialog is Yes/No; because OK_OPTION equals YES_OPTION, only Yes deletes the
			// project.
			if(option != JOptionPane.OK_OPTION)
				return;
			
			_mainFrame.deleteProject(rp);
			
			_mainFrame.setStatus(_mainFrame.getProjectTree().getAllProjectsCount() + " project(s) open  ", 0);
			_mainFrame.updateMenuState();
		}
	}
				
	@SuppressWarnings("serial")
	private class RaptorProjectFileChooserFilter extends FileFilter{
		@Override
		public boolean accept(File f) {
			// Directories are accepted so the user can navigate. Names are compared in lower case,
			// so "Foo_RAPTOR_Project.XML" and "foo.XML_RP" both match.
			if (f.isDirectory() || f.getName().toLowerCase().endsWith("_raptor_project.xml")
					|| f.getName().toLowerCase().endsWith(".xml_rp"))
				return true;
			else
				return false;
		}		
		public String getDescription() {
			return "RAPTOR Project files";
		}		
	}
	
	@SuppressWarnings("serial")
	private class SequenceFileChooserFilter extends FileFilter{
		@Override
		public boolean accept(File f) {
			// Matching is case-insensitive, so "A.SEQ" is accepted along with "a.seq".
			if (f.isDirectory() || f.getName().toLowerCase().endsWith(".seq"))
				return true;
			else
				return false;
		}		
		public String getDescription() {
			return "Sequence files";
		}		
	}
	
	@SuppressWarnings("serial")
	private class AlignmentFileChooserFilter extends FileFilter{
		@Override
		public boolean accept(File f) {
			// Matching is case-insensitive, so "model.PIR" is accepted.
			if (f.isDirectory() || f.getName().toLowerCase().endsWith(".pir"))
				return true;
			else
				return false;
		}		
		public String getDescription() {
			return "Alignment files";
		}		
	}
	
	@SuppressWarnings("serial")
	private class RaptorOutputXMLFileChooserFilter extends FileFilter{
		@Override
		public boolean accept(File f) {
			// Project files end in ".xml" too, so they are excluded by name: "run1.xml" is
			// accepted, while "run1_raptor_project.xml" is rejected.
			if (f.isDirectory() || 
					(f.getName().toLowerCase().endsWith(".xml") && !f.getName().toLowerCase().endsWith("_raptor_project.xml") &&
							!f.getName().toLowerCase().endsWith(".xml_rp")))
				return true;
			else
				return false;
		}		
		public String getDescription() {
			return "Raptor Output XML files";
		}		
	}
	
	@SuppressWarnings("serial")
	private class EditBlastConfigAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			// This dialog object is shared with RunBlastAction; here it is shown in save mode,
			// while the run action shows it with "Run" and a true third argument.
			if(_blastConfigDlg == null)
				_blastConfigDlg = new BlastConfigDialog(_mainFrame);
			_blastConfigDlg.display("Save", true, false);			
		}
	}
	
	@SuppressWarnings("serial")
	private class EditRaptorConfigAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			// This dialog object is shared with RunRaptorAction and is created with the frame's
			// config on first use.
			if(_raptorConfigDlg == null)
				_raptorConfigDlg = new RaptorConfigDialog(_mainFrame, _mainFrame.getConfig());
			_raptorConfigDlg.display("Save", true, false);			
		}
	}
	
	@SuppressWarnings("serial")
	private class RunBlastAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			// The license is checked a second time after the wizard, so registering in the wizard
			// lets the run go ahead in the same click; if the check still fails, the action does
			// nothing more.
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			if(RegUtility.verifyLicense()){
				if(_blastConfigDlg == null)
					_blastConfigDlg = new BlastConfigDialog(_mainFrame);
				_blastConfigDlg.display("Run", true, true);
				
				// Cancelling the dialog skips the run. Otherwise the frame is repainted and only
				// the current project is passed to the worker, wrapped in a one-element array.
				if(!_blastConfigDlg.isCancelled()){
					_mainFrame.repaint();
					RaptorProject[] rp = new RaptorProject[1];
					rp[0] = _mainFrame.getProjectTree().getCurrentProject();
					_swingWorker.runBlastRaptor(rp, SwingWorkerAction.RUN_BLAST_ONLY, true);
				}
			}	
		}
	}
	
	@SuppressWarnings("serial")
	private class RunRaptorAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			if(RegUtility.verifyLicense()){
				if(_raptorConfigDlg == null)
					_raptorConfigDlg = new RaptorConfigDialog(_mainFrame, _mainFrame.getConfig());
				_raptorConfigDlg.display("Run", true, true);	
				// The RAPTOR config dialog gates the run in the same way as the BLAST dialog, and
				// a cancel skips the worker call.
				if(!_raptorConfigDlg.isCancelled()){
					_mainFrame.repaint();
					RaptorProject[] rp = new RaptorProject[1];
					rp[0] = _mainFrame.getProjectTree().getCurrentProject();
					// This uses the same worker call as RunBlastAction but with RUN_RAPTOR_ONLY.
					_swingWorker.runBlastRaptor(rp, SwingWorkerAction.RUN_RAPTOR_ONLY, true);
				}
			}	
		}
	}
	
	@SuppressWarnings("serial")
	private class RunAllAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			if(RegUtility.verifyLicense()){
				// The flow dialog is created once; RunSelectedAction keeps its own.
				if(_flowConfigDlg == null)
					_flowConfigDlg = new FlowConfigDialog(_mainFrame, _mainFrame.getConfig(), FlowConfigDialog.RUN_ALL);
				// This action only shows the flow dialog; any run started from there is handled by
				// the dialog, not here.
				_flowConfigDlg.display();
				
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class RunSelectedAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			if(RegUtility.verifyLicense()){
				if(_flowSelectedDlg == null)
					_flowSelectedDlg = new FlowConfigDialog(_mainFrame, _mainFrame.getConfig(), FlowConfigDialog.RUN_SELECTED);
				// Apart from its own dialog and mode, this follows the same license steps as
				// RunAllAction.
				_flowSelectedDlg.display();
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class RunOwlAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			// A current project and a selected ranking-list pair are required before the license
			// check, so a missing selection returns silently without showing the wizard.
			RaptorProject rp = _projectTree.getCurrentProject();
			if(rp == null)
				return;
			RaptorPair pair =  _mainFrame.getSelectedRankingListPair(rp);
			if(pair == null)
				return;
			
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			if(RegUtility.verifyLicense()){
				if(_runOwlDlg == null)
					_runOwlDlg = new RunOWLDialog(_mainFrame);
				// The project and pair chosen now are passed each time the cached dialog is
				// displayed.
				_runOwlDlg.display(rp, pair);			
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class RunModellerAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){
			RaptorProject rp = _projectTree.getCurrentProject();
			if(rp == null)
				return;
			// The same selection checks as RunOwlAction run before the license check.
			RaptorPair pair =  _mainFrame.getSelectedRankingListPair(rp);
			if(pair == null)
				return;
			
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			if(RegUtility.verifyLicense()){
				if(_runModellerDlg == null)
					_runModellerDlg = new RunModellerDialog(_mainFrame);
				_runModellerDlg.display(rp, pair);			
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class PreferencesAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			// Preferences are not license-gated; the cached dialog is simply shown again.
			if(_preferencesDlg == null)
				_preferencesDlg = new PreferencesDialog(_mainFrame);
			_preferencesDlg.setVisible(true);			
		}
	}
	
	@SuppressWarnings("serial")
	private class DownloadNRAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			// Like UpdatePDBSeqAction, this tool opens without a license check.
			if(_downloadNRDlg == null)
				_downloadNRDlg = new DownloadNRDialog(_mainFrame);
			_downloadNRDlg.setVisible(true);			
		}
	}	
	
	@SuppressWarnings("serial")
	private class UpdatePDBSeqAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			if(_updatePDBSeqDlg == null)
				_updatePDBSeqDlg = new UpdatePDBSeqDialog(_mainFrame);
			_updatePDBSeqDlg.setVisible(true);			
		}
	}
	
	@SuppressWarnings("serial")
	private class ConvertDNASeqAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			// Unlike the download and update tools, DNA conversion is license-gated, with the same
			// second check after the wizard.
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			if(RegUtility.verifyLicense()){
				if(_convertDNASeqDlg == null)
					_convertDNASeqDlg = new ConvertDNADialog(_mainFrame);
				_convertDNASeqDlg.setVisible(true);		
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class Add2TemplateAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			if(!RegUtility.verifyLicense()){
				if(_regWizard == null)
					_regWizard = new RegistrationWizard(_mainFrame);
				_regWizard.showWizard();
			}
			
			// Template addition uses the same license steps as the other gated tools before
			// showing its cached dialog.
			if(RegUtility.verifyLicense()){
				if(_add2TemplateDlg == null)
					_add2TemplateDlg = new Add2TemplateDialog(_mainFrame);
				_add2TemplateDlg.display();			
				
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class DisplayManualAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){	
			// The manual is expected at Doc/index.html under the configured home directory. If the
			// file is missing, a message is shown and no browser is launched.
			String manualIndexFilename = _mainFrame.getConfig().getRaptorHome()+
			      File.separator+"Doc"+File.separator+"index.html";
			File manual = new File(manualIndexFilename);
			if(!manual.exists()){
				JOptionPane.showMessageDialog(_mainFrame, "Can not locate user manual in RAPTOR directory.");
				return;
			}
			
			BrowserLaunch.openURL("file:///"+manual.getAbsolutePath());
		}
	}
	
	@SuppressWarnings("serial")
	private class VisitBSIPageAction extends AbstractAction{	
		public void actionPerformed(ActionEvent event){		
			// The fixed address is passed to the browser launcher unchanged, with no existence
			// check.
			BrowserLaunch.openURL("www.vendor.example");
		}
	}
	
	@SuppressWarnings("serial")
	private class AboutAction extends AbstractAction{
		public void actionPerformed(ActionEvent evt){
			// The about dialog is created once and shown again on later clicks.
			if(_aboutDlg == null)
				_aboutDlg = new AboutDialog(_mainFrame);
			_aboutDlg.setVisible(true);
		}
	}
	
	@SuppressWarnings("serial")
	private class RegisterRaptorAction extends AbstractAction{
		public void actionPerformed(ActionEvent evt){
			// The wizard is shown without any license check, so a user who is already registered
			// can still open it.
			if(_regWizard == null)
				_regWizard = new RegistrationWizard(_mainFrame);
			_regWizard.showWizard();
		}
	}
}
