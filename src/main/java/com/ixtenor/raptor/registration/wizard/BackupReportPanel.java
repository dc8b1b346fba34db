package com.ixtenor.raptor.registration.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Result page for the backup. It shows one message line that its descriptor sets after the export
 * has run.
 */
public class BackupReportPanel extends JPanel {
  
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
  private JLabel  msgLabel;
  private JLabel  statusLabel;

  /**
   *  Constructor.
   */
  public BackupReportPanel() {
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
    textLabel.setText("Backup License File");
    textLabel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    textLabel.setOpaque(true);

    // set up iconLabel
    iconLabel.setBackground(Color.gray);
    // No icon is supplied here, so the label stays empty but keeps the EAST slot.
    if ( icon != null )
      iconLabel.setIcon(icon);

    // add components
    titlePanel.add(textLabel, BorderLayout.CENTER);
    titlePanel.add(iconLabel, BorderLayout.EAST);
    titlePanel.add(separator, BorderLayout.SOUTH);
    this.add(titlePanel, BorderLayout.NORTH);

    // set up the second panel
    JPanel secondaryPanel = new JPanel();
    // getContentPanel creates msgLabel and statusLabel, so setMessage and setStatusText only work
    // after the constructor returns.
    this.contentPanel = getContentPanel();
    contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    secondaryPanel.add(contentPanel, BorderLayout.NORTH);
    this.add(secondaryPanel, BorderLayout.WEST);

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
      // The title label is left empty; it only reserves the NORTH slot.
      welcomeTitle = new JLabel();
      panel.add(welcomeTitle, BorderLayout.NORTH);
      mainMatterPanel = new JPanel();
      // One column with as many equal-height rows as there are components. The two empty labels
      // added first push the message down to the third of four rows.
      mainMatterPanel.setLayout(new GridLayout(0, 1));
      blankSpace = new JLabel();
      anotherBlankSpace = new JLabel();
      yetAnotherBlankSpace1 = new JLabel();
      // The order of the adds fixes each row position; moving msgLabel changes where the message
      // appears.
      mainMatterPanel.add(blankSpace);
      mainMatterPanel.add(anotherBlankSpace);
      msgLabel = new JLabel();
      mainMatterPanel.add(msgLabel);
      mainMatterPanel.add(yetAnotherBlankSpace1);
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
   * Set the information message for this panel.
   *
   * @param msg
   */
  public void setMessage( String msg )
  {
    // Replaces any earlier message.
    msgLabel.setText( msg );
  }

  /**
   * Set the status message for this panel.
   *
   * @param statusText
   */
  public void setStatusText( String statusText )
  {
    // The status line sits below the message grid, in the SOUTH slot.
    statusLabel.setText( statusText );
  }
}
