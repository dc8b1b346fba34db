/*
 * Builds a modal dialog that collects a PDB code, an optional chain ID, an atom-file source, a
 * PSI-BLAST database path and an output path, then hands them to the main frame to add a structure
 * to the template library. The constructor assembles all panels once, and display() resets the
 * source choice and database path from the main frame's config before each showing. Radio-button
 * listeners enable or disable the local-file row, while the Browse buttons fill the text fields
 * through file choosers. On Add, OkAction validates the inputs, gets a local PDB file by reading
 * or downloading it, records the output path and passes everything to the main frame's swing
 * worker action.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.utilities.CursorUtilities;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ixtenor.raptor.utilities.PDBUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class Add2TemplateDialog extends JDialog {
	private JPanel pdbInfoPanel;
	private JPanel atomFileSrcPanel;
	private JPanel dbPathPanel;
	private JPanel navigationPanel;
	private JPanel outputPathPanel;
	
	/**
	 * Groups the two source radio buttons so that choosing one clears the other. The enabled state
	 * of the local-file row is kept in step by the buttons' own listeners, not by the group.
	 */
	private ButtonGroup srcButtonGroup = new ButtonGroup();

	private JRadioButton urlRadioButton = new JRadioButton(
		"Download from Protein Data Bank (PDB)", true);
	private JRadioButton pathRadioButton = new JRadioButton(
		"Read from local storage media");

	private JLabel pdbFileLabel = new JLabel("PDB File: ");
	private JTextField pdbFileName = new JTextField();
	private JButton pdbFileBrowse = new JButton("Browse");

	private JCheckBox chainCheckBox = new JCheckBox(
		"include all Chains in the PDB");
	private JLabel pdbCodeLabel = new JLabel("PDB Code: ");	//NON NLS
	private JTextField pdbCodeName = new JTextField();
	private JLabel chainIDLabel = new JLabel("Chain ID: ");
	private JTextField chainIDName = new JTextField();

	private String dbPathTitleStr = "NR Database Path Searched by PSI-BLAST  ";
	private JLabel dbPathLabel = new JLabel("Path: ");
	private JTextField dbPathName = new JTextField();
	private JButton dbPathBrowse = new JButton("Browse");
	
	private String outPathTitleStr = "Output Path  ";
	private JLabel outputPathLabel = new JLabel("Path: ");
	private JTextField outputPathName = new JTextField();
	private JButton outputPathBrowse = new JButton("Browse");
	
	private JFileChooser fileChooser;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * These screen-size fields must stay declared above the Dimension fields below. Instance
	 * initializers run in textual order, so otherwise width() and height() would read 0.0 and give
	 * zero-sized components.
	 */
	private double screenWidth = (Toolkit.getDefaultToolkit().getScreenSize()
		.getWidth());
	private double screenHeight = (Toolkit.getDefaultToolkit().getScreenSize()
		.getHeight());
	private Color borderColor = new Color(80, 108, 175); //NON NLS

	/**
	 * Shared size objects reused by every row built in genLocationBrowsePanel, each a fraction of
	 * the screen. For example, a 1920-pixel-wide screen gives a label 0.07 × 1920 = 134 pixels
	 * wide after truncation.
	 */
	private Dimension _locationLabelSize = new Dimension(width(0.07),
		height(0.025));
	private Dimension _locationFieldSize = new Dimension(width(0.29),
		height(0.025));
	private Dimension _browseButtonSize = new Dimension(width(0.08),
		height(0.023));
	private Dimension _navButtonSize = new Dimension(width(0.08),
		height(0.03));
	private String _raptorHome = null;

	private FrameMain _mainFrame;
	
	public static int FSSP_LOG_LENGTH = 1000;

	/**
	 * Builds the dialog as a modal child of the main frame, so the main frame must already be able
	 * to supply its GUI properties and config.
	 */
	public Add2TemplateDialog(FrameMain main) {
		super(main, "Add a PDB to the Template Library", true);
		_mainFrame = main;

		_raptorHome = _mainFrame.getGUIProperty("RAPTOR_HOME");	//NON NLS

		setLayout(new BorderLayout());
		JPanel mainPanel = getContentPanel();
		add(mainPanel, BorderLayout.CENTER);

		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		int screenHeight = screenSize.height;
		int screenWidth = screenSize.width;
		// dlgWd and dlgHt only set the centering offset; the real size comes from pack(). On a
		// 1920×1080 screen the top-left lands at (960 − 640, 540 − 270) = (320, 270), so the
		// dialog looks centered only when its packed size is near two thirds by one half of the
		// screen.
		int dlgHt = screenHeight / 2;
		int dlgWd = 2 * screenWidth / 3;
		setResizable(false);
		// pack() sizes the window from the preferred sizes set on the components, which is why it
		// follows adding the content panel.
		pack();
		setLocation(screenWidth / 2 - dlgWd / 2, screenHeight / 2 - dlgHt / 2);

		fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(".")); //NON NLS
	}

	/*
	 * Loads an image icon based on the specified filename (image will be in
	 * the jar). If its not found, check as an individual file.
	 */
	private ImageIcon getImageIcon(String filename) {
		// Looks on the classpath through the context class loader first, then falls back to the
		// name as a path on disk. It returns null when neither exists, so a caller must check
		// before using the icon.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL imageUrl = cl.getResource(filename);
		Image i;
		if (imageUrl == null) {
			File imageFile = new File(filename);
			if (!imageFile.exists()) {
				System.err.println("Wizard WelcomePanel: Missing Image " + imageFile.getAbsolutePath()); //NON NLS
				return null;
			}
			i = Toolkit.getDefaultToolkit().getImage(filename);
		} else {
			i = Toolkit.getDefaultToolkit().getImage(imageUrl);
		}
		return new ImageIcon(i);
	}

	/**
	 * Builds every section and stores it in its panel field, then stacks the sections top to
	 * bottom with small vertical struts. No strut comes before the navigation panel because that
	 * panel carries its own top inset.
	 */
	private JPanel getContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		pdbInfoPanel = getPdbInfoPanel();
		atomFileSrcPanel = getAtomFileSrcPanel();
		dbPathPanel = getDBPathPanel();
		outputPathPanel = getOutputPathPanel();
		navigationPanel = getNavigationPanel();

		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(pdbInfoPanel);
		contentPanel.add(Box.createVerticalStrut(7));
		contentPanel.add(atomFileSrcPanel);
		contentPanel.add(Box.createVerticalStrut(7));
		contentPanel.add(dbPathPanel);
		contentPanel.add(Box.createVerticalStrut(7));
		contentPanel.add(outputPathPanel);
		contentPanel.add(navigationPanel);
		return contentPanel;
	}

	/**
	 * Preferred, minimum and maximum sizes are set to the same value so that the horizontal box
	 * cannot stretch or shrink the code and chain fields.
	 */
	private JPanel getPdbInfoPanel() {
		JPanel pdbPanel = new JPanel();
		pdbPanel.setLayout(new GridLayout(0, 1));

		Box pdbCodePanel = Box.createHorizontalBox();
		pdbCodePanel.setBorder(new EmptyBorder(new Insets(5, 0, 0, 0)));
		pdbCodePanel.add(Box.createHorizontalStrut(10));
		pdbCodeLabel.setPreferredSize(new Dimension(width(0.07), height(0.025)));
		pdbCodeLabel.setMinimumSize(new Dimension(width(0.07), height(0.025)));
		pdbCodeLabel.setMaximumSize(new Dimension(width(0.07), height(0.025)));

		pdbCodePanel.add(pdbCodeLabel);
		pdbCodeName.setPreferredSize(new Dimension(width(0.1), height(0.025)));
		pdbCodeName.setMinimumSize(new Dimension(width(0.1), height(0.025)));
		pdbCodeName.setMaximumSize(new Dimension(width(0.1), height(0.025)));

		pdbCodePanel.add(Box.createHorizontalStrut(5));
		pdbCodePanel.add(pdbCodeName);
		pdbCodePanel.add(Box.createHorizontalStrut(20));

		pdbCodePanel.add(chainIDLabel);
		chainIDName.setPreferredSize(new Dimension(width(0.05), height(0.025)));
		chainIDName.setMinimumSize(new Dimension(width(0.05), height(0.025)));
		chainIDName.setMaximumSize(new Dimension(width(0.05), height(0.025)));

		pdbCodePanel.add(Box.createHorizontalStrut(10));
		pdbCodePanel.add(chainIDName);

		Border lineBorder = BorderFactory
			.createEtchedBorder(EtchedBorder.LOWERED);
		Border pdbBorder = BorderFactory.createTitledBorder(lineBorder,
			"PDB Info  ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( //NON NLS
						"SansSerif", Font.BOLD, 12), borderColor); //NON NLS
		pdbPanel.setBorder(pdbBorder);

		pdbPanel.add(pdbCodePanel);

		return pdbPanel;
	}

	private JPanel getAtomFileSrcPanel() {
		JPanel sourcePanel = new JPanel();
		sourcePanel.setLayout(new GridLayout(0, 1));
		Box sourceBox = Box.createVerticalBox();
		JPanel urlPanel = getURLPanel();
		JPanel pathPanel = getPDBFilePanel();
		sourceBox.add(urlPanel);
		sourceBox.add(Box.createVerticalStrut(5));
		sourceBox.add(pathPanel);
		sourcePanel.add(sourceBox);
		Border lineBorder = BorderFactory
			.createEtchedBorder(EtchedBorder.LOWERED);
		Border sourceBorder = BorderFactory.createTitledBorder(lineBorder,
			"Atom File Source  ", TitledBorder.DEFAULT_JUSTIFICATION, //NON NLS
			TitledBorder.DEFAULT_POSITION,
			new Font("SansSerif", Font.BOLD, 12), borderColor); //NON NLS
		sourcePanel.setBorder(sourceBorder);
		return sourcePanel;
	}

	private JPanel getURLPanel() {
		JPanel urlPanel = new JPanel();
		urlPanel.setLayout(new GridLayout(0, 1));
		urlRadioButton.addActionListener(new UrlRadioButtonAction());
		srcButtonGroup.add(urlRadioButton);
		urlPanel.add(urlRadioButton);
		return urlPanel;
	}

	/**
	 * The local-file row starts disabled to match urlRadioButton being selected at creation.
	 * PathRadioButtonAction enables it when the user switches source.
	 */
	private JPanel getPDBFilePanel() {
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new GridLayout(0, 1));
		pathRadioButton.addActionListener(new PathRadioButtonAction());
		srcButtonGroup.add(pathRadioButton);
		pdbFileLabel.setEnabled(false);
		pdbFileName.setEnabled(false);
		pdbFileBrowse.setEnabled(false);
		JPanel pathBox = genLocationBrowsePanel(pdbFileLabel, pdbFileName,
			pdbFileBrowse, new PdbBrowseAction());
		pathPanel.add(pathRadioButton);
		pathPanel.add(pathBox);
		return pathPanel;
	}

	private JPanel getDBPathPanel() {
		JPanel dbPanel = new JPanel();
		dbPanel.setLayout(new GridLayout(0, 1));
		JPanel dbPathPanel = genLocationBrowsePanel(dbPathLabel, dbPathName,
			dbPathBrowse, new DBPathBrowseAction());
		dbPanel.add(dbPathPanel);
		Border lineBorder = BorderFactory
			.createEtchedBorder(EtchedBorder.LOWERED);
		Border dbBorder = BorderFactory.createTitledBorder(lineBorder,
			dbPathTitleStr, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
			new Font("SansSerif", Font.BOLD, 12), borderColor); //NON NLS
		dbPanel.setBorder(dbBorder);
		return dbPanel;
	}
	
	private JPanel getOutputPathPanel() {
		JPanel outputPanel = new JPanel();
		outputPanel.setLayout(new GridLayout(0, 1));
		JPanel outPathPanel = genLocationBrowsePanel(outputPathLabel,
			outputPathName, outputPathBrowse, new OutputPathBrowseAction());
		outputPanel.add(outPathPanel);
		Border lineBorder = BorderFactory
			.createEtchedBorder(EtchedBorder.LOWERED);
		Border dbBorder = BorderFactory.createTitledBorder(lineBorder,
			outPathTitleStr, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
			new Font("SansSerif", Font.BOLD, 12), borderColor); //NON NLS
		outputPanel.setBorder(dbBorder);
		return outputPanel;
	}

	/**
	 * Lays out one row of label, text field and Browse button, and attaches the given listener to
	 * the button. Label and field get fixed sizes, while the button gets only preferred and
	 * minimum sizes. The horizontal glue before the button takes up any spare width, so the button
	 * sits at the right edge.
	 */
	private JPanel genLocationBrowsePanel(JLabel label, JTextField location,
			JButton browse, ActionListener action) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(0, 1));
		Box box = Box.createHorizontalBox();
		label.setMaximumSize(_locationLabelSize);
		label.setMinimumSize(_locationLabelSize);
		label.setPreferredSize(_locationLabelSize);
		location.setMaximumSize(_locationFieldSize);
		location.setPreferredSize(_locationFieldSize);
		location.setMinimumSize(_locationFieldSize);
		browse.addActionListener(action);
		browse.setPreferredSize(_browseButtonSize);
		browse.setMinimumSize(_browseButtonSize);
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

	// Displays the Add and Cancel buttons
	private JPanel getNavigationPanel() {
		JPanel navPanel = new JPanel();
		navPanel.setLayout(new BorderLayout());
		Box buttonBox = Box.createHorizontalBox();
		navPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
		okButton = new JButton("Add");
		okButton.addActionListener(new OkAction());
		okButton.setPreferredSize(_navButtonSize);
		okButton.setMinimumSize(_navButtonSize);
		buttonBox.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelAction());
		cancelButton.setPreferredSize(_navButtonSize);
		cancelButton.setMinimumSize(_navButtonSize);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(cancelButton);
		// Placing the box at EAST right-aligns the Add and Cancel buttons.
		navPanel.add(buttonBox, BorderLayout.EAST);
		return navPanel;
	}

	/*
	 * Based on screensize, return correct width
	 */
	private int width(double ratio) {
		// Truncates toward zero; for example, 0.29 × 1366 = 396.14 gives 396.
		return (int) (ratio * screenWidth);
	}

	/*
	 * Based on screensize, return correct height
	 */
	private int height(double ratio) {
		return (int) (ratio * screenHeight);
	}

	/*
	 * Reset the controls to their default state.
	 */
	private void initSetting() {
		urlRadioButton.setSelected(true);
		pathRadioButton.setSelected(false);
		pdbFileLabel.setEnabled(false);
		pdbFileName.setEnabled(false);
		pdbFileBrowse.setEnabled(false);
		// The database path is refilled from the main frame config on every reset, replacing any
		// path typed during an earlier showing. The other text fields keep their previous
		// contents.
		dbPathName.setText(_mainFrame.getConfig().NRPath);
	}

	/**
	 * initSetting must run before setVisible, because the dialog is modal and setVisible(true)
	 * blocks until the dialog is hidden.
	 */
	public void display() {
		initSetting();
		setVisible(true);
	}

	/*
	 * Validate the input, obtain the atom file and update the template library
	 */
	private class OkAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Only an empty code is rejected here. The text is then used exactly as typed in the
			// file names below.
			if(pdbCodeName.getText().isEmpty()) {
				JOptionPane.showMessageDialog(null, "Please enter PDB code"); //NON NLS
				return;
			}
			String pChainId = "";
			if(!chainIDName.getText().isEmpty())
				pChainId = chainIDName.getText();
			
			// Builds the template file name from the code as typed plus the lowercased chain. For
			// example, code 1abc with chain A gives TemplatePath/1abca.fssp, and if that file
			// already exists the add stops.
			String fsspFile = _mainFrame.getConfig().TemplatePath + File.separator
			+ pdbCodeName.getText() + chainIDName.getText().toLowerCase() +
			".fssp"; //NON NLS
			File pFile = new File(fsspFile);
			if(pFile.exists()) {
				JOptionPane.showMessageDialog(_mainFrame, "PDB already in Template Library"); //NON NLS
				return;
			}
			
			// The database field holds a directory plus a file-name prefix, so /data/nr/nr splits
			// into directory /data/nr and prefix nr. A non-empty result from checkDirbyPrefix is
			// treated as the database being absent.
			pFile = new File(dbPathName.getText());
			String dbPath = pFile.getParent();
			String prefix = pFile.getName();
			
			if( !FileUtilities.checkDirbyPrefix(dbPath, prefix).equals("") ) { //NON NLS
				JOptionPane.showMessageDialog(null, "In " + dbPath + " " + prefix + " does not exist"); //NON NLS
				return;
			}
			
			// Downloads go into a download subfolder of the configured temp directory. The
			// trailing separator lets the file name be appended directly.
			String cwdTempDir = _mainFrame.getConfig().getTempDir() + File.separator +
				"download" + File.separator; //NON NLS
				
			String pdbfile = null;
			// A missing local file does not stop the action. pdbfile is reset to null so the
			// download branch below runs instead, and the fallback is only logged.
			if (pathRadioButton.isSelected()) {
				// if reading from local path 
				pdbfile = pdbFileName.getText();
				pFile = new File(pdbfile);
				if(!pFile.exists()) {
					pdbfile = null;
					Log.log(7, Add2TemplateDialog.this.getClass(), "Can not find Atom file at specified location");
					Log.log(7, Add2TemplateDialog.this.getClass(), "Atom file will be downloaded from Protein Data Bank (PDB)"); //NON NLS
				}
			}
			// download from website
			if (urlRadioButton.isSelected() || pdbfile == null) {
				_mainFrame.setStatus("downloading file: " + pdbCodeName.getText() + ".pdb", 1); //NON NLS

				Log.log(3, Add2TemplateDialog.class, "downloading file: " + pdbCodeName.getText() + ".pdb"); //NON NLS
				File tempDir = new File(cwdTempDir);
				if(!tempDir.exists()) {
					// If the directory neither exists nor can be created, the action returns
					// without a message and the dialog stays open.
					if(!tempDir.mkdirs())
						return;
				}

				pdbfile = cwdTempDir + pdbCodeName.getText() + ".pdb"; //NON NLS
				
				// The wait cursor covers the blocking download, which runs on the event thread
				// inside this listener.
				CursorUtilities.doWaitCursor(Add2TemplateDialog.this);
				PDBUtilities.downloadPDB(pdbCodeName.getText(), pdbfile);
				CursorUtilities.noWaitCursor(Add2TemplateDialog.this);
				
				// Whether the download succeeded is judged only by whether the target file now
				// exists.
				pFile = new File(pdbfile);
				
				if(!pFile.exists()) {
					JOptionPane.showMessageDialog(null, "PDB file does not exist"); //NON NLS
					System.err.println("File does not exists :: " + pdbfile);
					System.err.println("Can not add PDB " + pdbCodeName.getText() + " to template library");
					return;
				}
			}
			
			// Records the output path as a GUI property before the dialog hides and the update
			// starts.
			_mainFrame.saveGUIProperty("OUTPUT_PATH", outputPathName.getText());
			
			setVisible(false);
			
			// Passes the local PDB path, the code as typed, the lowercased chain (empty if none
			// was entered) and the database path. The chain is lowercased here just as it is in
			// the fssp name above.
			_mainFrame.getSwingWorkerAction().updateTemplateLibrary(pdbfile, pdbCodeName.getText(), chainIDName.getText().toLowerCase(), dbPathName.getText(), true);
		}
	}

	/*
	 * Cancel option. Close dialog.
	 */
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			setVisible(false);
		}
	}

	/**
	 * Opens a new chooser on each click, in the chooser's default directory. It allows single
	 * files only and offers the .pdb filter next to the default all-files filter.
	 */
	private class PdbBrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			PDBFileChooserFilter pdbFCFilter = new PDBFileChooserFilter();
			fc.addChoosableFileFilter(pdbFCFilter);

			int result = fc.showOpenDialog(_mainFrame);

			if (result == JFileChooser.APPROVE_OPTION) {
				String name = fc.getSelectedFile().getPath();
				pdbFileName.setText(name);
			}
		}
	}

	private class DBPathBrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Starts in the directory that holds the current database prefix. After a directory is
			// chosen, the prefix found in it is appended, so the field keeps the
			// directory-plus-prefix form that OkAction splits. The one-element count array is
			// passed in, but its contents are not read here.
			JFileChooser fc = new JFileChooser(new File(dbPathName.getText()).getParent());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int result = fc.showOpenDialog(_mainFrame);
			String database = null;
			if (result == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				int []count = new int[1];
				String prefix = FileUtilities.getPrefixFromDir(file.getAbsolutePath(),count);
				database = file.getAbsolutePath() + File.separator + prefix;
				dbPathName.setText(database);
			}
		}
	}
	
	private class OutputPathBrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Opens at the path currently typed in the output field.
			fc.setCurrentDirectory(new File(outputPathName.getText()));
			
			int result = fc.showOpenDialog(_mainFrame);

			if (result == JFileChooser.APPROVE_OPTION) {
				String name = fc.getSelectedFile().getPath();
				outputPathName.setText(name);
			}
		}
	}

	/**
	 * Greys the chain label and disables its field while the all-chains box is checked, and
	 * restores both when it is cleared.
	 */
	private class ChainCheckBoxAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (chainCheckBox.isSelected()) {
				chainIDLabel.setForeground(Color.gray);
				chainIDName.setEnabled(false);
			} else {
				chainIDLabel.setForeground(Color.black);
				chainIDName.setEnabled(true);
			}
		}
	}

	/**
	 * Directories are accepted so the user can navigate into them. Files match on a
	 * case-insensitive .pdb suffix, so 1ABC.PDB is shown.
	 */
	class PDBFileChooserFilter extends FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			if (f.getName().toLowerCase().endsWith(".pdb")) { //NON NLS
				return true;
			}

			return false;
		}

		// The description of this filter
		public String getDescription() {
			return "PDB files"; //NON NLS
		}
	}

	/**
	 * Clicking a radio button fires only its own listener, so this one disables the local-file row
	 * and PathRadioButtonAction enables it. Each acts only when its own button ends up selected.
	 */
	private class UrlRadioButtonAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (urlRadioButton.isSelected()) {
				pdbFileLabel.setEnabled(false);
				pdbFileName.setEnabled(false);
				pdbFileBrowse.setEnabled(false);
			}
		}
	}

	private class PathRadioButtonAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (pathRadioButton.isSelected()) {
				pdbFileLabel.setEnabled(true);
				pdbFileName.setEnabled(true);
				pdbFileBrowse.setEnabled(true);
			}
		}
	}

}
