package com.ixtenor.raptor.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class ModalProgressMonitor extends JDialog {

    JPanel panel = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    private JButton cancelButton;

    private boolean canceled = false;

    private JProgressBar bar;

    private JLabel note;

    private JLabel methodLabel;

    private JLabel outputPathLabel;

    private int maximum;

    /**
     * Constructor accepting a Frame parent.
     * 
     * @param frame
     *            The parent frame.
     */
    public ModalProgressMonitor(Frame frame, String title, boolean modal) {
	super(frame, title, modal);
	this.setLocationRelativeTo(frame);
	// This fixed position replaces the placement made by setLocationRelativeTo on the line above.
	this.setLocation(250, 250);
	// Only the Frame constructor keeps the dialog always on top.
	this.setAlwaysOnTop(true);
	try {
	    jbInit();
	    // pack runs after jbInit so the size comes from the finished components. If jbInit throws,
	    // the stack trace is printed and the dialog is still created.
	    pack();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Constructor accepting a Dialog parent.
     * 
     * @param frame
     *            The parent dialog.
     * @param title
     *            The dialog title.
     * @param modal
     *            Whether modal or not.
     */
    public ModalProgressMonitor(java.awt.Dialog frame, String title, boolean modal) {
	super(frame, title, modal);
	this.setLocationRelativeTo(frame);
	this.setLocation(250, 250);
	try {
	    jbInit();
	    pack();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public void close() {
	this.dispose();
    }

    public JPanel getPanel() {
	return this.panel;
    }

    /**
     * Returns maximum for progress bar
     * 
     * @return int
     */
    public int getMaximum() {
	return bar.getMaximum();
    }

    /**
     * Sets maximum for progress bar
     * 
     * @param max
     *            maximum value
     */
    public void setMaximum(int max) {
	bar.setMaximum(max);
	// The maximum is kept in a field for setProgress. It starts at 0, so before setMaximum is
	// called, any progress of 0 or more closes the dialog.
	maximum = max;
    }

    /**
     * Returns minimum for progress bar
     * 
     * @return int
     */
    public int getMinimum() {
	return bar.getMinimum();
    }

    /**
     * Sets minimum for progress bar
     * 
     * @param min
     *            minimum value
     */
    public void setMinimum(int min) {
	bar.setMinimum(min);
    }

    /**
     * Sets current progress; closes the dialog once the maximum is reached.
     * 
     * @param current
     *            current progress value
     */
    public void setProgress(int current) {
	// Reaching or passing the maximum disposes the dialog. The bar value is still set afterwards.
	if (current >= maximum)
	    close();
	bar.setValue(current);
    }

    /**
     * Returns current progress of progress bar
     * 
     * @return int
     */
    public int getProgress() {
	return bar.getValue();
    }

    /**
     * Returns note.
     * 
     * @return String
     */
    public String getNote() {
	return note.getText();
    }

    /**
     * Sets note on progress bar.
     */
    public void setNote(String s) {
	note.setText(s);
    }

    /**
     * Sets output path label.
     */
    public void setOutputPath(String s) {
	outputPathLabel.setText(s);
    }

    /**
     * Sets method name on progress bar.
     */
    public void setMethod(String s) {
	methodLabel.setText(s);
    }

    /**
     * check if canceled
     * 
     * @return boolean
     */
    public boolean isCanceled() {
	return canceled;
    }

    /**
     * Initialize GUI objects.
     * 
     * @throws Exception
     */
    void jbInit() throws Exception {

	// Button section

	// Create button
	cancelButton = new JButton("Cancel");
	cancelButton.setAlignmentX(.5f);
	cancelButton.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Cancel only sets the flag and leaves the dialog open. The caller must poll isCanceled
		// and close it. The flag is never reset.
		canceled = true;
	    }

	});
	cancelButton.setPreferredSize(new Dimension(80, 25));
	cancelButton.setMinimumSize(new Dimension(80, 25));
	cancelButton.setMaximumSize(new Dimension(80, 25));

	// Create panel to hold button
	final JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new BorderLayout());
	buttonPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
	// The EAST position keeps the fixed-size button at the right edge.
	buttonPanel.add(cancelButton, BorderLayout.EAST);

	// Text section
	methodLabel = new JLabel(" ");
	// The labels start as a single space and have a fixed preferred size, so pack reserves room
	// for text set later.
	methodLabel.setPreferredSize(new Dimension(400, 20));
	outputPathLabel = new JLabel(" ");
	outputPathLabel.setPreferredSize(new Dimension(400, 20));
	final JPanel textPanel = new JPanel();
	textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
	textPanel.setAlignmentX(.5f);
	textPanel.add(methodLabel);
	textPanel.add(outputPathLabel);

	// Progress section

	// Create panel to hold progress bar components
	final JPanel progressPanel = new JPanel();
	progressPanel.setLayout(new BorderLayout());
	progressPanel.setAlignmentX(.5f);
	note = new JLabel(" ");
	bar = new JProgressBar(JProgressBar.HORIZONTAL);
	bar.setPreferredSize(new Dimension(400, 20));
	progressPanel.add(note, BorderLayout.NORTH);
	progressPanel.add(bar, BorderLayout.CENTER);

	// Assemble main panel
	panel.setLayout(new BorderLayout());
	panel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
	panel.add(textPanel, BorderLayout.NORTH);
	panel.add(progressPanel, BorderLayout.CENTER);
	panel.add(buttonPanel, BorderLayout.SOUTH);
	getContentPane().add(panel);
	addWindowListener(new WindowAdapter() {
	    @Override
	    public void windowClosing(WindowEvent we) {
		// Closing the window counts as a cancel, the same as the button.
		canceled = true;
	    }
	});
	setResizable(false);

    }

    /**
     * Sets the labels.
     * 
     * @param methods
     *            Methods to be run.
     * @param outputPath
     *            Path to output directory.
     */
    public void setRunInfo(String methods, String outputPath) {
	methodLabel.setText(methods);
	// The path label always gets this prefix, unlike setOutputPath, which sets the text as given.
	outputPathLabel.setText("Outputs in " + outputPath);
    }
}
