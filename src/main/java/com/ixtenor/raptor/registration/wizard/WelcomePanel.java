/*
 * Builds the registration wizard's welcome screen, with a picture on the left and a column of
 * fixed text lines in the centre. The constructor first has getContentPanel create and stack the
 * labels, then has getImageIcon find the picture, and then places both with a BorderLayout. The
 * picture is looked up on the classpath first and then as a file path. If neither finds it, the
 * panel still shows, with an empty bordered label in the picture's place.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.config.FactoryConfig;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Introduction panel
 */
public class WelcomePanel extends JPanel {

	private JLabel blankSpace;
	private JLabel anotherBlankSpace;
	private JLabel yetAnotherBlankSpace;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel welcomeTitle;
	/**
	 * the main content panel (the right panel)
	 */
	private JPanel contentPanel;

	/**
	 * Tried first as a classpath resource and, failing that, as a path relative to the process's
	 * working directory.
	 */
	private String regIconFilename = "com/ixtenor/raptor/gui/image/raptor-registration2.png";

	private JLabel iconLabel = new JLabel();
	private ImageIcon icon;

	public WelcomePanel() {
		contentPanel = getContentPanel();
		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		icon = getImageIcon(regIconFilename);

		setLayout(new BorderLayout());

		// A null icon leaves the label blank, but the label still gets its border and the WEST
		// slot.
		if (icon != null) {
			iconLabel.setIcon(icon);
		}
		iconLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));

		add(iconLabel, BorderLayout.WEST);

		JPanel secondaryPanel = new JPanel();

		// secondaryPanel keeps JPanel's default FlowLayout, so contentPanel stays at its preferred
		// size, centred at the top, and does not stretch to fill the CENTER area.
		secondaryPanel.add(contentPanel, BorderLayout.NORTH);

		add(secondaryPanel, BorderLayout.CENTER);
	}

	private JPanel getContentPanel() {
		JPanel contentPanel = new JPanel();
		JPanel jPanel1;

		jPanel1 = new javax.swing.JPanel();
		welcomeTitle = new javax.swing.JLabel();
		blankSpace = new javax.swing.JLabel();
		anotherBlankSpace = new javax.swing.JLabel();
		yetAnotherBlankSpace = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jLabel7 = new JLabel();
		jLabel6 = new JLabel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();

		contentPanel.setLayout(new BorderLayout());

		welcomeTitle.setText("Welcome to RAPTOR "
				+ FactoryConfig.PRODUCT_VERSION
				+ " registration Wizard !");

		contentPanel.add(welcomeTitle, BorderLayout.NORTH);

		// Zero rows and one column let the grid grow by one row per added label, and every row
		// gets the same height, so each blank label adds one line of space.
		jPanel1.setLayout(new GridLayout(0, 1));

		jPanel1.add(blankSpace);

		jLabel1.setText("The registration wizard will guide you through few");
		jPanel1.add(jLabel1);

		jLabel2.setText("easy-to-follow steps. To complete the registration");
		jPanel1.add(jLabel2);

		jLabel3.setText("process successfully, you need to provide your name,");
		jPanel1.add(jLabel3);

		jLabel4.setText("e-mail address and the product key that you received");
		jPanel1.add(jLabel4);

		jLabel5.setText("with the software.");
		jPanel1.add(jLabel5);

		jPanel1.add(anotherBlankSpace);

		jLabel6.setText("Thank you for choosing RAPTOR "
				+ FactoryConfig.PRODUCT_VERSION
				+ ". For more");
		jPanel1.add(jLabel6);

		jLabel7.setText("information on our products please visit ");
		jPanel1.add(jLabel7);

		// Swing draws this HTML as link-styled text, and this class attaches no mouse listener to
		// the label.
		jLabel8.setText("<html><a href=\"http://www.vendor.example/\"> "
				+ "www.vendor.example " + "</a> </html>");
		jPanel1.add(jLabel8);

		jPanel1.add(yetAnotherBlankSpace);

		jLabel9.setText("Press the 'Next' button to continue....");
		jPanel1.add(jLabel9);

		contentPanel.add(jPanel1, BorderLayout.CENTER);

		return contentPanel;
	}

	private ImageIcon getImageIcon(String filename) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		URL imageUrl = cl.getResource(filename);
		Image image;

		if (imageUrl == null) {
			File imageFile = new File(filename);

			// The message shows the absolute path, meaning the working directory joined with the
			// relative filename.
			if (!imageFile.exists()) {
				System.err
						.println("Wizard WelcomePanel: Missing Image "
								+ imageFile.getAbsolutePath());
				return null;
			}

			image = Toolkit.getDefaultToolkit().getImage(filename);
		} else {
			// load through the URL found by the class loader
			image = Toolkit.getDefaultToolkit().getImage(imageUrl);
		}

		// ImageIcon waits for the Toolkit image to finish loading, so the label knows the icon's
		// size when it is laid out.
		return new ImageIcon(image);
	}
}
