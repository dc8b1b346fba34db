/*
 * Static information page for the start of registration: a gray "Registration Steps" title bar
 * over a heading, two step descriptions and a note, all fixed text. A field initializer builds its
 * content panel before the constructor body runs. The constructor then adds the border and
 * assembles the title bar and layout around it.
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

public class RegisterInfoPanel extends JPanel {
    private JLabel blankSpace;
    private JLabel anotherBlankSpace;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JLabel welcomeTitle;
    private JLabel info1;
    private JLabel info2;
    /**
     * This initializer runs before the constructor body, so getContentPanel sets welcomeTitle,
     * info1 and the other fields declared above. Those fields have no initializers, so nothing
     * resets them afterwards. A field declared below this line with its own initializer would run
     * after getContentPanel and overwrite anything it set there.
     */
    private JPanel contentPanel = getContentPanel();
    private JLabel iconLabel;
    private JSeparator separator;
    private JLabel textLabel;
    private JPanel titlePanel;

    public RegisterInfoPanel() {
        // contentPanel already exists here because its field initializer ran first.
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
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
        textLabel.setText("Registration Steps");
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
        // overAllPanel's default FlowLayout keeps the text block at its preferred size, and the
        // WEST slot pins it left.
        overAllPanel.add(contentPanel,  BorderLayout.NORTH);
        add(overAllPanel,  BorderLayout.WEST);
    }

    private JPanel getContentPanel() {
        JPanel contentPanel1 = new JPanel();
        welcomeTitle = new JLabel();
        jPanel1 = new JPanel();
        blankSpace = new JLabel();
        anotherBlankSpace = new JLabel();
        jLabel1 = new JLabel();
        contentPanel1.setLayout(new BorderLayout());
        welcomeTitle.setText("Registration is a two step process.");
        contentPanel1.add(welcomeTitle, BorderLayout.NORTH);
        // One column with equal-height rows, one row per step description.
        jPanel1.setLayout(new GridLayout(0, 1));
        info1 = new JLabel();
        // The HTML <br> tags set the line breaks, which fixes the width of each step block.
        info1.setText("<html><br>Step 1 : Register with BSI server using your name, valid e-mail <br>address and product key (product key is not required for demo <br>version). A license file will be sent by e-mail. </html>");
        jPanel1.add(info1);
        info2 = new JLabel();
        info2.setText("<html><br>Step 2 :  Import the license file received in Step 1. If you already <br>have a valid license file you can skip Step 1 and import it <br>without requesting for another license file.</html>");
        jPanel1.add(info2);
        contentPanel1.add(jPanel1,  BorderLayout.CENTER);
        jLabel1.setText("<html><br>Note : The demo can be registered only once in a computer. </html>");
        contentPanel1.add(jLabel1, BorderLayout.SOUTH);
        return contentPanel1;
    }

    private ImageIcon getImageIcon() {
        return null;
    }

}
