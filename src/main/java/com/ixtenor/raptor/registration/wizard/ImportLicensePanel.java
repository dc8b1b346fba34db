package com.ixtenor.raptor.registration.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Wizard page that asks for the license file to import. The filename text field is the only value
 * read back, through getFileName.
 */
public class ImportLicensePanel extends JPanel {
  // Identifiers for model map
  public static final String IMPORT_FILE_IDENTIFIER = "IMPORT_FILE";
  
  private JLabel  anotherBlankSpace;
  private JLabel  blankSpace;
  private JLabel  yetAnotherBlankSpace1;
  private JPanel  titlePanel;
  private JLabel  textLabel;
  private JLabel  iconLabel;
  private JSeparator separator;
  private JPanel  contentPanel;
  private JLabel  welcomeTitle;
  private JPanel  mainMatterPanel;
  private JLabel  filenameLabel;
  private JTextField filenameField;
  private JButton browseButton;
  private JLabel  statusLabel;
  private JFileChooser fileChooser;

  /**
   *  Constructor.
   */
  public ImportLicensePanel() {
    // get image icon
    ImageIcon icon = getImageIcon();

    // instantiate components
    this.titlePanel = new JPanel();
    this.textLabel = new JLabel();
    this.iconLabel = new JLabel();
    this.separator = new JSeparator();

    // layout panel
    this.setLayout(new BorderLayout());
    titlePanel.setLayout(new BorderLayout());

    // set up textLabel
    titlePanel.setBackground(Color.gray);
    textLabel.setBackground(Color.gray);
    textLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 16));
    textLabel.setText("Import License File");
    textLabel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    textLabel.setOpaque(true);

    // set up iconLabel
    iconLabel.setBackground(Color.gray);
    // The icon is optional. getImageIcon returns null here, so the label stays empty but still
    // holds the EAST slot.
    if ( icon != null )
      iconLabel.setIcon(icon);

    // add components
    titlePanel.add(textLabel, BorderLayout.CENTER);
    titlePanel.add(iconLabel, BorderLayout.EAST);
    titlePanel.add(separator, BorderLayout.SOUTH);
    this.add(titlePanel, BorderLayout.NORTH);

    // set up the second panel
    JPanel secondaryPanel = new JPanel();
    // getContentPanel also creates filenameField and browseButton, so it must run in the
    // constructor before getFileName or the Browse action can be used.
    this.contentPanel = getContentPanel();
    contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    // secondaryPanel keeps its default FlowLayout, so the content stays at its preferred size and
    // is kept left-aligned rather than stretched.
    secondaryPanel.add(contentPanel, BorderLayout.NORTH);
    this.add(secondaryPanel, BorderLayout.WEST);
    
    // initialize file chooser supplying the current directory
    fileChooser = new JFileChooser();
    // The chooser starts in the process working directory. One chooser is kept for the life of the
    // panel, so later dialogs reopen in the directory last browsed.
    fileChooser.setCurrentDirectory(new File("."));

  }

  /**
   * Get a panel which will populate the main (second) panel of the Wizard.
   *
   * @return Complete JPanel
   */
  private JPanel getContentPanel()   {
      // instantiate components
      JPanel panel = new JPanel();

      // layout panel
      panel.setLayout(new BorderLayout());
      welcomeTitle = new JLabel();
      welcomeTitle.setText("<html>" 
          + "Enter license filename that you recieved in e-mail"
          + "<br><br></html>");
      panel.add(welcomeTitle, BorderLayout.NORTH);
      mainMatterPanel = new JPanel();
      mainMatterPanel.setLayout(new GridBagLayout());
      blankSpace = new JLabel();
      anotherBlankSpace = new JLabel();
      yetAnotherBlankSpace1 = new JLabel();

      filenameLabel = new JLabel("License File:");
      // Everything sits in grid row 0: the label in column 0, the field across columns 1-2 and the
      // button in column 3. The label and field carry weight 100 and the button 0, so extra width
      // goes to the first two.
      mainMatterPanel.add(filenameLabel,
                                  getConstraints(100.0, 100.0, 0, 0, 1, 1));
      
      // The 20 columns set only the preferred width; the text length is not limited.
      filenameField = new JTextField(20);
      mainMatterPanel.add(filenameField,
          getConstraints(100.0, 100.0, 1, 0, 2, 1));
      
      browseButton = new JButton("Browse");
      mainMatterPanel.add(browseButton,
          getConstraints(0.0, 0.0, 3, 0, 1, 1));
      browseButton.addActionListener( new BrowseAction() );
      
      // Added with default GridBagConstraints, so it carries no weight and no insets.
      mainMatterPanel.add(yetAnotherBlankSpace1);
        
      // add components
      panel.add(mainMatterPanel, BorderLayout.CENTER);
      statusLabel = new JLabel();
      panel.add(statusLabel, BorderLayout.SOUTH);

      return  panel;
    }



  /**
   * Get the ImageIcon to use in the upper right corner of this wizard panel.
   *
   * @return the icon
   */
  private ImageIcon getImageIcon()
  {
    return  (null);
  }
  
  /**
   * Get the user specified filename
   * 
   * @return filename
   */
  public String getFileName() {
    // Trimmed so that stray leading or trailing spaces never reach the wizard model. An empty
    // field gives "" rather than null.
    return( filenameField.getText().trim() );
  }

  /**
   *  Build a custom constraints in order to place components on panels
   *
   *@param  wtx             Weight in x direction.
   *@param  wty             Weight in y direction.
   *@param  grdx            Grid x position.
   *@param  grdy            Grid y position.
   *@param  grdwd           Grid width.
   *@param  grdht           Grid height.
   *@return   Custom grid bag constraints.
   */

  private GridBagConstraints getConstraints( double wtx, double wty,
      int grdx, int grdy, int grdwd, int grdht) {
    // Every component gets the same WEST anchor and 5-pixel insets. Fill stays at NONE, so each
    // component keeps its preferred size inside its cell.
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.weightx = wtx;
    constraints.weighty = wty;
    constraints.gridx = grdx;
    constraints.gridy = grdy;
    constraints.gridwidth = grdwd;
    constraints.gridheight = grdht;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(5, 5, 5, 5);
    return  constraints;
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  
  /**
   * Inner class for handling Browse Button actions
   */
  private class BrowseAction implements ActionListener {
    
    /**
     * Opens a dialog for selecting the import license file
     */
    public void actionPerformed( ActionEvent ae ) {
      
      // Modal: this blocks until the dialog closes.
      int status = fileChooser.showOpenDialog( ImportLicensePanel.this );

      // On cancel or error the field keeps whatever was typed before.
      if ( status != JFileChooser.APPROVE_OPTION ) return;
      
      String importFrom = fileChooser.getSelectedFile().getPath();
        
      // Replaces any typed text; the user can still edit the path afterwards.
      filenameField.setText( importFrom );
    }
    
  }

}
