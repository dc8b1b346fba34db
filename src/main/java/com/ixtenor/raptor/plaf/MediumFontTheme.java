/*
 * Fills the theme with 14-point fonts: bold Dialog for controls and menus, plain Dialog for
 * system, title and small text, and Monospaced for user text.
 */
package com.ixtenor.raptor.plaf;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class MediumFontTheme extends RaptorTheme
{
   public MediumFontTheme()
   {
      // The sizes match every other font theme and come from screen ratios; e.g. 0.32 of a
      // 1920-pixel-wide screen gives a 614-pixel text field.
      browseButtonSize = new Dimension(width(0.08),height(0.025)); 
      labelSize = new Dimension(width(0.08),height(0.025)); 
      commandButtonSize = new Dimension(width(0.08),height(0.03)); 
      textFieldSize = new Dimension(width(0.32),height(0.025)); 
      fControlFont = new FontUIResource("Dialog", Font.BOLD, 14);
      fSystemFont = new FontUIResource("Dialog", Font.PLAIN, 14);
      fWindowTitleFont = new FontUIResource("Dialog", Font.PLAIN, 14); 
      fUserFont = new FontUIResource("Monospaced", Font.PLAIN, 14);
      fSmallFont = new FontUIResource("Dialog", Font.PLAIN, 14); 
      fName = "Very Large Font";
   }
}
