/*
 * Internal frame that shows a project's PSI-BLAST profile by placing a PSPMatrixPanel inside a
 * scroll pane. The panel parses the profile text against the project's sequence length. The frame
 * takes the main frame's output panel size, and takes it again whenever an ancestor is resized.
 * toString returns the fixed title.
 */
package com.ixtenor.raptor.gui;

import java.awt.BorderLayout;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

public class PSPFrame extends JInternalFrame
{
	public static String TITLE = "PSI-BLAST Profile";

	private FrameMain _mainFrame;
	private RaptorProject _project;
	private String _title = TITLE;
	private boolean _presetStyle;
	private JScrollPane _scrollPane;
	private PSPMatrixPanel _matrixPanel;
	
	public PSPFrame(FrameMain fm, RaptorProject rp, String pspStr)
	{
		_mainFrame = fm;
		_project = rp;
		_matrixPanel = new PSPMatrixPanel(_mainFrame, pspStr, _project.getSeqLen());
		if(_matrixPanel == null)
		{
			System.err.println("Error!!! _matrixPanel===null in PSPFrame.java");
		}
		// The matrix panel's preferred height grows with the sequence, so scroll bars appear once
		// it exceeds the frame.
		_scrollPane = new JScrollPane( _matrixPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				                       JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		_scrollPane.setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout());
		add(_scrollPane, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder());
		// for JInternalFrame title
		setTitle(_title);
		setSize(_mainFrame.getOutputPanelSize());
		
		addHierarchyBoundsListener(new HierarchyBoundsAdapter()
		{
			public void ancestorResized(HierarchyEvent e)
			{
				// The size is queried again on each ancestor resize, so the frame keeps following
				// the output area.
				setSize(_mainFrame.getOutputPanelSize());
				revalidate();
			}
		});
	}
	
	public RaptorProject getProject()
	{
		return _project;
	}
	
	public String toString()
	{
		return _title;
	}
}
