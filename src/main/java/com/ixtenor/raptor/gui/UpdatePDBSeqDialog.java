/*
 * A modal dialog lets the user pick where new PDB sequence data comes from: a URL, or a local file
 * chosen with a file chooser. It then hands that choice to the main frame's swing worker action,
 * which does the update. The constructor derives the final directory, the temporary directory and
 * the expected sequence file from the raptor home in the main frame's config. It then builds the
 * panels, packs and centres the dialog, and loads the stored URL. One actionPerformed handler
 * serves every button and radio button by comparing the event source with the fields. The last URL
 * used is kept as the main frame's PDBSEQ_URL GUI property.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.BSISwingWorker;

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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class UpdatePDBSeqDialog extends JDialog implements ActionListener {

  /**
   * Screen size is read once in the constructor; width() and height() turn ratios of it into pixel
   * sizes, so the fields scale with the display.
   */
  private double _screenWidth;

  private double _screenHeight;

  private FrameMain _mainFrame;

  private String _raptorHome = null;

  /**
   * Built as <raptor home>/data/pdbseq; the temporary directory is the same path with _tmp
   * appended, e.g. /opt/raptor/data/pdbseq_tmp.
   */
  private String _pdbseqPath = null;

  private String _pdbseqTmpPath = null;

  private File _pdbseqDir = null;
  
  private File _pdbseqTmpDir = null;

  /**
   * The sequence file is named pdb_seqres.txt and lives in the temporary directory, not the final
   * one; the update action receives both directories as well as this file.
   */
  private File _pdbseqFile = null;

  private JPanel _sourcePanel = null;

  private JPanel _commandsPanel = null;

  private JLabel _urlLabel = new JLabel("URL:");

  private JTextField _urlField = new JTextField();

  /**
   * Stays read-only until the local-file option is chosen; the Browse button fills it with the
   * chosen file's path.
   */
  private JTextField _pathField = new JTextField();

  /**
   * Grouping keeps exactly one source selected; the URL option starts selected.
   */
  private ButtonGroup _srcButtonGroup = new ButtonGroup();

  private JRadioButton _urlRadioButton = null;

  private JRadioButton _pathRadioButton = null;

  private JButton _okButton = new JButton("Start");

  private JButton _cancelButton = new JButton("Cancel");

  private JButton _defaultButton = new JButton("Default");

  private JButton _browseButton = new JButton("Browse");

  private Process pOne = null;

  private BSISwingWorker worker = null;

  private Timer timer;

  private Color borderColor = new Color(80, 108, 175);

  public UpdatePDBSeqDialog(FrameMain fm)
  {
    super(fm, "Update PDB Sequences for PSI-BLast", true);
    _screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    _screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    _mainFrame = fm;
    _raptorHome = _mainFrame.getConfig().getRaptorHome();
    _pdbseqPath = _raptorHome + File.separator + "data" + File.separator
        + "pdbseq";
    _pdbseqTmpPath = _pdbseqPath + "_tmp";
    _pdbseqDir = new File(_pdbseqPath);
    _pdbseqTmpDir = new File(_pdbseqTmpPath);
    _pdbseqFile = new File(_pdbseqTmpPath + File.separator + "pdb_seqres.txt");
    // The panels must exist before pack() so that the dialog's size, and the centring below, match
    // the real content.
    setLayout(new BorderLayout());
    JPanel mainPanel = getContentPanel();
    add(mainPanel, BorderLayout.CENTER);
    setResizable(false);

    // pack() must come before getWidth()/getHeight() so that the centring uses the real size; e.g.
    // a 1920x1080 screen and a 600x200 dialog give location (660, 440).
    pack();
    double dlgHt = getHeight();
    double dlgWd = getWidth();
    setLocation((int) (_screenWidth / 2 - dlgWd / 2), (int) (_screenHeight / 2
        - dlgHt / 2));
    // Fills the URL field from the stored property; display() repeats this each time the dialog is
    // opened.
    initSetting();

  }

  /**
   * Truncates toward zero; e.g. a ratio of 0.35 on a 1920-pixel-wide screen gives 672 pixels.
   */
  private int width(double ratio)
  {
    return (int) (ratio * _screenWidth);
  }

  private int height(double ratio)
  {
    return (int) (ratio * _screenHeight);
  }

  /**
   * Stacks the source panel above the command buttons, with 5-pixel gaps and a 10-pixel margin all
   * round.
   */
  private JPanel getContentPanel()
  {
    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
    contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    _sourcePanel = getSourcePanel();
    _commandsPanel = getCommandsPanel();
    contentPanel.add(Box.createVerticalStrut(5));
    contentPanel.add(_sourcePanel);
    contentPanel.add(Box.createVerticalStrut(5));
    contentPanel.add(_commandsPanel);

    return contentPanel;
  }

  private JPanel getSourcePanel()
  {
    JPanel sourcePanel = new JPanel();
    // A GridLayout with zero rows and one column holds any number of rows in a single column.
    sourcePanel.setLayout(new GridLayout(0, 1));
    Box sourceBox = Box.createVerticalBox();
    JPanel urlPanel = getURLPanel();
    JPanel pathPanel = getPathPanel();

    sourceBox.add(urlPanel);
    sourceBox.add(Box.createVerticalStrut(5));
    sourceBox.add(pathPanel);
    sourcePanel.add(sourceBox);
    Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    Border sourceBorder = BorderFactory.createTitledBorder(lineBorder,
        "PDB Sequences Source  ", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12),
        borderColor);
    sourcePanel.setBorder(sourceBorder);

    return sourcePanel;
  }

  private JPanel getURLPanel()
  {
    JPanel urlPanel = new JPanel();
    urlPanel.setLayout(new GridLayout(0, 1));
    // The URL side starts active, which matches its field being editable and Default enabled,
    // while the path side starts with Browse disabled.
    _urlRadioButton = new JRadioButton("Download From URL", true);
    _urlRadioButton.addActionListener(this);
    _srcButtonGroup.add(_urlRadioButton);
    Box urlBox = Box.createHorizontalBox();
    // Equal minimum, preferred and maximum sizes stop BoxLayout from stretching the field; the
    // trailing glue takes up the spare width instead.
    _urlField.setPreferredSize(new Dimension(width(0.35), height(0.025)));
    _urlField.setMinimumSize(new Dimension(width(0.35), height(0.025)));
    _urlField.setMaximumSize(new Dimension(width(0.35), height(0.025)));
    urlBox.add(Box.createHorizontalStrut(10));
    urlBox.add(_urlField);
    _defaultButton.setPreferredSize(new Dimension(width(0.08), height(0.023)));
    _defaultButton.setMinimumSize(new Dimension(width(0.08), height(0.023)));
    _defaultButton.addActionListener(this);
    urlBox.add(Box.createHorizontalStrut(5));
    urlBox.add(_defaultButton);
    urlBox.add(Box.createHorizontalStrut(5));
    urlBox.add(Box.createHorizontalGlue());
    urlPanel.add(_urlRadioButton);
    urlPanel.add(urlBox);

    return urlPanel;
  }

  private JPanel getPathPanel()
  {
    JPanel pathPanel = new JPanel();
    pathPanel.setLayout(new GridLayout(0, 1));
    _pathRadioButton = new JRadioButton("Import From Local Sequence File",
        false);
    _pathRadioButton.addActionListener(this);
    _srcButtonGroup.add(_pathRadioButton);
    Box pathBox = Box.createHorizontalBox();
    _pathField.setPreferredSize(new Dimension(width(0.35), height(0.025)));
    _pathField.setMinimumSize(new Dimension(width(0.35), height(0.025)));
    _pathField.setMaximumSize(new Dimension(width(0.35), height(0.025)));
    // Editable is false until the local-file radio button is chosen; actionPerformed switches it
    // together with the Browse button.
    _pathField.setEditable(false);
    pathBox.add(Box.createHorizontalStrut(10));
    pathBox.add(_pathField);
    _browseButton.setPreferredSize(new Dimension(width(0.08), height(0.023)));
    _browseButton.setMinimumSize(new Dimension(width(0.08), height(0.023)));
    _browseButton.addActionListener(this);
    _browseButton.setEnabled(false);
    pathBox.add(Box.createHorizontalStrut(5));
    pathBox.add(_browseButton);
    pathBox.add(Box.createHorizontalStrut(5));
    pathBox.add(Box.createHorizontalGlue());
    pathPanel.add(_pathRadioButton);
    pathPanel.add(pathBox);

    return pathPanel;
  }

  /**
   * Start and Cancel sit at the right edge because the box is placed in the EAST region.
   */
  private JPanel getCommandsPanel()
  {
    JPanel commandPanel = new JPanel();
    commandPanel.setLayout(new BorderLayout());
    Box commandBox = Box.createHorizontalBox();
    _okButton.addActionListener(this);
    _cancelButton.addActionListener(this);
    commandBox.add(_okButton);
    commandBox.add(Box.createHorizontalStrut(5));
    commandBox.add(_cancelButton);
    commandPanel.add(commandBox, BorderLayout.EAST);

    return commandPanel;
  }

  /**
   * Re-reading the property each time means any unsaved edits to the URL field are dropped when
   * the dialog is reopened.
   */
  private void initSetting()
  {
    _urlField.setText(_mainFrame.getGUIProperty("PDBSEQ_URL"));
  }

  public void display()
  {
    initSetting();
    // Because the dialog was created modal, show() blocks the caller until the dialog is hidden by
    // Start or Cancel.
    this.show();
  }

  /**
   * Routes each event by identity against the fields; the constructor registered this dialog on
   * all six controls.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if (source == _okButton) {
      // The dialog is hidden first, then the URL is saved, then the update starts; both texts are
      // passed, together with whether the URL option is selected.
      setVisible(false);
      _mainFrame.saveGUIProperty("PDBSEQ_URL", _urlField.getText());
      _mainFrame.getSwingWorkerAction().updatePDBSeqFile(_pdbseqDir,_pdbseqFile, _pdbseqTmpDir, _pathField.getText(),
                                                         _urlField.getText(), _urlRadioButton.isSelected());
    } else if (source == _cancelButton) {
      setVisible(false);
    } else if (source == _defaultButton) {
      // Asks the main frame to restore the PDBSEQ_URL property, then reads it back into the field.
      _mainFrame.restoreGUIProperty("PDBSEQ_URL");
      _urlField.setText(_mainFrame.getGUIProperty("PDBSEQ_URL"));
    } else if (source == _browseButton) {
      // Only files can be chosen; if the user cancels the chooser, the path field keeps its old
      // text.
      JFileChooser fc = new JFileChooser();
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int result = fc.showOpenDialog(_mainFrame);

      if (result == JFileChooser.APPROVE_OPTION) {
        String name = fc.getSelectedFile().getPath();
        _pathField.setText(name);
      }
    } else if (source == _urlRadioButton) {
      // The two radio branches are mirror images: only the chosen source's field and button can be
      // used.
      _urlField.setEditable(true);
      _defaultButton.setEnabled(true);
      _pathField.setEditable(false);
      _browseButton.setEnabled(false);
    } else if (source == _pathRadioButton) {
      _urlField.setEditable(false);
      _defaultButton.setEnabled(false);
      _pathField.setEditable(true);
      _browseButton.setEnabled(true);
    }
  }

}
