/*
 * Shows a modal dialog for choosing what to run on the projects: PSI-BLAST, RAPTOR threading, or
 * both, with RAPTOR either unconditional or gated on BLAST's top E-value being above a threshold.
 * The constructor builds the option and button panels once, and display() must then be called: it
 * loads the saved RUN_BLAST, RUN_RAPTOR and E_THRESHOLD GUI properties from the main frame into
 * the controls and blocks while the dialog is shown. The inner listeners keep the enabled state of
 * the settings buttons, radio buttons and threshold field in step with the check boxes. Run writes
 * the choices back as GUI properties, derives a run mode and hands all or only the selected
 * projects to the main frame's swing worker action. Cancel only sets a flag and hides the dialog.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

//================================================================================
public class FlowConfigDialog extends JDialog {
    
    /**
     * Values for the constructor's runProjects argument; RunAction compares against RUN_ALL only,
     * so any other value takes the tree's selected projects.
     */
    public static int RUN_ALL = 0; 
    public static int RUN_SELECTED = 1; 
    
    private FrameMain _mainFrame;
    
    private Config _config;
    /**
     * Fixed at construction; decides in RunAction whether all projects or only the selected ones
     * are run.
     */
    private int _runProjects = RUN_ALL;
    
    private JPanel mainPanel;
    private JPanel optionPanel;
    private JPanel commandPanel;
   
    private JCheckBox blastCheckBox = new JCheckBox("Run PSI-BLAST");
    private JButton blastSettingButton = new JButton ("Setting");
    
    private JCheckBox raptorCheckBox = new JCheckBox("Run RAPTOR Threading");
    private JButton raptorSettingButton = new JButton ("Setting"); 
    
    private JRadioButton uncondRadioButton = new JRadioButton("Run Unconditional");
    private JRadioButton condRadioButton = new JRadioButton("Run if BLAST's top EValue >"); 
    private ButtonGroup radioButtonGroup = new ButtonGroup();
    private JTextField eThreshold = new JTextField();
     
    private JButton defaultButton = new JButton ("Default");
    private JButton runButton = new JButton ("Run");
    private JButton cancelButton = new JButton ("Cancel");
    
    /**
     * Set to true only by CancelAction and never set back to false here, so callers read it after
     * display() returns.
     */
    private boolean isCancelled = false;
    
    private String defaultCmd = "Default";
    private String runCmd = "Run";
    private String cancelCmd= "Cancel";
    
    private JButton outputPathBrowse = new JButton();
    
    // Size of screen
    private double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    private double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    /**
     * These sizes depend on screenWidth and screenHeight, which are declared above and so are set
     * first; e.g. on a 1920x1080 screen width(0.28) gives 537 and height(0.025) gives 27.
     */
    private Dimension _checkBoxLabelSize = new Dimension(width(0.28), height(0.025));
    private Dimension _navPanelButtonSize = new Dimension(width(0.07), height(0.03));
    private Dimension _settingButtonSize = new Dimension(width(0.07), height(0.023));
 
    private Color borderColor = new Color(80, 108, 175);
    private Font borderFont = new Font("SansSerif", Font.BOLD, 12);
    
    //==========================================================================
    FlowConfigDialog(final FrameMain fm, final Config config, int runProjects)
    {
        // The dialog is modal, so setVisible(true) in display() blocks the caller until Run or
        // Cancel hides it.
        super (fm, "Work Flow", true);
        
        _mainFrame = fm;
        
        _mainFrame = fm;
        _config = config;
        _runProjects = runProjects;
        
        setLayout(new BorderLayout ());
     
        // Building the panels here also registers every listener, and it must come before pack()
        // so the packed size includes all controls.
        mainPanel = getContentPanel();
        
        add (mainPanel, BorderLayout.CENTER);
        
        setResizable (false);
        // Packing here gives getWidth() and getHeight() real values, which display() needs for
        // centering.
        pack();
        
        // The window's close button does nothing, so the dialog is left through Run or Cancel.
        setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
        
    }
   
    //==========================================================================
    private JPanel getContentPanel ()
    {
        JPanel contentPanel= new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        
        contentPanel.setBorder(new EmptyBorder(new Insets (10,10,10,10)));

        optionPanel = getOptionPanel();
        commandPanel = getControlPanel();
        
        contentPanel.add (optionPanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add (commandPanel);
        
        return contentPanel;
        
    }
    //==============================================================================
    private int width(double ratio) {
        // The cast truncates, so fractional pixels are dropped.
        return (int)(ratio*screenWidth);
    }

    //==============================================================================
    private int height(double ratio) {
        return (int)(ratio*screenHeight);
    }
    
    //==========================================================================
    public void display ()
    {
        // Controls are reloaded from the saved properties each time the dialog is shown, so
        // unsaved edits from an earlier showing are lost; e.g. a 600-pixel-wide dialog on a
        // 1920-pixel screen is placed at x = 660.
        initOptions();
        setLocation (
                (int)(screenWidth - getWidth()) / 2,
                (int)(screenHeight - getHeight()) / 2);
       
        setVisible (true);
        
    }
    
    //==========================================================================
    public boolean isCancelled ()
    {
        return isCancelled;
    }
    
    //==========================================================================
    private void initOptions ()
    {
        // Everything starts unticked and disabled, and only the saved properties below turn
        // controls back on.
        blastCheckBox.setSelected(false);
        blastSettingButton.setEnabled(false);
        
        raptorCheckBox.setSelected(false);
        raptorSettingButton.setEnabled(false);
        
        uncondRadioButton.setEnabled(false);
        condRadioButton.setEnabled(false);
        eThreshold.setEnabled(false);
       
        if(_mainFrame.getGUIProperty("RUN_BLAST").equals("true")){
            blastCheckBox.setSelected(true);
            blastSettingButton.setEnabled(true);
        }
        
        String runRaptor=_mainFrame.getGUIProperty("RUN_RAPTOR");

        // Any RUN_RAPTOR value other than "false" ticks RAPTOR, including "Conditional"; a value
        // that is neither "true" nor "Conditional" makes this method select neither radio button.
        if(!runRaptor.equals(String.valueOf(false))) {
         
            raptorCheckBox.setSelected(true);
            raptorSettingButton.setEnabled(true);

            uncondRadioButton.setEnabled(true);
            
            // The conditional choice is offered only when BLAST is ticked, because its condition
            // is BLAST's top E-value.
            if(blastCheckBox.isSelected()){
                condRadioButton.setEnabled(true);
            }
            
            if(runRaptor.equals(String.valueOf(true))){
                uncondRadioButton.setSelected(true);
            }
            
            else if(runRaptor.equals("Conditional")){
                // A saved "Conditional" with BLAST unticked falls back to the unconditional radio
                // button.
                if(blastCheckBox.isSelected()){
                    condRadioButton.setSelected(true);
                    eThreshold.setEnabled(true);

                    try{
                        // The threshold field is filled only for a conditional run; in the other
                        // cases it keeps whatever text it had.
                        eThreshold.setText(_mainFrame.getGUIProperty("E_THRESHOLD"));
                    }
                    catch(NumberFormatException e) {
                        eThreshold.setText("0.001");
                                       
                    }
                }
                else {
                    uncondRadioButton.setSelected(true);
                }
            }
        }
    }
    
    //==========================================================================
    private JPanel getOptionPanel ()
   {
        JPanel panel= new JPanel();
        
        // Zero rows and one column lay the four option rows out as a single column of equal-height
        // rows.
        panel.setLayout(new GridLayout(0,1));
        
        Box blastPanel = Box.createHorizontalBox ();
        blastPanel.add (Box.createHorizontalStrut (5));
        blastCheckBox.setPreferredSize(_checkBoxLabelSize);
        blastCheckBox.setMaximumSize(_checkBoxLabelSize);
        blastCheckBox.setMinimumSize(_checkBoxLabelSize);
        blastCheckBox.addActionListener(new BlastCheckBoxAction());
        blastPanel.add(blastCheckBox);
        blastPanel.add (Box.createGlue ());
    
        blastSettingButton.setPreferredSize(_settingButtonSize);
        blastSettingButton.setMinimumSize(_settingButtonSize);
        // The settings buttons open editors supplied by the main frame's RAPTOR action rather than
        // anything in this dialog.
        blastSettingButton.addActionListener(_mainFrame.getRaptorAction().getEditBlastConfigAction());
        blastPanel.add(blastSettingButton);
       
       
        Box raptorPanel = Box.createHorizontalBox ();
        raptorPanel.add (Box.createHorizontalStrut (5));
        raptorCheckBox.setPreferredSize(_checkBoxLabelSize);
        raptorCheckBox.setMaximumSize(_checkBoxLabelSize);
        raptorCheckBox.setMinimumSize(_checkBoxLabelSize);
        raptorCheckBox.addActionListener(new RaptorCheckBoxAction());
        raptorPanel.add(raptorCheckBox);
        
        raptorPanel.add (Box.createGlue ());
        raptorSettingButton.setPreferredSize(_settingButtonSize);
        raptorSettingButton.setMinimumSize(_settingButtonSize);
        raptorSettingButton.addActionListener(_mainFrame.getRaptorAction().getEditRaptorConfigAction());
        raptorPanel.add(raptorSettingButton);
     
        uncondRadioButton.addActionListener(new UncondRadioButtonAction());
        condRadioButton.addActionListener(new CondRadioButtonAction());
        
        // Grouping makes the two radio buttons mutually exclusive.
        radioButtonGroup.add(uncondRadioButton);
        radioButtonGroup.add(condRadioButton);
        
        Box uncondPanel = Box.createHorizontalBox();
        uncondPanel.add(Box.createHorizontalStrut(25));
        uncondPanel.add(uncondRadioButton);

        Box condPanel = Box.createHorizontalBox();
        condPanel.add(Box.createHorizontalStrut(25));
        condPanel.add(condRadioButton);
        condPanel.add(Box.createHorizontalStrut(3));
        condPanel.add(eThreshold);
        // The threshold field is sized as a fraction of the screen, like the other controls, so it
        // keeps its width in the box.
        eThreshold.setPreferredSize(new Dimension(width(0.06), height(0.023)));
        eThreshold.setMinimumSize(new Dimension(width(0.06), height(0.023)));
        eThreshold.setMaximumSize(new Dimension(width(0.06), height(0.023)));
       
        
        panel.add(blastPanel);
        panel.add(raptorPanel);
        panel.add(uncondPanel);
        panel.add(condPanel);
   
        Border lineBorder= BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border optionBorder= BorderFactory.createTitledBorder(lineBorder,
                "Choose to Run  ",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, borderFont, borderColor);
        panel.setBorder(optionBorder);
        
        return panel;
    }


  
    //==========================================================================
    private JPanel getControlPanel()
    {
        JPanel navPanel = new JPanel();
        
        navPanel.setLayout(new BorderLayout());
       
        navPanel.setBorder(new EmptyBorder(new Insets (10,0,0,0)));
      
        Box buttonPanel = Box.createHorizontalBox ();
        defaultButton.addActionListener(new DefaultAction());
        defaultButton.setPreferredSize(_navPanelButtonSize);
        defaultButton.setMinimumSize(_navPanelButtonSize);
        
        runButton.addActionListener(new RunAction());
        runButton.setPreferredSize(_navPanelButtonSize);
        runButton.setMinimumSize(_navPanelButtonSize);
        
        cancelButton.addActionListener(new CancelAction());
        cancelButton.setPreferredSize(_navPanelButtonSize);
        cancelButton.setMinimumSize(_navPanelButtonSize);
        
        // The buttons read Run, Cancel, Default from left to right, and placing the box at EAST
        // pushes them to the right edge.
        buttonPanel.add(runButton);
        buttonPanel.add(Box.createHorizontalStrut(5));           
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(5));           
      
        buttonPanel.add(defaultButton);
        navPanel.add(buttonPanel, BorderLayout.EAST);
        
        return navPanel;
    }
//==============================================================================
 private class BlastCheckBoxAction implements ActionListener {
    /**
     * Ticking BLAST while RAPTOR is ticked enables both radio buttons and the threshold field,
     * even when the unconditional one is selected.
     */
    public void actionPerformed (ActionEvent event){
        if(blastCheckBox.isSelected()){
            blastSettingButton.setEnabled(true);
            if(raptorCheckBox.isSelected()){
              uncondRadioButton.setEnabled(true);
              condRadioButton.setEnabled(true);
              eThreshold.setEnabled(true);
            }
        }
        else{
            // Unticking BLAST disables the conditional choice and, if RAPTOR is ticked, switches
            // to unconditional and disables the threshold, since there is no BLAST E-value to
            // test.
            blastSettingButton.setEnabled(false);
            if(raptorCheckBox.isSelected()){
                uncondRadioButton.setSelected(true);
                eThreshold.setEnabled(false);
            }
            condRadioButton.setEnabled(false);
        }
    }
}
//=============================================================================     
private class RaptorCheckBoxAction implements ActionListener {
    /**
     * With RAPTOR ticked, both radio buttons are enabled whatever the BLAST state, and the
     * threshold field follows the selected radio button; unticking RAPTOR disables all RAPTOR
     * controls.
     */
    public void actionPerformed (ActionEvent event){
        if(raptorCheckBox.isSelected()){
                raptorSettingButton.setEnabled(true);
                uncondRadioButton.setEnabled(true);
                condRadioButton.setEnabled(true);
                if(condRadioButton.isSelected()){
                    eThreshold.setEnabled(true);
                }
                else{
                    eThreshold.setEnabled(false);
                }
            }
            else{
                raptorSettingButton.setEnabled(false);
                uncondRadioButton.setEnabled(false);
                condRadioButton.setEnabled(false);
                eThreshold.setEnabled(false);
            }
    }  
}
//==========================================================================
  private class CondRadioButtonAction implements ActionListener {
     /**
      * The threshold is editable only when BLAST is ticked and the conditional choice is selected.
      */
     public void actionPerformed (ActionEvent event){
         if(blastCheckBox.isSelected() && condRadioButton.isSelected()){
             eThreshold.setEnabled(true);
         }
         else{
             eThreshold.setEnabled(false);
         }
     }
 }  
    //==========================================================================
    private class UncondRadioButtonAction implements ActionListener {
        /**
         * Choosing unconditional disables the threshold field, since the threshold has no effect
         * then.
         */
        public void actionPerformed (ActionEvent event){
            if(uncondRadioButton.isSelected()){
                eThreshold.setEnabled(false);
            }
            else{
                eThreshold.setEnabled(true);
            }
        }
    }  
    //================================================================================
    private class RunAction implements ActionListener {
            /**
             * RUN_BLAST and RUN_RAPTOR are saved before the threshold is checked, so an invalid
             * threshold still leaves them saved; the method then returns with the dialog still
             * open.
             */
            public void actionPerformed (ActionEvent event){
            
            if(blastCheckBox.isSelected()){
                _mainFrame.saveGUIProperty("RUN_BLAST", String.valueOf(true));
            }
            else{
                _mainFrame.saveGUIProperty("RUN_BLAST", String.valueOf(false));
            }
            // RUN_RAPTOR is false when raptorCheckBox is unticked; otherwise it follows the radio
            // buttons. If neither radio is selected, the previously saved RUN_RAPTOR value is left
            // as it was.
            if(!raptorCheckBox.isSelected()){
                _mainFrame.saveGUIProperty("RUN_RAPTOR", String.valueOf(false));
            }
            else if(uncondRadioButton.isSelected()){
                _mainFrame.saveGUIProperty("RUN_RAPTOR", String.valueOf(true));
            }
            else if(condRadioButton.isSelected()){
                _mainFrame.saveGUIProperty("RUN_RAPTOR", "Conditional");
                try{
                // The text is parsed only to validate it, e.g. "0.001" or "1e-3" pass while "abc"
                // shows the error; the text itself, not the parsed number, is what gets saved.
                Double.parseDouble(eThreshold.getText());
                }
                catch(NumberFormatException ee) {
                    JOptionPane.showMessageDialog(_mainFrame, "the E value threshold has incorrect format\n");
                    return;
                }
                _mainFrame.saveGUIProperty("E_THRESHOLD", eThreshold.getText());
            }
           
            // Run mode comes from the two check boxes, and with both ticked from the radio buttons.
            int runMode=SwingWorkerAction.RUN_NOTHING;
            // For example, BLAST ticked and RAPTOR unticked gives RUN_BLAST_ONLY, and both ticked
            // with no conditional selection gives RUN_BLAST_RAPTOR_UNCOND; with neither ticked the
            // mode stays RUN_NOTHING.
            if(blastCheckBox.isSelected()){
                if(raptorCheckBox.isSelected()){
                    if(condRadioButton.isSelected()){
                        runMode=SwingWorkerAction.RUN_BLAST_RAPTOR_COND;
                    }
                    else{
                        runMode=SwingWorkerAction.RUN_BLAST_RAPTOR_UNCOND;
                    }
                }
                else{
                    runMode=SwingWorkerAction.RUN_BLAST_ONLY;
                }
            }
            else if(raptorCheckBox.isSelected()){
                runMode=SwingWorkerAction.RUN_RAPTOR_ONLY;
            }
            // Hiding the dialog makes the blocked display() call return before the run is started.
            setVisible(false);
            
            RaptorProject[] rps;
            
            if(_runProjects == RUN_ALL){
                rps = _mainFrame.getProjectTree().getAllProjects();
            }
            else{
                rps = _mainFrame.getProjectTree().getSelectedProjects();
            }
            // The tree's selection path is kept and set again after runBlastRaptor returns, so the
            // tree shows the selection it had before the run.
            TreePath path = _mainFrame.getProjectTree().getTree().getSelectionPath();
            _mainFrame.getSwingWorkerAction().runBlastRaptor(rps, runMode, true);
            
            _mainFrame.getProjectTree().getTree().setSelectionPath(path);
        }
    }
  //================================================================================
    private class CancelAction implements ActionListener {
        public void actionPerformed (ActionEvent event){
                // Nothing is saved on cancel; the saved properties stay as they were.
                isCancelled = true;
                setVisible(false);
        
        }
    }
 //================================================================================
    private class DefaultAction implements ActionListener {
        public void actionPerformed (ActionEvent event){
            // The controls are reloaded from the saved GUI properties, which undoes unsaved edits
            // rather than applying fixed factory values.
            initOptions();
            
        }
    }
}
