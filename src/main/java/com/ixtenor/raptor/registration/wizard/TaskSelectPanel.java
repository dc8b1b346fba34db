/*
 * Builds the first task page of the wizard, where the user picks one of three tasks: register the
 * product, back up the license file or update the license. Its layout matches RegisterPanel, with
 * a gray title bar on top and a left-aligned block holding a prompt, a column of grouped radio
 * buttons and an empty label at the bottom. getContentPanel runs as a field initializer before the
 * constructor body, and the constructor wraps its result. getRadioButtonSelected exposes the
 * chosen action command so TaskSelectPanelDescriptor can route to the matching page.
 */
package com.ixtenor.raptor.registration.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class TaskSelectPanel extends JPanel
{
    /**
     * Action command strings that getRadioButtonSelected can return, one for each radio button.
     */
    public static final String REGISTER_ACTION_COMMAND = "REGISTER_PRODUCT";

    public static final String BACKUP_LICENSE_ACTION_COMMAND =
        "BACKUP_LICENSE";

    public static final String UPDATE_LICENSE_ACTION_COMMAND =
        "UPDATE_LICENSE";

    private JLabel blankSpace;
    private JLabel anotherBlankSpace;
    private ButtonGroup taskGroup;
    private JRadioButton registerRadioButton;
    private JRadioButton backupRadioButton;
    private JRadioButton updateRadioButton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JLabel welcomeTitle;
    private JLabel yetAnotherBlankSpace1;

    /**
     * Runs after super() and before the constructor body, in textual order with the other
     * initializers. A field set inside getContentPanel must not get an initializer declared below
     * this line, or that initializer would overwrite it.
     */
    private JPanel contentPanel = getContentPanel();

    public TaskSelectPanel()
    {
        super();
        // Adds a 10-pixel margin around the prompt and button column.
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        ImageIcon icon = getImageIcon();
        titlePanel = new javax.swing.JPanel();
        textLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();

        // add top title panel
        setLayout(new BorderLayout());

        titlePanel.setLayout(new BorderLayout());

        titlePanel.setBackground(Color.gray);
        textLabel.setBackground(Color.gray);

        textLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 16));
        textLabel.setText("Registration Wizard Task Selection");
        textLabel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        textLabel.setOpaque(true);

        iconLabel.setBackground(Color.gray);

        if (icon != null)
            iconLabel.setIcon(icon);

        titlePanel.add(textLabel, BorderLayout.CENTER);
        titlePanel.add(iconLabel, BorderLayout.EAST);
        titlePanel.add(separator, BorderLayout.SOUTH);

        add(titlePanel, BorderLayout.NORTH);

        //add secondary panel
        JPanel secondaryPanel = new JPanel();
        // The default FlowLayout of secondaryPanel ignores the NORTH constraint and keeps
        // contentPanel at its preferred size, and WEST places that block at the left edge.
        secondaryPanel.add(contentPanel, BorderLayout.NORTH);
        add(secondaryPanel, BorderLayout.WEST);
    }

    /**
     * Returns one of the three action command constants. The register button is selected during
     * construction and nothing here clears the group, so a selection model is present.
     */
    public String getRadioButtonSelected()
    {
        return taskGroup.getSelection().getActionCommand();
    }

    private JPanel getContentPanel()
    {
        JPanel contentPanel = new JPanel();
        taskGroup = new javax.swing.ButtonGroup();
        welcomeTitle = new JLabel();
        jPanel1 = new javax.swing.JPanel();
        blankSpace = new JLabel();
        registerRadioButton = new javax.swing.JRadioButton();
        backupRadioButton = new javax.swing.JRadioButton();
        updateRadioButton = new javax.swing.JRadioButton();

        registerRadioButton.setActionCommand(REGISTER_ACTION_COMMAND);
        backupRadioButton.setActionCommand(BACKUP_LICENSE_ACTION_COMMAND);
        updateRadioButton.setActionCommand(UPDATE_LICENSE_ACTION_COMMAND);

        anotherBlankSpace = new JLabel();
        yetAnotherBlankSpace1 = new JLabel();
        jLabel1 = new JLabel();

        contentPanel.setLayout(new java.awt.BorderLayout());

        welcomeTitle.setText("Please select one of the following tasks:");
        contentPanel.add(welcomeTitle, java.awt.BorderLayout.NORTH);

        // Zero rows with one column adds a full-width row for each component, so the stack is one
        // blank, three buttons and two blanks. The blank labels pad above and below the buttons at
        // one row height each.
        jPanel1.setLayout(new GridLayout(0, 1));

        jPanel1.add(blankSpace);

        registerRadioButton.setText("Register RAPTOR");
        taskGroup.add(registerRadioButton);
        jPanel1.add(registerRadioButton);

        // Makes registration the default task; picking another button in the group clears this
        // one.
        registerRadioButton.setSelected(true);

        backupRadioButton.setText("Backup License file");
        taskGroup.add(backupRadioButton);
        jPanel1.add(backupRadioButton);

        updateRadioButton.setText("Update License");
        taskGroup.add(updateRadioButton);
        jPanel1.add(updateRadioButton);

        jPanel1.add(anotherBlankSpace);
        jPanel1.add(yetAnotherBlankSpace1);

        contentPanel.add(jPanel1, java.awt.BorderLayout.CENTER);

        // jLabel1 is added with no text, so it takes the bottom position without showing anything.
        contentPanel.add(jLabel1, java.awt.BorderLayout.SOUTH);

        return contentPanel;
    }

    private ImageIcon getImageIcon()
    {
        return null;
    }

    private javax.swing.JLabel iconLabel;
    private JSeparator separator;
    private javax.swing.JLabel textLabel;
    private javax.swing.JPanel titlePanel;
}
