/*
 * Loads images and icons by name, trying a classpath resource first and falling back to a path on
 * the local file system. When neither exists, each method prints the absolute path to standard
 * error and returns null. Two variants resolve the name against a given class, and the third uses
 * the current thread's context class loader.
 */
package com.ixtenor.raptor.utilities;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtilities {


    /**
     * Does the same lookup as getImageIcon(Class, String) but returns the raw Image;
     * Toolkit.getImage can return before the pixels have loaded, so the width and height may not
     * be known yet.
     */
    public static Image getImage(Class app, String imageFilename) {

        // Class.getResource resolves a name without a leading slash relative to the class's
        // package, and a name with one from the classpath root.
        URL imageResource = app.getResource(imageFilename);
        Image img = null;
        if (imageResource == null) {
            File f = new File(imageFilename);
            if (!f.exists()) {
                System.err.println("Missing Icon " + f.getAbsolutePath());
                return null;
            } else {
                img = Toolkit.getDefaultToolkit().getImage(imageFilename);

            }
        } else {
            img = Toolkit.getDefaultToolkit().getImage(imageResource);

        }

         return(img);

    }
    /**
     * Given the name of a file containing an image, try to load it as a Resource
     * from the context of the supplied app.  If the class search doesn't return
     * a result, the supplied filename is looked up on the local file system.
     */
    public static ImageIcon getImageIcon(Class app, String imageFilename) {

        URL imageResource = app.getResource(imageFilename);

        Image img = null;

        if (imageResource == null) {
            File f = new File(imageFilename);
            if (!f.exists()) {
                System.err.println("Missing Icon " + f.getAbsolutePath());
                return null;
            } else {
                img = Toolkit.getDefaultToolkit().getImage(imageFilename);

            }
        } else {
            img = Toolkit.getDefaultToolkit().getImage(imageResource);

        }
        // The ImageIcon constructor waits for the image to finish loading, so the icon's size is
        // known on return.
        return new ImageIcon(img);
    }

    /**
     * loads an icon
     */
    public static ImageIcon getImageIcon(String imageFilename) {
        ImageIcon newIcon;
        Image img;

        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // A ClassLoader takes names relative to the classpath root and without a leading slash,
        // unlike Class.getResource.
        URL imageResource = cl.getResource(imageFilename);

        if (imageResource == null) {

            File f = new File(imageFilename);

            if (!f.exists()) {

                System.err.println("Missing Image " + f.getAbsolutePath());
                return null;

	    } else {
                img = 
                    Toolkit.getDefaultToolkit().getImage(imageFilename);	
	    }

	} else {

            img = 
                Toolkit.getDefaultToolkit().getImage(imageResource);

        }

        newIcon = new ImageIcon(img);
        return newIcon;

    }


}
