/*
 * Builds and runs the main application window. The constructor sets up the menu, the toolbar and
 * the status bar, and initComponents adds the central panel. For each open project the frame keeps
 * up to five internal frames (sequence, secondary structure, PSP profile, alignments, ranking),
 * one hashtable per kind, each keyed by the RaptorProject. The add and remove methods for
 * projects, sequences and outputs change the project object, the project tree and these frames
 * together. Closing the window asks for confirmation, interrupts running jobs, closes every
 * project, saves settings, deletes the temp directory and exits the JVM.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.config.FactoryConfig;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.RaptorOutputXMLParser;
import com.ixtenor.raptor.utilities.CursorUtilities;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ixtenor.raptor.utilities.ImageUtilities;
import com.ixtenor.raptor.utilities.XMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FrameMain extends JFrame {

	/**
	 * Stays null until initComponents runs, so the message panel, task panel and project panel
	 * accessors need initComponents to be called first.
	 */
	private MainPanel _mainPanel;
	private Config _config;
	/**
	 * Set only through setOutputPanel. Every add/close frame helper and getOutputPanelSize
	 * dereference it, so it must be set before any project is loaded.
	 */
	private OutputPanel _outputPanel;
	private WorkLoadPanel _workLoadPanel;

	private GUIProperties _guiProperties;

	/**
	 * Created from the config in the constructor and replaceable through setBlast. Its
	 * configuration is saved when the window closes.
	 */
	private Blast _psiBlast = null;

	private StatusBar _statusBar;
	private ImageIcon _raptorIcon = null;
	private RaptorMenu _raptorMenu = null;
	private RaptorToolbar _raptorToolbar = null;
	private RaptorAction _raptorAction = null;
	private ProjectTree _projectTree = null;
	private ProjectPropertiesTable _projectPropertiesTable = null;

	/**
	 * Maps each RaptorProject to its SequenceFrame, and the four tables below do the same for the
	 * other frame kinds. A put for a project that already has an entry replaces the stored frame,
	 * so callers close the old frame first.
	 */
	private Hashtable _seqHashTable = new Hashtable();
	private Hashtable _ssHashTable = new Hashtable();
	private Hashtable _pspHashTable = new Hashtable();
	private Hashtable _alignHashTable = new Hashtable();
	private Hashtable _rankHashTable = new Hashtable();

	private SwingWorkerAction _swingWorker = null;

	/**
	 * Read once when the frame is created. The constructor uses these as the default, preferred
	 * and maximum window size, so the window covers the whole screen from the top-left corner.
	 */
	public int _screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize()
            .getWidth();
	public int _screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize()
            .getHeight();
	public int defaultWidth;
	public int defaultHeight;

    /**
     * Before initComponents, the frame only has the toolbar (NORTH) and status bar (SOUTH). CENTER
     * is filled later by initComponents.
     */
    public FrameMain(Config config) {
		super();
		_config = config;
		_psiBlast = new Blast(_config);

		this.setLocation(0, 0);
		defaultWidth = _screenWidth;
		defaultHeight = _screenHeight;

		getContentPane().setLayout(new BorderLayout());
		setSize(new Dimension(defaultWidth, defaultHeight));
		setPreferredSize(new Dimension(defaultWidth, defaultHeight));
		setMaximumSize(new Dimension(defaultWidth, defaultHeight));

		_guiProperties = _config.getGUIProperties();

		_projectTree = new ProjectTree(this);
		_projectPropertiesTable = new ProjectPropertiesTable(this);

		_swingWorker = new SwingWorkerAction(this);

		// Passes the configured temp directory to the XML output parser once, before any project
		// output is loaded.
		RaptorOutputXMLParser.setTempDir(_config.getTempDir());

		Image image = ImageUtilities.getImage(RAPTOR.class, "image/aboutR.png");
		_raptorIcon = new ImageIcon(image);
		setIconImage(_raptorIcon.getImage());
		setTitle(FactoryConfig.PRODUCT_NAME + " " + FactoryConfig.PRODUCT_VERSION);

		_raptorAction = new RaptorAction(this);
		// The actions are initialized before the menu and toolbar objects are built from this
		// frame.
		_raptorAction.initActions();

		_raptorMenu = new RaptorMenu(this);
		setJMenuBar(_raptorMenu.getMenuBar());

		_raptorToolbar = new RaptorToolbar(this);
		_raptorToolbar.initToolbar();
		getContentPane().add(_raptorToolbar.getToolBar(), BorderLayout.NORTH);

		_statusBar = new StatusBar();
		getContentPane().add(_statusBar.getBar(), BorderLayout.SOUTH);

		// With DO_NOTHING_ON_CLOSE the close button has no effect by itself. Closing only happens
		// through RaptorWindowListener, which may refuse.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new RaptorWindowListener());
	}

	public void initComponents() {
		_mainPanel = new MainPanel(this);
		_mainPanel.initPanels();
		getContentPane().add(_mainPanel.getPanel(), BorderLayout.CENTER);

		// Status slots 0 to 2 are reset here. Slot 3 is only written by setStatus callers such as
		// checkDataBase.
		setStatus("0 project(s) open", 0);
		setStatus("", 1);
		setStatus("", 2);

		// Syncs the enabled state of menu and toolbar items with the now-complete window.
		updateMenuState();
	}

	public void updateMenuState() {

		_raptorMenu.updateState();
		_raptorToolbar.updateState();
	}

    /**
     * Looks for RAPTOR_HOME/data/pdbseq and warns when it is missing or more than one calendar
     * month old.
     */
    public void checkDataBase() {
		File f = new File(_guiProperties.getProperty("RAPTOR_HOME")
				+ File.separator + "data" + File.separator + "pdbseq");

		if (!f.exists()) {
			// The dialog is queued on the event thread, and the method goes on without waiting for
			// it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(null,
							"Could not find PDB sequences.\n"
									+ " Go to Tools->Update to download it");
				}// END run
			});
		}
		// File.lastModified returns 0 for a missing file, which gives a date at the epoch. So when
		// the file is absent, the age check below also puts the update hint in the status bar.
		long time = f.lastModified();
		Date d = new Date(time);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		GregorianCalendar monthAgo = new GregorianCalendar();
		// Example: run on 15 March, monthAgo becomes 15 February, and a file last modified on 10
		// February is older, so the hint is shown.
		monthAgo.add(Calendar.MONTH, -1);
		if (monthAgo.after(gc)) {
			// pdb file is older than 1 month
			setStatus(
					"              PDB seq should be updated. Go to Tools->Update PDB Sequence File",
					3);
		}
	}

	public void setConfig(Config config) {
		_config = config;
	}

	public Config getConfig() {
		return _config;
	}

	public void setBlast(Blast blast) {
		_psiBlast = blast;
	}

	public Blast getBlast() {
		return _psiBlast;
	}

	/**
	 * Sets a status bar text: 0 status, 1 output path, 2 queue, 3 queue
	 * highlighted.
	 */
	public void setStatus(String msg, int type) {

		// Any type other than 0 to 3 is ignored. Types 2 and 3 write the same label and differ
		// only in colour (black versus a light blue).
		if (type == 0) {
			_statusBar.setStatusLabel(msg);
		} else if (type == 1) {
			_statusBar.setOutPathLabel(msg);
		} else if (type == 2) {
			_statusBar.setQueLabelForeground(Color.BLACK);
			_statusBar.setQueueLabel(msg);
		} else if (type == 3) {
			_statusBar.setQueLabelForeground(new Color(96, 128, 255));
			_statusBar.setQueueLabel(msg);
		}
	}

	private Process _currentProcess = null;

	/**
	 * Storing a new process also refreshes the menu and toolbar, so items can reflect whether a
	 * process is set.
	 */
	public void setCurrentProcess(Process p) {
		_currentProcess = p;
		updateMenuState();
	}

	public Process getCurrentProcess() {
		return _currentProcess;
	}

	/**
	 * Taken from the swing worker, not from _currentProcess, so the two can disagree.
	 */
	public boolean isProcessRunning() {
		return _swingWorker.isProcessRunning();
	}

	public ImageIcon getRaptorIcon() {
		return _raptorIcon;
	}

	public RaptorMenu getRaptorMenu() {
		return _raptorMenu;
	}

	public RaptorToolbar getRaptorToolbar() {
		return _raptorToolbar;
	}

	public StatusBar getRaptorStatusBar() {
		return _statusBar;
	}

	public RaptorAction getRaptorAction() {
		return _raptorAction;
	}

	public MainPanel getMainPanel() {
		return _mainPanel;
	}

	public void setWorkLoadPanel(WorkLoadPanel wlp) {
		_workLoadPanel = wlp;
	}

	public WorkLoadPanel getWorkLoadPanel() {
		return _workLoadPanel;
	}

	public String getGUIProperty(String key) {
		return _guiProperties.getProperty(key);
	}

	public void saveGUIProperty(String key, String str) {
		_guiProperties.saveProperty(key, str);
	}

	public void restoreGUIProperty(String key) {
		_guiProperties.restoreProperty(key);
	}

	public ProjectTree getProjectTree() {
		return _projectTree;
	}

	/**
	 * Returns null when the project is null or has no ranking frame, because output was never
	 * loaded or has been removed.
	 */
	public RankingTree getRankingTree(RaptorProject rp) {
		RankingFrame rf = getRankingFrame(rp);
		if (rf == null) {
			return null;
		}

		return rf.getRankingTree();
	}

	public ProjectPropertiesTable getProjectPropertiesTable() {
		return _projectPropertiesTable;
	}

	/**
	 * Empty. The properties table is built in the constructor and refreshed through
	 * updateProjectPropertiesTable.
	 */
	public void initProjectPropertiesTable() {

	}

	public void updateProjectPropertiesTable(RaptorProject rp) {
		_projectPropertiesTable.getTableModel().updateTable(rp);
	}

	/**
	 * Show a popup menu attached to the comp at x and y
	 */
	public void showProjectPopupMenu(Component comp, int x, int y) {
		_raptorMenu.getProjectPopupMenu().show(comp, x, y);
	}

	public void showSequencePopMenu(Component comp, int x, int y) {
		_raptorMenu.getSequencePopupMenu().show(comp, x, y);
	}

	public void setOutputPanel(OutputPanel panel) {
		_outputPanel = panel;
	}

	/**
	 * Throws if setOutputPanel has not been called yet.
	 */
	public Dimension getOutputPanelSize() {
		return _outputPanel.getPanel().getSize();
	}

	public MessagePanel getMessagePanel() {
		return _mainPanel.getMessagePanel();
	}

	public void minimizeMessagePanel() {
		_mainPanel.getMessagePanel().minimize();
	}

	public void maximizeMessagePanel() {
		_mainPanel.getMessagePanel().maximize();
	}

	public void restoreMessagePanel() {
		_mainPanel.getMessagePanel().restore();
	}

	public void hideTaskPanel() {
		_mainPanel.hideTaskPanel();
	}

	public void displayTaskPanel() {
		_mainPanel.displayTaskPanel();
	}

	public ProjectPanel getProjectPanel() {
		return _mainPanel.getProjectPanel();
	}

	public SwingWorkerAction getSwingWorkerAction() {
		return _swingWorker;
	}

	// ---------------------------------------------------------------------

	public String getContentProjectSequenceField(RaptorProject rp) {
		SequenceFrame sf = getSeqFrame(rp);
		if (sf != null) {
			sf.setEditable(false);
			return sf.getSeqField();
		}
		return "";
	}

    public void setEditableProjectSequence(RaptorProject rp, boolean value) {
		SequenceFrame sf = getSeqFrame(rp);
		if (sf != null) {
			sf.setEditable(value);
		}
	}

	// / Sequence Frames -----------------------------------------------
	private void addSeqFrame(RaptorProject rp, Sequence seq) {
		// Null input is ignored. No frame is created and the table is left as it was.
		if (rp == null || seq == null) {
			return;
		}
		SequenceFrame sf = new SequenceFrame(this, rp);
		_outputPanel.addFrame(sf);
		// Revalidation after adding or removing a frame makes the output panel lay out its
		// children again. Each add/close helper below follows the same steps.
		_outputPanel.revalidate();
		_seqHashTable.put(rp, sf);
		return;
	}

	private SequenceFrame getSeqFrame(RaptorProject rp) {
		return (SequenceFrame) _seqHashTable.get(rp);
	}

	/**
	 * A veto of the selection by the internal frame is logged and otherwise ignored. The other
	 * setSelected…Frame methods behave the same way.
	 */
	public void setSelectedSeqFrame(RaptorProject rp) {
		try {
			SequenceFrame sf = getSeqFrame(rp);
			if (sf != null) {
				sf.setSelected(true);
			}
		} catch (PropertyVetoException e) {
            Log.log(7, this, e);
		}
	}

	private void closeSeqFrame(RaptorProject rp) {
		// Closing is a no-op when the project has no frame of this kind, so these helpers can be
		// called without checking first.
		SequenceFrame sf = (SequenceFrame) _seqHashTable.get(rp);
		if (sf != null) {
			_seqHashTable.remove(rp);
			_outputPanel.removeFrame(sf);
			_outputPanel.revalidate();
		}
	}

	// /// Secondary Structures Frames
	// -----------------------------------------------
	private void addSecStrucFrame(RaptorProject rp, RaptorOutput ro) {
		if (rp == null || ro == null) {
			return;
		}
		SecondaryStructureFrame ssf = new SecondaryStructureFrame(this, rp, ro
				.getSecStruct());
		_outputPanel.addFrame(ssf);
		_outputPanel.revalidate();
		_ssHashTable.put(rp, ssf);
		return;
	}

	private SecondaryStructureFrame getSecStrucFrame(RaptorProject rp) {
		return (SecondaryStructureFrame) _ssHashTable.get(rp);
	}

	public void setSelectedSecStrucFrame(RaptorProject rp) {
		try {
			SecondaryStructureFrame ssf = getSecStrucFrame(rp);
			if (ssf != null) {
				ssf.setSelected(true);
			}
		} catch (PropertyVetoException e) {
            Log.log(7, this, e);
		}
	}

	private void closeSecStrucFrame(RaptorProject rp) {
		SecondaryStructureFrame ssf = (SecondaryStructureFrame) _ssHashTable
				.get(rp);
		if (ssf != null) {
			_ssHashTable.remove(rp);
			_outputPanel.removeFrame(ssf);
			_outputPanel.revalidate();
		}
	}

	// /// PSP Profile Frames
	// -----------------------------------------------

	private void addPSPProfileFrame(RaptorProject rp, RaptorOutput ro) {
		if (rp == null || ro == null) {
			return;
		}
		// The frame gets only the PSP text from the output, while the alignment and ranking frames
		// get the whole RaptorOutput.
		PSPFrame pf = new PSPFrame(this, rp, ro.getPSP());
		_outputPanel.addFrame(pf);
		_outputPanel.revalidate();
		_pspHashTable.put(rp, pf);
		return;
	}

	private PSPFrame getPSPProfileFrame(RaptorProject rp) {
		return (PSPFrame) _pspHashTable.get(rp);
	}

	public void setSelectedPSPProfileFrame(RaptorProject rp) {
		try {
			PSPFrame pf = getPSPProfileFrame(rp);
			if (pf != null) {
				pf.setSelected(true);
			}
		} catch (PropertyVetoException e) {
            Log.log(7, this, e);
		}
	}

	private void closePSPProfileFrame(RaptorProject rp) {
		PSPFrame pf = (PSPFrame) _pspHashTable.get(rp);
		if (pf != null) {
			_pspHashTable.remove(rp);
			_outputPanel.removeFrame(pf);
			_outputPanel.revalidate();
		}
	}

	// / / Alignments Frames --------------------------------------------------

	private void addAlignmentsFrame(RaptorProject rp, RaptorOutput ro) {
		if (rp == null || ro == null) {
			return;
		}
		AlignmentsFrame af = new AlignmentsFrame(this, rp, ro);
		_outputPanel.addFrame(af);
		_outputPanel.revalidate();
		_alignHashTable.put(rp, af);
		return;
	}

	private AlignmentsFrame getAlignmentsFrame(RaptorProject rp) {
		return (AlignmentsFrame) _alignHashTable.get(rp);
	}

	public void setSelectedAlignmentsFrame(RaptorProject rp) {
		try {
			AlignmentsFrame af = getAlignmentsFrame(rp);
			if (af != null) {
				af.setSelected(true);
			}
		} catch (PropertyVetoException e) {
            Log.log(7, this, e);
		}
	}

	private void closeAlignmentsFrame(RaptorProject rp) {
		AlignmentsFrame af = (AlignmentsFrame) _alignHashTable.get(rp);
		if (af != null) {
			_alignHashTable.remove(rp);
			_outputPanel.removeFrame(af);
			_outputPanel.revalidate();
		}
	}

	// / Ranking Frames -----------------------------------------------------

	private void addRankingFrame(RaptorProject rp, RaptorOutput ro) {
		if (rp == null || ro == null) {
			return;
		}
		RankingFrame rf = new RankingFrame(this, rp, ro);
		_outputPanel.addFrame(rf);
		_outputPanel.revalidate();
		_rankHashTable.put(rp, rf);

		return;
	}

	private RankingFrame getRankingFrame(RaptorProject rp) {
		// Unlike the other getters, this one checks for null itself, because several public
		// methods pass their argument straight through.
		if (rp == null) {
			return null;
		}
		return (RankingFrame) _rankHashTable.get(rp);
	}

	public void setSelectedRankingFrame(RaptorProject rp) {
		try {
			RankingFrame rf = getRankingFrame(rp);
			if (rf != null) {
				// The message panel is collapsed while the ranking frame is selected, then brought
				// back to its normal state.
				minimizeMessagePanel();
				rf.setSelected(true);
				restoreMessagePanel();
			}
		} catch (PropertyVetoException e) {
            Log.log(7, this, e);
		}
	}

	private void closeRankingFrame(RaptorProject rp) {
		RankingFrame rf = (RankingFrame) _rankHashTable.get(rp);
		if (rf != null) {
			_rankHashTable.remove(rp);
			_outputPanel.removeFrame(rf);
			_outputPanel.revalidate();
		}
	}

	// -----------------------------------------------------------------------

	private void closeProjectFrames(RaptorProject rp) {
		// Removes every frame kind for the project, the sequence frame included.
		closeSeqFrame(rp);
        closeProjectOutputFrames(rp);
	}

	private void closeProjectOutputFrames(RaptorProject rp) {
		closeSecStrucFrame(rp);
		closePSPProfileFrame(rp);
		closeAlignmentsFrame(rp);
		closeRankingFrame(rp);
	}

	/**
	 * Secondary-structure and PSP frames are only created when the output carries non-empty text
	 * for them. Alignment and ranking frames are always created, and addAlignmentPair relies on
	 * that.
	 */
	private void addProjectOutputFrames(RaptorProject rp, RaptorOutput ro) {
		if (rp == null || ro == null) {
			return;
		}

		String ss = ro.getSecStruct();
		if (ss != null && !ss.isEmpty()) {
			addSecStrucFrame(rp, ro);
		}

		String psp = ro.getPSP();
		if (psp != null && !psp.isEmpty()) {
			addPSPProfileFrame(rp, ro);
		}

		addAlignmentsFrame(rp, ro);
		addRankingFrame(rp, ro);
	}

	public void addProject(RaptorProject rp) {

		Log.log(3, getClass(), "Loading project:: " + rp);

		// The tree decides whether the project is accepted. If it refuses, for example for a
		// project it already holds, nothing else is done.
		if (!_projectTree.addProject(rp)) {
			return;
		}

		File out = new File(rp.getProjectOutputLocation());

		if (!out.exists()) {
			out.mkdirs();
		}

		// Checked again after mkdirs, so that a failed creation rolls back the tree entry added
		// above and leaves no half-loaded project.
		if (!out.exists()) {
			JOptionPane.showMessageDialog(this,
					"Can not create project output folder: "
							+ out.getAbsolutePath());
			System.err.println("Can not create project output folder: "
					+ out.getAbsolutePath());
			System.err.println("Removing project " + rp);
			_projectTree.removeProject(rp);
			return;
		}

		Sequence seq = rp.getSequence();
		if (seq != null) {
			addSeqFrame(rp, seq);
		}

		RaptorOutput ro = rp.getOutput();
		if (ro != null) {
            addProjectOutputFrames(rp, ro);
		}

		// The project is selected only after all of its frames exist.
		_projectTree.setSelectedProject(rp);

		Log.log(3, getClass(), "Loading project:: " + rp
				+ "  done.");
		return;
	}

	public void addSequence(RaptorProject rp, Sequence seq) {
		if (rp == null || seq == null) {
			return;
		}
		// Any earlier sequence is removed first, which also closes all of the project's frames
		// (output frames included), so the tables never hold a stale frame for this project.
		removeSequence(rp);
		rp.addSequence(seq);
		_projectTree.addSequence(rp, seq);
		addSeqFrame(rp, seq);
	}

	public void removeSequence(RaptorProject rp) {
		if (rp == null) {
			return;
		}
		// Nothing happens when the project has no sequence, so its frames stay open.
		if (rp.getSequence() != null) {
			rp.removeSequence();
			_projectTree.removeSequenceEntry(rp);
			closeProjectFrames(rp);
		}
	}

	public void removeProjectOutput(RaptorProject rp) {
		if (rp == null) {
			return;
		}
		// Only output frames are closed here. The sequence and its frame stay.
		if (rp.getOutput() != null) {
			rp.removeOutput();
			_projectTree.removeProjectOutputEntries(rp);
			closeProjectOutputFrames(rp);
		}
	}

	public void addProjectOutput(RaptorProject rp, RaptorOutput ro) {
		if (rp == null || ro == null) {
			return;
		}

		// Rebuilds a Sequence from the name and text stored in the output. The project's sequence
		// is replaced only when it is missing or not equal to it. Replacing it closes all existing
		// frames before the new output is attached.
		Sequence seq = rp.getSequence();
		Sequence s = new Sequence(ro.getSeqName());
		s.readSeqNew(ro.getSequence());
		if (seq == null || !seq.equals(s)) {
			addSequence(rp, s);
		}

		// Clears any previous output and its frames so the tables hold at most one output frame of
		// each kind per project.
		removeProjectOutput(rp);

		rp.addOutput(ro);
		addProjectOutputFrames(rp, ro);
		_projectTree.addRaptorOutput(rp, ro);
		// Reselects whatever project the tree reports as current, which need not be rp.
		_projectTree.setSelectedProject(_projectTree.getCurrentProject());
	}

	public void addAlignmentPair(RaptorProject rp, AlignmentPair ap) {
		if (rp == null || ap == null) {
			return;
		}

		RaptorOutput ro = (rp.getOutput());
		// Without output, a new RaptorOutput is built around the project's current sequence, so
		// the project must already have a sequence here. The pair then goes through
		// addProjectOutput, which creates all the frames.
		if (ro == null) {
			ro = new RaptorOutput(_config, rp);
			Sequence curSeq = rp.getSequence();
			ro.setTargetSequence(curSeq.getHeader() + "\n"
					+ curSeq.getSequence());
			ro.addRaptorPair(ap, 4);
			addProjectOutput(rp, ro);
		} else {
			// With existing output, the pair is added to it, and the alignment and ranking frames
			// are updated in place. Both frames are expected to exist, because
			// addProjectOutputFrames always creates them together with the output.
			ro.addRaptorPair(ap, 4);
			AlignmentsFrame af = getAlignmentsFrame(rp);
			af.updateSession(4);

			RankingFrame rf = getRankingFrame(rp);
			rf.addRaptorPair(ap, 4);
		}

		// For project "p1" and sequence "s1" this gives tempDir/p1/s1.other_xml.
		String xmlFilename = _config.getTempDir() + File.separator
				+ rp.getProjectName() + File.separator
				+ rp.getSeqName() + ".other_xml";
		// The pair is also appended to the project's XML file under the temp directory, in both
		// branches.
		XMLUtilities.updateXMLFile(xmlFilename, ap, XMLUtilities.NONE, false);
		Log.log(3, "FrameMain", "Alignment loaded successfully.");
	}

	public void closeProject(RaptorProject rp) {
		if (rp == null) {
			return;
		}

		System.out.println("Closing project :: " + rp);

		// The prompt only offers yes or no. Answering no (or closing the dialog) closes the
		// project without saving.
		if (rp.isChanged()) {
			int option = JOptionPane.showConfirmDialog(this, "Project \"" + rp
					+ "\" not saved.\nDo you want to save?", "Save Project "
					+ rp, JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {

				Sequence seq = rp.getSequence();
				if (seq != null && seq.isDirty()) {
					// An edited sequence is first read back from its frame text, so the saved file
					// matches what the user typed. Reading also makes the frame read-only.
					seq.readSeqNew(getContentProjectSequenceField(rp));
				}
				rp.saveProjectFile(_config);
			}
		}

		// Only the project's own subfolder of the temp directory is deleted here. The whole temp
		// directory is removed on exit.
		String tempDir = _config.getTempDir() + File.separator
				+ rp.getProjectName();
		FileUtilities.deleteDir(new File(tempDir));

		closeProjectFrames(rp);
		_projectTree.removeProject(rp);
	}

	/**
	 * Unlike closeProject, this asks nothing and also deletes the project file and its output
	 * folder on disk, so nothing of the project is left after it returns.
	 */
	public void deleteProject(RaptorProject rp) {
		if (rp == null) {
			return;
		}
		CursorUtilities.doWaitCursor(this);
		Log.log(3, "FrameMain", "deleting project:: " + rp);
		String tempDir = _config.getTempDir() + File.separator
				+ rp.getProjectName();
		FileUtilities.deleteDir(new File(tempDir));

		closeProjectFrames(rp);
		_projectTree.removeProject(rp);

		String projectFilename = rp.getProjectFileLocation() + File.separator
				+ rp.getProjectFileName();
		String projectOutFolder = rp.getProjectOutputLocation();


		FileUtilities.deleteFile(projectFilename);
		FileUtilities.deleteDir(projectOutFolder);
		CursorUtilities.noWaitCursor(this);
	}

	public void closeAllProject() {
		// The project list is fetched once as an array before the loop, because closeProject
		// removes each project from the tree as it goes.
		RaptorProject[] rps = _projectTree.getAllProjects();

		CursorUtilities.doWaitCursor(this);

		for (RaptorProject rp : rps) {
			// Each changed project may still show its own save prompt inside the loop.
			closeProject(rp);
		}

		CursorUtilities.noWaitCursor(this);
	}

	// ---------------------------------------------------------------

	public RaptorPair getSelectedRankingListPair(RaptorProject rp) {

		// Returns null for a null project or when no ranking frame is open for it.
		if (rp == null) {
			return null;
		}

		RankingFrame rf = getRankingFrame(rp);
		if (rf == null) {
			return null;
		}

		return rf.getSelectedPair();
	}

	public void updateRankingListPair(RaptorProject rp, RaptorPair pair) {

		// Null arguments and projects without a ranking frame are ignored without any message.
		if (rp == null || pair == null) {
			return;
		}
		RankingFrame rf = getRankingFrame(rp);
		if (rf == null) {
			return;
		}

		rf.updateRankingList(pair);
	}

	/**
	 * Drives every exit from the window, because the frame's default close operation does nothing.
	 */
	private class RaptorWindowListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent w) {
			if (_swingWorker.isProcessRunning()) {
				// The dialog also offers cancel and no. Any answer other than yes keeps the
				// application open with the jobs still running.
				int option = JOptionPane.showConfirmDialog(FrameMain.this,
						"There are jobs running, "
								+ "are you sure to exit?\n"
								+ "RAPTOR will stop the jobs running before exit.");
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
				if (_swingWorker != null) {
					// Jobs are interrupted before the open-projects question. If the user then
					// declines that second question, the window stays open but the jobs are
					// already stopped.
					_swingWorker.interrupt();
				}
			}

			// Asked only when at least one project is open. Declining leaves everything open.
			if (_projectTree.getAllProjectsCount() > 0) {
				int option = JOptionPane
						.showConfirmDialog(FrameMain.this,
								"There are open projects, "
										+ "are you sure to close all projects and exit?");
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// Settings are saved only after all projects are closed, then the whole temp directory
			// is deleted. dispose and System.exit end the application even if other windows are
			// still open.
			closeAllProject();

			_guiProperties.savePropertyFile();
			_psiBlast.saveConfig();

			FileUtilities.deleteDir(_config.getTempDir());
			dispose();
			System.exit(0);

		}

	}



}
