/*
 * Builds the application's main Swing toolbar and keeps its buttons' enabled states in step with
 * the current project. The constructor takes the main frame and its RaptorAction, initToolbar
 * builds each button from an icon, a tooltip and one of those actions, and updateState re-reads
 * the frame's current project, process flag and ranking-tree selection to enable or disable
 * buttons. initToolbar must run before updateState, because the button fields stay null until
 * then. The caller places the toolbar through getToolBar.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.utilities.ImageUtilities;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Create the raptor toolbar.
 */
public class RaptorToolbar {
    /**
     * Source of the current project, ranking trees and the running-process flag that updateState
     * reads on each call.
     */
    private FrameMain _mainFrame = null;
    /**
     * Taken from the main frame once in the constructor; every button's listener comes from one of
     * its getters.
     */
    private RaptorAction _raptorAction = null;

    /**
     * Created empty in the constructor and filled only by initToolbar, so it has no buttons until
     * that call.
     */
    private JToolBar _toolbar = null;

    /**
     * Set by initToolbar; updateState dereferences these fields directly and would throw
     * NullPointerException if called before initToolbar.
     */
    private JButton _newButton;
    private JButton _openButton;
    private JButton _saveButton;
    private JButton _closeButton;
    private JButton _deleteButton;
    private JButton _cutButton;
    private JButton _copyButton;
    private JButton _pasteButton;
    private JButton _blastConfigButton;
    private JButton _raptorConfigButton;
    private JButton _runBlastButton;
    private JButton _runRaptorButton;
    private JButton _runAllButton;
    private JButton _runSelectedButton;
    private JButton _runOwlButton;
    private JButton _downloadNRButton;
    private JButton _updatePDBSeqButton;
    private JButton _convertDNAButton;
    private JButton _addTemplateButton;
    private JButton _helpButton;

    // Tool bar icon file names.
    private String newIconFilename = "image/document-new22.png";
    private String openIconFilename = "image/document-open22.png";
    private String saveIconFilename = "image/document-save22.png";
    private String deleteIconFilename = "image/edit-delete22.png";
    private String closeIconFilename = "image/document-close22.png";
    private String cutIconFilename = "image/cut22.gif";
    private String copyIconFilename = "image/copy22.gif";
    private String pasteIconFilename = "image/paste22.gif";
    private String blastConfigIconFilename = "image/blastConfig22.gif";
    private String raptorConfigIconFilename = "image/raptorConfig22.gif";
    private String runBlastIconFilename = "image/runBlast22.gif";
    private String runRaptorIconFilename = "image/runRaptor22.gif";
    private String runAllIconFilename = "image/runAll22.gif";
    private String runSelectedIconFilename = "image/runSelected22.gif";
    private String runOwlIconFilename = "image/owlicon22.gif";
    private String downloadNRIconFilename = "image/database.png";
    private String updatePDBSeqIconFilename = "image/updatePDBSeq22.gif";
    private String convertDNAIconFilename = "image/convertDNA22.gif";
    private String addTemplateIconFilename = "image/addTemplate22.gif";
    private String helpIconFilename = "image/HELP22.png";

    // Tool bar icons.
    private ImageIcon _newToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, newIconFilename);
    /**
     * Field initializers run in declaration order, so the filename fields above must stay declared
     * before these icon fields, or the loader would receive null paths; each path is resolved
     * relative to the RAPTOR class.
     */
    private ImageIcon _openToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, openIconFilename);
    private ImageIcon _saveToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, saveIconFilename);
    private ImageIcon _deleteToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, deleteIconFilename);
    private ImageIcon _closeToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, closeIconFilename);
    private ImageIcon _cutToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, cutIconFilename);
    private ImageIcon _copyToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, copyIconFilename);
    private ImageIcon _pasteToolbarIcon = ImageUtilities.getImageIcon(RAPTOR.class, pasteIconFilename);
    private ImageIcon _blastConfigIcon = ImageUtilities.getImageIcon(RAPTOR.class, blastConfigIconFilename);
    private ImageIcon _raptorConfigIcon = ImageUtilities.getImageIcon(RAPTOR.class, raptorConfigIconFilename);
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

    // Tool bar button tool tips.
    private String newToolTip = "New Raptor Project";
    private String openToolTip = "Open Raptor Project";
    private String saveToolTip = "Save Raptor Project";
    private String closeToolTip = "Close Raptor Project";
    private String deleteToolTip = "Delete Raptor Project";
    private String cutToolTip = "Cut";
    private String copyToolTip = "Copy";
    private String pasteToolTip = "Paste";
    private String blastConfigToolTip = "Edit BLAST Configuration";
    private String raptorConfigToolTip = "Edit RAPTOR Configuration";
    private String runBlastToolTip = "Run BLAST on Current Project";
    private String runRaptorToolTip = "Run RAPTOR Threading on Current Project";
    private String runAllToolTip = "Run BLAST/RAPTOR Threading on all Open Projects";
    private String runSelectedToolTip = "Run BLAST/RAPTOR Threading on all Selected Projects";
    private String runOwlToolTip = "Run OWL on Selected Alignment to Generate 3D Structure";
    private String downloadNRToolTip = "Download NR Database";
    private String updatePDBSeqToolTip = "Update PDB Sequence File";
    private String convertDNAToolTip = "Convert a DNA Sequence to Protein Sequence";
    private String addTemplateToolTip = "Add a PDB to the Template Library";
    private String helpToolTip = "Display RAPTOR Manual";

    /**
     * Creates a raptor tool bar.
     *
     * @param fm main frame to reference from.
     */
    public RaptorToolbar(FrameMain fm) {
        // The frame must already return a RaptorAction here, since initToolbar calls its getters
        // without a null check.
        _mainFrame = fm;
        _raptorAction = _mainFrame.getRaptorAction();

        _toolbar = new JToolBar();
    }

    /**
     * Initialize the tool buttons on the toolbar.
     */
    public void initToolbar() {
        /////// file operation buttons ////////
        _newButton = createToolbarButton(_newToolbarIcon, newToolTip, _raptorAction.getNewProjectAction());
        // Buttons appear left to right in the order they are added, and addSeparator calls split
        // them into file, edit, configuration, run and utility groups.
        _toolbar.add(_newButton);

        _openButton = createToolbarButton(_openToolbarIcon, openToolTip, _raptorAction.getOpenProjectAction());
        _toolbar.add(_openButton);

        _saveButton = createToolbarButton(_saveToolbarIcon, saveToolTip, _raptorAction.getSaveProjectAction());
        _toolbar.add(_saveButton);

        // Save and open share a group with new, while close and delete sit after this separator in
        // their own group.
        _toolbar.addSeparator();

        _closeButton = createToolbarButton(_closeToolbarIcon, closeToolTip, _raptorAction.getCloseProjectAction());
        _toolbar.add(_closeButton);

        _deleteButton = createToolbarButton(_deleteToolbarIcon, deleteToolTip, _raptorAction.getDeleteProjectAction());
        _toolbar.add(_deleteButton);

        _toolbar.addSeparator();

        _cutButton = createToolbarButton(_cutToolbarIcon, cutToolTip, _raptorAction.getCutAction());
        _toolbar.add(_cutButton);

        _copyButton = createToolbarButton(_copyToolbarIcon, copyToolTip, _raptorAction.getCopyAction());
        _toolbar.add(_copyButton);

        _pasteButton = createToolbarButton(_pasteToolbarIcon, pasteToolTip, _raptorAction.getPasteAction());
        _toolbar.add(_pasteButton);

        _toolbar.addSeparator();

        /////// blast and raptor related buttons ///////
        _blastConfigButton = createToolbarButton(_blastConfigIcon, blastConfigToolTip, _raptorAction.getEditBlastConfigAction());
        _toolbar.add(_blastConfigButton);

        _raptorConfigButton = createToolbarButton(_raptorConfigIcon, raptorConfigToolTip, _raptorAction.getEditRaptorConfigAction());
        _toolbar.add(_raptorConfigButton);

        _toolbar.addSeparator();

        _runBlastButton = createToolbarButton(_runBlastIcon, runBlastToolTip, _raptorAction.getRunBlastAction());
        _toolbar.add(_runBlastButton);

        _runRaptorButton = createToolbarButton(_runRaptorIcon, runRaptorToolTip, _raptorAction.getRunRaptorAction());
        _toolbar.add(_runRaptorButton);

        _runAllButton = createToolbarButton(_runAllIcon, runAllToolTip, _raptorAction.getRunAllAction());
        _toolbar.add(_runAllButton);

        _runSelectedButton = createToolbarButton(_runSelectedIcon, runSelectedToolTip, _raptorAction.getRunSelectedAction());
        _toolbar.add(_runSelectedButton);

        _runOwlButton = createToolbarButton(_runOwlIcon, runOwlToolTip, _raptorAction.getRunOwlAction());
        _toolbar.add(_runOwlButton);

        _toolbar.addSeparator();

        _downloadNRButton = createToolbarButton(_downloadNRIcon, downloadNRToolTip, _raptorAction.getDownloadNRAction());
        _toolbar.add(_downloadNRButton);

        _updatePDBSeqButton = createToolbarButton(_updatePDBSeqIcon, updatePDBSeqToolTip, _raptorAction.getUpdatePDBSeqAction());
        _toolbar.add(_updatePDBSeqButton);

        _convertDNAButton = createToolbarButton(_convertDNAIcon, convertDNAToolTip, _raptorAction.getConvertDNASeqAction());
        _toolbar.add(_convertDNAButton);

        _addTemplateButton = createToolbarButton(_addTemplateIcon, addTemplateToolTip, _raptorAction.getAdd2TemplateAction());
        _toolbar.add(_addTemplateButton);
        // Starts disabled; in this class only setEnabled(false) is ever applied to it, so the
        // toolbar button stays disabled for its whole life.
        _addTemplateButton.setEnabled(false);

        ////// help button /////////
        _toolbar.add(Box.createHorizontalGlue());
        // The horizontal glue added just before this takes up the spare width, which pushes the
        // help button to the right-hand end of the toolbar.
        _helpButton = createToolbarButton(_helpIcon, helpToolTip, _raptorAction.getDisplayManualAction());
        _toolbar.add(_helpButton);

        // Adds a trailing gap after the help button so it does not touch the toolbar's right edge.
        _toolbar.addSeparator();
    }

    /**
     *  Update the state of tool bar
     */
    public void updateState() {
        // The project may be null when none is selected; each block below treats null as no
        // project.
        RaptorProject rp = _mainFrame.getProjectTree().getCurrentProject();

        // File buttons.
        _newButton.setEnabled(true);
        // New and open stay enabled whatever the project or process state. Cut, copy, paste, the
        // two configuration buttons and help are never changed here and keep the state they had
        // after initToolbar.
        _openButton.setEnabled(true);
        // Save, close and delete all need a current project and are otherwise disabled together.
        if (rp == null) {
            _closeButton.setEnabled(false);
            _saveButton.setEnabled(false);
            _deleteButton.setEnabled(false);
        } else {
            _closeButton.setEnabled(true);
            _saveButton.setEnabled(true);
            _deleteButton.setEnabled(true);
        }

        // RAPTOR buttons.
        // Do not run raptor/blast if the sequence is null or if there is another process running.
        if (rp == null || rp.getSequence() == null || (_mainFrame.isProcessRunning())) {
            // The four run buttons share one rule: a project with a non-null sequence and no
            // running process. With a project whose sequence is null, all four are disabled even
            // though save and close stay enabled.
            _runBlastButton.setEnabled(false);
            _runRaptorButton.setEnabled(false);
            _runAllButton.setEnabled(false);
            _runSelectedButton.setEnabled(false);
        } else {
            _runBlastButton.setEnabled(true);
            _runRaptorButton.setEnabled(true);
            _runAllButton.setEnabled(true);
            _runSelectedButton.setEnabled(true);
        }

        // Do not enable run owl if there is another process running.
        RaptorPair pair = null;
        // rp may be null here and is still passed to getRankingTree. The method is called twice,
        // once for the null test and once to read the selected pair, so both calls are expected to
        // return the same tree.
        if (_mainFrame.getRankingTree(rp) != null) {
            pair = _mainFrame.getRankingTree(rp).getSelectedPair();
        }
        // OWL needs a selected alignment pair, so it stays disabled both when no ranking tree
        // exists and when the tree has no selection, as well as while a process runs.
        if (pair == null || _mainFrame.isProcessRunning()) {
            _runOwlButton.setEnabled(false);
        } else {
            _runOwlButton.setEnabled(true);
        }

        // Do not 'Download NR', 'Update PDBSeq' or 'convert DNA' to Protein when there is another
        // process running.
        if (_mainFrame.isProcessRunning()) {
            // These three depend only on the process flag and not on whether a project is open.
            _downloadNRButton.setEnabled(false);
            _updatePDBSeqButton.setEnabled(false);
            _convertDNAButton.setEnabled(false);

            // Add to template is never enabled from the toolbar.
            _addTemplateButton.setEnabled(false);
        } else {
            // The add-template button is deliberately left out of this branch, so finishing a
            // process does not enable it.
            _downloadNRButton.setEnabled(true);
            _updatePDBSeqButton.setEnabled(true);
            _convertDNAButton.setEnabled(true);
        }

    }

    /**
     * Create a toolbar button
     */
    private JButton createToolbarButton(ImageIcon icon, String tooltip, Action action) {
        // Buttons carry only an icon and a tooltip and have no text label.
        JButton button = new JButton();
        button.setIcon(icon);
        button.setToolTipText(tooltip);
        // The action is attached as a plain listener, not through setAction, so the button does
        // not follow the action's enabled state, name or icon; enabling is driven only by
        // updateState.
        button.addActionListener(action);
        return button;
    }

    /**
     * @return raptor tool bar.
     */
    public JToolBar getToolBar() {
        // Returns the same instance each time; it holds buttons only after initToolbar has run.
        return _toolbar;
    }

    public Dimension getSize() {
        // Gives the toolbar's current laid-out size, which stays zero-width and zero-height until
        // Swing has laid the toolbar out in a container.
        return (_toolbar.getSize());
    }
}
