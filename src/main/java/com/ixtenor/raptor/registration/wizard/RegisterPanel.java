/*
 * Builds the wizard page where the user chooses between requesting a license file and importing
 * one. A gray title bar sits on top, and below it, on the left, is a content block with a prompt,
 * a column of two grouped radio buttons and a note. getContentPanel builds that block during field
 * initialization, before the constructor body runs, and the constructor then wraps and positions
 * it. getRadioButtonSelected reports the chosen button's action command, and
 * RegisterPanelDescriptor uses it to pick the next page.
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

public class RegisterPanel extends JPanel
{
    /**
     * Action command given to the request button, so getRadioButtonSelected returns this string
     * when that button is chosen.
     */
    public static final String LICENSE_REQUEST_ACTION_COMMAND =
        "LICENSE_REQUEST";

    /**
     * Action command given to the import button.
     */
    public static final String IMPORT_LICENSE_ACTION_COMMAND =
        "IMPORT_LICENSE";

    private JLabel blankSpace;
    private JLabel anotherBlankSpace;
    private ButtonGroup regTaskGroup;
    private JRadioButton licenseReqRadioButton;
    private JRadioButton importRadioButton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JLabel welcomeTitle;
    private JLabel yetAnotherBlankSpace1;

    /**
     * Field initializers run in textual order right after super(), so getContentPanel runs before
     * the constructor body does. Any field it sets must not gain an initializer declared after
     * this line, because that initializer would run later and overwrite the value.
     */
    private JPanel contentPanel = getContentPanel();

    public RegisterPanel()
    {
        super();
        // Puts a 10-pixel margin on every side of the prompt, buttons and note.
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
        textLabel.setText("Registration Task Selection");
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
        // secondaryPanel keeps JPanel's default FlowLayout, which ignores the BorderLayout.NORTH
        // constraint, so contentPanel keeps its preferred size instead of stretching. Adding
        // secondaryPanel at WEST then pins the block to the left edge.
        secondaryPanel.add(contentPanel, BorderLayout.NORTH);
        add(secondaryPanel, BorderLayout.WEST);
    }

    /**
     * Returns LICENSE_REQUEST or IMPORT_LICENSE. The request button is selected during
     * construction and nothing here clears the group, so getSelection has a model to read.
     */
    public String getRadioButtonSelected()
    {
        return regTaskGroup.getSelection().getActionCommand();
    }

    private JPanel getContentPanel()
    {
        JPanel contentPanel = new JPanel();
        regTaskGroup = new javax.swing.ButtonGroup();
        welcomeTitle = new JLabel();
        jPanel1 = new javax.swing.JPanel();
        blankSpace = new JLabel();
        licenseReqRadioButton = new javax.swing.JRadioButton();
        importRadioButton = new javax.swing.JRadioButton();

        licenseReqRadioButton.setActionCommand(LICENSE_REQUEST_ACTION_COMMAND);
        importRadioButton.setActionCommand(IMPORT_LICENSE_ACTION_COMMAND);

        anotherBlankSpace = new JLabel();
        yetAnotherBlankSpace1 = new JLabel();
        jLabel1 = new JLabel();

        contentPanel.setLayout(new java.awt.BorderLayout());

        welcomeTitle.setText("Please select the registration task:");
        contentPanel.add(welcomeTitle, java.awt.BorderLayout.NORTH);

        // Zero rows with one column lets the grid add one row for each component. The blank label,
        // the two buttons and the trailing blank label therefore stack vertically at equal
        // heights, and the blanks act as spacer rows.
        jPanel1.setLayout(new GridLayout(0, 1));

        jPanel1.add(blankSpace);

        licenseReqRadioButton.setText("Request License file");
        regTaskGroup.add(licenseReqRadioButton);
        jPanel1.add(licenseReqRadioButton);

        // Makes license request the initial choice; the button group deselects it when import is
        // picked.
        licenseReqRadioButton.setSelected(true);

        importRadioButton.setText("Import License file");
        regTaskGroup.add(importRadioButton);
        jPanel1.add(importRadioButton);

        jPanel1.add(anotherBlankSpace);

        contentPanel.add(jPanel1, java.awt.BorderLayout.CENTER);

        // HTML markup lets the note break onto a second line inside a single label.
        jLabel1.setText(
                "<html>Note : you can import a valid license file without " +
                        "requesting <br>for a new one.</html>");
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
