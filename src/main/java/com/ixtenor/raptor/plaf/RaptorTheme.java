/*
 * Extends the Metal Ocean theme so that a subclass can swap in fonts and standard widget sizes.
 * Each font getter overrides Ocean's and returns one of the protected font fields, with menus
 * reusing the control font. These fields start null here, so subclass constructors fill them in.
 * The public Dimension fields hold widget sizes that subclasses compute from screen ratios through
 * width() and height().
 */
package com.ixtenor.raptor.plaf;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.OceanTheme;

public class RaptorTheme extends OceanTheme
{

   /**
    * Field initializers run before a subclass constructor body, so the screen size is already set
    * when subclasses call width() and height().
    */
   private double screenWidth = Toolkit.getDefaultToolkit().getScreenSize()
         .getWidth();

   private double screenHeight = Toolkit.getDefaultToolkit().getScreenSize()
         .getHeight();

   public Dimension browseButtonSize;

   public Dimension labelSize;

   public Dimension commandButtonSize;

   public Dimension textFieldSize;

   /**
    * Returns the subclass's fName; a theme that sets no name reports "Raptor Theme".
    */
   public String getName()
   {
      return fName;
   }

   public FontUIResource getControlTextFont()
   {
      return fControlFont;
   }

   public FontUIResource getSystemTextFont()
   {
      return fSystemFont;
   }

   public FontUIResource getUserTextFont()
   {
      return fUserFont;
   }

   public FontUIResource getMenuTextFont()
   {
      return fControlFont;
   }

   public FontUIResource getWindowTitleFont()
   {
      return fWindowTitleFont;
   }

   public FontUIResource getSubTextFont()
   {
      return fSmallFont;
   }

   protected String fName = "Raptor Theme";

   protected FontUIResource fControlFont = null;

   protected FontUIResource fSystemFont = null;

   protected FontUIResource fWindowTitleFont = null;

   protected FontUIResource fUserFont = null;

   protected FontUIResource fSmallFont = null;

   protected ColorUIResource stdColor = new ColorUIResource(220, 220, 220);

   /**
    * Truncates toward zero; e.g. a ratio of 0.08 on a 1920-pixel-wide screen gives 153 pixels.
    */
   protected int width(double ratio)
   {
      return (int) (ratio * screenWidth);
   }

   protected int height(double ratio)
   {
      return (int) (ratio * screenHeight);
   }
}
