/*
 * Builds the wizard page that explains the license update and asks the user to press Next to start
 * it. It accepts no input and runs no update itself; the update runs on the report page that
 * follows. The constructor assembles a gray title bar on top, then a left-aligned block built by
 * getContentPanel holding an empty heading, the explanatory message and a prompt line.
 */
package com.ixtenor.raptor.registration.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class UpdateLicensePanel extends JPanel
{
    private JFileChooser fileChooser;
    private JLabel mainMsg;
    private JLabel statusLabel;
    
    private javax.swing.JLabel anotherBlankSpace;
    private javax.swing.JLabel blankSpace;
    private javax.swing.JLabel yetAnotherBlankSpace1;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JLabel textLabel;
    private javax.swing.JLabel iconLabel;
    private JSeparator separator;
    private javax.swing.JPanel contentPanel;

    private javax.swing.JLabel welcomeTitle;
    private javax.swing.JPanel mainMatterPanel;
    
    public UpdateLicensePanel()
    {
        super();

        ImageIcon icon = getImageIcon();
        titlePanel = new javax.swing.JPanel();
        textLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();

        // add top title panel
        this.setLayout(new java.awt.BorderLayout());

        titlePanel.setLayout(new java.awt.BorderLayout());

        titlePanel.setBackground(Color.gray);
        textLabel.setBackground(Color.gray);

        // Style 1 is the value of Font.BOLD, so the title is bold at 16 points.
        textLabel.setFont(new Font("MS Sans Serif", 1, 16));
        textLabel.setText("Update License");
        textLabel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        textLabel.setOpaque(true);

        iconLabel.setBackground(Color.gray);

        if (icon != null)
        {
            iconLabel.setIcon(icon);
        }

        titlePanel.add(textLabel, java.awt.BorderLayout.CENTER);
        titlePanel.add(iconLabel, java.awt.BorderLayout.EAST);
        titlePanel.add(separator, java.awt.BorderLayout.SOUTH);

        this.add(titlePanel, java.awt.BorderLayout.NORTH);

        //add secondary panel
        JPanel secondaryPanel = new JPanel();
        // Built here in the constructor rather than in a field initializer, so contentPanel is
        // assigned only after the title bar exists.
        contentPanel = getContentPanel();
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        // secondaryPanel's default FlowLayout ignores the NORTH constraint and keeps the block at
        // its preferred size, while WEST keeps it at the left edge.
        secondaryPanel.add(contentPanel, BorderLayout.NORTH);
        this.add(secondaryPanel, BorderLayout.WEST);
        
        fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(new File("."));   
    }
    
    private JPanel getContentPanel()
    {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new java.awt.BorderLayout());     
        welcomeTitle = new JLabel();
        contentPanel.add(welcomeTitle, java.awt.BorderLayout.NORTH);

        mainMatterPanel = new JPanel();
        // One column with rows added on demand; only the message label is added here, so the grid
        // has a single row.
        mainMatterPanel.setLayout(new GridLayout(0, 1));    
        blankSpace = new javax.swing.JLabel();
        anotherBlankSpace = new javax.swing.JLabel();
        yetAnotherBlankSpace1 = new javax.swing.JLabel();
        mainMsg = new JLabel();
        // HTML breaks split the explanation over three lines inside a single label.
        mainMsg.setText("<html>This will update the license by contacting Acme " +
                        "license server.<br>If everything is " +
                        "correct, the license file will be overwritten<br>" +
                        "(has update) or be unchanged (no update).</html>");
        
        mainMatterPanel.add(mainMsg);
        contentPanel.add(mainMatterPanel, java.awt.BorderLayout.CENTER);
        
        // The two leading HTML breaks leave blank lines between the message and the prompt.
        statusLabel = new JLabel("<html><br><br>Press 'Next' button to update " +
                            "license....</html>");
        contentPanel.add(statusLabel, java.awt.BorderLayout.SOUTH);
        
        return contentPanel;
    }
    
    private ImageIcon getImageIcon()
    {        
        return null;
    }
}
