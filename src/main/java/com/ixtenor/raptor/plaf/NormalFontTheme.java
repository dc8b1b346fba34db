/*
 * Fills the theme with 12-point fonts: bold Dialog for controls and menus, plain Dialog for
 * system, title and small text, and Monospaced for user text.
 */
package com.ixtenor.raptor.plaf;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class NormalFontTheme extends RaptorTheme
{
   public NormalFontTheme()
   {
      
      // Sizes are fractions of the screen, not fixed pixels; e.g. 0.03 of a 1080-pixel-high screen
      // gives a 32-pixel command button.
      browseButtonSize = new Dimension(width(0.08),height(0.025)); 
      labelSize = new Dimension(width(0.08),height(0.025)); 
      commandButtonSize = new Dimension(width(0.08),height(0.03)); 
      textFieldSize = new Dimension(width(0.32),height(0.025)); 
      fControlFont = new FontUIResource("Dialog", Font.BOLD, 12); 
      fSystemFont = new FontUIResource("Dialog", Font.PLAIN, 12); 
      fWindowTitleFont = new FontUIResource("Dialog", Font.PLAIN, 12);
      fUserFont = new FontUIResource("Monospaced", Font.PLAIN, 12);
      fSmallFont = new FontUIResource("Dialog", Font.PLAIN, 12);
      fName = "Normal Font";
   }
}
