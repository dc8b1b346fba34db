/*
 * A modal dialog that prepares and starts one OWL run for a project's sequence and template pair.
 * display stores the project and pair, and initSetting works out the PIR alignment path and fills
 * the fields before the dialog blocks. When Run is pressed, OkAction creates the PIR file if it is
 * absent and works out the output and template PDB paths. It then refuses to overwrite an existing
 * output, creates the output folder and passes all three paths to the main frame's worker action.
 * The run state lives in fields set by display, so display must come before any Run click.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.utilities.CursorUtilities;
import com.ixtenor.raptor.utilities.PDBUtilities;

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
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

public class RunOWLDialog extends JDialog {
	private FrameMain _mainFrame = null;
	private Config _config = null;
	private RaptorProject _project = null;
	private RaptorPair _pair = null;

	private JPanel navigationPanel, alignmentFilePanel, outputPathPanel;

	private JLabel alignmentFileLabel = new JLabel("Alignment file: ");

	private JTextField alignmentFileName = new JTextField();

	private JButton
		alignmentFileBrowse = new JButton("Browse"),
		outputPathBrowse = new JButton("Browse"),
		okButton = new JButton("Run"),
		cancelButton = new JButton("Cancel");

	private JLabel outputPathLabel = new JLabel("Output Path: ");

	private JTextField outputPathName = new JTextField();

	/**
	 * Reset to true by every display, cleared when Run is pressed and set again by Cancel.
	 */
	private boolean isCancelled = true;

	/**
	 * Holds the PIR path for the current pair; it stays empty when no branch of genPIRFilename
	 * matches.
	 */
	private String _pirFilename = "";

	private String _owlPDBFilename = "";

	private String _tempPDBFilename = "";

	private String seqName = "";

	private String tempName = "";

	/**
	 * The screen size is read once, at construction; every component size and the dialog's
	 * centring derive from it.
	 */
	private double screenWidth =
		Toolkit.getDefaultToolkit().getScreenSize().getWidth();

	private double screenHeight =
		Toolkit.getDefaultToolkit().getScreenSize().getHeight();

	private Color borderColor = new Color(80, 108, 175);

	/**
	 * These fields are declared after screenWidth and screenHeight, so those are already set when
	 * width and height run here. Sizes are screen fractions: on a 1920x1080 screen navButtonSize
	 * is 134x32 pixels (0.07*1920 and 0.03*1080, truncated).
	 */
	private Dimension
		navButtonSize = new Dimension(width(.07), height(.03)),
		textFieldSize = new Dimension(width(.29), height(.025)),
		browseButtonSize = new Dimension(width(.07), height(.023)),
		labelSize = new Dimension(width(.09), height(.025));

	private PIRFileChooserFilter pirFCFilter = new PIRFileChooserFilter();

	public RunOWLDialog(FrameMain fm) {
		// The dialog is modal, so setVisible(true) in display blocks until an action hides it.
		super(fm, "Run OWL", true);

		_mainFrame = fm;
		_config = _mainFrame.getConfig();

		setLayout(new BorderLayout());

		JPanel mainPanel = this.getContentPanel();
		add(mainPanel, BorderLayout.CENTER);

		setResizable(false);
		// pack runs first so getWidth and getHeight hold the packed size used to centre the
		// dialog; a 400-pixel-wide dialog on a 1920 screen gets x = 960 - 200 = 760.
		pack();
		setLocation(((int) screenWidth / 2) - (getWidth() / 2), ((int) screenHeight / 2) - (getHeight() / 2));
	}

	private JPanel getContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		// The panels are stacked top to bottom in this order, with small vertical struts between
		// them.
		alignmentFilePanel = this.getAlignmentFilePanel();
		outputPathPanel = this.getOutputPathPanel();
		navigationPanel = this.getNavigationPanel();

		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(alignmentFilePanel);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(outputPathPanel);
		contentPanel.add(navigationPanel);

		return contentPanel;
	}

	private JPanel getAlignmentFilePanel() {
		JPanel alignPanel = new JPanel();
		alignPanel.setLayout(new GridLayout(0, 1));

		Box alignFilePanel = Box.createHorizontalBox();
		alignFilePanel.add(Box.createHorizontalStrut(20));

		alignmentFileLabel.setPreferredSize(labelSize);
		alignmentFileLabel.setMaximumSize(labelSize);
		alignmentFileLabel.setMinimumSize(labelSize);
		alignFilePanel.add(alignmentFileLabel);

		alignmentFileName.setPreferredSize(textFieldSize);
		alignmentFileName.setMinimumSize(textFieldSize);
		alignmentFileName.setMaximumSize(textFieldSize);
		// Not editable, so its text changes only through initSetting or the file chooser.
		alignmentFileName.setEditable(false);
		alignFilePanel.add(alignmentFileName);

		alignmentFileBrowse.setPreferredSize(browseButtonSize);
		alignmentFileBrowse.setMinimumSize(browseButtonSize);
		alignmentFileBrowse.addActionListener(new AlignmentFileBrowseAction());

		alignFilePanel.add(Box.createHorizontalStrut(10));
		alignFilePanel.setAlignmentX(.5f);

		Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border pdbBorder = BorderFactory.createTitledBorder(lineBorder, " Alignment (PIR) file  ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12), borderColor);
		alignPanel.setBorder(pdbBorder);
		alignPanel.add(alignFilePanel);

		return alignPanel;
	}

	private JPanel getOutputPathPanel() {
		JPanel outputPanel = new JPanel();
		outputPanel.setLayout(new GridLayout(0, 1));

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

		// The glue takes up spare width so the trailing strut stays at the right edge.
		outPathPanel.add(Box.createHorizontalGlue());
		outPathPanel.add(Box.createHorizontalStrut(10));

		outputPanel.add(outPathPanel);

		Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border outBorder = BorderFactory.createTitledBorder(lineBorder, " Project Output Folder  ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12), borderColor);
		outputPanel.setBorder(outBorder);

		return outputPanel;
	}

	private JPanel getNavigationPanel() {
		JPanel navPanel = new JPanel();
		navPanel.setLayout(new BorderLayout());
		navPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

		Box buttonPanel = Box.createHorizontalBox();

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

		// Placing the box EAST right-aligns Run and Cancel.
		navPanel.add(buttonPanel, BorderLayout.EAST);

		return navPanel;
	}

	/**
	 * Turns a fraction of the screen width into whole pixels, truncating the fraction.
	 */
	private int width(double d) {
		return (int) (d * screenWidth);
	}

	private int height(double d) {
		return (int) (d * screenHeight);
	}

	/**
	 * Called once per run; it stores the pair, resets the fields, then blocks until Run or Cancel
	 * hides the dialog.
	 */
	public void display(RaptorProject rp, RaptorPair pair) {
		_project = rp;
		_pair = pair;

		this.initSetting();

		setVisible(true);
	}

	private void initSetting() {
		isCancelled = true;

		this.genPIRFilename();

		alignmentFileName.setEnabled(true);
		alignmentFileBrowse.setEnabled(true);

		// The output folder is shown for reference but disabled; it always comes from the project.
		outputPathName.setEnabled(false);

		// Shows only the base name seq-temp, not the full PIR path held in _pirFilename.
		alignmentFileName.setText(seqName + "-" + tempName);
		outputPathName.setText(_project.getProjectOutputLocation());
	}

	/**
	 * Builds tempDir/project/<method>/MODEL/seq-temp.pir for threading pairs and
	 * tempDir/project/Blast/pir/seq-temp.pir for Blast pairs. Alignment pairs use their own source
	 * file. For example, seq T0001, template 1kw3A and method NPCore give
	 * tempDir/project/NPCore/MODEL/T0001-1kw3A.pir.
	 */
	private void genPIRFilename() {
		_pirFilename = "";
		seqName = _project.getSeqName();
		tempName = _pair.getTempName();

		String cwdTempDir = _config.getTempDir() + File.separator + _project.getProjectName() + File.separator;
		String aName = seqName + "-" + tempName;
		if (_pair instanceof ThreadingPair) {
			ThreadingPair tPair = (ThreadingPair) _pair;

			if (tPair.getMethod().equals("NPCore")) {
				_pirFilename = cwdTempDir + "NPCore" + File.separator + "MODEL" + File.separator + aName + ".pir";

			} else if (tPair.getMethod().equals("NoCore")) {
				_pirFilename = cwdTempDir + "NoCore" + File.separator + "MODEL" + File.separator + aName + ".pir";

			} else if (tPair.getMethod().equals("IP")) {
				_pirFilename = cwdTempDir + "IP" + File.separator + "MODEL" + File.separator + aName + ".pir";

			} else if (tPair.getMethod().equals("Alignment")) {
				_pirFilename = cwdTempDir + "Alignment" + File.separator + "MODEL" + File.separator + aName + ".pir";
			}

		} else if (_pair instanceof BlastPair) {
			_pirFilename = cwdTempDir + "Blast" + File.separator + "pir" + File.separator + aName + ".pir";

		} else if (_pair instanceof AlignmentPair) {
			AlignmentPair aPair = (AlignmentPair) _pair;
			_pirFilename = aPair.getSource();
		}
	}

	/**
	 * Uses the same layout as the PIR path but with an OWLOutput folder and a .pdb extension.
	 * Alignment pairs and any other pair kind both map to the Alignment folder. It always returns
	 * true.
	 */
	private boolean genOWLPDBFilename() {
		String cwdTempDir = _config.getTempDir() + File.separator + _project.getProjectName() + File.separator;
		String aName = seqName + "-" + tempName;
		if (_pair instanceof ThreadingPair) {
			ThreadingPair tPair = (ThreadingPair) _pair;

			if (tPair.getMethod().equals("NPCore")) {
				_owlPDBFilename = cwdTempDir + "NPCore" + File.separator + "OWLOutput" + File.separator + aName + ".pdb";

			} else if (tPair.getMethod().equals("NoCore")) {
				_owlPDBFilename = cwdTempDir + "NoCore" + File.separator + "OWLOutput" + File.separator + aName + ".pdb";

			} else if (tPair.getMethod().equals("IP")) {
				_owlPDBFilename = cwdTempDir + "IP" + File.separator + "OWLOutput" + File.separator + aName + ".pdb";
			}

		} else if (_pair instanceof BlastPair) {
			_owlPDBFilename = cwdTempDir + "Blast" + File.separator + "OWLOutput" + File.separator + aName + ".pdb";

		} else if (_pair instanceof AlignmentPair) {
			_owlPDBFilename = cwdTempDir + "Alignment" + File.separator + "OWLOutput" + File.separator + aName + ".pdb";

		} else {
			_owlPDBFilename = cwdTempDir + "Alignment" + File.separator + "OWLOutput" + File.separator + aName + ".pdb";
		}

		return true;
	}

	// Uses the local template PDB if present, otherwise downloads it into the project temp dir.
	private boolean genTempPDBFilename() {
		// The first four characters of the template name are the PDB id, so 1kw3A looks for
		// raptorHome + data/pdb/1kw3.pdb. The raptor home value is concatenated directly, so it
		// must end with a separator; a template name shorter than four characters throws here.
		_tempPDBFilename = _config.getRaptorHome() + "data" + File.separator + "pdb" + File.separator + tempName.substring(0, 4) + ".pdb";

		File tempPDBFile = new File(_tempPDBFilename);
		if (!tempPDBFile.exists()) {
			// The message blocks until it is dismissed, and only then does the download start.
			JOptionPane.showMessageDialog(_mainFrame, _tempPDBFilename + " ::Template PDB file does not exist.\nDownloading PDB");

			String cwdTempDir = _config.getTempDir() + File.separator + _project.getProjectName() + File.separator;

			// The download target is the project temp folder, and this path replaces the local one
			// for the rest of the run.
			_tempPDBFilename = cwdTempDir + tempName.substring(0, 4) + ".pdb";

			String urlStr = "http://www.rcsb.org/pdb/files/" + tempName.substring(0, 4) + ".pdb";

			// The wait cursor is cleared on both the failure and the success path.
			CursorUtilities.doWaitCursor(_mainFrame);
			if (!PDBUtilities.downloadPDB(tempName.substring(0, 4), _tempPDBFilename)) {
				CursorUtilities.noWaitCursor(_mainFrame);
				return false;
			}
			CursorUtilities.noWaitCursor(_mainFrame);
		}

		return true;
	}

	private class OkAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			isCancelled = false;

			File pFile = new File(_pirFilename);
			// An existing PIR file is reused; it is generated only when missing, and a failed
			// generation ends the run.
			if (!pFile.exists()) {
				if (!_pair.generatePIRFile(_pirFilename)) {
					JOptionPane.showMessageDialog(_mainFrame, "Can not generate PIR file");
					System.err.println("Can not generate PIR file: " + pFile.getName());
					setVisible(false);
					return;
				}
			}

			if (!genOWLPDBFilename()) {
				setVisible(false);
				return;
			}

			if (!genTempPDBFilename()) {
				setVisible(false);
				return;
			}

			// An existing output PDB stops the run, so earlier results are never overwritten.
			pFile = new File(_owlPDBFilename);
			if (pFile.exists()) {
				JOptionPane.showMessageDialog(_mainFrame, "OWL output PDB file already exists.");
				System.err.println("OWL output PDB file already exists: " + pFile.getName());
				setVisible(false);
				return;

			} else {
				String parent = pFile.getParent();
				File dir = new File(parent);
				if (!dir.exists()) {
					// mkdirs creates the whole chain, for example NPCore/OWLOutput, when it does
					// not exist yet.
					dir.mkdirs();
				}
			}

			// Hiding the dialog first ends the modal block. The ranking tree's selection is saved
			// before the worker call and restored after it, so the user's selected row survives
			// the update.
			setVisible(false);
			RankingTree rt = _mainFrame.getRankingTree(_project);
			TreePath path = rt.getTree().getSelectionPath();
			_mainFrame.getSwingWorkerAction().genOWLPDBFile(_project, _pair, _pirFilename, _tempPDBFilename, _owlPDBFilename, true);
			rt.getTree().setExpandsSelectedPaths(true);
			rt.getTree().setSelectionPath(path);
		}
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			isCancelled = true;
			setVisible(false);
		}
	}

	private class AlignmentFileBrowseAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			// A new chooser is built on each click; only an approved choice changes the displayed
			// file name.
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(pirFCFilter);

			int result = fc.showOpenDialog(_mainFrame);

			if (result == JFileChooser.APPROVE_OPTION) {
				String name = fc.getSelectedFile().getPath();
				alignmentFileName.setText(name);
			}

			fc.removeChoosableFileFilter(pirFCFilter);
		}

	}

	class PIRFileChooserFilter extends FileFilter {
		public boolean accept(File f) {
			// Directories are accepted so the user can navigate, and the suffix test ignores case,
			// so X.PIR also matches.
			if (f.isDirectory() || f.getName().toLowerCase().endsWith(".pir")) {
				return true;
			} else {
				return false;
			}
		}

		public String getDescription() {
			return "Alignment files";
		}
	}
}
