package com.ixtenor.raptor.gui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 *	Functional annotation panel, the functional annotation table will be placed inside here
 */
public class FcnAnnotationPanel
{	
	private FrameMain _mainFrame = null;
	private RankingFrame _rankingFrame = null;
	private JScrollPane _fcnScrollPane = null;	
	private JTabbedPane _fcnTabbedPane = null;	
	private int _defaultWidth, _defaultHeight;
	private double _defaultHeightRatio;
	
	private FcnAnnotationTable _fcnTable = null;

	/**
	 * Only stores references. initPanel() must be called before getPanel() or
	 * getPropertiesTable(), which return null until then.
	 */
	public FcnAnnotationPanel(FrameMain fm, RankingFrame rf)
	{
		_mainFrame = fm;
		_rankingFrame = rf;
	}	// end constructor
	
	
	public void initPanel()
	{		
		_fcnTabbedPane = new JTabbedPane();
		
		_fcnTabbedPane.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
					
		// The table belongs to the ranking frame, so this tab shows the same instance that the
		// frame updates.
		_fcnTable = _rankingFrame.getFcnAnnotationTable();
				
		_fcnScrollPane = new JScrollPane( _fcnTable.getTable() );
		_fcnScrollPane.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
		
		_fcnTabbedPane.addTab("Functional Annotation", _fcnScrollPane);
		
	}	//  end initPanel
	
	
	public JTabbedPane getPanel()
	{
		return _fcnTabbedPane;
		
	}	// end getPanel
	
	
	/**
	 * 
	 * @return reference to the functional annotation table
	 */
	public FcnAnnotationTable getPropertiesTable()
	{
		return _fcnTable;
	}	// end getPropertiesTable

	

}	// end class FcnAnnotationPanel
