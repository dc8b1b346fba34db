/*
 * Places the main frame's ProjectTree, wrapped in a borderless scroll pane, as the single
 * "Projects" tab of a tabbed pane. initPanel must be called before getPanel, and the main frame
 * must already hold its ProjectTree.
 */
package com.ixtenor.raptor.gui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ProjectTreePanel {
	private FrameMain _mainFrame = null;

	private JScrollPane _treeScrollPane = null;

	private JTabbedPane _treeTabbedPane = null;

	private ProjectTree _projectTree = null;

	private int _defaultWidth;

	private int _defaultHeight;

	private double _defaultHeightRatio;

	public ProjectTreePanel(FrameMain mainFrame) {
		_mainFrame = mainFrame;
	}

	public void initPanel() {
		_treeTabbedPane = new JTabbedPane();
		_treeTabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_projectTree = _mainFrame.getProjectTree();
		_treeScrollPane = new JScrollPane(_projectTree.getTree());
		_treeScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_treeTabbedPane.addTab("Projects", _treeScrollPane);
	}

	/**
	 * Returns null until initPanel has run.
	 */
	public JTabbedPane getPanel() {
		return _treeTabbedPane;
	}
}
