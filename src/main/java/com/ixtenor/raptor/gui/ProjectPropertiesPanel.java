package com.ixtenor.raptor.gui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * This class represents the tabbed pane that shows the project
 * properties table.
 *
 */
public class ProjectPropertiesPanel {
    /**
     * The main frame.
     */
    private FrameMain _mainFrame = null;
    /**
     * The scroll pane holding the properties table.
     */
    private JScrollPane _propertiesScrollPane = null;
    /**
     * The propertiesTabbedPane tabbed pane of the panel.
     */
    private JTabbedPane _propertiesTabbedPane = null;
    /**
     * The default width of the panel.
     */
    private int _defaultWidth;
    /**
     * The default height of the panel.
     */
    private int _defaultHeight;
    /**
     * The default height ratio of the panel.
     */
    private double _defaultHeightRatio;
    /**
     * The project properties table shown in the panel.
     */
    private ProjectPropertiesTable _propertiesTable = null;
    
    /**
     * This defines ProjectPropertiesPanel constructor
     *
     * @param fm The main frame of the GUI.
     */
    public ProjectPropertiesPanel(FrameMain fm) {
        _mainFrame = fm;
    }//ProjectPropertiesPanel Constructor
    /**
     * This method initiates the panel and the components on it.
     */
    public void initPanel() {
        _propertiesTabbedPane = new JTabbedPane();
        // A zero-width empty border removes the default tabbed-pane border insets.
        _propertiesTabbedPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        
        // The table comes from the main frame; this panel does not create one.
        _propertiesTable = _mainFrame.getProjectPropertiesTable();
        // The scroll pane lets the rows scroll when the pane is shorter than the table.
        _propertiesScrollPane = new JScrollPane(_propertiesTable.getTable());
        _propertiesScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        _propertiesTabbedPane.addTab("Project Properties",_propertiesScrollPane);
    }//initPanel
    /**
     * This method gets the propertiesTabbedPane tabbed pane component of the panel.
     *
     * @return JTabbedPane The project properties tabbed pane.
     */
    public JTabbedPane getPanel() {
        // Returns null until initPanel() has been called.
        return _propertiesTabbedPane;
    }//getPanel
    
}//ProjectPropertiesPanel
