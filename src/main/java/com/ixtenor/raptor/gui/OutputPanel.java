/*
 * Wraps a JDesktopPane that hosts internal frames in the output area of the main window. At
 * construction it records default dimensions from the work panel: its full width, and its height
 * scaled by the main panel's vertical divider ratio. Added frames are shown at once, and removing
 * one repaints the pane so the vacated area is cleared.
 */
package com.ixtenor.raptor.gui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class OutputPanel 
{
	private FrameMain _mainFrame = null;
	private JDesktopPane _outDesktopPane = null;
	private int _defaultWidth;
	private int _defaultHeight;
	
	public OutputPanel(FrameMain fm)
	{
		_mainFrame = fm;
		_outDesktopPane = new JDesktopPane();
		_outDesktopPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		Dimension workPanelSize = _mainFrame.getMainPanel().getWorkPanel().getSize();
		_defaultWidth = workPanelSize.width;
		_defaultHeight = (int)(workPanelSize.height*_mainFrame.getMainPanel().getVDividerRatio());
	}
	
	public JDesktopPane getPanel()
	{
		return _outDesktopPane;
	}
	
	public void addFrame(JInternalFrame jif)
	{
		_outDesktopPane.add(jif);
		jif.show();
	}
	
	public void removeFrame(JInternalFrame jif)
	{
		_outDesktopPane.remove(jif);
		_outDesktopPane.repaint();
	}
	
	public void revalidate()
	{
		_outDesktopPane.revalidate();
	}
}
