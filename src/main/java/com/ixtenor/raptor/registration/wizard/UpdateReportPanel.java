/*
 * Builds the wizard page that reports the result of the license update. The title bar and
 * left-aligned layout match the other pages, but the message and status labels are created empty.
 * UpdateReportPanelDescriptor fills them through setMainMessage and setStatusText while the update
 * runs.
 */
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

public class UpdateReportPanel extends JPanel
{
    private javax.swing.JLabel blankSpace;
    private javax.swing.JLabel anotherBlankSpace;
    private javax.swing.JLabel yetAnotherBlankSpace1;

    private javax.swing.JLabel mainMsgLabel;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JLabel textLabel;
    private javax.swing.JLabel iconLabel;
    private JSeparator separator;

    private javax.swing.JPanel contentPanel;

    private javax.swing.JLabel welcomeTitle;
    private javax.swing.JPanel mainMatterPanel;
    private javax.swing.JLabel statusLabel;
    
    public UpdateReportPanel()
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

        // Style 1 equals Font.BOLD, giving a bold 16-point title.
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
        contentPanel = getContentPanel();
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        // FlowLayout in secondaryPanel ignores NORTH and keeps the block at preferred size; WEST
        // aligns it to the left.
        secondaryPanel.add(contentPanel, BorderLayout.NORTH);
        this.add(secondaryPanel, BorderLayout.WEST);
    }
    
    private JPanel getContentPanel()
    {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new java.awt.BorderLayout());     
        welcomeTitle = new JLabel();
        welcomeTitle.setText("Update License operation");
        contentPanel.add(welcomeTitle, java.awt.BorderLayout.NORTH);

        mainMatterPanel = new JPanel();
        // The single-column grid stacks a blank row, the message row and another blank row, so the
        // message is padded above and below by one row height each.
        mainMatterPanel.setLayout(new GridLayout(0, 1));    
        blankSpace = new javax.swing.JLabel();
        anotherBlankSpace = new javax.swing.JLabel();
        yetAnotherBlankSpace1 = new javax.swing.JLabel();
            
        mainMatterPanel.add(blankSpace);
        mainMsgLabel = new JLabel();
        
        mainMatterPanel.add(mainMsgLabel);
        mainMatterPanel.add(anotherBlankSpace);

        contentPanel.add(mainMatterPanel, java.awt.BorderLayout.CENTER);
        
        // Starts empty; it is shown below the grid once setStatusText gives it text.
        statusLabel = new JLabel();
        contentPanel.add(statusLabel, java.awt.BorderLayout.SOUTH);
        
        return contentPanel;
    }
    
    private ImageIcon getImageIcon()
    {
        return null;
    }
    
    /**
     * Set text on mainMsgLabel
     * 
     * @param statusMessage status message to be placed
     */
    public void setMainMessage(String statusMessage)
    {
        mainMsgLabel.setText(statusMessage);
    }
    
    /**
     * Replaces the bottom status line. The label exists from construction on, so this can be
     * called at any time after the panel is built.
     */
    public void setStatusText(String statusText)
    {
        statusLabel.setText(statusText);
    }
}
