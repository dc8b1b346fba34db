/*
 * Modal dialog that collects a name for a new sequence and hands it to the main frame for the
 * project selected in the project tree. The constructor reads that project once, shows its name in
 * a read-only field, stacks three panels, then packs the dialog and centres it on the screen.
 * Every widget is sized as a fraction of the screen through width and height, so the dialog scales
 * with the display. Create checks the typed name and the project, then builds a Sequence, passes
 * it to the main frame and hides the dialog; Cancel only hides it.
 */
package com.ixtenor.raptor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class NewSequenceDialog extends JDialog
{
	private FrameMain _mainFrame = null;
	/**
	 * Screen size is read once at construction; all widget sizes and the centred position derive
	 * from these two values.
	 */
	private double _screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
	private double _screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
	
	private JPanel _projectNamePanel;
	private JPanel _sequenceNamePanel;
	private JPanel _navigationPanel;
	/**
	 * May stay null when no project is selected; Create then reports it instead of adding.
	 */
	private RaptorProject _currentProject = null;
	
	private JLabel _projectNameLabel = new JLabel("Project Name: ");
	private JTextField _projectNameField = new JTextField();
	private JLabel _sequenceNameLabel = new JLabel("Sequence Name: ");
	private JTextField _sequenceNameField = new JTextField();
	
	private JButton _okButton;
	private JButton _cancelButton;
	private Color borderColor = new Color(80, 108, 175);

	public NewSequenceDialog(FrameMain fm)
	{
		super(fm, "New Sequence", true);
		_mainFrame = fm;
		// The project is captured here, so the target cannot change while the modal dialog is
		// open.
		_currentProject = _mainFrame.getProjectTree().getCurrentProject();
		if( _currentProject != null )
			_projectNameField.setText(_currentProject.getProjectName());
		
		setLayout(new BorderLayout());
		JPanel mainPanel = getContentPanel();
		add(mainPanel, BorderLayout.CENTER);
		
		setResizable(false);
		// pack must run before the position is computed, because getWidth and getHeight are zero
		// until the dialog has been laid out.
		pack();
		//this is necessary to set the focus, otherwise requestFocus will fail
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e) 
			{
				_sequenceNameField.requestFocus();
			}
		});
		
		double dlgHt = getHeight();
		double dlgWd = getWidth();
		// Centres the dialog, e.g. a 500x200 dialog on a 1920x1080 screen is placed at (710, 440).
		setLocation((int)(_screenWidth/2-dlgWd/2), (int)(_screenHeight/2-dlgHt/2));
	}
	
	private JPanel getContentPanel()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout( new BoxLayout( contentPanel, BoxLayout.Y_AXIS) );
		contentPanel.setBorder( new EmptyBorder( new Insets(10, 10, 10, 10 )) );
		
		_projectNamePanel = getProjectNamePanel();
		_sequenceNamePanel = getSequenceNamePanel();
		_navigationPanel = getNavigationPanel();
		
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(_projectNamePanel);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(_sequenceNamePanel);
		contentPanel.add(_navigationPanel);
		
		return contentPanel;
	}
	
	private JPanel getProjectNamePanel()
	{
		JPanel namePanel = new JPanel();
		// A zero-row, one-column GridLayout stretches the single row box to the width of the
		// titled border.
		namePanel.setLayout(new GridLayout(0,1));
		
		Box pNamePanel = Box.createHorizontalBox();
		pNamePanel.add(Box.createHorizontalStrut(10));
		
		// 11 percent of screen width by 2.5 percent of height, e.g. 211x27 on 1920x1080; setting
		// preferred, minimum and maximum together keeps the horizontal Box from stretching or
		// shrinking the label.
		_projectNameLabel.setPreferredSize(new Dimension(width(0.11), height(.025)));
		_projectNameLabel.setMinimumSize(new Dimension(width(0.11), height(.025)));
		_projectNameLabel.setMaximumSize(new Dimension(width(0.11), height(.025)));
		pNamePanel.add(_projectNameLabel);
		
		_projectNameField.setPreferredSize(new Dimension(width(0.15), height(.025)));
		_projectNameField.setMinimumSize(new Dimension(width(0.15), height(.025)));
		_projectNameField.setMaximumSize(new Dimension(width(0.15), height(.025)));
		// Read-only because the project comes from the tree selection, not from typing.
		_projectNameField.setEditable(false);
		
		pNamePanel.add(Box.createHorizontalStrut(10));
		pNamePanel.add(_projectNameField);
		
		Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		// Justification and position 0 are TitledBorder's default constants.
		Border nameBorder = BorderFactory.createTitledBorder(lineBorder, "Name of the Project  ", 0, 0, new Font("SansSerif", Font.BOLD, 12), borderColor);
		
		namePanel.setBorder(nameBorder);
		namePanel.add(pNamePanel);
		
		return namePanel;
	}
	
	private JPanel getSequenceNamePanel()
	{
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new GridLayout(0,1));
		
		Box seqNamePanel = Box.createHorizontalBox();
		seqNamePanel.add(Box.createHorizontalStrut(10));
		
		_sequenceNameLabel.setPreferredSize(new Dimension(width(0.11), height(.025)));
		_sequenceNameLabel.setMinimumSize(new Dimension(width(0.11), height(.025)));
		_sequenceNameLabel.setMaximumSize(new Dimension(width(0.11), height(.025)));
		seqNamePanel.add(_sequenceNameLabel);
		
		_sequenceNameField.setPreferredSize(new Dimension(width(0.15), height(.025)));
		_sequenceNameField.setMinimumSize(new Dimension(width(0.15), height(.025)));
		_sequenceNameField.setMaximumSize(new Dimension(width(0.15), height(.025)));
		
		seqNamePanel.add(Box.createHorizontalStrut(10));
		seqNamePanel.add(_sequenceNameField);
		
		Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border nameBorder = BorderFactory.createTitledBorder(lineBorder, "Name of the new Sequence  ", 0, 0, new Font("SansSerif", Font.BOLD, 12), borderColor);
		
		namePanel.setBorder(nameBorder);
		namePanel.add(seqNamePanel);
		
		return namePanel;
	}
	
	private JPanel getNavigationPanel()
	{
		JPanel navPanel = new JPanel();
		navPanel.setLayout(new BorderLayout());
		// The top inset separates the buttons from the sequence panel above.
		navPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0 , 0)));
		
		Box buttonPanel = Box.createHorizontalBox();
		_okButton = new JButton("Create");
		_okButton.addActionListener(new OkAction());
		_okButton.setPreferredSize(new Dimension( width(.08), height(.03) ));
		_okButton.setMinimumSize(new Dimension( width(.08), height(.03) ));
		_okButton.setMaximumSize(new Dimension( width(.08), height(.03) ));
		buttonPanel.add(_okButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		
		_cancelButton = new JButton("Cancel");
		_cancelButton.addActionListener(new CancelAction());
		_cancelButton.setPreferredSize(new Dimension( width(.08), height(.03) ));
		_cancelButton.setMinimumSize(new Dimension( width(.08), height(.03) ));
		_cancelButton.setMaximumSize(new Dimension( width(.08), height(.03) ));
		buttonPanel.add(_cancelButton);
		
		// EAST pins the button pair to the right edge.
		navPanel.add(buttonPanel, BorderLayout.EAST);
		
		return navPanel;
	}
	
	private int width(double ratio)
	{
		// Truncates toward zero, e.g. ratio 0.08 of a 1920 pixel screen gives 153.
		return (int)(ratio*_screenWidth);
	}
	
	private int height(double ratio)
	{
		return (int)(ratio*_screenHeight);
	}
		
	private class OkAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{ 
			// Trimming makes a name of only spaces count as empty.
			String seqName = _sequenceNameField.getText().trim();
			if( seqName.isEmpty() )
			{
				JOptionPane.showMessageDialog(_mainFrame, "Please provide a Sequence Name.");
				return;
			}
			// The name is checked first, so with no project and an empty name the user sees the
			// name prompt.
			if( _currentProject == null )
			{
				JOptionPane.showMessageDialog(_mainFrame, "Please create a new Project first.");
				return;
			}
			Sequence seq = new Sequence(seqName, true);
			_mainFrame.addSequence(_currentProject, seq);
			// Hiding the modal dialog releases the setVisible(true) call that opened it; on either
			// failed check above the dialog stays open for correction.
			setVisible(false);
		}
	}
	
	private class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			setVisible(false);
		}
	}
}
