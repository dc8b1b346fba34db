/*
 * Builds a Swing progress panel with two small message lines, a note over a horizontal progress
 * bar, and a Cancel button. The cancel button only raises a flag, so a running task has to poll
 * isCanceled to notice it. The flag is never reset, so each task needs a fresh panel. The setters
 * touch Swing components directly, which Swing's single-thread rule places on the event dispatch
 * thread.
 */
package com.ixtenor.raptor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class TaskMonitorPanel {
  /**
   * Set true by the Cancel button and never set back to false.
   */
  private boolean canceled = false;
  private int maximum;

  JPanel _panel = null;

  private JLabel msgLabel1;
  private JLabel msgLabel2;
  private JLabel note;
  private JProgressBar bar;
  private JButton cancelButton;
  /**
   * Shared by both message labels, which are sized to fit this 10 point font.
   */
  private Font _msgFont = new Font("Monospaced", Font.PLAIN, 10);

  public TaskMonitorPanel() {
    jbInit();
  }

  void jbInit() {
    // A single space rather than an empty string keeps each label's text in place before the first
    // setMsg call.
    msgLabel1 = new JLabel(" ");
    msgLabel1.setFont(_msgFont);
    msgLabel1.setPreferredSize(new Dimension(200, 10));

    msgLabel2 = new JLabel(" ");
    msgLabel2.setFont(_msgFont);
    msgLabel2.setPreferredSize(new Dimension(200, 10));

    JPanel textPanel = new JPanel();
    textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
    textPanel.setAlignmentX((float).5);
    textPanel.add(Box.createVerticalStrut(3));
    textPanel.add(msgLabel1);
    textPanel.add(msgLabel2);
    textPanel.add(Box.createVerticalStrut(5));

    note = new JLabel(" ");
    bar = new JProgressBar(JProgressBar.HORIZONTAL);
    JPanel progressPanel = new JPanel();
    progressPanel.setLayout(new BorderLayout());
    progressPanel.setAlignmentX((float).5);
    progressPanel.add(note, BorderLayout.NORTH);
    progressPanel.add(bar, BorderLayout.CENTER);

    cancelButton = new JButton("Cancel");
    cancelButton.setAlignmentX((float).5);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        canceled = true;
      }
    });

    // Setting preferred, minimum and maximum sizes together pins the button at 80 by 23.
    cancelButton.setPreferredSize(new Dimension(80, 23));
    cancelButton.setMinimumSize(new Dimension(80, 23));
    cancelButton.setMaximumSize(new Dimension(80, 23));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout());
    // The top inset leaves a 10 pixel gap between the progress bar and the button.
    buttonPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
    buttonPanel.add(cancelButton, BorderLayout.EAST);


    _panel = new JPanel();
    _panel.setLayout(new BorderLayout());
    _panel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    _panel.add(textPanel, BorderLayout.NORTH);
    _panel.add(progressPanel, BorderLayout.CENTER);
    _panel.add(buttonPanel, BorderLayout.SOUTH);

  }

  public JPanel getPanel(){
    return _panel;
  }

  public int getMaximum() {
    return bar.getMaximum();
  }

  /**
   * The bound is also copied into maximum, but getMaximum reads it back from the bar.
   */
  public void setMaximum(int max){
    bar.setMaximum(max);
    maximum = max;
  }

  public int getMinimum(){
    return bar.getMinimum();
  }

  public void setMinimum(int min){
    bar.setMinimum(min);
  }

  /**
   * JProgressBar's model clamps the value, so with a range of 0 to 100, setProgress(150) shows
   * 100.
   */
  public void setProgress(int current){
    bar.setValue(current);
  }

  public int getProgress(){
    return bar.getValue();
  }

  public String getNote(){
    return note.getText();
  }

  public void setNote(String s){
    note.setText(s);
  }

  public void setMsg1(String msg1){
    msgLabel1.setText(msg1);
  }

  public void setMsg2(String msg2){
    msgLabel2.setText(msg2);
  }

  /**
   * Polled by the task; clicking Cancel stops nothing by itself.
   */
  public boolean isCanceled(){
    return canceled;
  }

}
