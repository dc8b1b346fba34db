/*
 * A button painted without a border or focus ring, with coloured text on white and a 5-pixel
 * bottom margin, so it looks like plain text but still fires action events.
 */
package com.ixtenor.raptor.gui.widgets;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JButton;

public class TextButton extends JButton
{
   public TextButton(String text, Color c)
   {
      super(text);
      setMargin(new Insets(0, 0, 5, 0));
      setFocusPainted(false);
      setBorderPainted(false);
      setForeground(c);
      setBackground(Color.white);
   }
}
