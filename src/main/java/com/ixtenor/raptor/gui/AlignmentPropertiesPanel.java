package com.ixtenor.raptor.gui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Holds the Alignment Properties panel.
 */
public class AlignmentPropertiesPanel {
  private FrameMain _mainFrame = null;
  private RankingFrame _rankingFrame = null;
  private JScrollPane _propertiesScrollPane = null;
  private JTabbedPane _propertiesTabbedPane = null;
  private int _defaultWidth, _defaultHeight;
  private double _defaultHeightRatio;
  private AlignmentPropertiesTable _propertiesTable = null;

  /**
   * Initializes member data
   * @param fm Reference to the FrameMain
   * @param rf Reference to the RankingFrame
   */
  public AlignmentPropertiesPanel(FrameMain fm, RankingFrame rf) {
    _mainFrame = fm;
    _rankingFrame = rf;
  }

  /**
   * Initializes the panel (scrollpane and tabbed pane)
   */
  public void initPanel() {
    _propertiesTabbedPane = new JTabbedPane();
    _propertiesTabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // The table object is owned by the RankingFrame and only wrapped here. getPanel and
    // getPropertiesTable return null until initPanel has run.
    _propertiesTable = _rankingFrame.getAlignmentPropertiesTable();
    _propertiesScrollPane = new JScrollPane(_propertiesTable.getTable());
    _propertiesScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // The tabbed pane, not the scroll pane, is the component callers place through getPanel.
    _propertiesTabbedPane.addTab("Alignment Properties", _propertiesScrollPane);
  }

  /**
   * Returns a reference to the JTabbedPane of the panel
   *
   * @return Reference to the JTabbedPane item
   */
  public JTabbedPane getPanel() { return _propertiesTabbedPane; }

  /**
   * Returns a reference to the AlignmentPropertiesTable object within the panel
   * @return Reference to the AlignmentPropertiesTable object
   */
  public AlignmentPropertiesTable getPropertiesTable() {
    return _propertiesTable;
  }
}
