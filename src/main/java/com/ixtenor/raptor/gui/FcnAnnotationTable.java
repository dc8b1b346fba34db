/*
 * Wraps a headerless two-column JTable whose model turns a RaptorPair's temporary functional
 * annotation string into key/value rows, at most 50 of them. Callers take the table for display
 * and the model to call updateTable, which clears the rows, refills them and fires a table
 * refresh.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.utilities.StringUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 *  Sets up the Functional annotation table
 */
public class FcnAnnotationTable 
{	
	 FcnAnnotationTableModel _tableModel = null;
	 JTable _propertiesTable = null;

	public FcnAnnotationTable()
	{		
		_tableModel = new FcnAnnotationTableModel();
		_propertiesTable = new JTable( _tableModel )
		{			
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
			{	
				 Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

			        if (c instanceof JComponent)
			        {
			            JComponent jc = (JComponent)c;
			            // Each tooltip repeats its cell's text, so values cut off by the column
			            // width can still be read.
			            jc.setToolTipText( (String)getValueAt(rowIndex, vColIndex) );
			        }
			       return c;
			}  
		};
				
		_propertiesTable.setTableHeader(null);
		
		_propertiesTable.setForeground(Color.DARK_GRAY);
		_propertiesTable.setFont(new Font("Default", Font.PLAIN, 10));

	}	// end constructor
	
	
	public JTable getTable()
	{
		return _propertiesTable;
		
	}	// end getTable
	
	
	public FcnAnnotationTableModel getTableModel()
	{
		return _tableModel;
		
	}	// end getTableModel


	class FcnAnnotationTableModel extends AbstractTableModel
	{	
		private static final int MAX_FCN = 50;
		/**
		 * Fixed storage; clearTable keeps every row at or past _numFcn as empty strings.
		 */
		private String _tableEntries[][] = new String[MAX_FCN][2];
		private int _numFcn = 0;
		private RaptorPair _rp = null;
		
		public FcnAnnotationTableModel()
		{
			clearTable();
		}	// end constructor
		
		@Override
		public int getRowCount()
		{
			return _numFcn;
		}	// end getRowCount
		
				
		@Override
		public int getColumnCount()
		{
			return 2;
		}	// end getColumnCount

		
		@Override
		public Object getValueAt(int row, int col)
		{
			if (row < _numFcn)
				return _tableEntries[row][col];
			else
				return "";
		}	// end getValueAt		
	
		
		/**
		 * Updates the table with RaptorPair information
		 * 
		 * @param rp
		 */
		public void updateTable(RaptorPair rp)
		{
			_rp = rp;
			clearTable();
			
			if ( _rp != null)
			{
				// Records are split on ';' and newline, so "a:b;c:d" yields two rows.
				StringTokenizer tokenizer = new StringTokenizer(_rp.getTempFnAnnotation(), ";\n");
				
				// Tokens after the 50th are dropped.
				while (tokenizer.hasMoreTokens() && _numFcn < MAX_FCN)
				{
					String token = tokenizer.nextToken();
					// Only the first ':' splits a token, so a value may itself contain colons; a
					// token with no ':' goes whole into the first column and leaves the second
					// empty.
					int index = token.indexOf(":");
										
					if (index != -1)
					{					
						_tableEntries[_numFcn][0] = StringUtilities.toCamelCase(token.substring(0, index).trim(),"_");
						_tableEntries[_numFcn][1] = StringUtilities.toProperCase(token.substring(index + 1).trim());
					}
					else
					{
						_tableEntries[_numFcn][0] = token;						
					}
					
					_numFcn++;
				}
			}
										
			// Fired even for a null pair, so the view shows the cleared table.
			fireTableDataChanged();
			
		}	// end updateTable
		
		
		/**
		 * Clears the entire annotation table
		 */
		private void clearTable()
		{
			for (int i=0; i<MAX_FCN; i++)
			{
				_tableEntries[i][0] = "";
				_tableEntries[i][1] = "";
			}		
			
			_numFcn = 0;
			
		}	// end clearTable


	}	// end inner class FcnAnnotationTableModel
	
	
	

}	// end class FcnAnnotationTable
