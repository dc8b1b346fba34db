/*
 * Fills the theme with 16-point fonts: bold Dialog for controls and menus, plain Dialog for
 * system, title and small text, and Monospaced for user text.
 */
package com.ixtenor.raptor.plaf;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class LargeFontTheme extends RaptorTheme
{
   public LargeFontTheme()
   {
      // Widget sizes are screen ratios shared with the other font themes; e.g. 0.08 of a
      // 1920-pixel-wide screen gives a 153-pixel button.
      browseButtonSize = new Dimension(width(0.08),height(0.025)); 
      labelSize = new Dimension(width(0.08),height(0.025)); 
      commandButtonSize = new Dimension(width(0.08),height(0.03)); 
      textFieldSize = new Dimension(width(0.32),height(0.025)); 
      fControlFont = new FontUIResource("Dialog", Font.BOLD, 16); 
      fSystemFont = new FontUIResource("Dialog", Font.PLAIN, 16); 
      fWindowTitleFont = new FontUIResource("Dialog", Font.PLAIN, 16); 
      fUserFont = new FontUIResource("Monospaced", Font.PLAIN, 16);
      fSmallFont = new FontUIResource("Dialog", Font.PLAIN, 16); 
      fName = "Very Large Font";
   }
}
