package com.ixtenor.raptor.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Contains a JTable and JTableModel objects to give the Alignment Properties
 * Panel its functionality
 */
public class AlignmentPropertiesTable {
  FrameMain _mainFrame = null;
  AlignmentPropertiesTableModel _tableModel = null;
  JTable _propertiesTable = null;

  /**
   * Initializes member data.  Initializes the JTable and JTableModel objects.
   * Sets some display data
   * @param fm Reference to the FrameMain
   */
  public AlignmentPropertiesTable(FrameMain fm) {
    _mainFrame = fm;

    _tableModel = new AlignmentPropertiesTableModel();
    _propertiesTable = new JTable(_tableModel) {
      public Component prepareRenderer(TableCellRenderer renderer, int rowIndex,
                                       int vColIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
        if (c instanceof JComponent) {
          JComponent component = (JComponent)c;
        }
        return c;
      }
    };
    // Without a header, column 0 carries the property labels instead.
    _propertiesTable.setTableHeader(null);
    _propertiesTable.setForeground(Color.DARK_GRAY);
    _propertiesTable.setFont(new Font("Default", Font.PLAIN, 10));

    // Measured with the same 10-point font the table uses, so the width matches the drawn text.
    FontMetrics metrics = _mainFrame.getFontMetrics(new Font("Default", Font.PLAIN, 10));

    TableColumn col = _propertiesTable.getColumnModel().getColumn(0);
    // Equal preferred, minimum and maximum widths pin the label column at the width of
    // "TemplateName" plus 5 pixels. It cannot be resized, and labels wider than that are clipped.
    int colWidth = metrics.stringWidth("TemplateName");
    /* Sets the width of the first column so that it is long enough to hold
     * the longest string */
    col.setPreferredWidth(colWidth + 5);
    col.setMaxWidth(colWidth + 5);
    col.setMinWidth(colWidth + 5);
  }

  /**
   * Returns a reference to the JTable object in this AlignmentPropertiesTable
   * module
   * @return Reference to the JTable
   */
  public JTable getTable() {
    return _propertiesTable;
  }

  /**
   * Returns a reference to the AlignmentPropertiesTableModel for this
   * AlignmentPropertiesTable object
   * @return Reference to the table model
   */
  public AlignmentPropertiesTableModel getTableModel() {
    return _tableModel;
  }

  /**
   * Inner class to contain information about the table and to update the view
   * when data changes
   */
  class AlignmentPropertiesTableModel extends AbstractTableModel {
    /**
     * Each label at index i must line up with the getter returned for row i in getValueAt.
     * Reordering one without the other mislabels values.
     */
    private String[] _tpProperties = {"MethodName", "TemplateName", "TemplateLen",
            "Start id", "End id", "SCOP id", "SVM score", "Z score"};
    private String[] _bpProperties = {"TemplateName", "TemplateLen", "Start id",
            "End id", "SCOP id", "E value", "Bits score", "Description"};
    private String[] _apProperties = {"TemplateName", "TemplateLen", "Start id",
            "End id", "SCOP id", "E value"};
    private int _tpNumProperties, _bpNumProperties, _apNumProperties;
    private RaptorPair _rp;

    /**
     * Initializes member data
     */
    public AlignmentPropertiesTableModel() {
      _rp = null;
      // These counts must not exceed the array lengths (8, 8, 6). getValueAt indexes the arrays by
      // row, so a larger count throws while rendering column 0.
      _tpNumProperties = 8;
      _bpNumProperties = 8;
      _apNumProperties = 6;
    }

    /**
     * Returns the number of rows in the table depending on the type of session
     * selected in the display
     * @return The number of rows
     */
    public int getRowCount() {
       if (_rp == null) {
         return 0;
       }
       // The first matching type decides the row count. getValueAt tests the types in the same
       // order, so both must change together.
       if (_rp instanceof ThreadingPair) {
         return _tpNumProperties;
       }
       if (_rp instanceof BlastPair) {
         return _bpNumProperties;
       }
       if (_rp instanceof AlignmentPair) {
         return _apNumProperties;
       }
       return 0;
    }

    /**
     * Returns the number of columns - always two for this table
     * @return The number of columns
     */
    public int getColumnCount() {
      return 2;
    }

    /**
     * Returns the value at a given row/column in the table
     * @param row Row of String desired
     * @param col Column of table desired
     * @return The table data for the specified row/column
     */
    public Object getValueAt(int row, int col) {
      // A null pair, an unmatched type or an unmatched row yields an empty cell.
      String value = "";
      if (_rp == null) { return value; }
      if (_rp instanceof ThreadingPair) {
        ThreadingPair tp = (ThreadingPair)_rp;

        if (col == 0) {
          return _tpProperties[row];
        } else {
          if (row == 0) {
            return tp.getMethod();
          }
          if (row == 1) {
            return tp.getTempName();
          }
          if (row == 2) {
            return tp.getTempLen();
          }
          if (row == 3) {
            return tp.getTempStart();
          }
          if (row == 4) {
            return tp.getTempEnd();
          }
          if (row == 5) {
            return tp.getTempSCOPid();
          }
          if (row == 6) {
            return tp.getSvmScore();
          }
          if (row == 7) {
            return tp.getZscore();
          }
        }
      }
      if (_rp instanceof BlastPair) {
        BlastPair bp = (BlastPair)_rp;
        
        if (col == 0) {
          return _bpProperties[row];
        } else {
          if (row == 0) {
            return bp.getTempName();
          }
          if (row == 1) {
            return bp.getTempLen();
          }
          if (row == 2) {
            return bp.getTempStart();
          }
          if (row == 3) {
            return bp.getTempEnd();
          }
          if (row == 4) {
            return bp.getTempSCOPid();
          }
          if (row == 5) {
            return bp.getEValue();
          }
          if (row == 6) {
            return bp.getBitsScore();
          }
          if (row == 7) {
            return bp.getDescription();
          }
        }
      }
      if (_rp instanceof AlignmentPair) {
        AlignmentPair ap = (AlignmentPair)_rp;
        
        if (col == 0) {
          return _apProperties[row];
        } else {
          if (row == 0) {
            return ap.getTempName();
          }
          if (row == 1) {
            return ap.getTempLen();
          }
          if (row == 2) {
            return ap.getTempStart();
          }
          if (row == 3) {
            return ap.getTempEnd();
          }
          if (row == 4) {
            return ap.getTempSCOPid();
          }
          if (row == 5) {
            return ap.getEValue();
          }
        }
      }
      return value;
    }

    /**
     * Updates the JTable with a new RaptorPair object
     * @param rp Reference to a new RaptorPair object
     */
    public void updateTable(RaptorPair rp) {
      _rp = rp;
      // A full data change is fired because the row count can change with the pair's type. Passing
      // null empties the table.
      fireTableDataChanged();
    }
  }
}
