/*
 * Builds a status bar as a horizontal Box with a lowered bevel. The status and queue labels sit on
 * the left, horizontal glue pushes the output-path label to the right, and a 10-pixel strut
 * follows it. The setters change label text or colour, and getBar hands the box to the caller for
 * placement.
 */
package com.ixtenor.raptor.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public class StatusBar{

	private Box   _statusBox   = null;

	private JLabel _statusLabel = new JLabel("a");
	private JLabel _queueLabel = new JLabel("a");
	private JLabel _outPathLabel = new JLabel("a");

	public StatusBar(){
		_statusBox = Box.createHorizontalBox();		
		_statusBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		_statusBox.add(_statusLabel);
		_statusBox.add(_queueLabel);
		_statusBox.add(Box.createHorizontalGlue());
		_statusBox.add(_outPathLabel);
		_statusBox.add(Box.createHorizontalStrut(10));

	}
	
	public void setStatusLabel(String s){
		_statusLabel.setText(s);
	}

	public void setQueueLabel(String s){
		_queueLabel.setText(s);
	}

	public void setOutPathLabel(String s){
		_outPathLabel.setText(s);
	}
	
	public void setQueLabelForeground(Color c){
		_queueLabel.setForeground(c);
	}
	
	public Box getBar(){
		return _statusBox;
	}

	
	/**
	 * Returns the box's current size, which stays 0×0 until Swing has laid the box out.
	 */
	public Dimension getSize(){
		return _statusBox.getSize();
	}
}
