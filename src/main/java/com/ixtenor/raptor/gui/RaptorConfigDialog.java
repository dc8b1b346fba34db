/*
 * Builds and runs a modal Swing dialog that edits the threading settings held in a Config object
 * and the output-folder GUI property kept by FrameMain. The constructor assembles two tabs of
 * option panels and a button row once. Each call to display reloads every widget from the Config,
 * centres the dialog and shows it. Save validates paths through FileUtilities and verifyFiles,
 * copies the widget values back into the Config only when something differs, and writes it.
 * Checkboxes are tied to threading sessions by their position in the session table's enumeration,
 * so that table must keep the same entries and order between building and saving.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.config.ThreadingSession;
import com.ixtenor.raptor.tools.BrowserLaunch;
import com.ixtenor.raptor.utilities.FileUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog: callers invoke display, which blocks until the dialog is hidden, and then read
 * isCancelled to learn whether Save succeeded.
 */
public class RaptorConfigDialog extends JDialog {

    private FrameMain _mainFrame = null;
    private Config _config = null;

    private JPanel mainPanel;

    private JPanel basicPanel;
    private JPanel advancedPanel;
    private JPanel controlPanel;

    /**
     * One checkbox per threading session, in the order sessionTable.elements() returned when the
     * panel was built. Index i here matches the i-th element of every later enumeration of the
     * same table.
     */
    private JCheckBox[] methodCheckBoxArray;
    private JComboBox gen3DModelsCombo;
    private JLabel gen3DModelsLabel = new JLabel(
            " top alignments will be used");
    /**
     * Fixed choices for how many top alignments feed 3D modeling. A configured number missing from
     * this list is inserted at the front of the combo when the dialog is filled.
     */
    private String[] num3DModels = { "10", "1", "3", "5", "20" };
    private JCheckBox callOWLCheckBox;
    private JCheckBox callModellerCheckBox;
    private JTextField modellerProgram = new JTextField();
    private JLabel modellerLabel = new JLabel("Location: ");
    private JButton modellerBrowse = new JButton("Browse");
    private JLabel outFolderLabel = new JLabel("Location: ");
    private JTextField outFolderField = new JTextField();
    private JButton outFolderBrowse = new JButton("Browse");
    private JLabel fsspListLabel = new JLabel("FSSP List: ");
    private JTextField fsspListField = new JTextField();
    private JButton fsspListBrowse = new JButton("Browse");
    private JLabel fsspFolderLabel = new JLabel("FSSP Folder: ");
    private JTextField fsspFolderField = new JTextField();
    private JButton fsspFolderBrowse = new JButton("Browse");
    private JLabel psmFolderLabel = new JLabel("PSM Folder: ");
    private JTextField psmFolderField = new JTextField();
    private JButton psmFolderBrowse = new JButton("Browse");
    private JLabel pdbFolderLabel = new JLabel("PDB Folder: ");
    private JTextField pdbFolderField = new JTextField();
    private JButton pdbFolderBrowse = new JButton("Browse");
    private JLabel nrFolderLabel = new JLabel("Location: ");
    private JTextField nrFolderField = new JTextField();
    private JButton nrFolderBrowse = new JButton("Browse");
    private JLabel scopFolderLabel = new JLabel("Location: ");
    private JTextField scopFolderField = new JTextField();
    private JButton scopFolderBrowse = new JButton("Browse");
    private JRadioButton svmButton = new JRadioButton("Rank by SVM");
    private JRadioButton zscoreButton = new JRadioButton("Rank by Z-SCORE");

    private JButton okButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JButton defaultButton = new JButton("Default");
    private JButton helpButton = new JButton("Help");
    private String _okCmd = "Save";
    private String _cancelCmd = "Cancel";
    private String _defaultCmd = "Default";
    private String _helpCmd = "Help";

    /**
     * _changed is set by applyConfig when any widget differs from the Config, and CancelAction
     * asks for confirmation only while it is true. _cancelled starts true and becomes false only
     * after a successful Save. _showOut decides whether the output folder is validated and saved.
     */
    private boolean _changed = false;
    private boolean _cancelled = true;
    private boolean _showOut = false;

    /**
     * The same object as _config.sessionTable, assigned in initGlobalOptionsDisplay, so
     * applyConfig relies on display having run first.
     */
    private Hashtable methodTable;
    /**
     * Screen size in pixels, read once in the constructor. width() and height() scale fractions of
     * it into component sizes.
     */
    private double _screenWidth;
    private double _screenHeight;
    /**
     * Shared sizes for the button row and every location row, computed from screen fractions in
     * the constructor before any panel is built.
     */
    private Dimension _navPanelButtonSize;
    private Dimension _browseButtonSize;
    private Dimension _locationLabelSize;
    private Dimension _locationFieldSize;

    private Color borderColor = new Color(80, 108, 175);
    private Font borderFont = new Font("SansSerif", Font.BOLD, 12);

    public RaptorConfigDialog(FrameMain fm, Config config) {

        // Passing true makes the dialog modal, so setVisible(true) in display blocks the caller
        // until the dialog is hidden.
        super(fm, "Configure RAPTOR", true);
        _screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        _screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();

        _mainFrame = fm;

        // These sizes must exist before getContentPanel runs, because genLocationBrowsePanel and
        // getControlPanel apply them. On a 1920x1080 screen, width(0.07) is (int)134.4 = 134 and
        // height(0.03) is (int)32.4 = 32.
        _navPanelButtonSize = new Dimension(width(0.07), height(0.03));
        _browseButtonSize = new Dimension(width(0.07), height(0.023));
        _locationLabelSize = new Dimension(width(0.07), height(0.025));
        _locationFieldSize = new Dimension(width(0.27), height(0.023));

        // _config must be set before the panels are built, since getThread3DModelsPanel sizes the
        // checkbox array from _config.sessionTable.
        _config = config;
        setLayout(new BorderLayout());

        // Widgets are laid out here but hold no configuration values yet. initGlobalOptionsDisplay
        // fills them each time display runs.
        mainPanel = getContentPanel(); // create basicPanel and advancedPanel
        add(mainPanel, BorderLayout.CENTER);

        setResizable(false);
        // Packing after building fixes the dialog size, which display later uses to centre it.
        // Resizing is disabled so that size stays.
        pack();
    }

    /*
     * initialize global options pane before display the foremost pane.
     */
    private void initGlobalOptionsDisplay() {

        // Resets the change flag, so Cancel right after opening closes without a prompt.
        _changed = false;
        methodTable = _config.sessionTable;

        // Walks the session table in the same enumeration order used to create the checkboxes, so
        // method_indx lines each checkbox up with its session. The table must hold the same
        // entries as when the checkboxes were built.
        int method_indx = 0;
        Enumeration sess = methodTable.elements();
        while (sess.hasMoreElements()) {
            ThreadingSession cur_s = (ThreadingSession) sess.nextElement();
            if (cur_s.getActive())
                methodCheckBoxArray[method_indx].setSelected(true);
            else
                methodCheckBoxArray[method_indx].setSelected(false);
            method_indx++;
        }

        // The model-count combo is enabled when either modeling program is to be called, matching
        // what the two checkbox listeners do.
        if (_config.CallModeller || _config.CallOWL) {
            gen3DModelsCombo.setEnabled(true);
            gen3DModelsLabel.setEnabled(true);
        } else {
            gen3DModelsCombo.setEnabled(false);
            gen3DModelsLabel.setEnabled(false);
        }

        if (_config.CallModeller) {
            callModellerCheckBox.setSelected(true);
            modellerProgram.setEnabled(true);
            modellerBrowse.setEnabled(true);
            modellerLabel.setEnabled(true);
        } else {
            callModellerCheckBox.setSelected(false);
            modellerProgram.setEnabled(false);
            modellerBrowse.setEnabled(false);
            modellerLabel.setEnabled(false);
        }

        if (_config.CallOWL)
            callOWLCheckBox.setSelected(true);
        else
            callOWLCheckBox.setSelected(false);

        // Anything other than SVM, compared case-insensitively, selects Z-score. The ButtonGroup
        // deselects the other button.
        if (_config.TempRankMethod.compareToIgnoreCase("SVM") == 0) {
            svmButton.setSelected(true);
        } else {
            zscoreButton.setSelected(true);
        }

        // Each template-related path falls back to the user's home directory when the Config value
        // is null or empty, so these fields never start blank.
        if (_config.PSMPath != null && !_config.PSMPath.equals(""))
            psmFolderField
                    .setText(_config.PSMPath);
        else
            psmFolderField
                    .setText(System.getProperty("user.home"));

        // SCOPPath is copied as is, with no home-directory fallback.
        scopFolderField.setText(_config.SCOPPath);

        if (_config.TemplatePath != null && !_config.TemplatePath.equals(""))
            fsspFolderField.setText(
                    _config.TemplatePath);
        else
            fsspFolderField
                    .setText(System.getProperty("user.home"));

        if (_config.templateList != null && !_config.templateList.equals(""))
            fsspListField.setText(_config.templateList);
        else
            fsspListField
                    .setText(System.getProperty("user.home"));

        if (_config.PDBPath != null && !_config.PDBPath.equals(""))
            pdbFolderField.setText(
                    _config.PDBPath);
        else
            pdbFolderField
                    .setText(System.getProperty("user.home"));

        // The output folder is shown only when a project is open. Its value comes first from the
        // project's own output location, which is also stored as the OUTPUT_PATH property, then
        // from that property, then from RAPTOR_HOME. The field and its Browse button stay disabled
        // in either case. _showOut is set here, replacing the value display was given.
        RaptorProject curProject = _mainFrame.getProjectTree().getCurrentProject();
        if (curProject != null) {
            if (!curProject.getProjectOutputLocation().isEmpty()) {
                // restore the project output location if possible
                String outLocation = curProject.getProjectOutputLocation();
                outFolderField.setText(outLocation);
                _mainFrame.saveGUIProperty("OUTPUT_PATH", outLocation);
            } else if (!_mainFrame.getGUIProperty("OUTPUT_PATH").isEmpty()) {
                // restore the output location from the GUI properties
                outFolderField.setText(_mainFrame.getGUIProperty("OUTPUT_PATH"));
            } else {
                // use raptor home directory as default output location
                outFolderField.setText(_mainFrame.getGUIProperty("RAPTOR_HOME"));
            }
            outFolderLabel.setEnabled(true);
            outFolderField.setEnabled(false);
            outFolderBrowse.setEnabled(false);
            _showOut = true;
        } else {
            outFolderLabel.setEnabled(false);
            outFolderField.setEnabled(false);
            outFolderBrowse.setEnabled(false);
            _showOut = false;
        }

        // A null ModellerProgram becomes an empty field. When saving, applyConfig copies the field
        // text back whether or not MODELLER is checked.
        if (_config.ModellerProgram == null)
            modellerProgram.setText("");
        else
            modellerProgram.setText(_config.ModellerProgram);

        if (_config.NRPath != null && !_config.NRPath.equals(""))
            nrFolderField.setText(_config.NRPath);
        else
            nrFolderField
                    .setText(System.getProperty("user.home"));

        // Finds the combo entry equal to OutAlignNumber, skipping any entry that does not parse as
        // an integer.
        int index = -1;
        for (int m = 0; m < gen3DModelsCombo.getItemCount(); m++) {
            try {
                if (_config.OutAlignNumber == Integer.parseInt(
                        (String) gen3DModelsCombo.getItemAt(m))) {
                    index = m;
                    break;
                }
            } catch (NumberFormatException nfe) {
            }
        }

        // Unlisted counts are added at index 0. With OutAlignNumber 7, the items become 7, 10, 1,
        // 3, 5, 20 and 7 is selected. The inserted item stays in the combo for later openings of
        // the dialog.
        if (index != -1)
            gen3DModelsCombo.setSelectedIndex(index);
        else {
            gen3DModelsCombo.insertItemAt(Integer.toString(_config.OutAlignNumber),
                    0);
            gen3DModelsCombo.setSelectedIndex(0);
        }
    }

    /**
     * The tabbed pane holds the basic and advanced panels, and a 5-pixel strut separates it from
     * the button row below.
     */
    private JPanel getContentPanel() {

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        basicPanel = getBasicPanel();
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add("Basic Options", basicPanel);
        advancedPanel = getAdvancedPanel();
        tabbedPane.add("Advanced Options", advancedPanel);

        controlPanel = getControlPanel();
        contentPanel.add(tabbedPane);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(controlPanel);

        return contentPanel;
    }

    /**
     * Basic tab, top to bottom: threading methods with the model count, the modeling-program
     * options, then the output folder.
     */
    private JPanel getBasicPanel() {

        JPanel basePanel = new JPanel();
        basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
        basePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        JPanel thread3DModelsPanel = getThread3DModelsPanel();
        JPanel modProgPanel = getModelerProgramsPanel();
        JPanel outFolderPanel = getOutFolderPanel();

        basePanel.add(thread3DModelsPanel);
        basePanel.add(modProgPanel);
        basePanel.add(outFolderPanel);

        return basePanel;
    }

    /**
     * Advanced tab, top to bottom: template file locations, the PSI-BLAST database, the SCOP
     * database and the ranking choice.
     */
    private JPanel getAdvancedPanel() {

        JPanel adPanel = new JPanel();
        adPanel.setLayout(new BoxLayout(adPanel, BoxLayout.Y_AXIS));
        adPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        JPanel tempSettingsPanel = getTemplateSettingsPanel();
        JPanel nrLocationPanel = getNRLocationPanel();
        JPanel scopDBLocationPanel = getScopDBLocationPanel();
        JPanel rankMethodPanel = getRankingMethodPanel();

        adPanel.add(tempSettingsPanel);
        adPanel.add(nrLocationPanel);
        adPanel.add(scopDBLocationPanel);
        adPanel.add(rankMethodPanel);

        return adPanel;
    }

    private JPanel getThread3DModelsPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));

        Border lineBorder = BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED);
        int i;

        Border methodBorder = BorderFactory.createTitledBorder(lineBorder,
                "Threading Methods  ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        // Creates the checkbox array sized to the session table and labels each box with the
        // session's method name. applyConfig later uses that label to look the session up in the
        // table.
        methodCheckBoxArray = new JCheckBox[_config.sessionTable.size()];
        i = 0;
        Box threadingMethodsPanel = Box.createHorizontalBox();
        Enumeration sess = _config.sessionTable.elements();
        while (sess.hasMoreElements()) {
            ThreadingSession cur_s = (ThreadingSession) sess.nextElement();
            methodCheckBoxArray[i] = new JCheckBox(cur_s.getMethod());
            methodCheckBoxArray[i].setContentAreaFilled(false);
            threadingMethodsPanel.add(methodCheckBoxArray[i]);
            threadingMethodsPanel.add(Box.createHorizontalStrut(10));
            i++;
        }
        threadingMethodsPanel.setBorder(methodBorder);

        // combo box for the number of top alignments used for 3D modeling
        gen3DModelsCombo = new JComboBox(num3DModels);
        // Maximum and preferred sizes are both set so the box layout does not stretch the combo
        // across the row.
        gen3DModelsCombo.setMaximumSize(new Dimension(width(0.05), height(
                0.023)));
        gen3DModelsCombo.setPreferredSize(new Dimension(width(0.05), height(
                0.023)));

        Box gen3DModelsPanel = Box.createHorizontalBox();
        gen3DModelsPanel.add(Box.createHorizontalStrut(5));
        gen3DModelsPanel.add(gen3DModelsCombo);
        gen3DModelsPanel.add(Box.createHorizontalStrut(5));
        gen3DModelsPanel.add(gen3DModelsLabel);
        gen3DModelsPanel.add(Box.createHorizontalStrut(5));

        Border gen3DModelsBorder = BorderFactory.createTitledBorder(lineBorder,
                "3D Modeling  ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        gen3DModelsPanel.setBorder(gen3DModelsBorder);

        Box threading3DModelsBox = Box.createHorizontalBox();
        threading3DModelsBox.add(threadingMethodsPanel);
        // Glue pushes the 3D modeling group to the right edge, away from the method checkboxes.
        threading3DModelsBox.add(Box.createHorizontalGlue());
        threading3DModelsBox.add(gen3DModelsPanel);

        panel.add(threading3DModelsBox);
        return panel;
    }

    private JPanel getModelerProgramsPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));
        Box modelingProgramsPanel = Box.createVerticalBox();

        Border lineBorder = BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED);
        Border modProgBorder = BorderFactory.createTitledBorder(lineBorder,
                "Modeling Programs  ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        panel.setBorder(modProgBorder);

        JPanel owlPanel = getCallOWLPanel();
        JPanel modellerPanel = getCallModellerPanel();

        modelingProgramsPanel.add(owlPanel);
        modelingProgramsPanel.add(modellerPanel);

        panel.add(modelingProgramsPanel);

        return panel;
    }

    public JPanel getCallOWLPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));
        Box owlBox = Box.createVerticalBox();

        // Its listener enables the model-count combo whenever OWL is checked.
        callOWLCheckBox = new JCheckBox(
                "Invoke OWL on top ranking templates after threading");
        callOWLCheckBox.addActionListener(new CallOWLCheckBoxAction());

        owlBox.add(callOWLCheckBox);

        panel.add(owlBox);
        return panel;
    }

    public JPanel getCallModellerPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));
        Box modellerBox = Box.createVerticalBox();

        JPanel callModPanel = getCallModellerCheckBoxPanel();
        // The location row reuses the dialog's label, field and button fields, so
        // initGlobalOptionsDisplay and the listeners can enable or disable them directly.
        JPanel modLocPanel = genLocationBrowsePanel(
                modellerLabel, modellerProgram, modellerBrowse,
                new ModellerLocationBrowseAction());

        modellerBox.add(callModPanel);
        modellerBox.add(modLocPanel);

        panel.add(modellerBox);
        return panel;
    }

    public JPanel getCallModellerCheckBoxPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));
        Box modBox = Box.createVerticalBox();

        // Its listener toggles the MODELLER location row and the model-count combo.
        callModellerCheckBox = new JCheckBox(
                "Invoke MODELLER on top ranking templates after threading");
        callModellerCheckBox.addActionListener(new CallModellerCheckBoxAction());

        modBox.add(callModellerCheckBox);

        panel.add(modBox);
        return panel;
    }

    private JPanel getOutFolderPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));

        Border lineBorder = BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED);

        Border outBorder = BorderFactory.createTitledBorder(lineBorder,
                "Output Folder  ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        panel.setBorder(outBorder);

        Box outFolderBox = Box.createHorizontalBox();

        // The output row gets its Browse listener here, but initGlobalOptionsDisplay keeps the
        // field and button disabled.
        JPanel outPanel = genLocationBrowsePanel(
                outFolderLabel, outFolderField, outFolderBrowse,
                new OutFolderBrowseAction());

        outFolderBox.add(outPanel);

        panel.add(outFolderBox);

        return panel;
    }

    private JPanel getTemplateSettingsPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));

        Border lineBorder = BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED);

        Border tempBorder = BorderFactory.createTitledBorder(lineBorder,
                "Template Settings  ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        panel.setBorder(tempBorder);

        Box tsPanel = Box.createVerticalBox();

        // Four rows for the template list file and the fssp, psm and pdb folders. verifyFiles
        // checks them together when saving.
        JPanel fsspListPanel = genLocationBrowsePanel(
                fsspListLabel, fsspListField, fsspListBrowse,
                new FsspListBrowseAction());
        JPanel fsspFolderPanel = genLocationBrowsePanel(
                fsspFolderLabel, fsspFolderField, fsspFolderBrowse,
                new FsspFolderBrowseAction());
        JPanel psmFolderPanel = genLocationBrowsePanel(
                psmFolderLabel, psmFolderField, psmFolderBrowse,
                new PsmFolderBrowseAction());
        JPanel pdbFolderPanel = genLocationBrowsePanel(
                pdbFolderLabel, pdbFolderField, pdbFolderBrowse,
                new PdbFolderBrowseAction());

        tsPanel.add(fsspListPanel);
        tsPanel.add(fsspFolderPanel);
        tsPanel.add(psmFolderPanel);
        tsPanel.add(pdbFolderPanel);

        panel.add(tsPanel);

        return panel;
    }

    private JPanel getNRLocationPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));

        Border lineBorder = BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED);

        Border nrBorder = BorderFactory.createTitledBorder(lineBorder,
                "Database for PSI-BLAST  ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        panel.setBorder(nrBorder);

        Box nrPanel = Box.createVerticalBox();

        // The NR field holds a database path plus a file-name prefix rather than a bare folder.
        // NRFolderBrowseAction builds that form and verifyFiles splits it again.
        JPanel nrFolderPanel = genLocationBrowsePanel(
                nrFolderLabel, nrFolderField, nrFolderBrowse,
                new NRFolderBrowseAction());

        nrPanel.add(nrFolderPanel);

        panel.add(nrPanel);

        return panel;
    }

    private JPanel getScopDBLocationPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));

        Border lineBorder = BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED);

        Border scopBorder = BorderFactory.createTitledBorder(lineBorder,
                "SCOP Database Location  ",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        panel.setBorder(scopBorder);

        Box scopPanel = Box.createVerticalBox();

        JPanel scopFolderPanel = genLocationBrowsePanel(
                scopFolderLabel, scopFolderField, scopFolderBrowse,
                new SCOPFolderBrowseAction());

        scopPanel.add(scopFolderPanel);

        panel.add(scopPanel);

        return panel;
    }

    // generates and returns a JPanel, for a JLabel that is for a location, a
    // JTextField at its right that is the current location, and a JButton at
    // the first right for browsing another location.
    // used by those JPanels for certain location specification, including out
    // folder, psm folder, fssp folder, local database location, scop database
    // location, modeller program location
    // parameters:
    // label: a floating label.
    // location: a JTextField
    // browse: a JButton which activates a JFileChooser for browsing
    // action: the listener attached to the browse button
    private JPanel genLocationBrowsePanel(JLabel label,
            JTextField location,
            JButton browse,
            ActionListener action) {
        // Each component passed in is a dialog field, so this is called once per row. A second
        // call with the same button would attach a second listener.
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));
        Box box = Box.createHorizontalBox();

        // Fixing the minimum, preferred and maximum sizes keeps every label and field in a column
        // the same width, whatever its text.
        label.setMaximumSize(_locationLabelSize);
        label.setMinimumSize(_locationLabelSize);
        label.setPreferredSize(_locationLabelSize);

        location.setMaximumSize(_locationFieldSize);
        location.setPreferredSize(_locationFieldSize);
        location.setMinimumSize(_locationFieldSize);

        browse.addActionListener(action);
        browse.setPreferredSize(_browseButtonSize);
        browse.setMinimumSize(_browseButtonSize);

        // The left strut indents the row, and the glue after the field pushes the Browse button to
        // the right end.
        box.add(Box.createHorizontalStrut(20));
        box.add(label);
        box.add(location);
        box.add(Box.createHorizontalStrut(3));
        box.add(Box.createHorizontalGlue());
        box.add(browse);
        box.add(Box.createHorizontalStrut(5));

        panel.add(box);

        return panel;
    }

    private JPanel getRankingMethodPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1));
        Border lineBorder = BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED);

        Border rankBorder = BorderFactory.createTitledBorder(lineBorder,
                "Template Ranking Method  ",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        panel.setBorder(rankBorder);

        Box rankPanel = Box.createHorizontalBox();

        // The ButtonGroup makes the two ranking buttons mutually exclusive.
        // initGlobalOptionsDisplay selects one of them on every display.
        ButtonGroup rankMethod = new ButtonGroup();
        rankMethod.add(svmButton);
        rankMethod.add(zscoreButton);

        rankPanel.add(Box.createHorizontalStrut(5));
        rankPanel.add(svmButton);
        rankPanel.add(Box.createHorizontalGlue());
        rankPanel.add(zscoreButton);

        panel.add(rankPanel);
        return panel;
    }

    // gets the navigation panel for the operations of ok, cancel, default and help.
    private JPanel getControlPanel() {
        JPanel navPanel = new JPanel();
        navPanel.setLayout(new BorderLayout());
        navPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
        Box buttonPanel = Box.createHorizontalBox();

        defaultButton.addActionListener(new DefaultAction());
        defaultButton.setPreferredSize(_navPanelButtonSize);
        defaultButton.setMinimumSize(_navPanelButtonSize);

        okButton.addActionListener(new OkAction());
        okButton.setPreferredSize(_navPanelButtonSize);
        okButton.setMinimumSize(_navPanelButtonSize);

        cancelButton.addActionListener(new CancelAction());
        cancelButton.setPreferredSize(_navPanelButtonSize);
        cancelButton.setMinimumSize(_navPanelButtonSize);

        helpButton.addActionListener(new HelpAction());
        helpButton.setPreferredSize(_navPanelButtonSize);
        helpButton.setMinimumSize(_navPanelButtonSize);

        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(defaultButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(helpButton);
        // Placed in the EAST area, the buttons align to the right and keep their preferred widths.
        navPanel.add(buttonPanel, BorderLayout.EAST);
        return navPanel;
    }

    /**
     * Reloads every widget from the Config, centres the dialog on the screen and shows it modally.
     * buttonText relabels the Save button, and showTitle picks between the Run and Configure
     * titles. The show flag is stored in _showOut, but initGlobalOptionsDisplay then replaces it
     * according to whether a project is open.
     */
    public void display(String buttonText, boolean show, boolean showTitle) {
        okButton.setText(buttonText);
        _showOut = show;
        if (showTitle)
            setTitle("Run RAPTOR");
        else
            setTitle("Configure RAPTOR");// title of configuration dialog

        initGlobalOptionsDisplay();
        // Centres using the screen size and the packed dialog size: a 700x500 dialog on a
        // 1920x1080 screen goes to (610, 290).
        setLocation((int) (_screenWidth - this.getWidth()) / 2,
                (int) (_screenHeight - this.getHeight()) / 2);

        // Reset before showing, because setVisible blocks here until a button hides the dialog.
        // OkAction clears it only after a successful save.
        _cancelled = true;
        setVisible(true);
    }

    /**
     * Screen-relative sizing truncates toward zero: width(0.05) on a 1366-wide screen is (int)68.3
     * = 68.
     */
    private int width(double d) {
        return (int) (d * _screenWidth);
    }

    private int height(double d) {
        return (int) (d * _screenHeight);
    }

    /*
     * Validates the values entered in the dialog and, if anything differs from
     * _config, stores them into _config and writes the configuration. Returns
     * false when validation or writing fails, true otherwise.
     */
    private boolean applyConfig() {

        String error;
        _changed = false;
        // XOR is true only when the two sides differ. A selected checkbox with CallModeller false
        // gives true ^ false = true, marking a change, and |= keeps any earlier change.
        _changed |= callModellerCheckBox.isSelected() ^ _config.CallModeller;
        _changed |= callOWLCheckBox.isSelected() ^ _config.CallOWL;
        // The non-short-circuit & still fetches OUTPUT_PATH when _showOut is false, but the result
        // only counts when the output folder is shown.
        _changed |= _showOut & !_mainFrame.getGUIProperty(
                "OUTPUT_PATH").equals(outFolderField.getText());
        _changed |= !_config.PSMPath.equals(psmFolderField.getText());
        _changed |= !_config.TemplatePath.equals(fsspFolderField.getText());
        _changed |= !_config.PDBPath.equals(pdbFolderField.getText());
        _changed |= !_config.templateList.equals(fsspListField.getText());
        _changed |= !_config.NRPath.equals(nrFolderField.getText());
        _changed |= !_config.SCOPPath.equals(scopFolderField.getText());

        // The MODELLER path counts as a change only while MODELLER is checked, though the save
        // below stores it in every case.
        if (callModellerCheckBox.isSelected())
            _changed |= !_config.ModellerProgram.equals(modellerProgram.getText());

        // A combo value that does not parse is left out of change detection. The save below then
        // falls back to 10.
        try {
            int value = Integer.parseInt(
                    (String) gen3DModelsCombo.getSelectedItem());
            _changed |= _config.OutAlignNumber != value;
        } catch (NumberFormatException nfe) {
        }

        // == binds tighter than ^, so each line compares whether the stored method matches a name
        // with whether that name's button is selected. Stored SVM with the SVM button on gives
        // true ^ true = false, and on the next line false ^ false = false: no change.
        _changed |= _config.TempRankMethod.compareToIgnoreCase(
                "SVM") == 0 ^ svmButton.isSelected();
        _changed |= _config.TempRankMethod.compareToIgnoreCase(
                "Zscore") == 0 ^ zscoreButton.isSelected();

        // check changes on threading methods
        int m = 0;
        boolean sessionSelected = false;
        Enumeration sess = methodTable.elements();
        while (sess.hasMoreElements()) {
            ThreadingSession cur_s = (ThreadingSession) sess.nextElement();
            _changed |= cur_s.getActive() ^ methodCheckBoxArray[m].isSelected();
            sessionSelected |= methodCheckBoxArray[m].isSelected();
            m++;
        }

        // Validation gathers messages from FileUtilities and verifyFiles into one string, and an
        // empty result means success. It runs even when nothing changed, so invalid stored paths
        // still block Save.
        error = FileUtilities.checkReadable(psmFolderField.getText())
                + FileUtilities.checkReadable(fsspFolderField.getText());

        if (!sessionSelected)
            error += "At least one threading method must be selected\n";

        // When the output folder is shown, its existence is checked, createDir may be called, and
        // its permissions are checked; any messages join the error text.
        if (_showOut) {
            if (FileUtilities.checkExist(outFolderField.getText())
                    != "") {
                error += FileUtilities.createDir(outFolderField.getText());
            }
            error += FileUtilities.checkPermission(
                    outFolderField.getText(), false);
        }
        // The OWL program path comes from the Config, not from a dialog field.
        if (callOWLCheckBox.isSelected())
            error += FileUtilities.checkReadable(_config.OWLProgram);

        error += FileUtilities.checkExist(scopFolderField.getText());

        if (callModellerCheckBox.isSelected())
            error += FileUtilities.checkReadable(modellerProgram.getText());

        if (callOWLCheckBox.isSelected() || callModellerCheckBox.isSelected())
            error += FileUtilities.checkReadable(pdbFolderField.getText());

        // pdb files are sampled only when a modeling program is to be called. Otherwise null tells
        // verifyFiles to skip them.
        String tempError = "";
        if (!callOWLCheckBox.isSelected()
                && !callModellerCheckBox.isSelected()) {
            error += verifyFiles(nrFolderField.getText(),
                    fsspListField.getText(), fsspFolderField.getText(),
                    psmFolderField.getText(), null);
        } else {
            error += verifyFiles(nrFolderField.getText(),
                    fsspListField.getText(), fsspFolderField.getText(),
                    psmFolderField.getText(), pdbFolderField.getText());
        }

        // On any message the error is printed to standard error and shown, and nothing is stored.
        // The dialog stays open because OkAction hides it only on true.
        if (!error.equals("")) {
            System.err.println(error);
            JOptionPane.showMessageDialog(this, error);
            return false;
        }

        // With valid paths and no differences, Save succeeds without writing the configuration.
        if (!_changed) {
            return true;
        }
        // Reached only when something changed. The OUTPUT_PATH GUI property is written here
        // only when _showOut is set.
        _config.PDBPath = pdbFolderField.getText();
        _config.PSMPath = psmFolderField.getText();
        _config.TemplatePath = fsspFolderField.getText();
        _config.templateList = fsspListField.getText();

        // update the mainframe display
        if (_showOut)
            _mainFrame.saveGUIProperty(
                    "OUTPUT_PATH", outFolderField.getText());
        // The status line reads OUTPUT_PATH back after the possible save above, so it shows the
        // stored value.
        _mainFrame.setStatus("current output directory: "
                + _mainFrame.getGUIProperty("OUTPUT_PATH"),
                1);

        if (callModellerCheckBox.isSelected())
            _config.CallModeller = true;
        else
            _config.CallModeller = false;

        // An unparseable combo value falls back to 10 alignments.
        try {
            _config.OutAlignNumber = Integer.parseInt(
                    (String) gen3DModelsCombo.getSelectedItem());
        } catch (NumberFormatException nfe) {
            _config.OutAlignNumber = 10;
        }

        if (callOWLCheckBox.isSelected())
            _config.CallOWL = true;
        else
            _config.CallOWL = false;

        // GenerateStructure follows the two program checkboxes and is on when either is checked.
        if (callOWLCheckBox.isSelected() || callModellerCheckBox.isSelected())
            _config.GenerateStructure = true;
        else
            _config.GenerateStructure = false;

        _config.ModellerProgram = modellerProgram.getText();
        _config.NRPath = nrFolderField.getText();
        _config.SCOPPath = scopFolderField.getText();

        // Stored as SVM or zScore. initGlobalOptionsDisplay and the change check compare
        // case-insensitively, so either spelling matches.
        if (svmButton.isSelected())
            _config.TempRankMethod = "SVM";
        else
            _config.TempRankMethod = "zScore";

        // Each session is found by its checkbox label, the method name the box was created with.
        for (int i = 0; i < methodCheckBoxArray.length; i++) {
            ThreadingSession curSession = (ThreadingSession) methodTable.get(
                    methodCheckBoxArray[i].getText());
            if (methodCheckBoxArray[i].isSelected())
                curSession.setActive(true);
            else
                curSession.setActive(false);
        }

        // The Config is written only after every field is copied. A failure shows the exception
        // message and returns false, and the in-memory Config keeps the copied values.
        try {
            _config.write();
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
        return false;
    }

    /*
     * verify that the fssp, psm, and pdb files exist, using the first, middle
     * and last templates of the template list as samples.
     */
    private String verifyFiles(String NRPath,
            String tempList,
            String fsspPath,
            String psmPath,
            String pdbPath) {

        BufferedReader tList;
        String s;
        // Holds up to three sampled template lines. length tells validateFiles how many entries of
        // index to use.
        String[] index = new String[3];
        String prefix;
        String dbPath;
        File NRFile;
        int lineNum;
        int halfLineNum;
        String line;
        int lineRead;
        int length;

        // Returns an empty string when every check passes, otherwise messages that each end in a
        // newline. A missing or unreadable list returns at once with a single message.
        s = "";
        line = null;
        // The count from getLineNum selects the sampling mode: a count of one checks just that
        // template, and any other count samples three.
        lineNum = FileUtilities.getLineNum(tempList);
        if (lineNum != 1) {
            length = 3;
            try {
                tList = new BufferedReader(new FileReader(tempList));
            } catch (FileNotFoundException e) {
                s = tempList + " not found\n";
                return s;
            }

            try {
                line = tList.readLine();
                lineRead = 1;
                // Lines shorter than 4 characters are skipped without advancing lineRead, so only
                // longer lines are numbered. With lineNum 10, the samples are the 1st, 5th (10/2)
                // and 10th counted lines.
                halfLineNum = lineNum / 2;
                while (line != null) {
                    if (line.length() < 4) {
                        line = tList.readLine();
                        continue;
                    }
                    if (lineRead == 1)
                        index[0] = new String(line);
                    if (lineRead == halfLineNum)
                        index[1] = new String(line);
                    if (lineRead == lineNum)
                        index[2] = new String(line);
                    line = tList.readLine();
                    lineRead++;
                }
                tList.close();
            } catch (IOException e) {
                s = tempList + " is invalid\n";
                return s;
            }
        } else {
            length = 1;
            try {
                tList = new BufferedReader(new FileReader(tempList));
            } catch (FileNotFoundException e) {
                s = tempList + " not found\n";
                return s;
            }
            try {
                // For a single-line list, takes the first line of at least 4 characters. If there
                // is none, the list is reported invalid.
                line = tList.readLine();
                while (line != null) {
                    if (line.length() < 4)
                        line = tList.readLine();
                    else
                        break;
                }
                tList.close();
            } catch (IOException e) {
                s = tempList + " is invalid\n";
                return s;
            }
            if (line == null) {
                s = tempList + " is invalid\n";
                return s;
            } else
                index[0] = new String(line);
        }

        // The NR field is a path ending in a database prefix. For /data/nr/nr, getParent and
        // getName give /data/nr and nr, which are passed to checkDirbyPrefix.
        NRFile = new File(NRPath);
        prefix = NRFile.getName();
        dbPath = NRFile.getParent();
        s += FileUtilities.checkDirbyPrefix(dbPath, prefix);

        // Each folder is checked with the sampled template names and a type tag. The message says
        // only that some files are missing, not which ones.
        if (!FileUtilities.validateFiles(fsspPath, index,
                "fssp", length)) {
            s += "Some fssp files are missing or not readable in \n" + fsspPath
                    + "\n";
        }

        if (!FileUtilities.validateFiles(psmPath, index,
                "psm", length)) {
            s += "Some psm files are missing or not readable in \n" + psmPath
                    + "\n";
        }

        if (pdbPath != null) {
            if (!FileUtilities.validateFiles(pdbPath, index,
                    "pdb", length)) {
                s += "Some pdb files are missing or not readable in \n"
                        + pdbPath + "\n";
            }
        }

        return s;
    }

    /**
     * True unless the last display ended through a successful Save.
     */
    public boolean isCancelled() {
        return _cancelled;
    }

    private class OkAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // Set only after a successful Save. If Save fails and the dialog is then closed
            // another way, it reports cancelled.
            if (applyConfig()) {
                _cancelled = false;
                setVisible(false);
            }
        }
    }

    private class DefaultAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // showConfirmDialog offers yes, no and cancel choices by default.
            int returnVal = JOptionPane.showConfirmDialog(
                    RaptorConfigDialog.this,
                    "Are you sure to use default values for global options?");

            // Only YES resets. NO, CANCEL or closing the prompt all abort.
            if (returnVal != JOptionPane.YES_OPTION) {
                return;
            } else {
                // re-read the default configuration and restore the output path
                try {

                    // The display is refreshed even when reading the defaults throws, after the
                    // message is shown, so the widgets match whatever the Config now holds.
                    _config.readConfiguration(true, true);
                    _mainFrame.restoreGUIProperty("OUTPUT_PATH");

                } catch (Exception ept) {
                    JOptionPane.showMessageDialog(RaptorConfigDialog.this, ept.getMessage());
                }
                initGlobalOptionsDisplay();
            }
        }
    }

    private class CancelAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // Confirmation is asked only if the last applyConfig run saw differences, such as
            // after a Save that failed validation. Only the confirming answer hides the dialog,
            // and _cancelled is true either way.
            if (_changed) {
                int returnVal = JOptionPane.showConfirmDialog(
                        RaptorConfigDialog.this,
                        "Are you sure to discard changes?");
                if (returnVal == JOptionPane.OK_OPTION) {
                    setVisible(false);
                }
                _cancelled = true;
                return;
            }
            _cancelled = true;
            setVisible(false);
        }
    }

    private class HelpAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            String html = "file://"
                    + _mainFrame.getGUIProperty("RAPTOR_HOME")
                    + File.separator
                    + "Doc"
                    + File.separator + "menu.html"
                    + "#Configuration";

            BrowserLaunch.openURL(html);
        }
    }

    private class CallModellerCheckBoxAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // Checking MODELLER always enables the model count. Unchecking it turns the count off
            // only if OWL is also off, since either program uses it.
            if (callModellerCheckBox.isSelected()) {
                gen3DModelsCombo.setEnabled(true);
                gen3DModelsLabel.setEnabled(true);
                modellerProgram.setEnabled(true);
                modellerBrowse.setEnabled(true);
                modellerLabel.setEnabled(true);
            } else {
                modellerProgram.setEnabled(false);
                modellerBrowse.setEnabled(false);
                modellerLabel.setEnabled(false);
                if (!callOWLCheckBox.isSelected()) {
                    gen3DModelsCombo.setEnabled(false);
                    gen3DModelsLabel.setEnabled(false);
                }
            }
        }
    }

    private class CallOWLCheckBoxAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // The count stays enabled while MODELLER remains checked.
            if (callOWLCheckBox.isSelected()) {
                gen3DModelsCombo.setEnabled(true);
                gen3DModelsLabel.setEnabled(true);
            } else {
                if (!callModellerCheckBox.isSelected()) {
                    gen3DModelsCombo.setEnabled(false);
                    gen3DModelsLabel.setEnabled(false);
                }
            }
        }
    }

    private class ModellerLocationBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // The chooser opens at the current path, and files can be picked because no selection
            // mode is set.
            JFileChooser fc = new JFileChooser(modellerProgram.getText());
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                modellerProgram.setText(file.getAbsolutePath());
            }
        }
    }

    private class OutFolderBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // A non-existent output path makes the chooser start in RAPTOR_HOME instead.
            JFileChooser fc = new JFileChooser(outFolderField.getText());
            File out_dir = new File(outFolderField.getText());
            if (!out_dir.exists()) {
                fc.setCurrentDirectory(new File(_mainFrame.getGUIProperty("RAPTOR_HOME")));
            }
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                outFolderField.setText(file.getAbsolutePath());
            }
        }
    }

    private class FsspListBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // Starts from the current list path and accepts files.
            JFileChooser fc = new JFileChooser(fsspListField.getText());
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                fsspListField.setText(file.getAbsolutePath());
            }
        }
    }

    private class FsspFolderBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            JFileChooser fc = new JFileChooser(fsspFolderField.getText());
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Falls back to RAPTOR_HOME when the current fssp folder does not exist.
            File fssp_dir = new File(fsspFolderField.getText());
            if (!fssp_dir.exists()) {
                fc.setCurrentDirectory(new File(_mainFrame.getGUIProperty("RAPTOR_HOME")));
            }
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                fsspFolderField.setText(file.getAbsolutePath());
            }
        }
    }

    private class PsmFolderBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            JFileChooser fc = new JFileChooser(psmFolderField.getText());
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Uses the same RAPTOR_HOME fallback as the fssp chooser.
            File psm_dir = new File(psmFolderField.getText());
            if (!psm_dir.exists()) {
                fc.setCurrentDirectory(new File(_mainFrame.getGUIProperty("RAPTOR_HOME")));
            }
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                psmFolderField.setText(file.getAbsolutePath());
            }
        }
    }

    private class PdbFolderBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            JFileChooser fc = new JFileChooser(pdbFolderField.getText());
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Uses the same RAPTOR_HOME fallback as the fssp chooser.
            File pdb_dir = new File(pdbFolderField.getText());
            if (!pdb_dir.exists()) {
                fc.setCurrentDirectory(new File(_mainFrame.getGUIProperty("RAPTOR_HOME")));
            }
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                pdbFolderField.setText(file.getAbsolutePath());
            }
        }
    }

    private class NRFolderBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            JFileChooser fc = new JFileChooser(nrFolderField.getText());
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                // The chosen folder becomes folder + separator + the prefix getPrefixFromDir
                // returns, the form that verifyFiles later splits apart.
                int[] count = new int[1];
                String prefix = FileUtilities.getPrefixFromDir(
                        file.getAbsolutePath(), count);
                String database = file.getAbsolutePath() + File.separator
                        + prefix;
                nrFolderField.setText(database);
            }
        }
    }

    private class SCOPFolderBrowseAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // The chooser opens in the folder that holds the current SCOP path, and the absolute
            // path of the chosen entry replaces the field.
            JFileChooser fc = new JFileChooser(new File(
                    scopFolderField.getText()).getParent());
            int returnVal = fc.showDialog(RaptorConfigDialog.this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                scopFolderField.setText(file.getAbsolutePath());
            }
        }
    }

}
