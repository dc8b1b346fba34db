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
 * This class represents the table of the project properties on the GUI
 *
 */
public class ProjectPropertiesTable {
    /**
     * The main frame of the application.
     */
    FrameMain _mainFrame = null;
    /**
     * The table model holding the project properties.
     */
    ProjectPropertiesTableModel _tableModel = null;
    /**
     * The table showing the project properties.
     */
    JTable _propertiesTable = null;
    /**
     * Constructor for propertiesTable
     *
     * @param fm The main frame of the GUI.
     */
    public ProjectPropertiesTable(FrameMain fm) {
        _mainFrame = fm;
        _tableModel = new ProjectPropertiesTableModel();
        _propertiesTable = new JTable(_tableModel) {
            public Component prepareRenderer(TableCellRenderer renderer,int rowIndex, int vColIndex) {
                // Each rendered cell gets its own text as a tooltip, so values clipped by the
                // narrow column or pane width can still be read in full.
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent)c;
                    // The cast holds because getValueAt only returns Strings, and returns "" when
                    // no project is set.
                    jc.setToolTipText((String)getValueAt(rowIndex, vColIndex));
                }
                return c;
            }
        };
        // With no header, the table shows no column titles; the first column names each row.
        _propertiesTable.setTableHeader(null);
        _propertiesTable.setForeground(Color.BLACK);
        _propertiesTable.setFont(new Font("Default",Font.PLAIN,10));
        // Uses the same font as the table so that the measured width matches what is drawn.
        FontMetrics metrics = _mainFrame.getFontMetrics(new Font("Default",Font.PLAIN,10));
        TableColumn col = _propertiesTable.getColumnModel().getColumn(0);
        int colWidth = metrics.stringWidth("OutputFolder");
        // Column 0 is pinned to the width of "OutputFolder" plus 5 px, so a longer property name
        // would be clipped.
        col.setPreferredWidth(colWidth + 5);
        col.setMaxWidth(colWidth + 5);
        col.setMinWidth(colWidth + 5);
    }//ProjectPropertiesTable
    
    /**
     * This method gets the properties table.
     */
    public JTable getTable() {
        return _propertiesTable;
    }//getTable
    /**
     * This method gets the table model for the properties table.
     */
    public ProjectPropertiesTableModel getTableModel() {
        return _tableModel;
    }//getTableModel
    /**
     * This is the custom table model for the properties table.
     * This table displays the name and value of each project property.
     */
    class ProjectPropertiesTableModel extends AbstractTableModel {
        /**
         * The table data for the table.
         */
        private String[][] _properties = {
            {"ProjectName", ""},
            {"ProjectFile", ""},
            {"FileLocation", ""},
            {"OutputFolder", ""},
            {"SeqName", ""},
            {"SeqLen", ""},
            {"SeqFile", ""}
        };
        
        /**
         * The table length for the table.
         */
        private int _numProperties;
        /**
         * The project shown in the table.
         */
        private RaptorProject _rp = null;
        
        public ProjectPropertiesTableModel() {
            // Must equal the number of rows in _properties, which is 7.
            _numProperties = 7;
        }//TableModel
        /**
         * This method gets the number of rows of the properties table.
         */
        public int getRowCount() {
            // Shows no rows until a project is set, so an empty table displays nothing.
            if (_rp == null)
                return 0;
            return _numProperties;
        }//getRowCount
        /**
         * This method gets the number of columns of the properties table. There are
         * only two columns in this table.
         * @return int The column size of the properties table.
         */
        public int getColumnCount() {
            return 2;
        }//getColumnCount
        /**
         * This method gets the value of a cell of the properties table.
         * @param row The row
         * @param col The column
         * @return Object The value of the element given by the row and column index.
         */
        public Object getValueAt(int row, int col) {
            if (_rp == null)
                return "";
            // row ranges over 0 to 6 and col over 0 to 1, because getRowCount and getColumnCount
            // limit the table to these bounds.
            return _properties[row][col];
        }//getValueAt
        
        public void updateTable(RaptorProject rp) {
            // Setting _rp decides the row count, which switches between 0 and 7 here.
            _rp = rp;
            if (rp == null) {
                _properties[0][1] = "";
                _properties[1][1] = "";
                _properties[2][1] = "";
                _properties[3][1] = "";
                _properties[4][1] = "";
                _properties[5][1] = "";
                _properties[6][1] = "";
            }
            else {
                _properties[0][1] = rp.getProjectName();
                _properties[1][1] = rp.getProjectFileName();
                _properties[2][1] = rp.getProjectFileLocation();
                _properties[3][1] =  rp.getProjectOutputLocation();
                _properties[4][1] =  rp.getSeqName();
                // The sequence length is stored as decimal text, for example 250 becomes "250".
                _properties[5][1] =  Integer.toString(rp.getSeqLen());
                _properties[6][1] =  rp.getSeqFilename();
            }
            // Called once after all values are updated. A full data change also covers the row
            // count switching between 0 and 7.
            fireTableDataChanged();
        }//updateTable
        
    }
}//ProjectPropertiesTable
