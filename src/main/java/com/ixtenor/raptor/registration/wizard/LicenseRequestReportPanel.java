/*
 * Read-only summary page for a license request. Under the same gray "Request License File" title
 * bar it stacks a heading, four value labels and a status line. The labels start empty, and
 * LicenseRequestReportPanelDescriptor fills them through the setters each time the page is shown,
 * so the panel holds no request data of its own.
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

public class LicenseRequestReportPanel extends JPanel {
    private JLabel anotherBlankSpace;
    private JLabel blankSpace;
    private JLabel yetAnotherBlankSpace1;
    private JPanel titlePanel;
    private JLabel textLabel;
    private JLabel iconLabel;
    private JSeparator separator;
    private JPanel contentPanel;
    private JLabel welcomeTitle;
    private JPanel mainMatterPanel;
    private JLabel nameLabel;
    private JLabel emailLabel;
    private JLabel confirmEmailLabel;
    private JLabel productKeyLabel;
    private JLabel statusLabel;

    public LicenseRequestReportPanel() {
        ImageIcon imageIcon = getImageIcon();
        titlePanel = new JPanel();
        textLabel = new JLabel();
        iconLabel = new JLabel();
        separator = new JSeparator();
        setLayout(new BorderLayout());
        titlePanel.setLayout(new BorderLayout());
        titlePanel.setBackground(Color.gray);
        textLabel.setBackground(Color.gray);
        // Style 1 is Font.BOLD.
        textLabel.setFont(new java.awt.Font("MS Sans Serif", 1, 16));
        textLabel.setText("Request License File");
        textLabel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        textLabel.setOpaque(true);
        iconLabel.setBackground(Color.gray);
        if (imageIcon != null) {
            iconLabel.setIcon(imageIcon);
        }

        titlePanel.add(textLabel,  BorderLayout.CENTER);
        titlePanel.add(iconLabel,  BorderLayout.EAST);
        titlePanel.add(separator,  BorderLayout.SOUTH);
        add(titlePanel,  BorderLayout.NORTH);
        JPanel overAllPanel = new JPanel();
        contentPanel = getContentPanel();
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        overAllPanel.add(contentPanel,  BorderLayout.NORTH);
        // overAllPanel's default FlowLayout keeps the content at its preferred size, and the WEST
        // slot pins it to the left.
        add(overAllPanel,  BorderLayout.WEST);
    }

    private JPanel getContentPanel() {
        JPanel contentPanel1 = new JPanel();
        contentPanel1.setLayout(new BorderLayout());
        welcomeTitle = new JLabel();
        contentPanel1.add(welcomeTitle, BorderLayout.NORTH);
        mainMatterPanel = new JPanel();
        // Zero rows with one column lets the grid add one equal-height row per component. The two
        // blank labels above and the one below act as spacer rows around the four value labels.
        mainMatterPanel.setLayout(new GridLayout(0 ,1));
        blankSpace = new JLabel();
        anotherBlankSpace = new JLabel();
        yetAnotherBlankSpace1 = new JLabel();
        mainMatterPanel.add(blankSpace);
        mainMatterPanel.add(anotherBlankSpace);
        nameLabel = new JLabel();
        mainMatterPanel.add(nameLabel);
        emailLabel = new JLabel();
        mainMatterPanel.add(emailLabel);
        confirmEmailLabel = new JLabel();
        mainMatterPanel.add(confirmEmailLabel);
        productKeyLabel = new JLabel();
        mainMatterPanel.add(productKeyLabel);
        mainMatterPanel.add(yetAnotherBlankSpace1);

        contentPanel1.add(mainMatterPanel,  BorderLayout.CENTER);
        statusLabel = new JLabel();
        // The descriptor writes the registration outcome here as HTML text.
        contentPanel1.add(statusLabel, BorderLayout.SOUTH);
        return contentPanel1;
    }

    private ImageIcon getImageIcon() {
        return null;
    }

    public void setUserName(String str) {
        nameLabel.setText(str);
    }

    public void setUserEmail(String str) {
        emailLabel.setText(str);
    }

    public void setConfirmEmail(String str) {
        confirmEmailLabel.setText(str);
    }

    public void setProductKey(String str) {
        // Each setter shows its string as given; the descriptor passes a prefixed line such as
        // "key           = " followed by the value.
        productKeyLabel.setText(str);
    }

    public void setWelcomeText(String str) {
        // The descriptor first sets a progress message here, then replaces it with the summary
        // heading.
        welcomeTitle.setText(str);
    }

    public void setStatusText(String str) {
        statusLabel.setText(str);
    }

}
