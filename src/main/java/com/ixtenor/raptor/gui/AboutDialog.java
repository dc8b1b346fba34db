/*
 * Shows a modal About dialog with the product name and version, the license details of the current
 * installation, and buttons to close it, open the registration wizard or open the support page in
 * a browser. The constructor builds the whole layout once. The about image sits on the left, and a
 * content panel holds the product text at the top, the license panel in the middle and the warning
 * text with the buttons at the bottom. License details are read only while that panel is built, so
 * a registration completed through the wizard shows only in a newly built dialog.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.lcs20.Registration;
import com.ixtenor.raptor.config.FactoryConfig;
import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.registration.wizard.RegistrationWizard;
import com.ixtenor.raptor.tools.BrowserLaunch;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

class AboutDialog extends JDialog {

	private JLabel iconLabel;
        private ImageIcon icon;
	private JPanel productInfoPanel;
	private JPanel licenseInfoPanel;
	private JPanel navigationPanel;

        private JLabel productInfoLabel;
        private JLabel productInfo;

        private JLabel companyLabel;
        private JLabel companyInfo;

        private JLabel productKeyLabel;
        private JLabel productKeyInfo;

        private JLabel emailLabel;
        private JLabel emailInfo;

        private JLabel lcsStartLabel;
        private JLabel lcsStartInfo;

        private JLabel lcsEndLabel;
        private JLabel lcsEndInfo;

        private JLabel spsEndLabel;
        private JLabel spsEndInfo;

        private JLabel numCPULabel;
        private JLabel numCPUInfo;

        private JLabel warningLabel;

        private JButton okButton;
        private JButton wizardButton;
        private JButton techSupportButton;

        /**
         * Owner frame, kept so its icon can be reused and so the registration wizard can be given
         * it as parent.
         */
        private FrameMain ownerFrame;

        /**
         * Resource path, tried first on the classpath and then as a file path relative to the
         * working directory.
         */
        private String aboutIconFilename =
                "com/ixtenor/raptor/gui/image/raptor-about.png";

        /**
         * HTML with explicit br tags, so the label wraps into six fixed lines instead of one wide
         * line.
         */
        private final static String warningText =
                "<html>Warning: This computer program is protected by <br>"+
                "copyright law and international treaties. Unauthorized <br>"+
                "reproduction or distribution of this program, or any <br>"+
                "portion of it, may result in severe civil and criminal <br>"+
                "penalties, and will be prosecuted to the maximum <br>"+
                "extent possible under the law.</html>";

        public AboutDialog(FrameMain owner){
		// The third argument true makes the dialog modal, so it blocks input to the owner frame
		// while shown.
		super(owner, "About " +
				FactoryConfig.PRODUCT_NAME + " " +
				FactoryConfig.PRODUCT_VERSION, true);

                ownerFrame = owner;

                // set icon on AboutDialog to be the same as the
                // icon on the FrameMain
                setIconImage(new ImageIcon(ownerFrame.getRaptorIcon().
                        getImage()).getImage());

		this.setLayout(new BorderLayout());
		iconLabel = new JLabel();

                // getImageIcon returns null when the image is found nowhere; the label then stays
                // empty but keeps its border and its place on the left.
                icon = getImageIcon(aboutIconFilename);
                if(icon!=null){
                    iconLabel.setIcon(icon);
                }

		iconLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		this.add(iconLabel, BorderLayout.WEST);
		// getContentPanel also fills the panel fields and reads the license, so it must run before
		// pack measures the dialog.
		JPanel mainPanel = getContentPanel();

		this.add(mainPanel, BorderLayout.CENTER);

		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		int screenHeight = screenSize.height;
		int screenWidth = screenSize.width;
		// center dialog in screen
		int dlgHt = screenHeight/2;
		// The position comes from a nominal size of half the screen height and two thirds of its
		// width, not from the size pack chooses; on a 1920 by 1080 screen that gives 1280 by 540
		// and a top-left corner at 320, 270.
		int dlgWd = 2*screenWidth/3;

		this.setResizable(false);
		// pack sizes the dialog to the preferred sizes of its components, and since resizing is
		// turned off the user keeps that size.
		this.pack();
		this.setLocation(screenWidth/2 - dlgWd/2,
				screenHeight/2 - dlgHt/2);
	}

        /**
         * Loads an image through the context class loader and, if that finds nothing, from a file
         * at the same path; when neither exists it prints the absolute file path to standard error
         * and returns null rather than throwing.
         */
        private ImageIcon getImageIcon(String filename){
            Image i;

            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            URL imageUrl = cl.getResource(filename);
            // look the image up on the classpath first, then on the file system
            if(imageUrl==null){
                File imageFile = new File(filename);
                if(!imageFile.exists()){
                    System.err.println(
                            "Wizard WelcomePanel: Missing Image " +
                            imageFile.getAbsolutePath());
                    return null;
                }else{
                    i = Toolkit.getDefaultToolkit().getImage(filename);
                }
            }else{
                // Toolkit.getImage only starts loading; the ImageIcon constructor then waits for
                // the pixels, so the icon has its real size when the dialog is packed.
                i = Toolkit.getDefaultToolkit().getImage(imageUrl);
            }
            // turn the image object into an imageIcon for display
            return new ImageIcon(i);
        }

	/**
	 * Builds the three stacked sections; the navigation and license panels come from their own
	 * builders, which also set the label and button fields of the dialog.
	 */
	private JPanel getContentPanel(){
		JPanel contentPanel = new JPanel();

		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(
				new Insets(10, 10, 10, 10)));

		productInfoPanel = new JPanel();
		productInfoPanel.setLayout(new BorderLayout());

                // &copy; is rendered only because the text is HTML.
                productInfoLabel = new JLabel(
                        "<html>" + FactoryConfig.PRODUCT_NAME + " " +
                        FactoryConfig.PRODUCT_VERSION + "<br>" +
                        "Copyright &copy; 2000-2009 Example Software Inc<br>" +
                        "All rights reserved.</html>");

		productInfoPanel.add(productInfoLabel, BorderLayout.WEST);
		navigationPanel = getNavigationPanel();
		licenseInfoPanel = getLicenseInfoPanel();

		contentPanel.add(productInfoPanel, BorderLayout.NORTH);
		contentPanel.add(licenseInfoPanel, BorderLayout.CENTER);
		contentPanel.add(navigationPanel, BorderLayout.SOUTH);

		return contentPanel;
	}

	/**
	 * Puts the warning text on the left and the buttons on the right in a single column;
	 * GridLayout(0,1,5,5) adds one row per button with 5 pixel gaps and gives every button the
	 * same size.
	 */
	private JPanel getNavigationPanel(){
		JPanel navPanel = new JPanel();

                navPanel = new JPanel();

                navPanel.setLayout(new BorderLayout());
		navPanel.setBorder(new EmptyBorder(
				new Insets(10, 10, 10, 10)));

                warningLabel = new JLabel(warningText);
                warningLabel.setFont(new Font("MS Sans Serif",Font.PLAIN, 10));
                navPanel.add(warningLabel,BorderLayout.WEST);

		JPanel buttonPanel = new JPanel();
                buttonPanel.setLayout(new GridLayout(0,1,5,5));
		// A left inset of 20 pixels keeps the buttons clear of the warning text.
		buttonPanel.setBorder(new EmptyBorder(
				new Insets(0, 20, 0, 0)));

                okButton = new JButton("Ok");
                okButton.addActionListener(new OkAction());
                okButton.setSize(100, 100);
                buttonPanel.add(okButton);

                wizardButton = new JButton("License Wizard");
                wizardButton.addActionListener(new WizardAction());
                buttonPanel.add(wizardButton);

                techSupportButton = new JButton("Tech Support");
                techSupportButton.addActionListener(new TechSupportAction());
                buttonPanel.add(techSupportButton);

                navPanel.add(buttonPanel,BorderLayout.EAST);

		return navPanel;
	}

        /**
         * Builds the license section: a two-column table of field names and values when a license
         * is read, otherwise a notice pointing to the License Wizard button.
         */
        private JPanel getLicenseInfoPanel(){

                JPanel lcsInfoPanel = new JPanel();
                lcsInfoPanel.setLayout(new BorderLayout());
		lcsInfoPanel.setBorder(new EmptyBorder(
				new Insets(10, 10, 10, 10)));

                JPanel tempPanel = new JPanel();

                JPanel prodLabelPanel = new JPanel();
                prodLabelPanel.setLayout(new GridLayout(0,1));

                JPanel prodInfoPanel = new JPanel();
                prodInfoPanel.setLayout(new GridLayout(0,1));

                companyLabel = new JLabel();
                productKeyLabel=new JLabel();
                emailLabel=new JLabel();
                lcsStartLabel = new JLabel();
                lcsEndLabel = new JLabel();
                spsEndLabel=new JLabel();
                numCPULabel=new JLabel();


                companyInfo = new JLabel();
                productKeyInfo=new JLabel();
                emailInfo=new JLabel();
                lcsStartInfo = new JLabel();
                lcsEndInfo = new JLabel();
                spsEndInfo=new JLabel();
                numCPUInfo=new JLabel();

                JLabel invalidLabel = new JLabel();

                // Stays null unless verifyLicense returns true and getLicenseInfo returns a
                // record; null selects the unregistered view below.
                Registration regInfo = null;

                try{
                    // verify whether the registration file has been installed properly
                    // or not
                    if(RegUtility.verifyLicense()){
                        //if it has then get the registration info
                        regInfo = RegUtility.getLicenseInfo();

                    }
                }catch(Exception e){
                    // Any failure while checking or reading the license is shown in a message box
                    // with no parent and then treated like a missing license.
                    JOptionPane.showMessageDialog(null, e.getMessage());
                }

                // the property "regInfo" tells us whether reg file was installed properly or not.
                if(regInfo!=null){

                    
                    companyLabel.setText("Licensed to : ");
                    companyLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                    companyInfo.setText(regInfo.getCompany());
                    companyInfo.setBorder(new EtchedBorder(EtchedBorder.RAISED));

                    productKeyLabel.setText("License key : ");
                    productKeyLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                    productKeyInfo.setText(regInfo.getPKey());
                    productKeyInfo.setBorder(new EtchedBorder(EtchedBorder.RAISED));

                    emailLabel.setText("Registered e-mail : ");
                    emailLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                    emailInfo.setText(regInfo.getEmail());
                    emailInfo.setBorder(new EtchedBorder(EtchedBorder.RAISED));

                    lcsStartLabel.setText("License start  : ");
                    lcsStartLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                    lcsStartInfo.setText(regInfo.getStart());
                    lcsStartInfo.setBorder(new EtchedBorder(EtchedBorder.RAISED));

                    lcsEndLabel.setText("License expire : ");
                    lcsEndLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                    lcsEndInfo.setText(regInfo.getEnd());
                    lcsEndInfo.setBorder(new EtchedBorder(EtchedBorder.RAISED));

                    spsEndLabel.setText("SPS expire     : ");
                    spsEndLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                    spsEndInfo.setText(regInfo.getSps());
                    spsEndInfo.setBorder(new EtchedBorder(EtchedBorder.RAISED));

                    numCPULabel.setText("Threads        : ");
                    numCPULabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                    // The thread count comes back as an int and is turned into text for the label.
                    numCPUInfo.setText(Integer.toString(regInfo.getCpu()));
                    numCPUInfo.setBorder(new EtchedBorder(EtchedBorder.RAISED));

                    // Empty labels at the top and bottom pad both columns to the same nine rows.
                    // Both GridLayout(0,1) columns add their rows in the same order, so each name
                    // lines up with its value, and adding a field to one column without the other
                    // shifts every row below it.
                    prodLabelPanel.add(new JLabel());
                    prodLabelPanel.add(companyLabel);
                    prodLabelPanel.add(productKeyLabel);
                    prodLabelPanel.add(emailLabel);
                    prodLabelPanel.add(lcsStartLabel);
                    prodLabelPanel.add(lcsEndLabel);
                    prodLabelPanel.add(spsEndLabel);
                    prodLabelPanel.add(numCPULabel);
                    prodLabelPanel.add(new JLabel());

                    prodInfoPanel.add(new JLabel());
                    prodInfoPanel.add(companyInfo);
                    prodInfoPanel.add(productKeyInfo);
                    prodInfoPanel.add(emailInfo);
                    prodInfoPanel.add(lcsStartInfo);
                    prodInfoPanel.add(lcsEndInfo);
                    prodInfoPanel.add(spsEndInfo);
                    prodInfoPanel.add(numCPUInfo);
                    prodInfoPanel.add(new JLabel());

                    tempPanel.setLayout(new BorderLayout());
                    // Names in WEST keep their preferred width, while values in CENTER take the
                    // remaining width.
                    tempPanel.add(prodLabelPanel,BorderLayout.WEST);
                    tempPanel.add(prodInfoPanel,BorderLayout.CENTER);
                    
                }else{
                    
                    //if regInfo is null then the product is not registered;
                    //point the user to the License Wizard
                    tempPanel.setLayout(new GridLayout(0,1));

                    // Two empty rows push the notice down; with GridLayout(0,1) each of the three
                    // rows gets an equal share of the height.
                    tempPanel.add(new JLabel());
                    tempPanel.add(new JLabel());

                    invalidLabel.setText(
                            "<html>The product is not registered.<br><br>" +
                            "Press 'License Wizard' button to register.</html>");
                    tempPanel.add(invalidLabel);

                }

                // NORTH keeps the section at its preferred height at the top instead of stretching
                // it to fill the center.
                lcsInfoPanel.add(tempPanel,BorderLayout.NORTH);

                return lcsInfoPanel;
        }

        /**
         * Hides the dialog without disposing it, so its components and the license text read at
         * construction stay in place if it is shown again.
         */
        private class OkAction implements ActionListener{
            public void actionPerformed(ActionEvent event){
                AboutDialog.this.setVisible(false);
            }
        }

        /**
         * Creates the wizard on the first click only, with the owner frame as parent, and reuses
         * the same instance on later clicks.
         */
        private class WizardAction implements ActionListener{
            RegistrationWizard regWizard;
            public void actionPerformed(ActionEvent event){
                if(regWizard==null)
                    regWizard = new RegistrationWizard(ownerFrame);
                regWizard.showWizard();
            }
        }

        /**
         * Hands the fixed support address to BrowserLaunch.openURL.
         */
        private class TechSupportAction implements ActionListener{
            public void actionPerformed(ActionEvent event){
                BrowserLaunch.openURL("http://www.vendor.example/products/raptor/support");
            }
        }
}
