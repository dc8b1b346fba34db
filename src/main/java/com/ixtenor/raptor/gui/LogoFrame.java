package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.utilities.ImageUtilities;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Splash window sized exactly to the logo image and centred on the screen.
 */
class LogoFrame extends JWindow
{
    public LogoFrame()
    {
	// Load the image for the logo frame
	ImageIcon imageIcon = ImageUtilities.getImageIcon(RAPTOR.class,
		"image/RAPTORsplash.png");

	// Size the window to the image and center it on the screen
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight());
	
	// Kept hidden while it is sized and filled, then shown at the end of the constructor.
	this.setVisible(false);
	this.setSize(frameSize);
	// Example: a 1920x1080 screen and a 600x400 image give the origin (660, 340).
	this.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
	JLabel dummy = new JLabel(imageIcon);
	dummy.setOpaque(false);
	this.getContentPane().add(dummy);
	this.setVisible(true);
    }
}
