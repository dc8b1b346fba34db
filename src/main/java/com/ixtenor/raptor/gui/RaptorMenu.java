package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Builds the main frame's menu bar and its three popup menus. It keeps in fields only the items
 * that updateState switches on and off.
 */
public class RaptorMenu
{

	private FrameMain _mainFrame = null;
	private RaptorAction _raptorAction = null;

	//menubar and menus
	private JMenuBar _menuBar = null;
	/**
	 * These popups stay null until their getter first builds them.
	 */
	private JPopupMenu _projectPopupMenu = null;
	private JPopupMenu _sequencePopupMenu = null;
	private JPopupMenu _3dModellingPopupMenu = null;

	//menuItems
	private JMenuItem _newProjectMenuItem = null;
	/**
	 * Only the items whose enabled state updateState changes are held here. Edit, Help and Exit
	 * items are locals, so they always stay enabled.
	 */
	private JMenuItem _newSeqMenuItem = null;
	private JMenuItem _openProjectMenuItem = null;
	private JMenuItem _openSeqMenuItem = null;
	private JMenuItem _openAlignMenuItem = null;
	private JMenuItem _openXMLMenuItem = null;
	private JMenuItem _saveMenuItem = null;
	private JMenuItem _closeMenuItem = null;
	private JMenuItem _deleteMenuItem = null;
	private JMenuItem _runBlastMenuItem = null;
	private JMenuItem _runRaptorMenuItem = null;
	private JMenuItem _runAllMenuItem = null;
	private JMenuItem _runSelectedMenuItem = null;
	private JMenuItem _runOwlMenuItem = null;
	private JMenuItem _downloadNRMenuItem = null;
	private JMenuItem _updatePDBSeqMenuItem = null;
	private JMenuItem _convertDNAMenuItem = null;
	private JMenuItem _add2TemplateMenuItem = null;

	//font used for the menu and menu items
	private Font _menuFont = new Font("Monospace", Font.PLAIN, 12);

	//Shortcut keys
	private KeyStroke _ctrlR = KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK); //Run Raptor
	private KeyStroke _ctrlB = KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK); //Run Blast
	private KeyStroke _ctrlN = KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK); //new project
	private KeyStroke _ctrlO = KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK); //open project
	private KeyStroke _ctrlS = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK); //save project
	/**
	 * Copy, Paste and Cut take these keys through the Edit menu, and Ctrl+D is bound to Delete
	 * Project.
	 */
	private KeyStroke _ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
	private KeyStroke _ctrlD = KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK);
	private KeyStroke _ctrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
	private KeyStroke _ctrlX = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
	/**
	 * This uses the string form of getKeyStroke, with no modifier.
	 */
	private KeyStroke _F1 = KeyStroke.getKeyStroke("F1");

	//file name of the icons used by the menus
	private String newIconFilename = "image/document-new16.png"; //new submenu and new sequence
	private String newProjectIconFilename = "image/document-newProject16.png"; //create new project
	private String openIconFilename = "image/document-open16.png"; //open project
	private String openSeqIconFilename = "image/document-openSeq16.png"; //open sequence file
	private String openAlignIconFilename = "image/document-openAlign16.png"; //open alignment file
	private String openXMLIconFilename = "image/document-openXML16.png"; //open output XML
	private String saveIconFilename = "image/document-save16.png"; //save project
	private String deleteIconFilename = "image/edit-delete16.png";
	private String closeIconFilename = "image/document-close16.png";
	private String cutIconFilename = "image/cut16.gif";
	private String copyIconFilename = "image/copy16.gif";
	private String pasteIconFilename = "image/paste16.gif";
	private String blastConfigIconFilename = "image/blastConfig.gif";
	private String raptorConfigIconFilename = "image/raptorConfig.gif";
	private String preferencesIconFilename = "image/Preferences.png";
	private String runBlastIconFilename = "image/runBlast.gif";
	private String runRaptorIconFilename = "image/runRaptor.gif";
	private String runAllIconFilename = "image/runAll.gif";
	private String runSelectedIconFilename = "image/runSelected.gif";
	private String runOwlIconFilename = "image/owlicon16.gif";
	private String downloadNRIconFilename = "image/database16.png";
	private String updatePDBSeqIconFilename = "image/updatePDBSeq16.gif";
	private String convertDNAIconFilename = "image/convertDNA.gif";
	private String addTemplateIconFilename = "image/addTemplate16.gif";
	private String helpIconFilename = "image/HELP16.png";
	private String visitBSIIconFilename = "image/WEB16.png";
	private String registerIconFilename = "image/talon16.png";
	private String aboutIconFilename = "image/aboutR.png";

	//icons used by the menus
	private ImageIcon _newIcon = ImageUtilities.getImageIcon(RAPTOR.class, newIconFilename);
	/**
	 * All icons are loaded by field initializers, which run before the constructor body, so they
	 * are ready when the create methods read them. A field declared after this point and read by a
	 * create method must also be set in an initializer, not later.
	 */
	private ImageIcon _newProjectIcon = ImageUtilities.getImageIcon(RAPTOR.class, newProjectIconFilename);
	private ImageIcon _openIcon = ImageUtilities.getImageIcon(RAPTOR.class, openIconFilename);
	private ImageIcon _openSeqIcon = ImageUtilities.getImageIcon(RAPTOR.class, openSeqIconFilename);
	private ImageIcon _openAlignIcon = ImageUtilities.getImageIcon(RAPTOR.class, openAlignIconFilename);
	private ImageIcon _openXMLIcon = ImageUtilities.getImageIcon(RAPTOR.class, openXMLIconFilename);
	private ImageIcon _saveIcon = ImageUtilities.getImageIcon(RAPTOR.class, saveIconFilename);
	private ImageIcon _deleteIcon = ImageUtilities.getImageIcon(RAPTOR.class, deleteIconFilename);
	private ImageIcon _closeIcon = ImageUtilities.getImageIcon(RAPTOR.class, closeIconFilename);
	private ImageIcon _cutIcon = ImageUtilities.getImageIcon(RAPTOR.class, cutIconFilename);
	private ImageIcon _copyIcon = ImageUtilities.getImageIcon(RAPTOR.class, copyIconFilename);
	private ImageIcon _pasteIcon = ImageUtilities.getImageIcon(RAPTOR.class, pasteIconFilename);
	private ImageIcon _blastConfigIcon = ImageUtilities.getImageIcon(RAPTOR.class, blastConfigIconFilename);
	private ImageIcon _raptorConfigIcon = ImageUtilities.getImageIcon(RAPTOR.class, raptorConfigIconFilename);
	private ImageIcon _preferencesIcon = ImageUtilities.getImageIcon(RAPTOR.class, preferencesIconFilename);
	private ImageIcon _runBlastIcon = ImageUtilities.getImageIcon(RAPTOR.class, runBlastIconFilename);
	private ImageIcon _runRaptorIcon = ImageUtilities.getImageIcon(RAPTOR.class, runRaptorIconFilename);
	private ImageIcon _runAllIcon = ImageUtilities.getImageIcon(RAPTOR.class, runAllIconFilename);
	private ImageIcon _runSelectedIcon = ImageUtilities.getImageIcon(RAPTOR.class, runSelectedIconFilename);
	private ImageIcon _runOwlIcon = ImageUtilities.getImageIcon(RAPTOR.class, runOwlIconFilename);
	private ImageIcon _downloadNRIcon = ImageUtilities.getImageIcon(RAPTOR.class, downloadNRIconFilename);
	private ImageIcon _updatePDBSeqIcon = ImageUtilities.getImageIcon(RAPTOR.class, updatePDBSeqIconFilename);
	private ImageIcon _convertDNAIcon = ImageUtilities.getImageIcon(RAPTOR.class, convertDNAIconFilename);
	private ImageIcon _addTemplateIcon = ImageUtilities.getImageIcon(RAPTOR.class, addTemplateIconFilename);
	private ImageIcon _helpIcon = ImageUtilities.getImageIcon(RAPTOR.class, helpIconFilename);
	private ImageIcon _visitBSIIcon = ImageUtilities.getImageIcon(RAPTOR.class, visitBSIIconFilename);
	private ImageIcon _registerIcon = ImageUtilities.getImageIcon(RAPTOR.class, registerIconFilename);
	private ImageIcon _aboutIcon = ImageUtilities.getImageIcon(RAPTOR.class, aboutIconFilename);

	/**
	 * Constructor to create the menu bar of the main frame.
	 * @param fm
	 */
	public RaptorMenu(FrameMain fm)
	{
		_mainFrame = fm;
		// This must be set before any create method runs, because each one asks _raptorAction for
		// its listeners. Those listeners are bound once, when the item is built.
		_raptorAction = _mainFrame.getRaptorAction();

		//create MenuBar for the MainFrame
		_menuBar = new JMenuBar();
		// The LINE_AXIS BoxLayout lets the struts set fixed gaps between menus.
		_menuBar.setLayout(new BoxLayout(_menuBar, BoxLayout.LINE_AXIS));
		// The bar uses a 20-pixel strut before File and between each pair of menus, but none after
		// Help. With five menus that is five struts, 100 pixels in all.
		_menuBar.add(Box.createHorizontalStrut(20));

		//create File Menu
		JMenu fileMenu = createFileMenu();
		_menuBar.add(fileMenu);
		_menuBar.add(Box.createHorizontalStrut(20));

		//create Edit Menu
		JMenu editMenu = createEditMenu();
		_menuBar.add(editMenu);
		_menuBar.add(Box.createHorizontalStrut(20));

		//create Run Menu
		JMenu runMenu = createRunMenu();
		_menuBar.add(runMenu);
		_menuBar.add(Box.createHorizontalStrut(20));

		//create Tools Menu
		JMenu toolsMenu = createToolsMenu();
		_menuBar.add(toolsMenu);
		_menuBar.add(Box.createHorizontalStrut(20));

		//create Help Menu
		JMenu helpMenu = createHelpMenu();
		_menuBar.add(helpMenu);
	}//end of Constructor

	/**
	 * Create File Menu.
	 * @return
	 */
	private JMenu createFileMenu()
	{

		//Build the File Menu
		JMenu fileMenu = createMenu("File", 'f');

		//Build "New" SubMenu directly under "File" Menu
		JMenu newSubMenu = createMenu("New", 'n', _newIcon);
		fileMenu.add(newSubMenu);
		// The accelerator is bound to an item inside the New submenu, so it fires without the
		// submenu being open.
		_newProjectMenuItem = createMenuItem("New Project", _newProjectIcon);
		_newProjectMenuItem.setAccelerator(_ctrlN);
		_newProjectMenuItem.addActionListener(_raptorAction.getNewProjectAction());
		newSubMenu.add(_newProjectMenuItem);

		// The same icon is used for the New submenu.
		_newSeqMenuItem = createMenuItem("New Sequence", _newIcon);
		_newSeqMenuItem.addActionListener(_raptorAction.getNewSequenceAction());
		newSubMenu.add(_newSeqMenuItem);

		//Build "Open" SubMenu directly under "File" Menu
		JMenu openSubMenu = createMenu("Open", 'o', _openIcon);
		fileMenu.add(openSubMenu);

		// This reuses the Open submenu's icon.
		_openProjectMenuItem = createMenuItem("Open Project", 'p', _openIcon);
		_openProjectMenuItem.setAccelerator(_ctrlO);
		_openProjectMenuItem.addActionListener(_raptorAction.getOpenProjectAction());
		openSubMenu.add(_openProjectMenuItem);

		openSubMenu.addSeparator();

		_openSeqMenuItem = createMenuItem("Open Sequence (FASTA) File", 'q', _openSeqIcon);
		_openSeqMenuItem.addActionListener(_raptorAction.getOpenSequenceAction());
		openSubMenu.add(_openSeqMenuItem);

		_openAlignMenuItem = createMenuItem("Open Alignment (PIR) File", 'a', _openAlignIcon);
		_openAlignMenuItem.addActionListener(_raptorAction.getOpenAlignmentFileAction());
		openSubMenu.add(_openAlignMenuItem);

		_openXMLMenuItem = createMenuItem("Open RAPTOR Output XML", 'm', _openXMLIcon);
		_openXMLMenuItem.addActionListener(_raptorAction.getOpenRaptorOutputXMLAction());
		openSubMenu.add(_openXMLMenuItem);

		// Save sits directly under File, not under a submenu.
		_saveMenuItem = createMenuItem("Save Project", 's', _saveIcon);
		_saveMenuItem.setAccelerator(_ctrlS);
		_saveMenuItem.addActionListener(_raptorAction.getSaveProjectAction());
		fileMenu.add(_saveMenuItem);

		fileMenu.addSeparator();
		_closeMenuItem = createMenuItem("Close Project", 'c', _closeIcon);
		_closeMenuItem.addActionListener(_raptorAction.getCloseProjectAction());
		fileMenu.add(_closeMenuItem);

		_deleteMenuItem = createMenuItem("Delete Project", 'd', _deleteIcon);
		_deleteMenuItem.setAccelerator(_ctrlD);
		_deleteMenuItem.addActionListener(_raptorAction.getDeleteProjectAction());
		fileMenu.add(_deleteMenuItem);

		fileMenu.addSeparator();
		JMenuItem exitMenuItem = createMenuItem("Exit", 'x');
		// Projects are closed while the frame still exists, then the frame is disposed.
		// System.exit(0) then ends the JVM even if other threads are still running.
		exitMenuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				//kill all opened projects...
				_mainFrame.closeAllProject();
				//close the main frame
				_mainFrame.dispose();
				System.exit(0);
			}
		});
		fileMenu.add(exitMenuItem);

		return fileMenu;
	}

	/**
	 * Create the Edit Menu.
	 * @return
	 */
	private JMenu createEditMenu()
	{

		//Build the Edit Menu
		JMenu editMenu = createMenu("Edit", 'e');

		JMenuItem cutMenuItem = createMenuItem("Cut", 't', _cutIcon);
		cutMenuItem.setAccelerator(_ctrlX);
		cutMenuItem.addActionListener(_raptorAction.getCutAction());
		editMenu.add(cutMenuItem);

		JMenuItem copyMenuItem = createMenuItem("Copy", 'c', _copyIcon);
		copyMenuItem.setAccelerator(_ctrlC);
		copyMenuItem.addActionListener(_raptorAction.getCopyAction());
		editMenu.add(copyMenuItem);

		JMenuItem pasteMenuItem = createMenuItem("Paste", 'p', _pasteIcon);
		pasteMenuItem.setAccelerator(_ctrlV);
		pasteMenuItem.addActionListener(_raptorAction.getPasteAction());
		editMenu.add(pasteMenuItem);

		editMenu.addSeparator();

		// The two configuration items have no field, so updateState never disables them, even
		// during a run.
		JMenuItem blastConfigMenuItem = createMenuItem("Edit Blast Configuration", _blastConfigIcon);
		blastConfigMenuItem.addActionListener(_raptorAction.getEditBlastConfigAction());
		editMenu.add(blastConfigMenuItem);

		JMenuItem raptorConfigMenuItem = createMenuItem("Edit RAPTOR Configuration", _raptorConfigIcon);
		raptorConfigMenuItem.addActionListener(_raptorAction.getEditRaptorConfigAction());
		editMenu.add(raptorConfigMenuItem);

		return editMenu;
	}

	/**
	 * Create the Tools Menu.
	 * @return
	 */
	private JMenu createToolsMenu()
	{

		//Build the Tools Menu
		JMenu toolsMenu = createMenu("Tools", 't');

		_downloadNRMenuItem = createMenuItem("Download NR Database", _downloadNRIcon);
		_downloadNRMenuItem.addActionListener(_raptorAction.getDownloadNRAction());
		toolsMenu.add(_downloadNRMenuItem);

		toolsMenu.addSeparator();

		_updatePDBSeqMenuItem = createMenuItem("Update PDB Sequence File", _updatePDBSeqIcon);
		_updatePDBSeqMenuItem.addActionListener(_raptorAction.getUpdatePDBSeqAction());
		toolsMenu.add(_updatePDBSeqMenuItem);

		toolsMenu.addSeparator();

		_convertDNAMenuItem = createMenuItem("Convert DNA Sequence", _convertDNAIcon);
		_convertDNAMenuItem.addActionListener(_raptorAction.getConvertDNASeqAction());
		toolsMenu.add(_convertDNAMenuItem);

		toolsMenu.addSeparator();

		//disabled at creation and never enabled by updateState
		_add2TemplateMenuItem = createMenuItem("Add PDB to Template Library", _addTemplateIcon);
		_add2TemplateMenuItem.addActionListener(_raptorAction.getAdd2TemplateAction());
		_add2TemplateMenuItem.setEnabled(false);
		toolsMenu.add(_add2TemplateMenuItem);

		return toolsMenu;
	}

	/**
	 * Create the Run Menu.
	 * @return
	 */
	private JMenu createRunMenu()
	{

		//Build the Run Menu
		JMenu runMenu = createMenu("Run", 'u');

		_runBlastMenuItem = createMenuItem("Run Blast", 'b', _runBlastIcon);
		_runBlastMenuItem.setAccelerator(_ctrlB);
		_runBlastMenuItem.addActionListener(_raptorAction.getRunBlastAction());
		runMenu.add(_runBlastMenuItem);

		_runRaptorMenuItem = createMenuItem("Run Raptor", 'r', _runRaptorIcon);
		_runRaptorMenuItem.setAccelerator(_ctrlR);
		_runRaptorMenuItem.addActionListener(_raptorAction.getRunRaptorAction());
		runMenu.add(_runRaptorMenuItem);

		runMenu.addSeparator();

		_runAllMenuItem = createMenuItem("Run All", _runAllIcon);
		_runAllMenuItem.addActionListener(_raptorAction.getRunAllAction());
		runMenu.add(_runAllMenuItem);

		_runSelectedMenuItem = createMenuItem("Run Selected", _runSelectedIcon);
		_runSelectedMenuItem.addActionListener(_raptorAction.getRunSelectedAction());
		runMenu.add(_runSelectedMenuItem);

		runMenu.addSeparator();

		_runOwlMenuItem = createMenuItem("Run OWL", _runOwlIcon);
		_runOwlMenuItem.addActionListener(_raptorAction.getRunOwlAction());
		runMenu.add(_runOwlMenuItem);

		return runMenu;
	}

	/**
	 * Create the Help Menu.
	 * @return
	 */
	private JMenu createHelpMenu()
	{

		//Build the Help Menu
		JMenu helpMenu = createMenu("Help", 'h');

		// F1 opens the manual from any state, since updateState does not touch this item.
		JMenuItem manualMenuItem = createMenuItem("User Manual", _helpIcon);
		manualMenuItem.setAccelerator(_F1);
		helpMenu.add(manualMenuItem);
		manualMenuItem.addActionListener(_raptorAction.getDisplayManualAction());

		helpMenu.addSeparator();

		JMenuItem visitBSIMenuItem = createMenuItem("Visit Acmelabs webpages", _visitBSIIcon);
		helpMenu.add(visitBSIMenuItem);
		visitBSIMenuItem.addActionListener(_raptorAction.getVisitBSIPageAction());

		helpMenu.addSeparator();
		JMenuItem registerMenuItem = createMenuItem("Register RAPTOR", _registerIcon);
		helpMenu.add(registerMenuItem);
		registerMenuItem.addActionListener(_raptorAction.getRegisterRaptorAction());

		helpMenu.addSeparator();
		JMenuItem aboutMenuItem = createMenuItem("About RAPTOR", _aboutIcon);
		helpMenu.add(aboutMenuItem);
		aboutMenuItem.addActionListener(_raptorAction.getAboutAction());

		return helpMenu;
	}

	/**
	 * Used to create menu item.
	 * @param name
	 * @param mnemonic
	 * @param icon
	 * @return
	 */
	private JMenuItem createMenuItem(String name, char mnemonic, ImageIcon icon)
	{
		// Every createMenuItem overload goes through createMenuItem(String), so font and colour
		// are set in one place.
		JMenuItem menuItem = createMenuItem(name);
		menuItem.setIcon(icon);
		// setMnemonic(char) converts 'a' to 'z' to the matching upper-case key code, so a
		// lower-case letter such as 'p' works as the mnemonic.
		menuItem.setMnemonic(mnemonic);
		return menuItem;
	}

	/**
	 * Used to create menu item.
	 * @param name
	 * @param mnemonic
	 * @return
	 */
	private JMenuItem createMenuItem(String name, char mnemonic)
	{
		JMenuItem menuItem = createMenuItem(name);
		menuItem.setMnemonic(mnemonic);
		return menuItem;
	}

	/**
	 * Used to create menu item.
	 * @param name
	 * @param icon
	 * @return
	 */
	private JMenuItem createMenuItem(String name, ImageIcon icon)
	{
		JMenuItem menuItem = createMenuItem(name);
		menuItem.setIcon(icon);
		return menuItem;
	}

	/**
	 * Used to create menu item.
	 * @param name
	 * @return
	 */
	private JMenuItem createMenuItem(String name)
	{
		// Each item gets the shared menu font and a black foreground.
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.setFont(_menuFont);
		menuItem.setForeground(Color.BLACK);
		return menuItem;
	}

	/**
	 * Create a menu with the specified name and mnemonic.
	 * @param name
	 * @param mnemonic
	 * @return
	 */
	private JMenu createMenu(String name, char mnemonic)
	{
		// Unlike the item factories, the two createMenu overloads each set the styling themselves,
		// so a style change must be made in both.
		JMenu menu = new JMenu(name);
		menu.setFont(_menuFont);
		menu.setMnemonic(mnemonic);
		menu.setForeground(Color.BLACK);
		return menu;
	}

	/**
	 * Create a menu with the specified name, mnemonic and icon.
	 * @param name
	 * @param mnemonic
	 * @param icon
	 * @return
	 */
	private JMenu createMenu(String name, char mnemonic, ImageIcon icon)
	{
		JMenu menu = new JMenu(name);
		menu.setFont(_menuFont);
		menu.setMnemonic(mnemonic);
		menu.setIcon(icon);
		menu.setForeground(Color.BLACK);
		return menu;
	}

	/**
	 * Return the menuBar.
	 * @return
	 */
	public JMenuBar getMenuBar()
	{
		return _menuBar;
	}

	/**
	 * Return Menu bar size.
	 * @return
	 */
	public Dimension getSize()
	{
		// This gives the bar's current size, which is 0 by 0 until the bar has been laid out.
		return _menuBar.getSize();
	}

	/**
	 * Update Menu state based on the current conditions.
	 */
	public void updateState()
	{

		//get the current project
		RaptorProject rp = _mainFrame.getProjectTree().getCurrentProject();

		//file menu
		//Menu "File->New->New Project". Enable at all times.
		_newProjectMenuItem.setEnabled(true);

		//Menu "File->New->New Sequence". Enable only if there is already one or more project opened.
		if ((rp == null))
		{
			_newSeqMenuItem.setEnabled(false);
		}
		else
		{
			_newSeqMenuItem.setEnabled(true);
		}

		//Menu "File->Open->Open Project". Enable at all times. 
		_openProjectMenuItem.setEnabled(true);

		//Menu "File->Open->Open Other Files". Enable only if there is a project opened.
		if (rp == null)
		{
			_openSeqMenuItem.setEnabled(false);
			_openAlignMenuItem.setEnabled(false);
			_openXMLMenuItem.setEnabled(false);
		}
		else
		{
			_openSeqMenuItem.setEnabled(true);
			_openAlignMenuItem.setEnabled(true);
			_openXMLMenuItem.setEnabled(true);
		}

		//Menu File->Save Project, Close Project, Delete Project. Enable only if there is already a project opened.
		if (rp == null)
		{
			_closeMenuItem.setEnabled(false);
			_saveMenuItem.setEnabled(false);
			_deleteMenuItem.setEnabled(false);
		}
		else
		{
			_closeMenuItem.setEnabled(true);
			_saveMenuItem.setEnabled(true);
			_deleteMenuItem.setEnabled(true);
		}

		//Run menu
		//Run Blast, Run Raptor, Run All and Run Selected. Enable only if there is a sequence in the current project
		//and no process is running.
		if (rp == null || rp.getSequence() == null || _mainFrame.isProcessRunning())
		{
			_runBlastMenuItem.setEnabled(false);
			_runRaptorMenuItem.setEnabled(false);

			_runAllMenuItem.setEnabled(false);
			_runSelectedMenuItem.setEnabled(false);
		}
		else
		{
			_runBlastMenuItem.setEnabled(true);
			_runRaptorMenuItem.setEnabled(true);

			_runAllMenuItem.setEnabled(true);
			_runSelectedMenuItem.setEnabled(true);
		}

		//Run Owl menu. Enable if a pair is selected in the ranking tree and no process is running
		RaptorPair pair = null;

		//get the selected pair
		if (_mainFrame.getRankingTree(rp) != null)
		{
			pair = _mainFrame.getRankingTree(rp).getSelectedPair();
		}
		if (pair != null && !_mainFrame.isProcessRunning())
		{
			_runOwlMenuItem.setEnabled(true);
		}
		else
		{
			_runOwlMenuItem.setEnabled(false);
		}

		//Tools Menu. Disable all menu items if a process is running:
		//update nr, update pdb sequence...
		if (!_mainFrame.isProcessRunning())
		{
			_downloadNRMenuItem.setEnabled(true);
			_updatePDBSeqMenuItem.setEnabled(true);
			_convertDNAMenuItem.setEnabled(true);
		}
		else
		{
			_downloadNRMenuItem.setEnabled(false);
			_updatePDBSeqMenuItem.setEnabled(false);
			_convertDNAMenuItem.setEnabled(false);
			// The Add PDB to Template item is only ever disabled here. No branch enables it, which
			// matches its disabled state at creation.
			_add2TemplateMenuItem.setEnabled(false);
		}

	}

	/**
	 * Return PopupMenu.
	 * @return
	 */
	public JPopupMenu getProjectPopupMenu()
	{

		// The first call builds the popup, and later calls return that same instance. Its items
		// are therefore created only once, and only if this getter is called.
		if (_projectPopupMenu == null)
		{
			_projectPopupMenu = createProjectPopupMenu();
		}

		return _projectPopupMenu;

	}

	/**
	 * Create project popup menu.
	 * @return
	 */
	private JPopupMenu createProjectPopupMenu()
	{

		//create the popup menu
		JPopupMenu popup = new JPopupMenu("Project Menu");

		//create the menu items
		JMenuItem newSeqMenuItem = createMenuItem("New Sequence", _newIcon);
		newSeqMenuItem.addActionListener(_raptorAction.getNewSequenceAction());
		popup.add(newSeqMenuItem);

		//add separator
		popup.addSeparator();

		//add import sequence sub-menu
		JMenuItem addSeqMenuItem = createMenuItem("Add Sequence (FASTA) File", _openSeqIcon);
		addSeqMenuItem.addActionListener(_raptorAction.getOpenSequenceAction());
		popup.add(addSeqMenuItem);

		//add import alignment file sub-menu
		JMenuItem addAlignFileMenuItem = createMenuItem("Add Alignment (PIR) File", _openAlignIcon);
		addAlignFileMenuItem.addActionListener(_raptorAction.getOpenAlignmentFileAction());
		popup.add(addAlignFileMenuItem);

		// The popup's Add items reuse the Open actions from the File menu, so both paths share one
		// handler.
		JMenuItem addXMLMenuItem = createMenuItem("Add Raptor Output XML File", _openXMLIcon);
		addXMLMenuItem.addActionListener(_raptorAction.getOpenRaptorOutputXMLAction());
		popup.add(addXMLMenuItem);

		popup.addSeparator();
		JMenuItem saveProjectMenuItem = createMenuItem("Save Project", _saveIcon);
		saveProjectMenuItem.addActionListener(_raptorAction.getSaveProjectAction());
		popup.add(saveProjectMenuItem);

		JMenuItem closeProjectMenuItem = createMenuItem("Close Project", _closeIcon);
		closeProjectMenuItem.addActionListener(_raptorAction.getCloseProjectAction());
		popup.add(closeProjectMenuItem);

		popup.addSeparator();
		JMenuItem deleteProjectMenuItem = createMenuItem("Delete Project", _deleteIcon);
		deleteProjectMenuItem.addActionListener(_raptorAction.getDeleteProjectAction());
		popup.add(deleteProjectMenuItem);

		return popup;
	}

	/**
	 * Get the sequence menu.
	 * @return
	 */
	public JPopupMenu getSequencePopupMenu()
	{
		if (_sequencePopupMenu == null)
		{
			_sequencePopupMenu = createSequencePopupMenu();
		}

		return _sequencePopupMenu;
	}

	/**
	 * Create Sequence Popup menu.
	 * @return
	 */
	private JPopupMenu createSequencePopupMenu()
	{

		JPopupMenu popup = new JPopupMenu("Sequence Menu");

		// These sequence items have no icon or mnemonic and are never disabled by updateState.
		JMenuItem editSeqMenuItem = createMenuItem("Edit Sequence");
		editSeqMenuItem.addActionListener(_raptorAction.getEditSequenceAction());
		popup.add(editSeqMenuItem);

		//removes the selected sequences from the tree (particularly useful to remove template)
		JMenuItem removeSeqMenuItem = createMenuItem("Remove Sequence");
		removeSeqMenuItem.addActionListener(_raptorAction.getRemoveSequenceAction());
		popup.add(removeSeqMenuItem);

		//return popup
		return popup;
	}

	/**
	 * Return Popup menu for 3D Modelling tab.
	 * @return The popup menu.
	 */
	public JPopupMenu get3DModellingPopupMenu()
	{

		if (_3dModellingPopupMenu == null)
		{
			_3dModellingPopupMenu = createModelling3DPopupMenu();
		}

		return _3dModellingPopupMenu;
	}

	/**
	 * Create Popup menu for the 3D Modelling tab.
	 * @return
	 */
	private JPopupMenu createModelling3DPopupMenu()
	{

		JPopupMenu popup = new JPopupMenu("3D Modelling");

		// This item is separate from _runOwlMenuItem and shares only its listener, so updateState
		// never enables or disables it. The same holds for every item in the three popups.
		JMenuItem runOwlMenuItem = createMenuItem("Run OWL", _runOwlIcon);
		runOwlMenuItem.addActionListener(_raptorAction.getRunOwlAction());
		popup.add(runOwlMenuItem);

		JMenuItem runModellerMenuItem = createMenuItem("Run Modeller");
		runModellerMenuItem.addActionListener(_raptorAction.getRunModellerAction());
		popup.add(runModellerMenuItem);

		//return popup
		return popup;
	}
}
