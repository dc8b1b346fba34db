/*
 * Collects the inputs for a Modeller run on one project and template pair in a modal dialog, then
 * writes the control files and hands the run to the main frame. display stores the project and
 * pair, initSetting derives the PIR and TOP paths from the pair's type and threading method and
 * fills the fields, and the dialog blocks until Run or Cancel hides it. On Run, OkAction makes the
 * PIR file if it is absent, writes the TOP script through generateTOP (which may first fetch the
 * template PDB), picks the output PDB path and passes every path to genModellerPDBFile. The fields
 * isCancelled, _pirFilename, _topFilename, _tempPDBFilename and _modellerPDBFilename carry state
 * between these steps, so the generators must run in that order.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.WGet;
import com.ixtenor.raptor.utilities.CursorUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

/**
 * One instance can be shown many times; each display call resets the filenames and flags, so the
 * fields describe only the latest project and pair.
 */
public class RunModellerDialog extends JDialog {
    
    private FrameMain _mainFrame; // This frame is the parent of this dialog
    private Config _config;
    /**
     * Both stay null until display is called, and every filename generator dereferences them, so
     * none of those methods may run before display.
     */
    private RaptorProject _project;
    private RaptorPair _pair;
    
    private JPanel navigationPanel;
    private JPanel alignmentFilePanel;
    private JPanel outputPathPanel;
    private JPanel modellerPathPanel;

    private JLabel alignmentFileLabel = new JLabel("Alignment file: ");
    private JTextField alignmentFileName = new JTextField();
    private JButton alignmentFileBrowse = new JButton("Browse");

    private JLabel outputPathLabel = new JLabel("Output Path: ");
    private JTextField outputPathName = new JTextField();
    private JButton outputPathBrowse = new JButton("Browse");
    
    private JLabel modellerPathLabel = new JLabel("Modeller Path: ");
    private JTextField modellerPathName = new JTextField();
    private JButton modellerPathBrowse = new JButton("Browse");
    
    private JButton okButton = new JButton ("Run");
    private JButton cancelButton = new JButton ("Cancel");
    
    /**
     * Starts true and is reset to true by initSetting; only OkAction clears it, and generateTOP
     * sets it back when the template download fails, which OkAction then reads to stop.
     */
    private boolean isCancelled = true;
    private String _modellerProgram = "";
    private String _pirFilename = "";
    private String _topFilename = "";
    private String _modellerPDBFilename = "";
    private String _tempPDBFilename = "";
    /**
     * Refreshed by genPIRFilename and genTopFilename and reused by genModellerPDBFilename and
     * genTempPDBFilename, so those two depend on a filename generator having run first.
     */
    private String seqName = "";
    private String tempName = "";
    
    /**
     * The screen size is read once when the dialog is built; every component size below scales
     * from it.
     */
    private double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    private double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    
    private Color borderColor = new Color(80, 108, 175);
    
    /**
     * These initializers call width and height, which read screenWidth and screenHeight, so they
     * must stay below those fields: Java runs field initializers in textual order, and moved above
     * them they would get zero sizes. On a 1920x1080 screen navButtonSize is (int)(0.07*1920)=134
     * by (int)(0.03*1080)=32.
     */
    private Dimension navButtonSize = new Dimension(width(0.07), height(0.03));
    private Dimension textFieldSize = new Dimension(width(0.29), height(0.025));
    private Dimension browseButtonSize = new Dimension(width(0.07), height(0.023));
    private Dimension labelSize = new Dimension(width(0.09), height(0.025));
    
    private PIRFileChooserFilter pirFCFilter = new PIRFileChooserFilter();
    
    public RunModellerDialog(FrameMain fm) {
        // Passing true makes the dialog modal, so setVisible(true) in display blocks the caller
        // until Run or Cancel hides it.
        super(fm, "Run Modeller", true);
        _mainFrame = fm;
        _config = _mainFrame.getConfig();
        setLayout(new BorderLayout ());
        JPanel mainPanel = getContentPanel();
        add(mainPanel, BorderLayout.CENTER);
        setResizable (false);
        // pack must come before setLocation because centering uses the packed size; a 600x300
        // dialog on a 1920x1080 screen lands at (660, 390).
        pack ();
        setLocation((int)screenWidth / 2 - getWidth() / 2, (int)screenHeight / 2 - getHeight() / 2);        
    }
    
    private JPanel getContentPanel() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
        
        // Building a panel also attaches the listeners to its buttons, so each builder must run
        // only once per dialog or the buttons would fire twice.
        alignmentFilePanel = getAlignmentFilePanel();
        outputPathPanel = getOutputPathPanel();
        modellerPathPanel = getModellerPathPanel();
        navigationPanel = getNavigationPanel();
        
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(alignmentFilePanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(outputPathPanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(modellerPathPanel);
        contentPanel.add(navigationPanel);
        return contentPanel;
    }
    
    private JPanel getAlignmentFilePanel() {
        JPanel alignPanel = new JPanel();
        // A one-column GridLayout stretches the single horizontal box to the full panel width.
        alignPanel.setLayout(new GridLayout(0,1));
        
        Box alignFilePanel = Box.createHorizontalBox();
        
        alignFilePanel.add(Box.createHorizontalStrut(20));
        
        alignmentFileLabel.setPreferredSize(labelSize);
        alignmentFileLabel.setMaximumSize(labelSize);
        alignmentFileLabel.setMinimumSize(labelSize);
        alignFilePanel.add(alignmentFileLabel);
              
        alignmentFileName.setPreferredSize(textFieldSize);
        alignmentFileName.setMinimumSize(textFieldSize);
        alignmentFileName.setMaximumSize(textFieldSize);
        // Read-only, so its text comes only from initSetting or from the file chooser.
        alignmentFileName.setEditable(false);
        alignFilePanel.add(alignmentFileName);
        
        alignmentFileBrowse.setPreferredSize(browseButtonSize);
        alignmentFileBrowse.setMinimumSize(browseButtonSize);
        alignmentFileBrowse.addActionListener(new AlignmentFileBrowseAction());
        
        alignFilePanel.add(Box.createHorizontalStrut(10));
        
        alignFilePanel.setAlignmentX(0.5f);

        Border lineBorder = BorderFactory.createEtchedBorder (EtchedBorder.LOWERED);
        
        Border pdbBorder = 
            BorderFactory.createTitledBorder(
                    lineBorder, 
                    " Alignment (PIR) file  ",
                    TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION,
                    new Font("SansSerif", Font.BOLD, 12),
                    borderColor);

        alignPanel.setBorder(pdbBorder);
        alignPanel.add(alignFilePanel);
        return alignPanel;
    }
    
    private JPanel getOutputPathPanel() {
        JPanel outputPanel = new JPanel();
        outputPanel.setLayout(new GridLayout(0,1));
        
        Box outPathPanel = Box.createHorizontalBox();
        
        outPathPanel.add(Box.createHorizontalStrut(20));
        
        outputPathLabel.setPreferredSize(labelSize);
        outputPathLabel.setMaximumSize(labelSize);
        outputPathLabel.setMinimumSize(labelSize);
        outPathPanel.add(outputPathLabel);
              
        outputPathName.setPreferredSize(textFieldSize);
        outputPathName.setMinimumSize(textFieldSize);
        outputPathName.setMaximumSize(textFieldSize);
        outPathPanel.add(outputPathName);
        
        // Glue absorbs spare width to the right of the field, keeping the label and field pinned
        // left.
        outPathPanel.add(Box.createHorizontalGlue());
        
        outPathPanel.add(Box.createHorizontalStrut(10));

        outputPanel.add(outPathPanel);

        Border lineBorder = BorderFactory.createEtchedBorder (EtchedBorder.LOWERED);
        
        Border outBorder = 
            BorderFactory.createTitledBorder(
                    lineBorder, 
                    " Project Output Folder  ",
                    TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION,
                    new Font("SansSerif", Font.BOLD, 12),
                    borderColor);
        
        outputPanel.setBorder(outBorder);
        return outputPanel;
    }
    
    private JPanel getModellerPathPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0,1));
        
        Box modellerPanel = Box.createHorizontalBox();
        
        modellerPanel.add(Box.createHorizontalStrut(20));
        
        modellerPathLabel.setPreferredSize(labelSize);
        modellerPathLabel.setMaximumSize(labelSize);
        modellerPathLabel.setMinimumSize(labelSize);
        modellerPanel.add(modellerPathLabel);
              
        modellerPathName.setPreferredSize(textFieldSize);
        modellerPathName.setMinimumSize(textFieldSize);
        modellerPathName.setMaximumSize(textFieldSize);
        modellerPanel.add(modellerPathName);
        
        modellerPanel.add(Box.createHorizontalGlue());
        
        modellerPathBrowse.setPreferredSize(browseButtonSize);
        modellerPathBrowse.setMinimumSize(browseButtonSize);
        modellerPathBrowse.addActionListener(new ModellerLocationBrowseAction());
        modellerPanel.add(modellerPathBrowse);
                
        modellerPanel.add(Box.createHorizontalStrut(10));

        panel.add(modellerPanel);

        Border lineBorder = BorderFactory.createEtchedBorder (EtchedBorder.LOWERED);
        
        Border outBorder = 
            BorderFactory.createTitledBorder(
                    lineBorder, 
                    " Modeller Path  ",
                    TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION,
                    new Font("SansSerif", Font.BOLD, 12),
                    borderColor);
        
        panel.setBorder(outBorder);
        return panel;
    }
    
    
    private JPanel getNavigationPanel() {
        JPanel navPanel = new JPanel();
        navPanel.setLayout(new BorderLayout());
        // The top inset separates the Run and Cancel buttons from the last titled panel.
        navPanel.setBorder(new EmptyBorder(new Insets(10,0,0,0)));
        Box buttonPanel = Box.createHorizontalBox();
        // Set up run and cancel buttons
        okButton.addActionListener(new OkAction());
        okButton.setPreferredSize(navButtonSize);
        okButton.setMinimumSize(navButtonSize);
        okButton.setMaximumSize(navButtonSize);
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        cancelButton.addActionListener(new CancelAction());
        cancelButton.setPreferredSize(navButtonSize);
        cancelButton.setMinimumSize(navButtonSize);
        cancelButton.setMaximumSize(navButtonSize);
        buttonPanel.add(cancelButton);
        // "East" is BorderLayout.EAST, which keeps the buttons at the right edge whatever the
        // dialog width.
        navPanel.add(buttonPanel, "East");
        return navPanel;
    }
    
    // Component sizes relative to the screen size
    private int width(double ratio) {
        // The cast truncates, so 0.29 of a 1366-pixel screen gives 396 rather than 396.14.
        return (int)(ratio * screenWidth);
    }
    
    private int height(double ratio) {
        return (int)(ratio * screenHeight);
    }
    
    /**
     * Called once per run; it returns only after the modal dialog is hidden by Run, Cancel or a
     * failure path.
     */
    public void display(RaptorProject rp, RaptorPair pair) {
        _project = rp;
        _pair = pair;
        initSetting();
        setVisible(true);
    }
    
    private void initSetting() {
        // Reset so a dialog closed from its title bar still reads as cancelled.
        isCancelled = true;
        
        // Both generators also refresh seqName and tempName, which the alignment text below and
        // the later steps use.
        genPIRFilename ();
        genTopFilename ();
        
        alignmentFileName.setEnabled(true);
        alignmentFileBrowse.setEnabled(true);
        outputPathName.setEnabled(false);
        // Shows the pair label rather than the PIR path, e.g. sequence T0001 and template 1abcA
        // give "T0001-1abcA".
        alignmentFileName.setText(seqName+"-"+tempName);
        outputPathName.setText(_project.getProjectOutputLocation());
        // A missing Modeller setting shows as an empty field, so the value handed on at Run is the
        // empty string.
        if (_config.ModellerProgram == null) {
            modellerPathName.setText("");
        } else {
            modellerPathName.setText(_config.ModellerProgram);
        }
    }
    
    /**
     * Example: an NPCore threading pair with sequence T0001 and template 1abcA gives
     * tempDir/project/NPCore/MODEL/T0001-1abcA.pir. A ThreadingPair whose method is none of the
     * four listed names leaves _pirFilename empty, and an AlignmentPair reuses its source file
     * unchanged.
     */
    private void genPIRFilename () {
        _pirFilename = "";
        seqName = _project.getSeqName();
        tempName = _pair.getTempName();
        // Ends with a separator so the method folder can be appended directly.
        String cwdTempDir = _config.getTempDir()+File.separator+_project.getProjectName()+    File.separator;
        String aName = seqName+"-"+tempName;
        if (_pair instanceof ThreadingPair) {
            ThreadingPair tPair = (ThreadingPair) _pair;
            if (tPair.getMethod().equals("NPCore")) {
                _pirFilename = cwdTempDir+"NPCore"+File.separator+"MODEL"+File.separator+aName+".pir";
            } else if (tPair.getMethod().equals("NoCore")) {
                _pirFilename = cwdTempDir+"NoCore"+File.separator+"MODEL"+File.separator+aName+".pir";
            } else if (tPair.getMethod().equals("IP")) {
                _pirFilename = cwdTempDir+"IP"+File.separator+"MODEL"+File.separator+aName+".pir";
            } else if (tPair.getMethod().equals("Alignment")) {
                _pirFilename = cwdTempDir+"Alignment"+File.separator+"MODEL"+File.separator+aName+".pir";
            }
        } else if (_pair instanceof BlastPair) {
            _pirFilename = cwdTempDir+"Blast"+File.separator+"pir"+File.separator+aName+".pir";
        } else if (_pair instanceof AlignmentPair) {
            AlignmentPair aPair = (AlignmentPair) _pair;
            _pirFilename = aPair.getSource();
        }
    }
    
    /**
     * Same folder layout as the PIR path but under TOP with a .top extension; unlike
     * genPIRFilename, an AlignmentPair gets a generated path under the Alignment folder.
     */
    private void genTopFilename () {
        _topFilename = "";
        seqName = _project.getSeqName();
        tempName = _pair.getTempName();
        String cwdTempDir = _config.getTempDir()+File.separator+_project.getProjectName()+    File.separator;
        String aName = seqName+"-"+tempName;
        if (_pair instanceof ThreadingPair) {
            ThreadingPair tPair = (ThreadingPair) _pair;
            if (tPair.getMethod().equals("NPCore")) {
                _topFilename = cwdTempDir+"NPCore"+File.separator+"TOP"+File.separator+aName+".top";
            } else if (tPair.getMethod().equals("NoCore")) {
                _topFilename = cwdTempDir+"NoCore"+File.separator+"TOP"+File.separator+aName+".top";
            } else if (tPair.getMethod().equals("IP")) {
                _topFilename = cwdTempDir+"IP"+File.separator+"TOP"+File.separator+aName+".top";
            } else if (tPair.getMethod().equals("Alignment")) {
                _topFilename = cwdTempDir+"Alignment"+File.separator+"TOP"+File.separator+aName+".top";
            }
        } else if (_pair instanceof BlastPair) {
            _topFilename = cwdTempDir+"Blast"+File.separator+"TOP"+File.separator+aName+".top";
        } else if (_pair instanceof AlignmentPair) {
            _topFilename = cwdTempDir+"Alignment"+File.separator+"TOP"+File.separator+aName+".top";
        } 
    }
    
    private void generateTOP () {
        File file = new File(_topFilename);
        // Creating the TOP folder first lets the FileWriter open the file instead of throwing
        // FileNotFoundException.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        PrintWriter out;
        try {
            out = new PrintWriter(new FileWriter(_topFilename));
            // println adds its own line end after the embedded newline, so a blank line follows
            // INCLUDE.
            out.println("INCLUDE\n");
            out.println("SET TOPLIB = '${LIB}/top_heav.lib'");
            out.println("SET TOPOLOGY_MODEL = 1");
            out.println("SET PARLIB = '${LIB}/par.lib'");
            out.println("SET HYDROGEN_IO= 'ON'");
            out.println("SET OUTPUT_CONTROL = 1 1 1 1 1");
            // The alignment file is whatever path genPIRFilename chose, which OkAction has already
            // created if it was missing.
            out.println("SET ALNFILE = '"+_pirFilename+"'");
            // KNOWNS takes the first four characters of the template name, e.g. 1abcA gives 1abc;
            // a name shorter than four characters throws StringIndexOutOfBoundsException.
            out.println("SET KNOWNS = '"+_pair.getTempName().substring(0,4)+"'");
            out.println("SET SEQUENCE = '"+_project.getSeqName()+"'");
            
            // The template location is only known after this call, so it happens mid-file; on
            // failure the writer is closed, isCancelled is raised so OkAction stops, and the
            // dialog is hidden.
            if (!genTempPDBFilename()) {
            	out.close();
            	isCancelled = true;
            	setVisible(false);
            	return;
            }
            
            file = new File(_tempPDBFilename);
            if (! file.exists()) {
                return;
            }
            // getParent yields the folder with no trailing separator, which is the form written to
            // ATOM_FILES_DIRECTORY.
            String pdbPathWithoutSlash = file.getParent();

            out.println("SET ATOM_FILES_DIRECTORY = '"+pdbPathWithoutSlash+"'");
            // Start and end are both 1, so a single model is requested.
            out.println("SET STARTING_MODEL = 1");
            out.println("SET ENDING_MODEL = 1");
            out.println("CALL ROUTINE = 'model'");
            out.close();
        } catch (IOException e) {
        }  
    }
    
    /**
     * Uses the seqName and tempName left by the earlier generators; any pair type not matched
     * above falls back to the Alignment folder, e.g. a BlastPair gives
     * tempDir/project/Blast/ModellerOutput/T0001-1abcA.pdb.
     */
    private boolean genModellerPDBFilename () {
        String cwdTempDir = _config.getTempDir()+File.separator+_project.getProjectName()+    File.separator;
        String aName = seqName+"-"+tempName;
        if (_pair instanceof ThreadingPair) {
            ThreadingPair tPair = (ThreadingPair) _pair;
            if (tPair.getMethod().equals("NPCore")) {
                _modellerPDBFilename = cwdTempDir+"NPCore"+File.separator+"ModellerOutput"+File.separator+aName+".pdb";
            } else if (tPair.getMethod().equals("NoCore")) {
                _modellerPDBFilename = cwdTempDir+"NoCore"+File.separator+"ModellerOutput"+File.separator+aName+".pdb";
            } else if (tPair.getMethod().equals("IP")) {
                _modellerPDBFilename = cwdTempDir+"IP"+File.separator+"ModellerOutput"+File.separator+aName+".pdb";
            }
        } else if (_pair instanceof BlastPair) {
            _modellerPDBFilename = cwdTempDir+"Blast"+File.separator+"ModellerOutput"+File.separator+aName+".pdb";
        } else if (_pair instanceof AlignmentPair) {
            _modellerPDBFilename = cwdTempDir+"Alignment"+File.separator+"ModellerOutput"+File.separator+aName+".pdb";
        } else {
            _modellerPDBFilename = cwdTempDir+"Alignment"+File.separator+"ModellerOutput"+File.separator+aName+".pdb";
        }
        return true;
    }
    
    private boolean genTempPDBFilename() {
        // getRaptorHome is joined with no separator added, so its value must already end with one
        // for this path to resolve.
        _tempPDBFilename = _config.getRaptorHome()+"data"+File.separator+"pdb"+File.separator+tempName.substring(0, 4)+".pdb";
        
    	File tempPDBFile = new File(_tempPDBFilename);
        // Fall back to downloading the template PDB file into the project temp dir
        if (! tempPDBFile.exists()) {
            // The message is modal, so the download starts only after the user dismisses it.
            JOptionPane.showMessageDialog(_mainFrame, _tempPDBFilename+" ::Template PDB file does not exist.\nDownloading PDB");
            
            String cwdTempDir = _config.getTempDir()+File.separator+_project.getProjectName()+    File.separator;
            // From here _tempPDBFilename points to the copy in the project temp folder, and
            // generateTOP reads its parent from this path.
            _tempPDBFilename = cwdTempDir+tempName.substring(0, 4)+".pdb";
            String link = "http://www.rcsb.org/pdb/files/"+tempName.substring(0, 4)+".pdb";
            // The finally block restores the normal cursor whether the download succeeds or
            // throws.
            CursorUtilities.doWaitCursor(_mainFrame);
            try {
                // Both checked exceptions get the same message and log entry, and both return
                // false so generateTOP aborts the run.
                WGet.downAndSave(link, _tempPDBFilename);
            } catch(IOException e) {
                JOptionPane.showMessageDialog(null, "Error downoloading Template PDB file.");
                Log.log(9, "RunModellerDialog", "Error downoloading Template PDB file." );
                return false;
            } catch(InterruptedException e) {
                JOptionPane.showMessageDialog(null, "Error downoloading Template PDB file.");
                Log.log(9, "RunModellerDialog", "Error downoloading Template PDB file." );
                return false;
            } finally {
                CursorUtilities.noWaitCursor(_mainFrame);
            }
            
            return true;
        }
        
        return true;
    }
    
    private class AlignmentFileBrowseAction implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            // A fresh chooser on each click means it opens in the default directory, not the last
            // one used.
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(pirFCFilter);
            int result = fc.showOpenDialog(_mainFrame);
            // Cancelling the chooser leaves the field's text unchanged.
            if (result == JFileChooser.APPROVE_OPTION) {
                String name = fc.getSelectedFile().getPath();
                alignmentFileName.setText(name);
            }
            fc.removeChoosableFileFilter(pirFCFilter);
        }
    }
    
    private class OkAction implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            // Cleared first so that, after generateTOP, a true value can only mean the template
            // download failed.
            isCancelled = false;
            
            File pFile = new File (_pirFilename);
            if (! pFile.exists()) {
                // An existing PIR file is reused as is; only a missing one is generated, and a
                // failed generation hides the dialog without running anything.
                if (! _pair.generatePIRFile(_pirFilename)) {
                    JOptionPane.showMessageDialog(_mainFrame, "Can not generate PIR file");

                    System.err.println("Can not generate PIR file: "+pFile.getName());
                    setVisible(false);
                    return;
                }
            }
                
            generateTOP ();
            if (isCancelled) {
            	return;
            }
            
            if (! genModellerPDBFilename ()) {
            	setVisible(false);
            	return;
            }
            
            pFile = new File (_modellerPDBFilename);
            // An existing output file stops the run with a message rather than being replaced.
            if (pFile.exists()) {
                JOptionPane.showMessageDialog(_mainFrame, "Modeller output PDB file already exists.");

                System.err.println("Modeller output PDB file already exists: "+pFile.getName());
                setVisible(false);
                return;
            }
            String parent = pFile.getParent();
            File dir = new File(parent);
            // The ModellerOutput folder is created here so the run has somewhere to write its PDB
            // file.
            if (! dir.exists()) {
                dir.mkdirs();
            }
            
            // Hiding first lets the modal display call return before the run is handed off.
            setVisible(false);
            
            RankingTree rt = _mainFrame.getRankingTree(_project);
            // The tree selection is captured before the hand-off and restored after it, so the
            // user keeps the same selected node.
            TreePath path = rt.getTree().getSelectionPath();
            
            // The Modeller program is taken straight from the text field, so an edit made in this
            // dialog applies to this run only.
            _mainFrame.getSwingWorkerAction().genModellerPDBFile(
            		_project, _pair, modellerPathName.getText(),
            		_pirFilename, _tempPDBFilename, 
            		_topFilename, _modellerPDBFilename, true);

            rt.getTree().setExpandsSelectedPaths(true);
            rt.getTree().setSelectionPath(path);
        }
    }
    
    private class CancelAction implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            // Marks the run as cancelled and hides the dialog, which lets display return.
            isCancelled = true;
            setVisible(false);
        }
    }
    
    private class ModellerLocationBrowseAction implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            // The chooser opens at the current Modeller path, or in the default directory when the
            // field is empty.
            JFileChooser fc = new JFileChooser(modellerPathName.getText());
            int returnVal = fc.showDialog(_mainFrame,"Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                modellerPathName.setText(file.getAbsolutePath());
            }
        }
    }
    
    class PIRFileChooserFilter extends FileFilter {
       public boolean accept(File f) {
          // Directories are accepted so the user can navigate into them, and lowercasing the name
          // lets "X.PIR" match as well as "x.pir".
          if (f.isDirectory() || f.getName().toLowerCase().endsWith(".pir")) {
             return true;
          } else {
             return false;
          }
       }
 
       public String getDescription() {
          // The label the file chooser shows for this filter in its file type list.
          return "Alignment files";
       }
    }
}
