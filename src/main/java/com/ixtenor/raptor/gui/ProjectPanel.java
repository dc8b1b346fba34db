package com.ixtenor.raptor.gui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.JSplitPane;

/**
 * This class represents the project panel of the program.
 * It is a vertical split of the project tree on the top and the
 * project properties on the bottom.
 *
 */
public class ProjectPanel {
    /**
     * The main frame of the application.
     */
    private FrameMain _mainFrame = null;
    /**
     * The main panel of the application.
     */
    private MainPanel _mainPanel = null;
    /**
     * The project panel component of the main panel of the application.
     */
    private JSplitPane _projectPanel = null;
    /**
     * The project tree panel in the upper part of the project panel.
     */
    private ProjectTreePanel _projectTreePanel = null;
    /**
     * The project properties panel in the lower part of the project panel.
     */
    private ProjectPropertiesPanel _projectPropertiesPanel = null;
    /**
     * The default height of the project panel.
     */
    private int _defaultHeight;
    /**
     * The default width of the project panel.
     */
    private int _defaultWidth;
    /**
     * The default width ratio of the project panel.
     */
    private double _defaultWidthRatio;
    /**
     * The width of the split pane divider.
     */
    private int _dividerWidth = 1;
    /**
     * The location of the split pane divider.
     */
    private int _dividerLocation;
    /**
     * The relative location of the split pane divider.
     */
    public double _dividerRatio = 0.75;
    /**
     * This the constructor of the project panel.
     */
    public ProjectPanel(FrameMain fm) {
        _mainFrame = fm;
        _mainPanel = _mainFrame.getMainPanel();
    }//ProjectPanel Constructor
    /**
     * This method initiates the project panel. It creates the split pane
     * with the project tree and the project properties panels.
     */
    public void initPanels() {
        _mainPanel.getBounds();
        // Continuous layout redraws both sides while the divider is being dragged.
        _projectPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        
        _projectPanel.setDividerSize(_dividerWidth);
        // This proportional location is computed from the pane's current height, which is 0 before
        // layout. The ancestorResized listener below applies it again once real sizes exist. For
        // example, a height of 801 with a 1 px divider gives (801 - 1) * 0.75 = 600.
        _projectPanel.setDividerLocation(_dividerRatio);
        //Create ProjectTreePanel for the upper part of the Project panel.
        _projectTreePanel = new ProjectTreePanel(_mainFrame);
        _projectTreePanel.initPanel();
        
        //Create a table showing properties of project for lower part
        _projectPropertiesPanel = new ProjectPropertiesPanel(_mainFrame);
        _projectPanel.setTopComponent(_projectTreePanel.getPanel());
        
        //Set the bottom component of the split pane to the project properties panel
        _projectPropertiesPanel.initPanel();
        // initPanel() above must run first, because getPanel() returns null until it has.
        _projectPanel.setBottomComponent(_projectPropertiesPanel.getPanel());
        //Keep the divider ratio when an ancestor is resized.
        _projectPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            public void ancestorResized(HierarchyEvent e) {
                // The ratio is reapplied on every ancestor resize, so a position the user has
                // dragged to is lost on the next resize.
                _projectPanel.setDividerLocation(_dividerRatio);
                // Lays out the split pane again straight away so that the new divider position
                // shows.
                _projectPanel.validate();
            }
        });
    }//initPanels
    
    /**
     * This method gets the project panel component of the main panel.
     *
     * @return JSplitPane The project panel component of the main panel.
     */
    public JSplitPane getPanel() {
        return _projectPanel;
    }//getPanel
    /**
     * This method gets the project tree panel component of the main panel.
     *
     * @return ProjectTreePanel The project tree panel component
     * of the main panel.
     */
    public ProjectTreePanel getProjectTreePanel() {
        return _projectTreePanel;
    }//getProjectTreePanel
    /**
     * This method gets the project properties panel component of the main panel.
     *
     * @return ProjectPropertiesPanel The project properties panel component
     * of the main panel.
     */
    public ProjectPropertiesPanel getProjectPropertiesPanel() {
        return _projectPropertiesPanel;
    }//getProjectPropertiesPanel
    /**
     * This method gets the size of the project panel component of the main
     * panel.
     *
     * @return Dimension The size of the project panel.
     */
    public Dimension getSize() {
        return _projectPanel.getSize();
    }
    /**
     *
     * This method gets the bounds of the project panel.
     *
     * @return Rectangle The rectangle surrounding the corners of the
     * projectPanel.
     */
    public Rectangle getBounds() {
        return _projectPanel.getBounds();
    }//getBounds
}//ProjectPanel
