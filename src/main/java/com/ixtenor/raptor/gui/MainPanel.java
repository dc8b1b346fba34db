/*
 * Builds the main window's working area as three nested split panes: a horizontal split whose left
 * side stacks the project panel above the workload panel and whose right side stacks the output
 * panel above the message panel. initPanels must run after the frame's menu bar, toolbar and
 * status bar exist and have bounds, since the starting size is the frame less those bars and its
 * insets. Divider positions are kept as fixed fractions, and each pane reapplies its fraction
 * whenever an ancestor is resized. The getters expose the built panes to other code.
 */
package com.ixtenor.raptor.gui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

public class MainPanel
{	
    private FrameMain _mainFrame = null;
    private JSplitPane _mainPanel = null;
    private ProjectPanel _projectPanel = null;
    private JSplitPane _explorerPanel = null;	// project pane above the task pane
    private WorkLoadPanel _workLoadPanel = null;
    private JSplitPane _workPanel = null;
    private MessagePanel _msgPanel = null;
    private OutputPanel _outputPanel = null;


    // default main panel size and divider settings
    private	int _defaultWidth;
    private	int _defaultHeight;
    /**
     * Width in pixels of all three dividers.
     */
    private	int _dividerWidth = 1;

    /**
     * Fractions of each pane's size at which its divider sits; these fields never change, so every
     * resize returns the dividers to them.
     */
    private double _hDividerRatio = 0.25;
    private double _vDividerRatio = 0.80;
    private double _taskDividerRatio = 0.80;

    public MainPanel(FrameMain fm)
    {
	_mainFrame = fm;
    }
	
    public void initPanels()
    {
	Insets insets = _mainFrame.getInsets();
	Rectangle fmBounds = _mainFrame.getBounds();
	Rectangle menuBounds = _mainFrame.getRaptorMenu().getMenuBar().getBounds();
	Rectangle toolbarBounds = _mainFrame.getRaptorToolbar().getToolBar().getBounds();
	Rectangle statusbarBounds = _mainFrame.getRaptorStatusBar().getBar().getBounds();

	// For example a 1024x768 frame with insets of 30 on top and 4 elsewhere, a 20-pixel menu,
	// 30-pixel toolbar and 20-pixel status bar gives 1016 wide and 768-(34+70)=664 high.
	_defaultWidth = fmBounds.width-(insets.left+insets.right);
	_defaultHeight = fmBounds.height-(insets.top+insets.bottom+menuBounds.height+
		toolbarBounds.height+statusbarBounds.height);

	_mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
	_mainPanel.setSize(new Dimension(_defaultWidth, _defaultHeight));
	_mainPanel.setPreferredSize(new Dimension(_defaultWidth, _defaultHeight));
	_mainPanel.setMaximumSize(new Dimension(_defaultWidth, _defaultHeight));
	_mainPanel.setDividerSize(_dividerWidth);
	// JSplitPane converts the fraction into pixels from its current size, here (1016-1)*0.25 =
	// 253, which is why setSize comes first.
	_mainPanel.setDividerLocation(_hDividerRatio);

	_explorerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
	_explorerPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	_explorerPanel.setDividerSize(_dividerWidth);
	// The explorer pane has no size yet, so this fraction resolves to 0 pixels; the resize
	// listener below sets the real position once the pane is laid out.
	_explorerPanel.setDividerLocation(_taskDividerRatio);
	_projectPanel = new ProjectPanel(_mainFrame);
	_projectPanel.initPanels();
	_workLoadPanel = new WorkLoadPanel(_mainFrame);

	_explorerPanel.setTopComponent(_projectPanel.getPanel());
	_explorerPanel.setBottomComponent(_workLoadPanel.getPanel());
	// On every ancestor resize the divider goes back to _taskDividerRatio, which also undoes a
	// user drag or a hideTaskPanel call.
	_explorerPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter()
	{
	    public void ancestorResized(HierarchyEvent e) 
	    {
		_explorerPanel.setDividerLocation(_taskDividerRatio);
		_explorerPanel.validate();
	    }
	});

	_workPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
	_workPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	_workPanel.setDividerSize(_dividerWidth);
	_workPanel.setDividerLocation(_vDividerRatio);
	_outputPanel = new OutputPanel(_mainFrame);
	// Registered with the frame so other code can reach the output panel through it.
	_mainFrame.setOutputPanel(_outputPanel);
	
	_workPanel.setTopComponent(_outputPanel.getPanel());
	_msgPanel = new MessagePanel(_mainFrame);
	_workPanel.setBottomComponent(_msgPanel.getPanel());
	_workPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter()
	{
	    public void ancestorResized(HierarchyEvent e)
	    {
		_workPanel.setDividerLocation(_vDividerRatio);
		_workPanel.validate();
	    }
	});

	_mainPanel.setLeftComponent(_explorerPanel);
	_mainPanel.setRightComponent(_workPanel);
	// Keeps the left/right split at _hDividerRatio across window resizes.
	_mainPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter()
	{
	    public void ancestorResized(HierarchyEvent e)
	    {
		_mainPanel.setDividerLocation(_hDividerRatio);
		_mainPanel.validate();
	    }
	});
    }

    public JSplitPane getPanel()
    {
	return _mainPanel;
    }
    public ProjectPanel getProjectPanel()
    {
	return _projectPanel;
    }
    public MessagePanel getMessagePanel()
    {
	return _msgPanel;
    }

    public OutputPanel getOutputPanel()
    {
	return _outputPanel;
    }
    public JSplitPane getWorkPanel()
    {
	return _workPanel;
    }

    public Dimension getSize()
    {
	return _mainPanel.getSize();
    }
    public Rectangle getBounds()
    {
	return _mainPanel.getBounds();
    }	

    /**
     * Returns the fixed default fraction, not the divider's current position.
     */
    public double getHDividerRatio()
    {
	return _hDividerRatio;
    }
    public double getVDividerRatio()
    {
	return _vDividerRatio;
    }
    /**
     * Moves the divider only until the next resize, since _hDividerRatio is not updated and the
     * resize listener restores it.
     */
    public void setHDividerLocation(double ratio)
    {
	_mainPanel.setDividerLocation(ratio);
	_workPanel.validate();
    }
    public void setVDividerLocation(double ratio)
    {
	_workPanel.setDividerLocation(ratio);
	_workPanel.validate();
    }
    
    /**
     * Puts the output/message divider back at 0.80 after setVDividerLocation has moved it.
     */
    public void restoreVDividerLocation()
    {
	_workPanel.setDividerLocation(_vDividerRatio);
	_workPanel.validate();	
    }

    public void hideTaskPanel()
    {
	// A fraction of 1.0 pushes the divider to the bottom, giving the project panel the full height
	// and hiding the workload panel until displayTaskPanel or a resize.
	_explorerPanel.setDividerLocation(1.0d);
	_explorerPanel.validate();
    }
    public void displayTaskPanel()
    {
	_explorerPanel.setDividerLocation(_taskDividerRatio);
	_explorerPanel.validate();
    }
}
