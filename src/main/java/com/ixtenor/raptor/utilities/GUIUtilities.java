/*
 * Builds one-row form panels, either a label and text field or those plus a button, laid out left
 * to right in a horizontal Box with fixed component sizes. The Box is the only child of a
 * single-column GridLayout panel, so it is stretched to the panel's full width and height.
 */
package com.ixtenor.raptor.utilities;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Provides helper methods for setting up common panel types
 */
public class GUIUtilities {


    public static JPanel genNamePanel(JLabel label, Dimension labelDim, JTextField field, Dimension fieldDim) {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0,1));


        Box b = Box.createHorizontalBox();

        // Setting maximum, minimum and preferred to the same Dimension stops the Box from growing
        // or shrinking the label and the field; spare width goes to the glue instead.
        label.setMaximumSize(labelDim);
        label.setMinimumSize(labelDim);
        label.setPreferredSize(labelDim);

        field.setMaximumSize(fieldDim);
        field.setPreferredSize(fieldDim);
        field.setMinimumSize(fieldDim);

        // A 10-pixel strut indents the row, and the glue after the field takes the leftover width,
        // so the label and field stay at the left.
        b.add(Box.createHorizontalStrut(10));
        b.add(label);
        b.add(field);
        b.add(Box.createHorizontalGlue());
        b.add(Box.createHorizontalStrut(3));

        panel.add(b);

        return(panel);

    }

    public static JPanel genLocationBrowsePanel(JLabel label, Dimension labelDim,
        JTextField field, Dimension fieldDim, JButton button, Dimension buttonDim, ActionListener l) {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0,1));


        Box b = Box.createHorizontalBox();

        label.setMaximumSize(labelDim);
        label.setMinimumSize(labelDim);
        label.setPreferredSize(labelDim);

        field.setMaximumSize(fieldDim);
        field.setPreferredSize(fieldDim);
        field.setMinimumSize(fieldDim);

        // The listener is added on every call, so building two panels with the same button
        // registers it twice; only the preferred and minimum sizes are set on the button.
        button.addActionListener(l);
        button.setPreferredSize(buttonDim);
        button.setMinimumSize(buttonDim);

        b.add(Box.createHorizontalStrut(10));
        b.add(label);
        b.add(field);
        b.add(Box.createHorizontalStrut(3));
        // Glue between the field and the button pushes the button to the right edge, 5 pixels in
        // from it, whatever the panel width.
        b.add(Box.createHorizontalGlue());
        b.add(button);
        b.add(Box.createHorizontalStrut(5));

        panel.add(b);

        return(panel);

    }

}
