/*
 * Builds a tabbed pane with one "Current Tasks" tab whose content is a second tabbed pane holding
 * one tab per task monitor. The constructor registers this object with the main frame so other
 * code can add and remove task tabs.
 */
package com.ixtenor.raptor.gui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class WorkLoadPanel {
	FrameMain _mainFrame = null;

	JTabbedPane _workLoadPanel = null;

	JTabbedPane _taskTabbedPane = null;

	public WorkLoadPanel(FrameMain fm) {
		_mainFrame = fm;
		_mainFrame.setWorkLoadPanel(this);

		_workLoadPanel = new JTabbedPane();
		_workLoadPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		_taskTabbedPane = new JTabbedPane();
		_taskTabbedPane.setOpaque(true);
		_workLoadPanel.addTab("Current Tasks", _taskTabbedPane);

	}

	public JTabbedPane getPanel() {
		return _workLoadPanel;
	}

	/**
	 * Each new task tab gets a grey background and is selected at once; removal looks up the
	 * component that tmPanel.getPanel() returns.
	 */
	public void addTaskPanel(String title, TaskMonitorPanel tmPanel) {
		JPanel panel = tmPanel.getPanel();
		panel.setBackground(Color.GRAY);
		_taskTabbedPane.addTab(title, panel);
		_taskTabbedPane.setSelectedComponent(panel);
	}

	public void removeTaskPanel(TaskMonitorPanel tmPanel) {
		_taskTabbedPane.remove(tmPanel.getPanel());
	}
}
