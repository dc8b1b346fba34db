/*
 * A non-modal dialog gathers a new project's name, project file name and location, output folder
 * and an optional import file, then builds a RaptorProject and hands it to the main frame. As the
 * name is typed, a document listener derives the file name (name plus ".xml_rp") and the output
 * folder (projectFolder plus name plus "_rp"). The Browse buttons fill their fields through
 * JFileChooser, and the folder browse action updates projectFolder, which the listener also reads.
 * On Create, the name and folder are checked, the project is added, and the import file is loaded
 * by its extension (.seq, .pir or .xml); then the dialog is hidden and the menu state refreshed.
 * Component sizes are fractions of the screen size.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.utilities.GUIUtilities;
import com.ixtenor.raptor.utilities.StringUtilities;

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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * The constructor only builds and positions the dialog; the caller must make it visible.
 */
public class NewProjectDialog extends JDialog
{
    /**
     * Owner frame: parent of message boxes and file choosers, and receiver of the new project and
     * of any imported sequence or alignment pair.
     */
    private FrameMain _mainFrame = null;

    /**
     * Screen size is read once, at construction, and width/height scale ratios against it.
     */
    private double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    private double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();

    private JPanel projectNamePanel;
    private JPanel projectFilePanel;
    private JPanel projectFolderPanel;
    private JPanel importFilePanel;
    private JPanel navigationPanel;

    private JLabel projectNameLabel = new JLabel("Project Name: ");
    private JTextField projectNameField = new JTextField();

    private JLabel projectFileLabel = new JLabel("Filename: ");
    private JTextField projectFileField = new JTextField();
    private JLabel projectFileLocLabel = new JLabel("Location: ");
    private JTextField projectFileLocField = new JTextField();
    private JButton projectFileLocBrowse = new JButton("Browse");
    /**
     * Starts as the working directory "."; the folder browse action replaces it. The name listener
     * builds the default output path from it, e.g. "/work/." plus separator plus "demo_rp" gives
     * "/work/./demo_rp".
     */
    private File projectFolder = new File(".");

    private JLabel projectFolderLabel = new JLabel("Location: ");
    private JTextField projectFolderField = new JTextField();
    private JButton projectFolderBrowse = new JButton("Browse");

    private JLabel importFileLabel = new JLabel("Filename: ");
    private JTextField importFileField = new JTextField();
    private JButton importFileBrowse = new JButton("Browse");

    /**
     * Field initializers run in declaration order, so screenWidth and screenHeight are set before
     * width()/height() run here; declared after these lines, they would still be 0 and every size
     * would be 0. On a 1920x1080 screen the label is 172x27 pixels.
     */
    private Dimension _locationLabelSize = new Dimension(width(0.09), height(0.025));
    private Dimension _locationFieldSize = new Dimension(width(0.29), height(0.025));
    private Dimension _browseButtonSize = new Dimension(width(0.08), height(0.023));

    private JButton okButton;
    private JButton cancelButton;

    private Color borderColor = new Color(80, 108, 175);

    public NewProjectDialog(FrameMain fm)
    {
        // The false argument makes the dialog non-modal, so the owner frame stays usable while it
        // is open.
        super(fm, "New Project", false);

        _mainFrame = fm;

        setLayout(new BorderLayout());

        JPanel mainPanel = getContentPanel();

        add(mainPanel, BorderLayout.CENTER);

        setResizable(false);
        // pack() must come before getWidth/getHeight, which are 0 until the layout has been
        // computed.
        pack();

        double dlgHt = getHeight();
        double dlgWd = getWidth();

        // Centers the dialog: on a 1920x1080 screen, a 600x400 dialog is placed at (660, 340).
        setLocation((int) ((screenWidth/2.0) - (dlgWd/2.0)), (int) ((screenHeight/2.0) - (dlgHt/2.0)));
    }

    /**
     * The get*Panel calls also assign the panel fields, and getNavigationPanel assigns okButton
     * and cancelButton, so those fields are set only after this method runs.
     */
    private JPanel getContentPanel()
    {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        projectNamePanel = getProjectNamePanel();
        projectFilePanel = getProjectFilePanel();
        projectFolderPanel = getProjectFolderPanel();
        importFilePanel = getImportFilePanel();
        navigationPanel = getNavigationPanel();

        // Five-pixel struts space the sections; the navigation panel gets its gap from its own top
        // inset of 10.
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(projectNamePanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(projectFilePanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(projectFolderPanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(importFilePanel);
        contentPanel.add(navigationPanel);

        return contentPanel;
    }

    private JPanel getProjectNamePanel()
    {
        JPanel namePanel = new JPanel();
        // GridLayout(0, 1) is a single column with one row per child added.
        namePanel.setLayout(new GridLayout(0, 1));

        JPanel pNamePanel = GUIUtilities.genNamePanel(projectNameLabel, _locationLabelSize, projectNameField, _locationFieldSize);

        // With this listener, every insert or removal in the name field rewrites the project file
        // name and output folder fields.
        projectNameField.getDocument().addDocumentListener(new ProjectNameDocumentListener());

        Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border nameBorder = BorderFactory.createTitledBorder(lineBorder,"Name of the new Project  ",
                TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, new Font("SansSerif",Font.BOLD,12),borderColor);

        namePanel.setBorder(nameBorder);

        namePanel.add(pNamePanel);

        return namePanel;
    }

    private JPanel getProjectFilePanel()
    {
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new GridLayout(0, 1));

        JPanel fileNamePanel = GUIUtilities.genNamePanel(projectFileLabel, _locationLabelSize, projectFileField, _locationFieldSize);
        // Read-only; the file name changes only through the name listener.
        projectFileField.setEditable(false);

        // The ProjectFileLocBrowseAction passed here is the one that writes the chosen directory
        // into projectFileLocField.
        JPanel fileLocPanel = GUIUtilities.genLocationBrowsePanel(projectFileLocLabel, _locationLabelSize,
                projectFileLocField, _locationFieldSize, projectFileLocBrowse,
                _browseButtonSize, new ProjectFileLocBrowseAction());

        Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border nameBorder = BorderFactory.createTitledBorder(lineBorder,"Name and Location of the Project file  ",
                TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, new Font("SansSerif",Font.BOLD,12),borderColor);

        filePanel.setBorder(nameBorder);

        filePanel.add(fileNamePanel);
        filePanel.add(fileLocPanel);

        return filePanel;
    }

    private JPanel getProjectFolderPanel()
    {
        JPanel folderPanel = new JPanel();
        folderPanel.setLayout(new GridLayout(0, 1));

        // ProjectFolderBrowseAction, passed here, also updates projectFolder for later name edits.
        JPanel pFolderPanel = GUIUtilities.genLocationBrowsePanel(projectFolderLabel, _locationLabelSize,
                projectFolderField, _locationFieldSize, projectFolderBrowse,
                _browseButtonSize, new ProjectFolderBrowseAction());

        Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border folderBorder = BorderFactory.createTitledBorder(lineBorder,"Project Output Folder  ",
                TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, new Font("SansSerif",Font.BOLD,12),borderColor);

        folderPanel.setBorder(folderBorder);

        folderPanel.add(pFolderPanel);

        return folderPanel;
    }

    private JPanel getImportFilePanel()
    {
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new GridLayout(0, 1));

        JPanel iFilePanel = GUIUtilities.genLocationBrowsePanel(importFileLabel, _locationLabelSize,
                importFileField, _locationFieldSize, importFileBrowse,
                _browseButtonSize , new ImportFileBrowseAction());

        Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border fileBorder = BorderFactory.createTitledBorder(lineBorder,"Import File to Project  ",
                TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, new Font("SansSerif",Font.BOLD,12),borderColor);

        filePanel.setBorder(fileBorder);

        filePanel.add(iFilePanel);

        return filePanel;
    }

    private JPanel getNavigationPanel()
    {
        JPanel navPanel = new JPanel();
        navPanel.setLayout(new BorderLayout());
        // The top inset of 10 separates the buttons from the import section.
        navPanel.setBorder(new EmptyBorder(new Insets(10,0,0,0)));

        Box buttonPanel = Box.createHorizontalBox();

        okButton = new JButton("Create");
        okButton.addActionListener(new OkAction());
        // Preferred, minimum and maximum are equal so the horizontal box keeps the size fixed:
        // 0.08 x 0.03 of 1920x1080 gives 153x32.
        okButton.setPreferredSize(new Dimension(width(0.08), height(0.03)));
        okButton.setMinimumSize(new Dimension(width(0.08), height(0.03)));
        okButton.setMaximumSize(new Dimension(width(0.08), height(0.03)));
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelAction());
        cancelButton.setPreferredSize(new Dimension(width(0.08), height(0.03)));
        cancelButton.setMinimumSize(new Dimension(width(0.08), height(0.03)));
        cancelButton.setMaximumSize(new Dimension(width(0.08), height(0.03)));
        buttonPanel.add(cancelButton);

        // EAST keeps both buttons at the right edge however wide the dialog is.
        navPanel.add(buttonPanel,BorderLayout.EAST);

        return navPanel;
    }


    /**
     * The int cast truncates: 0.29 of a 1366-pixel width is 396.14, giving 396.
     */
    private int width(double ratio)
    {
        return (int) (ratio * screenWidth);
    }

    private int height(double ratio)
    {
        return (int) (ratio * screenHeight);
    }

 /*~
    ===================================================================================================================
    Command button action section | Project Data save action
    ===================================================================================================================
 */
    private class OkAction implements ActionListener
    {
        /**
         * Checks the name first, then the folder; if either fails, a message appears, nothing is
         * created and the dialog stays open.
         */
        public void actionPerformed(ActionEvent event)
        {
            String pName = projectNameField.getText().trim();
            String outFolder = projectFolderField.getText().trim();

            if (pName.isEmpty())
            {
                JOptionPane.showMessageDialog(_mainFrame, "Please provide a Project Name.");
                return;
            }

            if (outFolder.isEmpty())
            {
                JOptionPane.showMessageDialog(_mainFrame, "Please provide a Project Output Folder Name.");
                return;
            }

            RaptorProject rp = new RaptorProject();
            rp.setProjectName(pName);
            // The file name and location are not checked and may be empty strings.
            rp.setProjectFileName(projectFileField.getText().trim());
            rp.setProjectFileLocation(projectFileLocField.getText().trim());
            rp.setProjectOutputLocation(projectFolderField.getText().trim());

            // The project is added before any import, so a failed or skipped import still leaves
            // it in the frame. It is marked dirty after being added.
            _mainFrame.addProject(rp);
            rp.setDirty(true);

            // ~ Load import file into project if specified
            String filename  = importFileField.getText().trim();
            File   file = new File(filename);

            // A path that does not exist is logged only when the field is non-empty; in both cases
            // no import happens and the dialog still closes below.
            if (!file.exists())
            {
                if (!filename.isEmpty())
                {
                    Log.log(9, "NewProjectDialog", "Can not import file "+filename+" :: file does not exist");
                }
            }
            else if (filename.endsWith(".seq"))
            {
                // Extension matching here is case-sensitive, with endsWith on the untouched name.
                Sequence seq = new Sequence();
                seq.readSeqFile(file);
                // The dirty flag is cleared so the sequence, freshly read, starts unmodified.
                seq.setSeqDirty(false);
                _mainFrame.addSequence(rp, seq);
            }
            else if (filename.endsWith(".pir"))
            {
                AlignmentPair ap = new AlignmentPair();
                // The pair is cleared before the read fills it.
                ap.clear();
                try
                {
                    ap.readPIRFile(file);
                }
                catch (Exception e)
                {
                    System.err.println(e.getMessage());
                    Log.log(9, "NewProjectDialog", "Can not import file "+filename+" :: "+e.getMessage());
                    // A PIR read failure returns early. The dialog is hidden, the menu state is
                    // updated, and the project already added remains.
                    setVisible(false);
                    _mainFrame.updateMenuState();
                    return;
                }
                // The source path is recorded only after a successful read.
                ap.setSource(file.getAbsolutePath());

                Sequence seq = new Sequence();
                // The sequence text is the alignment's header, a newline, then the target with
                // space holders removed.
                seq.readSeqNew( ap.getSeqHeader()+"\n"+StringUtilities.removeSpaceHolder(ap.getPirTarget()));
                // A null or empty alignment sequence name falls back to the project name.
                if (ap.getSeqName() != null && !ap.getSeqName().isEmpty())
                {
                    seq.setSeqName(ap.getSeqName());
                }
                else
                {
                    seq.setSeqName(rp.getProjectName());
                }
                seq.setSeqDirty(false);
                _mainFrame.addSequence(rp, seq);
                // Built as <raptor home>/data/pdb.function.list from the frame's config, and
                // loaded before the pair is handed to the frame.
                String fcnFilename = _mainFrame.getConfig().getRaptorHome()+File.separator+"data"+
                        File.separator+"pdb.function.list";
                ap.setTempFnAnnotationFromFile(fcnFilename);
                _mainFrame.addAlignmentPair(rp, ap);
            }
            else if (filename.endsWith(".xml"))
            {
                // An existing output object is reused after clear(); otherwise a new one is made
                // for this project.
                RaptorOutput ro = rp.getOutput();
                if (ro == null)
                {
                    ro = new RaptorOutput(_mainFrame.getConfig(), rp);
                }
                else
                {
                    ro.clear();
                }
                ro.setXMLFilename(file.getAbsolutePath());
                // Loading goes through the frame's swing worker action, with the project, output
                // object and file.
                _mainFrame.getSwingWorkerAction().loadOutputFile(rp, ro, file , true);
            }
            else
            {
                Log.log(9, "NewProjectDialog", "Can not import file "+filename+" - Invalid file format");
            }

            // Hidden, not disposed, so the fields keep their text if the same dialog is shown
            // again.
            setVisible(false);
            _mainFrame.updateMenuState();
        }
    }

    private class CancelAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // Cancel only hides the dialog: no project is made and the fields keep their text.
            setVisible(false);
        }
    }

 /*~
    ===================================================================================================================
    Browse Action section
    ===================================================================================================================
*/
    private class ProjectFileLocBrowseAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // A new chooser starts at "." each time, so an earlier choice here is not remembered.
            JFileChooser fc = new JFileChooser();

            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setCurrentDirectory(new File("."));

            int result = fc.showOpenDialog(_mainFrame);

            if (result == JFileChooser.APPROVE_OPTION)
            {
                String name = fc.getSelectedFile().getPath();
                projectFileLocField.setText(name);
            }
        }

    }

    private class ProjectFolderBrowseAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            JFileChooser fc = new JFileChooser();

            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setMultiSelectionEnabled(false);
            // Opens at the last chosen output folder, or "." before any choice.
            fc.setCurrentDirectory(projectFolder);

            int result = fc.showOpenDialog(_mainFrame);

            if (result == JFileChooser.APPROVE_OPTION)
            {
                projectFolder = fc.getSelectedFile();
                String name = projectFolder.getAbsolutePath();
                // Uses the name text untrimmed: choosing /data with name "demo" gives
                // "/data/demo_rp". Editing the name later rebuilds the path from the saved
                // projectFolder.
                projectFolderField.setText(name + File.separator + projectNameField.getText() + "_rp");
            }
        }

    }

    private class ImportFileBrowseAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            JFileChooser fc             = new JFileChooser();
            RaptorOutputXMLFileChooserFilter xmlFCFilter = new RaptorOutputXMLFileChooserFilter();
            SequenceFileChooserFilter seqFCFilter = new SequenceFileChooserFilter();
            AlignmentFileChooserFilter alignFCFilter = new AlignmentFileChooserFilter();

            fc.setCurrentDirectory(new File("."));
            fc.setMultiSelectionEnabled(false);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(xmlFCFilter);
            fc.addChoosableFileFilter(seqFCFilter);
            fc.addChoosableFileFilter(alignFCFilter);
            // The sequence filter is active first, though the XML filter was added first.
            fc.setFileFilter(seqFCFilter);

            int result = fc.showOpenDialog(_mainFrame);

            if (result == JFileChooser.APPROVE_OPTION)
            {
                String name = fc.getSelectedFile().getPath();
                importFileField.setText(name);
            }
        }

    }


    private class ProjectNameDocumentListener implements DocumentListener
    {
        /**
         * Appended to the raw name, so "demo" gives "demo.xml_rp".
         */
        String fileNameSuffix = ".xml_rp";

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            // All three callbacks do the same work, so any kind of edit keeps the file and folder
            // fields in step with the name.
            projectFileField.setText(projectNameField.getText()+fileNameSuffix);
            projectFolderField.setText(projectFolder.getAbsolutePath()+File.separator+projectNameField.getText()+"_rp");
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            projectFileField.setText(projectNameField.getText()+fileNameSuffix);
            projectFolderField.setText(projectFolder.getAbsolutePath()+File.separator+projectNameField.getText()+"_rp");
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        {
            projectFileField.setText(projectNameField.getText()+fileNameSuffix);
            projectFolderField.setText(projectFolder.getAbsolutePath()+File.separator+projectNameField.getText()+"_rp");
        }
    }


/*~
   =====================================================================================================================
   Custom File Filters
   =====================================================================================================================
*/

    private class SequenceFileChooserFilter extends FileFilter
    {
        public boolean accept(File f)
        {
            // Directories are accepted so the user can browse into them; the extension test is
            // case-insensitive, so "A.SEQ" is listed.
            if (f.isDirectory()
                    || (f.getName().toLowerCase().endsWith(".seq")))
            {
                return true;
            }

            return false;
        }

        public String getDescription()
        {
            return "Sequence files";
        }
    }

    private class AlignmentFileChooserFilter extends FileFilter
    {
        public boolean accept(File f)
        {
            // Same rule as the sequence filter, for ".pir" in any case.
            if (f.isDirectory()
                    || (f.getName().toLowerCase().endsWith(".pir")))
            {
                return true;
            }

            return false;
        }

        public String getDescription()
        {
            return "Alignment files";
        }
    }

    private class RaptorOutputXMLFileChooserFilter extends FileFilter
    {
        public boolean accept(File f)
        {
            // Accepts ".xml" in any case except names ending "_raptor_project.xml": "Run.XML" is
            // listed, "x_raptor_project.xml" is not.
            if (f.isDirectory()
                    || ((f.getName().toLowerCase().endsWith(".xml"))
                        && !(f.getName().toLowerCase().endsWith("_raptor_project.xml"))
                        && !(f.getName().toLowerCase().endsWith(".xml_rp"))))
            {
                return true;
            }

            return false;
        }

        public String getDescription()
        {
            return "Raptor Output XML files";
        }
    }
}
