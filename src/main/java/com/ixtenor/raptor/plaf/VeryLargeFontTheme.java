/*
 * Fills the theme with 18-point fonts: bold Dialog for controls and menus, plain Dialog for
 * system, title and small text, and Monospaced for user text.
 */
package com.ixtenor.raptor.plaf;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class VeryLargeFontTheme extends RaptorTheme
{
   public VeryLargeFontTheme()
   {
      
      // Only the fonts grow; the widget sizes stay the same screen fractions as in the smaller
      // themes, e.g. 0.025 of 1080 gives 27 pixels.
      browseButtonSize = new Dimension(width(0.08),height(0.025)); 
      labelSize = new Dimension(width(0.08),height(0.025)); 
      commandButtonSize = new Dimension(width(0.08),height(0.03));
      textFieldSize = new Dimension(width(0.32),height(0.025)); 
      fControlFont = new FontUIResource("Dialog", Font.BOLD, 18);
      fSystemFont = new FontUIResource("Dialog", Font.PLAIN, 18); 
      fWindowTitleFont = new FontUIResource("Dialog", Font.PLAIN, 18); 
      fUserFont = new FontUIResource("Monospaced", Font.PLAIN, 18);
      fSmallFont = new FontUIResource("Dialog", Font.PLAIN, 18); 
      fName = "Very Large Font";
   }
}
