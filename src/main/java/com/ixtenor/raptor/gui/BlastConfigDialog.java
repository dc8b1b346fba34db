/*
 * A modal Swing dialog that shows and edits the PSI-Blast settings held by the Blast object taken
 * from the FrameMain given to the constructor. The constructor builds the layout once with init
 * and then copies the Blast values into the widgets with initSettings. display repeats that copy
 * every time the dialog is shown, so edits left from a cancelled session are dropped.
 * actionPerformed is the one listener for every button and check box: the check boxes switch which
 * fields are enabled, the Browse buttons fill path fields from a file chooser, Default reloads the
 * settings, and Save checks every field before writing the values back and saving the config.
 * Callers read isCancelled after display returns.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.utilities.FileUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * BlastConfigDialog is the configration window for PSI-Blast with several input fields, check
 * boxes and buttons are included in it.
 **/
public class BlastConfigDialog
    extends JDialog
    implements ActionListener
{
    /**
     * The numeric fields hold plain text that is parsed only when Save is pressed, so any string
     * can sit in them until then.
     */
    private JTextField numOfIterations = new JTextField();
    private JTextField eThreshold = new JTextField();
    private JTextField numOfPredictions = new JTextField();
    /**
     * Either of callModeller or callOWL enables numOfPredictions; only callModeller enables the
     * Modeller path row.
     */
    private JCheckBox callModeller = new JCheckBox("Run Modeller to generate 3D structures");
    private JCheckBox callOWL = new JCheckBox("Run OWL to generate 3D structures");
    private JCheckBox fromScratch = new JCheckBox("From scratch (not use profile from previous run");
    private JLabel modellerPathLabel = new JLabel("Path: ");
    private JLabel exportICMPathLabel = new JLabel("Path: ");
    private JButton modellerPathBrowse = new JButton("Browse");
    private JTextField modellerPath = new JTextField();
    /**
     * profileDBPath and searchDBPath hold a directory and a file-name prefix joined by the
     * separator; the Browse handlers build that form and Save splits it again with getParent and
     * getName.
     */
    private JTextField profileDBPath = new JTextField();
    private JTextField searchDBPath = new JTextField();
    private JTextField exportICMPath = new JTextField();
    private JButton profilePathBrowse = new JButton("Browse");
    private JButton searchPathBrowse = new JButton("Browse");
    private JButton exportICMPathBrowse = new JButton("Browse");
    
    //Various boxes and panels that constitute the frame
    private Box paramsPanel = Box.createVerticalBox();
    private Box pathsPanel = Box.createVerticalBox();
    private JPanel commandsPanel = new JPanel();
    
    //labels for panels
    private JLabel numOfPredictionsLabel = new JLabel("Number of Output 3D Predictions:");
    
    //input buttons of the frame
    private JButton okButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JButton defaultButton = new JButton("Default");
    private Color borderColor = new Color(80, 108, 175);
    
    //these are set to screen width and height
    private double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    private double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    private Box outputPathPanel = Box.createVerticalBox();
    private JTextField outputPath = new JTextField();
    private JLabel outputPathLabel = new JLabel("Path: ");
    private JButton outputPathBrowse = new JButton("Browse");
    /**
     * Set by display. When true, Save also stores the output path. The output field itself is
     * disabled in both cases.
     */
    private boolean showOut = false;
    /**
     * Field initializers run in textual order, so screenWidth and screenHeight above must already
     * be set when width and height are called here; declared below this line, they would still be
     * 0.0 and give a zero size.
     */
    private Dimension browseButtonDimension = new Dimension(width(.07), height(.023));
    Blast psiBlast;
    FrameMain fm;
    /**
     * Starts true and is reset to true by display and at the start of every action; only a Save
     * that passes every check sets it false.
     */
    boolean isCancelled = true;

    /**Constructor: builds the frame and loads the current settings
    */
    public BlastConfigDialog(FrameMain fm)
    {
	// The true argument makes the dialog modal, so the show call in display blocks its caller
	// until the dialog is hidden.
	super(fm, "Configure PSI-Blast", true);
	this.setLocation((int) (screenWidth / 4), (int) (screenHeight / 4));
	psiBlast = fm.getBlast();
	// Both psiBlast and fm must be assigned before initSettings, which reads the Blast values and
	// reaches the project tree and config through fm.
	this.fm = fm;
	init(); // Initializes appearance of the frame
	initSettings();	// Sets various settings
    }

    // Returns a pixel size as a fraction of the screen width or height
    private int width(double ratio)
    {
	// The cast truncates: a ratio of 0.46 on a 1920-pixel-wide screen gives 883.2, so 883 pixels.
	return (int) (ratio * screenWidth);
    }

    private int height(double ratio)
    {
	return (int) (ratio * screenHeight);
    }

    /**Makes the frame visible
    */
    public void display(String buttonText, boolean show, boolean showTitle)
    {
	// showOut is set before initSettings because initSettings uses it to choose the colour of the
	// output label.
	showOut = show;
	initSettings();
	// The handler finds the Save button by reference, not by its text, so whatever label the
	// caller passes still triggers validation and saving.
	okButton.setText(buttonText);
	if (showTitle)
	    setTitle("Run PSI-Blast");
	else
	    setTitle("Configure PSI-Blast");
	// Each display puts the top-left corner at one fifth of the screen size, e.g. (384, 216) on a
	// 1920x1080 screen, rather than the quarter used by the constructor.
	this.setLocation((int) (screenWidth / 5), (int) (screenHeight / 5));
	// Reset here so that a dialog closed with the window's close control, which fires no action,
	// still reports cancelled.
	isCancelled = true;
	show();
    }

    //----------------------------------Appearance-------------------------------------------
    
    // Adds all the individual panels to the frame
    private void init()
    {
	// The window is sized as a fraction of the screen, e.g. 883x702 pixels on a 1920x1080 screen.
	this.setSize(width(0.46), height(0.65));
	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

	getContentPane().add(Box.createVerticalStrut(5));
	getContentPane().add(paramsPanel);

	getContentPane().add(Box.createVerticalStrut(5));
	getContentPane().add(pathsPanel);

	getContentPane().add(Box.createVerticalStrut(5));
	getContentPane().add(outputPathPanel);
	getContentPane().add(commandsPanel);

	// The content pane shows the panels in the order they were added above: parameters, database
	// paths, output path, commands. The output path panel is filled inside initPathsPanel.
	initParamsPanel();
	initPathsPanel();
	initCommandsPanel();
    }

    /**Loads the current settings into the fields of the frame
    */
    private void initSettings()
    {
	
	// Copies every stored Blast value into its widget. Both display and the Default button refresh
	// the form through this method.
	if (psiBlast.getFromScratch())
	    fromScratch.setSelected(true);
	else
	    fromScratch.setSelected(false);
	
	numOfIterations.setText(String.valueOf(psiBlast.getNumOfIterations()));
	eThreshold.setText(String.valueOf(psiBlast.getEThreshold()));
	numOfPredictions.setText(String.valueOf(psiBlast.getNumOfPredictions()));

	if (psiBlast.getCallOWL())
	    callOWL.setSelected(true);
	else
	    callOWL.setSelected(false);

	// The Modeller path text is loaded in both branches, so a disabled field still shows the
	// stored path and that path is there if the box is ticked again.
	if (psiBlast.getCallModeller())
	{
	    callModeller.setSelected(true);
	    modellerPath.setText(psiBlast.getModellerPath());
	    modellerPathLabel.setForeground(Color.black);
	    modellerPath.setEnabled(true);
	    modellerPathBrowse.setEnabled(true);
	}
	else
	{
	    callModeller.setSelected(false);
	    modellerPathLabel.setForeground(Color.gray);
	    modellerPath.setEnabled(false);
	    modellerPathBrowse.setEnabled(false);
	    modellerPath.setText(psiBlast.getModellerPath());
	}

	// The same rule that actionPerformed applies live: the predictions field is usable when at
	// least one structure generator is selected.
	if (psiBlast.getCallModeller() || psiBlast.getCallOWL())
	{
	    numOfPredictionsLabel.setForeground(Color.BLACK);
	    numOfPredictions.setEnabled(true);
	}
	else
	{
	    numOfPredictionsLabel.setForeground(Color.GRAY);
	    numOfPredictions.setEnabled(false);
	}

	profileDBPath.setText(psiBlast.getProfileDB());
	searchDBPath.setText(psiBlast.getSearchDB());
	// The output directory is the current project's output location when a project is open,
	// otherwise RAPTOR_OUT under the Raptor home, e.g. <home>/RAPTOR_OUT.
	RaptorProject rp = fm.getProjectTree().getCurrentProject();
	String outDir = "";
	if (rp != null)
	    outDir = rp.getProjectOutputLocation();
	else
	    outDir = fm.getConfig().getRaptorHome() + File.separator + "RAPTOR_OUT";

	// Both branches fill in the output path and disable the field and its Browse button; showOut
	// only decides whether the label is drawn black or grey.
	if (showOut)
	{
	    outputPath.setEnabled(false);
	    outputPath.setText(outDir);
	    outputPathLabel.setForeground(Color.BLACK);
	    outputPathBrowse.setEnabled(false);
	}
	else
	{
	    outputPath.setText(outDir);
	    outputPath.setEnabled(false);
	    outputPathBrowse.setEnabled(false);
	    outputPathLabel.setForeground(Color.GRAY);
	}

    }

    private void initParamsPanel()
    {

	// Each row has an indent strut, a label, glue that pushes the field to the right, and a field
	// given equal preferred, minimum and maximum sizes so BoxLayout cannot stretch it into the
	// glue.
	Box numOfIterationsPanel = Box.createHorizontalBox();
	numOfIterationsPanel.add(Box.createHorizontalStrut(10));
	numOfIterationsPanel.add(new JLabel("Number of Iterations:"));
	numOfIterationsPanel.add(Box.createHorizontalGlue());
	numOfIterations.setPreferredSize(new Dimension(width(0.05), height(0.022)));
	numOfIterations.setMinimumSize(new Dimension(width(0.05), height(0.022)));
	numOfIterations.setMaximumSize(new Dimension(width(0.05), height(0.022)));
	numOfIterationsPanel.add(numOfIterations);
	numOfIterationsPanel.add(Box.createHorizontalStrut(10));

	// The from-scratch row is added to paramsPanel first. It therefore appears above the
	// iterations row, which is built earlier but only added later inside hBox.
	Box scratchBox = Box.createHorizontalBox();
	scratchBox.add(Box.createHorizontalStrut(10));
	scratchBox.add(fromScratch);
	scratchBox.add(Box.createHorizontalGlue());
	paramsPanel.add(scratchBox);
	paramsPanel.add(Box.createVerticalStrut(5));

	Box eThresholdPanel = Box.createHorizontalBox();
	eThresholdPanel.add(Box.createHorizontalStrut(10));
	eThresholdPanel.add(new JLabel("Threshold of E-value:"));
	eThresholdPanel.add(Box.createHorizontalGlue());
	eThreshold.setPreferredSize(new Dimension(width(0.05), height(0.022)));
	eThreshold.setMinimumSize(new Dimension(width(0.05), height(0.022)));
	eThreshold.setMaximumSize(new Dimension(width(0.05), height(0.022)));
	eThresholdPanel.add(eThreshold);
	eThresholdPanel.add(Box.createHorizontalStrut(10));

	// The E-value field and the iterations field share one line, with E-value on the left.
	Box hBox = Box.createHorizontalBox();
	hBox.add(eThresholdPanel);
	hBox.add(numOfIterationsPanel);

	paramsPanel.add(hBox);
	paramsPanel.add(Box.createVerticalStrut(5));

	Box numOfPredictionsPanel = Box.createHorizontalBox();
	numOfPredictionsPanel.add(Box.createHorizontalStrut(10));
	numOfPredictionsPanel.add(numOfPredictionsLabel);
	numOfPredictionsPanel.add(Box.createHorizontalGlue());
	numOfPredictions.setPreferredSize(new Dimension(width(0.05), height(0.022)));
	numOfPredictions.setMinimumSize(new Dimension(width(0.05), height(0.022)));
	numOfPredictions.setMaximumSize(new Dimension(width(0.05), height(0.022)));
	numOfPredictionsPanel.add(numOfPredictions);
	numOfPredictionsPanel.add(Box.createHorizontalStrut(10));

	paramsPanel.add(numOfPredictionsPanel);
	paramsPanel.add(Box.createVerticalStrut(5));

	Box callModellerPanel = Box.createHorizontalBox();
	callModellerPanel.add(Box.createHorizontalStrut(10));
	callModellerPanel.add(callModeller);
	callModellerPanel.add(Box.createHorizontalGlue());
	callModeller.addActionListener(this);

	Box callOWLPanel = Box.createHorizontalBox();
	callOWLPanel.add(Box.createHorizontalStrut(10));
	callOWLPanel.add(callOWL);
	callOWL.addActionListener(this);
	callOWLPanel.add(Box.createHorizontalGlue());

	// The OWL row is added before the Modeller row, so it appears first even though it is built
	// second.
	paramsPanel.add(callOWLPanel);
	paramsPanel.add(callModellerPanel);

	Box modellerPathPanel = Box.createHorizontalBox();
	// The 22-pixel indent, against 10 for the check boxes, sets the path row under the Modeller
	// check box text.
	modellerPathPanel.add(Box.createHorizontalStrut(22));
	modellerPathPanel.add(modellerPathLabel);

	modellerPath.setPreferredSize(new Dimension(width(0.29), height(0.025)));
	modellerPath.setMinimumSize(new Dimension(width(0.29), height(0.025)));
	modellerPath.setMaximumSize(new Dimension(width(0.29), height(0.025)));

	modellerPathPanel.add(modellerPath);
	modellerPathPanel.add(Box.createHorizontalGlue());
	modellerPathBrowse.setPreferredSize(browseButtonDimension);
	modellerPathBrowse.setMinimumSize(browseButtonDimension);
	modellerPathBrowse.addActionListener(this);
	modellerPathPanel.add(modellerPathBrowse);
	modellerPathPanel.add(Box.createHorizontalStrut(10));

	paramsPanel.add(modellerPathPanel);
	paramsPanel.add(Box.createVerticalStrut(5));

	paramsPanel.add(Box.createVerticalStrut(5));
	Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	Border titleBorder = BorderFactory.createTitledBorder
	    (lineBorder, "Parameters", TitledBorder.DEFAULT_JUSTIFICATION,
	     TitledBorder.DEFAULT_POSITION, new Font("SansSerif",
							  Font.BOLD, 12), borderColor);
	paramsPanel.setBorder(titleBorder);
	paramsPanel.add(Box.createVerticalStrut(5));

    }

    private void initPathsPanel()
    {
	// Each database block has a title line above an indented Path row with a field and a Browse
	// button.
	Box profileDBPathPanel = Box.createVerticalBox();
	Box profileDBPathTitle = Box.createHorizontalBox();
	profileDBPathTitle.add(Box.createHorizontalStrut(10));
	profileDBPathTitle.add(new JLabel("Database used to generate profile"));
	profileDBPathTitle.add(Box.createHorizontalGlue());
	profileDBPathPanel.add(profileDBPathTitle);

	Box profileDBFieldPanel = Box.createHorizontalBox();
	profileDBFieldPanel.add(Box.createHorizontalStrut(22));
	profileDBFieldPanel.add(new JLabel("Path: "));
	profileDBPath.setPreferredSize(new Dimension(width(0.29), height(0.025)));
	profileDBPath.setMinimumSize(new Dimension(width(0.29), height(0.025)));
	profileDBPath.setMaximumSize(new Dimension(width(0.29), height(0.025)));
	profileDBFieldPanel.add(profileDBPath);
	profileDBFieldPanel.add(Box.createHorizontalGlue());
	profilePathBrowse.setPreferredSize(browseButtonDimension);
	profilePathBrowse.setMinimumSize(browseButtonDimension);
	profilePathBrowse.addActionListener(this);
	profileDBFieldPanel.add(profilePathBrowse);
	profileDBFieldPanel.add(Box.createHorizontalStrut(10));

	profileDBPathPanel.add(profileDBFieldPanel);
	pathsPanel.add(profileDBPathPanel);
	pathsPanel.add(Box.createVerticalStrut(5));

	Box searchDBPathPanel = Box.createVerticalBox();
	Box searchDBPathTitle = Box.createHorizontalBox();
	searchDBPathTitle.add(Box.createHorizontalStrut(10));
	searchDBPathTitle.add(new JLabel("Database searched by PSI-Blast"));
	searchDBPathTitle.add(Box.createHorizontalGlue());
	searchDBPathPanel.add(searchDBPathTitle);

	Box searchDBFieldPanel = Box.createHorizontalBox();
	searchDBFieldPanel.add(Box.createHorizontalStrut(22));
	searchDBFieldPanel.add(new JLabel("Path: "));
	searchDBPath.setPreferredSize(new Dimension(width(0.29), height(0.025)));
	searchDBPath.setMinimumSize(new Dimension(width(0.29), height(0.025)));
	searchDBPath.setMaximumSize(new Dimension(width(0.29), height(0.025)));
	searchDBFieldPanel.add(searchDBPath);
	searchDBFieldPanel.add(Box.createHorizontalGlue());
	searchPathBrowse.setPreferredSize(browseButtonDimension);
	searchPathBrowse.setMinimumSize(browseButtonDimension);
	searchPathBrowse.addActionListener(this);
	searchDBFieldPanel.add(searchPathBrowse);
	searchDBFieldPanel.add(Box.createHorizontalStrut(10));

	searchDBPathPanel.add(searchDBFieldPanel);
	pathsPanel.add(searchDBPathPanel);
	pathsPanel.add(Box.createVerticalStrut(5));

	// One etched border is shared by the two titled borders here and by the output path border
	// below.
	Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	Border titleBorder = BorderFactory.createTitledBorder
	    (lineBorder, "Database Paths",
	     TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
	     new Font("SansSerif", Font.BOLD, 12), borderColor);
	pathsPanel.setBorder(titleBorder);

	// Although built here, the output path row goes into outputPathPanel, not pathsPanel, and gets
	// its own titled border.
	Box hPanel = Box.createHorizontalBox();
	hPanel.add(Box.createHorizontalStrut(22));
	hPanel.add(outputPathLabel);
	outputPath.setPreferredSize(new Dimension(width(0.29), height(0.025)));
	outputPath.setMinimumSize(new Dimension(width(0.29), height(0.025)));
	outputPath.setMaximumSize(new Dimension(width(0.29), height(0.025)));
	outputPathBrowse.setPreferredSize(browseButtonDimension);
	outputPathBrowse.setMinimumSize(browseButtonDimension);
	hPanel.add(outputPath);
	hPanel.add(Box.createHorizontalGlue());
	outputPathBrowse.addActionListener(this);
	hPanel.add(outputPathBrowse);
	Border outputPathBorder = BorderFactory.createTitledBorder
	    (lineBorder, "Output Path",
	     TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
	     new Font("SansSerif", Font.BOLD, 12), borderColor);
	outputPathPanel.setBorder(outputPathBorder);
	hPanel.add(Box.createHorizontalStrut(10));
	// An X alignment of 0.5 centres the row inside the vertical outputPathPanel.
	hPanel.setAlignmentX(0.5f);
	outputPathPanel.add(hPanel);
	outputPathPanel.add(Box.createVerticalStrut(5));
    }

    private void initCommandsPanel()
    {
	// All three buttons report to actionPerformed, which tells them apart by source.
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	defaultButton.addActionListener(this);
	commandsPanel.add(okButton);
	commandsPanel.add(cancelButton);
	commandsPanel.add(defaultButton);
    }

    /**
     * Read after display returns. It is true unless the last action was a Save that passed every
     * check.
     */
    public boolean isCancelled()
    {
	return isCancelled;
    }

    //------------------Functional--------------------------------------------------------

    /**Details of action to be performed if a button is clicked */
    @Override
    public void actionPerformed(ActionEvent e)
    {
	// Set first, so any action other than a successful Save leaves the dialog reporting cancelled.
	isCancelled = true;
	Object source = e.getSource();
	// The predictions field is enabled when OWL is on and Modeller is off, and disabled when both
	// are off. When Modeller is already on, the field is already enabled and is left unchanged.
	if (source == callOWL)
	{
	    if (callOWL.isSelected() && !callModeller.isSelected())
	    {
		numOfPredictionsLabel.setForeground(Color.BLACK);
		numOfPredictions.setEnabled(true);
	    }
	    else if (!callOWL.isSelected() && !callModeller.isSelected())
	    {
		numOfPredictionsLabel.setForeground(Color.GRAY);
		numOfPredictions.setEnabled(false);
	    }
	}
	else if (source == callModeller)
	{
	    if (callModeller.isSelected())
	    {
		modellerPathLabel.setForeground(Color.black);
		modellerPath.setEnabled(true);
		modellerPathBrowse.setEnabled(true);
	    }
	    else
	    {
		modellerPathLabel.setForeground(Color.gray);
		modellerPath.setEnabled(false);
		modellerPathBrowse.setEnabled(false);
	    }
	    // Same rule from the Modeller side, e.g. unticking Modeller while OWL stays ticked leaves
	    // the predictions field enabled.
	    if (callModeller.isSelected() && !callOWL.isSelected())
	    {
		numOfPredictionsLabel.setForeground(Color.BLACK);
		numOfPredictions.setEnabled(true);
	    }
	    else if (!callModeller.isSelected() && !callOWL.isSelected())
	    {
		numOfPredictionsLabel.setForeground(Color.GRAY);
		numOfPredictions.setEnabled(false);
	    }
	}
	else if (source == modellerPathBrowse)
	{
	    // The chooser opens at the current Modeller path text and uses its default mode, so a file
	    // can be chosen.
	    JFileChooser fc = new JFileChooser(modellerPath.getText());
	    int returnVal = fc.showDialog(this, "Select");
	    if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
		File file = fc.getSelectedFile();
		modellerPath.setText(file.getAbsolutePath());
	    }
	}
	else if (source == profilePathBrowse)
	{
	    // The chooser opens at the parent of the stored value, because that value is a directory
	    // plus a prefix rather than a directory.
	    JFileChooser fc = new JFileChooser(new File(profileDBPath.getText()).getParent());
	    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    int returnVal = fc.showDialog(this, "Select");
	    if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
		File file = fc.getSelectedFile();
		// count is passed as a one-element array, and this handler does not read it afterwards.
		int count[] = new int [1];
		String prefix = FileUtilities.getPrefixFromDir(file.getAbsolutePath(), count);
		// The stored value joins the chosen directory and the prefix, e.g. directory /db/nr with
		// prefix nr gives /db/nr/nr.
		String database = file.getAbsolutePath() + File.separator + prefix;
		profileDBPath.setText(database);
	    }
	}
	else if (source == searchPathBrowse)
	{
	    JFileChooser fc = new JFileChooser(new File(searchDBPath.getText()).getParent());
	    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    int returnVal = fc.showDialog(this, "Select");
	    if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
		File file = fc.getSelectedFile();
		int count[] = new int [1];
		String prefix = FileUtilities.getPrefixFromDir(file.getAbsolutePath(), count);
		String database = file.getAbsolutePath() + File.separator + prefix;
		searchDBPath.setText(database);
	    }
	}
	else if (source == outputPathBrowse)
	{

	    // This chooser opens at the output directory itself, since that field holds a plain
	    // directory.
	    JFileChooser fc = new JFileChooser(outputPath.getText());
	    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    int returnVal = fc.showDialog(this, "Select");
	    if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
		File file = fc.getSelectedFile();
		outputPath.setText(file.getAbsolutePath());
	    }
	}
	else if (source == defaultButton)
	{
	    // Asks the Blast object to reload its config with the argument true, then copies the
	    // values back into the widgets, which overwrites any unsaved edits.
	    psiBlast.loadConfig(true);
	    initSettings();
	}
	else if (source == cancelButton)
	{
	    // Hides the dialog without writing anything back; the next display reloads the fields from
	    // the Blast object.
	    isCancelled = true;
	    setVisible(false);
	}
	else if (source == okButton)
	{
	    // Save runs its checks in order: the three numbers must parse, the Modeller program must
	    // exist, predictions must be nonzero when a generator is on, and both database prefixes
	    // must exist. The first failure shows a message and returns with the dialog open and
	    // nothing written.
	    int goodNumOfIterations;

	    try
	    {
		goodNumOfIterations = Integer.parseInt(numOfIterations.getText());
	    }
	    catch (NumberFormatException ee)
	    {
		JOptionPane.showMessageDialog(this,
					      "Number of Iterations has wrong format");
		return;
	    }

	    double goodEThreshold;

	    try
	    {
		goodEThreshold = Double.parseDouble(eThreshold.getText());
	    }
	    catch (NumberFormatException ee)
	    {
		JOptionPane.showMessageDialog(this, "The E value threshold has wrong format");
		return;
	    }

	    int goodNumOfPredictions;
	    try
	    {
		// The predictions field is parsed even while it is disabled. Its text normally still comes
		// from initSettings, but blank text, for example, throws and stops the save.
		goodNumOfPredictions = Integer.parseInt(numOfPredictions.getText());
	    }
	    catch (NumberFormatException ee)
	    {
		JOptionPane.showMessageDialog(this, "Number of Alignments has wrong format");
		return;
	    }

	    if (callModeller.isSelected())
	    {
		// checkExist and checkDirbyPrefix are treated as passing only when they return an empty
		// string; any other result is reported as a missing file.
		if(!FileUtilities.checkExist(modellerPath.getText()).equals(""))
		{
		    JOptionPane.showMessageDialog(this, "Modeller program "
						  + modellerPath.getText() + " does not exist");
		    return;
		}
		else if (goodNumOfPredictions == 0)
		{
		    JOptionPane.showMessageDialog(this, "Number of Alignment cannot be 0");
		    return;
		}
	    }
	    // Only a value of exactly zero is rejected, and only when OWL is selected.
	    if (callOWL.isSelected() && goodNumOfPredictions == 0)
	    {
		JOptionPane.showMessageDialog(this, "Number of Alignment cannot be 0");
		return;
	    }

	    // The stored value is split back into directory and prefix, e.g. /db/nr/nr gives dbPath
	    // /db/nr and prefix nr.
	    File pFile = new File(profileDBPath.getText());
	    String dbPath = pFile.getParent();
	    String prefix = pFile.getName();
	    if(!FileUtilities.checkDirbyPrefix(dbPath,prefix).equals(""))
	    {
		JOptionPane.showMessageDialog(this, "In " + dbPath + " " + prefix +
					      " does not exist");
		return;
	    }

	    pFile = new File(searchDBPath.getText());
	    dbPath = pFile.getParent();
	    prefix = pFile.getName();
	    if(!FileUtilities.checkDirbyPrefix(dbPath,prefix).equals(""))
	    {
		JOptionPane.showMessageDialog(this, "In " + dbPath + " " + prefix +
					      " does not exist");
		return;
	    }
	 
	    // The output path is stored as a GUI property and on the Blast object only when showOut is
	    // true; otherwise the displayed path is not saved.
	    if (showOut)
	    {
		fm.saveGUIProperty("OUTPUT_PATH", outputPath.getText());
		psiBlast.setOutputPath(outputPath.getText());
		fm.setStatus("current output directory: " + outputPath.getText(), 1);
	    }

	    // Every write comes after all checks, so a failed Save never leaves the Blast object with
	    // only some of the new values.
	    psiBlast.setFromScratch(fromScratch.isSelected());
	    psiBlast.setNumOfIterations(goodNumOfIterations);

	    psiBlast.setEThreshold(goodEThreshold);

	    // The prediction count is stored only when a generator is selected, so text in a disabled
	    // field does not replace the stored count.
	    if (callModeller.isSelected() || callOWL.isSelected())
		psiBlast.setNumOfPredictions(goodNumOfPredictions);

	    psiBlast.setCallModeller(callModeller.isSelected());
	    psiBlast.setCallOWL(callOWL.isSelected());
	    // With Modeller unticked, the stored Modeller path is kept unchanged.
	    if (callModeller.isSelected())
		psiBlast.setModellerPath(modellerPath.getText());
	    psiBlast.setProfileDB(profileDBPath.getText());
	    psiBlast.setSearchDB(searchDBPath.getText());

	    // Cleared only after every check has passed; a failed check returns with the dialog open.
	    isCancelled = false;
	    this.setVisible(false);
	    // saveConfig runs after all the setters, so it persists the values just entered.
	    psiBlast.saveConfig();
	}
    }

}
