/*
 * Builds the form for the license-request wizard step: a gray title bar over a grid of name,
 * e-mail, confirm e-mail, product type and product key inputs. The product-type combo box drives
 * the key field through ProductTypeAction. It locks the field to the evaluation key, or clears it
 * so a purchase key can be typed. The getters return trimmed field text, which
 * LicenseRequestPanelDescriptor stores in the wizard model under the identifier constants declared
 * here. The constructor creates every child component through getContentPanel, so the getters and
 * setWelcomeTitle work only after construction.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.config.FactoryConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class LicenseRequestPanel extends JPanel {
    // Identifiers
    public static final String USER_NAME_IDENTIFIER = "USER_NAME";
    public static final String USER_EMAIL_IDENTIFIER = "USER_EMAIL";
    public static final String CONFIRM_EMAIL_IDENTIFIER = "CONFIRM_EMAIL";
    public static final String PRODUCT_KEY_IDENTIFIER = "PRODUCT_KEY";
    public static final String PRODUCT_TYPE_IDENTIFIER = "PRODUCT_TYPE";
    // Product types
    public static final String EVALUATION_COPY = "30 Day Evaluation Copy";
    public static final String PURCHASE_COPY = "Purchase Copy";
    /**
     * The key shown, locked, whenever the evaluation copy is selected, including when the panel
     * first appears.
     */
    public static final String EVALUATION_KEY = FactoryConfig.EVALUATION_KEY;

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
    private JTextField nameField;
    private JLabel emailLabel;
    private JTextField emailField;
    private JLabel confirmEmailLabel;
    private JTextField confirmEmailField;
    private JLabel productTypeLabel;
    private JComboBox productTypeField;
    private JLabel productKeyLabel;
    private JTextField productKeyField;
    private JLabel statusLabel;

    public LicenseRequestPanel() {
        ImageIcon imageIcon = getImageIcon();
        titlePanel = new JPanel();
        textLabel = new JLabel();
        iconLabel = new JLabel();
        separator = new JSeparator();
        setLayout(new BorderLayout());
        titlePanel.setLayout(new BorderLayout());
        titlePanel.setBackground(Color.gray);
        textLabel.setBackground(Color.gray);
        // Style 1 is Font.BOLD, so the title is 16-point bold.
        textLabel.setFont(new java.awt.Font("MS Sans Serif", 1, 16));
        textLabel.setText("Request License File");
        textLabel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        textLabel.setOpaque(true);
        iconLabel.setBackground(Color.gray);
        // The icon is set only when getImageIcon yields one; otherwise the label stays an empty
        // gray cell at the right of the title.
        if (imageIcon != null) {
            iconLabel.setIcon(imageIcon);
        }

        titlePanel.add(textLabel,  BorderLayout.CENTER);
        titlePanel.add(iconLabel,  BorderLayout.EAST);
        titlePanel.add(separator,  BorderLayout.SOUTH);
        add(titlePanel,  BorderLayout.NORTH);
        // overAllPanel keeps JPanel's default FlowLayout, so the form keeps its preferred size
        // instead of stretching, and the WEST slot keeps it against the left edge.
        JPanel overAllPanel = new JPanel();
        // getContentPanel also assigns the input fields, so this call must run before any getter
        // is used.
        contentPanel = getContentPanel();
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        overAllPanel.add(contentPanel,  BorderLayout.NORTH);
        add(overAllPanel,  BorderLayout.WEST);
    }

    private JPanel getContentPanel() {
        JPanel contentPanel1 = new JPanel();
        contentPanel1.setLayout(new BorderLayout());
        welcomeTitle = new JLabel();
        welcomeTitle.setText("<html>Please enter your name, email and product key<br><br></html>");
        contentPanel1.add(welcomeTitle, BorderLayout.NORTH);
        mainMatterPanel = new JPanel();
        mainMatterPanel.setLayout(new GridBagLayout());
        blankSpace = new JLabel();
        anotherBlankSpace = new JLabel();
        yetAnotherBlankSpace1 = new JLabel();
        nameLabel = new JLabel("Name:");
        // Labels sit in column 0 and fields span columns 1 and 2, one row per input, from gridy 0
        // for the name to gridy 4 for the product key.
        mainMatterPanel.add(nameLabel, getConstraints(100.0, 100.0, 0,
                0, 1, 1));
        nameField = new JTextField("your name", 30);
        mainMatterPanel.add(nameField, getConstraints(100.0, 100.0, 1,
                0, 2, 1));
        emailLabel = new JLabel("E-mail:");
        mainMatterPanel.add(emailLabel, getConstraints(100.0, 100.0, 0,
                1, 1, 1));
        emailField = new JTextField("e-mail", 30);
        mainMatterPanel.add(emailField, getConstraints(100.0, 100.0, 1,
                1, 2, 1));
        confirmEmailLabel = new JLabel("Confirm e-mail:");
        mainMatterPanel.add(confirmEmailLabel, getConstraints(100.0, 100.0, 0,
                2, 1, 1));
        confirmEmailField = new JTextField("confirm e-mail", 30);
        mainMatterPanel.add(confirmEmailField, getConstraints(100.0, 100.0, 1,
                 2, 2, 1));
        productTypeLabel = new JLabel("Product Type:");
        mainMatterPanel.add(productTypeLabel, getConstraints(100.0, 100.0, 0,
                 3, 1, 1));
        productTypeField = new JComboBox();
        // Not editable, so the selection can only be one of the two product-type strings added
        // below.
        productTypeField.setEditable(false);
        productTypeField.addItem(this.EVALUATION_COPY);
        productTypeField.addItem(this.PURCHASE_COPY);
        // The listener is added after both items, so the automatic selection of the first added
        // item fires no event while productKeyField is still unbuilt; registering it earlier would
        // make the listener reach a null field.
        productTypeField.addActionListener(new ProductTypeAction());
        mainMatterPanel.add(productTypeField, getConstraints(100.0, 100.0, 1,
                3, 2, 1));
        productKeyLabel = new JLabel("Product Key:");
        mainMatterPanel.add(productKeyLabel, getConstraints(100.0, 100.0, 0,
                4, 1, 1));
        productKeyField = new JTextField("", 30);
        mainMatterPanel.add(productKeyField, getConstraints(100.0, 100.0, 1,
                 4, 2, 1));
        // Starts in the evaluation state to match the first combo item, which the combo selects on
        // its own: the key is filled with EVALUATION_KEY and cannot be edited.
        productKeyField.setText(EVALUATION_KEY);
        productKeyField.setEnabled(false);

        contentPanel1.add(mainMatterPanel,  BorderLayout.CENTER);
        statusLabel = new JLabel();
        contentPanel1.add(statusLabel, BorderLayout.SOUTH);
        return contentPanel1;
    }

    private ImageIcon getImageIcon() {
        return null;
    }

    public String getUserName() {
        // Surrounding whitespace is removed, so "  Ann Lee " gives "Ann Lee"; if the field is left
        // untouched, its placeholder "your name" is returned. The other getters trim the same way.
        return nameField.getText().trim();
    }

    public String getUserEmail() {
        return emailField.getText().trim();
    }

    public String getConfirmEmail() {
        return confirmEmailField.getText().trim();
    }

    public String getProductKey() {
        return productKeyField.getText().trim();
    }

    public void setWelcomeTitle(String str) {
        welcomeTitle.setText(str);
    }

    /**
     * Builds one cell's constraints: x and y weights, grid position, span in cells, left anchoring
     * and a 5-pixel margin on every side. Every call here passes 100.0 for both weights, so spare
     * space is shared evenly among rows and columns.
     */
    private GridBagConstraints getConstraints(double x, double y, int posX,
            int posY, int recWidth, int recHeight) {
       GridBagConstraints c = new GridBagConstraints();
       c.weightx = x;
       c.weighty = y;
       c.gridx = posX;
       c.gridy = posY;
       c.gridwidth = recWidth;
       c.gridheight = recHeight;
       c.anchor = GridBagConstraints.WEST;
       c.insets = new Insets(5, 5, 5, 5);
       return c;
    }

    private class ProductTypeAction implements ActionListener {

       /**
        * Handles each combo selection. An evaluation copy disables the key field and refills it
        * with EVALUATION_KEY. A purchase copy enables and clears it so a key can be typed. Any
        * other value leaves the field unchanged.
        */
       public void actionPerformed(ActionEvent e) {
           JComboBox cb = (JComboBox)e.getSource();
           String typeStr = (String)cb.getSelectedItem();
           // The == tests match because the combo holds these very constant objects; an equal but
           // separate string would fall through both branches.
           if (typeStr == EVALUATION_COPY) {
               productKeyField.setEnabled(false);
               productKeyField.setText(EVALUATION_KEY);
           } else if (typeStr == PURCHASE_COPY) {
                productKeyField.setEnabled(true);
                productKeyField.setText("");

           }

       }
    }

}
