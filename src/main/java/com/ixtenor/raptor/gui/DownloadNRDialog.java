/*
 * Shows a modal dialog where the user enters a URL pattern for the multi-file NR database and a
 * target directory, then validates both and hands them to the main frame's swing worker to
 * download. The constructor reads the current NR path from the main frame's config. It builds the
 * URL, path and command panels, sized as fractions of the screen, and prefills them from the saved
 * NR_URL GUI property. actionPerformed handles all four buttons: Start checks the directory, its
 * write permission and the URL, then saves the URL property and calls downloadNR, while Default
 * and Browse only rewrite the fields.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.utilities.FileUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog for user interface to download NR database from web
 */
public class DownloadNRDialog extends JDialog implements ActionListener
{

	/**
	 * Screen size is captured once at construction; width() and height() scale every fixed
	 * component size from it, and the constructor centres the dialog with it.
	 */
	private double _screenWidth = java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth();
	private double _screenHeight = java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight();
	private FrameMain _mainFrame = null;
	private String _raptorHome = null;
	/**
	 * Directory that holds the configured NR file, i.e. the parent of NRPath; it prefills the path
	 * field and is reassigned by Browse.
	 */
	private String _nrPath = null;
	/**
	 * Sibling directory named after _nrPath with "_tmp" appended, e.g. /x/data/NR becomes
	 * /x/data/NR_tmp; it is fixed here from the config, so Browse and Default do not change the
	 * temp directory passed to downloadNR.
	 */
	private String _nrTmpPath = null;
	private File _nrDir = null; 
	private File _nrTmpDir = null;
	
	private JPanel _urlPanel = null;
	private JPanel _pathPanel = null;
	private JPanel _commandsPanel = null;
	private JLabel _urlLabel = new JLabel("URL:");
	private JTextField _urlField = new JTextField();
	private JLabel _urlNote = new JLabel();
	private JLabel _pathLabel = new JLabel("Save to:");
	private JTextField _pathField = new JTextField();
	private JLabel _pathNote = new JLabel();
	private JButton _pathBrowseButton = new JButton("Browse");
	private JButton _okButton = new JButton("Start");
	private JButton _cancelButton = new JButton("Cancel");
	private JButton _defaultButton = new JButton("Default");
	/**
	 * HTML text, so the JLabel breaks lines at the <BR> tags; it is shown under the path field.
	 */
	private String _note = "<HTML><P ALIGN=\"LEFT\">Note: " +
	"The size of the files is about 2G. The download time depends on<BR> your network speed. "+
	"If the files cannot be downloaded successfully, <BR>you can download them manually " +
	"to the above directory";

	
	private Color borderColor = new Color(80, 108, 175);
	
	private Process pOne = null;
	private BSISwingWorker worker = null;
    private Timer timer; 
    /**
     * 
     * @param fm : FrameMain
     */
	public DownloadNRDialog(FrameMain fm) 
	{
		
		// Modal dialog owned by the main frame, so a setVisible(true) on it blocks until the
		// dialog is hidden, which Start and Cancel both do.
		super(fm, "Download NR database", true);
		_mainFrame = fm;
		_raptorHome = _mainFrame.getConfig().getRaptorHome();
		_nrPath = (new File(_mainFrame.getConfig().NRPath)).getParent();
		_nrTmpPath = (new File(_mainFrame.getConfig().NRPath)).getParent()+"_tmp";
		_nrDir = new File(_nrPath);
		_nrTmpDir = new File(_nrTmpPath);
		
		setLayout(new BorderLayout());

		
		JPanel mainPanel = getContentPanel();
		add(mainPanel, BorderLayout.CENTER);	

		setResizable(false);
		// pack must run before the size is read below, otherwise getWidth and getHeight are still
		// 0 and the dialog would not be centred.
		pack();
		
		double dlgHt = this.getHeight();
		double dlgWd = this.getWidth();
		// Centres the dialog: on a 1920x1080 screen a 500x300 dialog goes to (960-250, 540-150) =
		// (710, 390).
		setLocation((int)((_screenWidth/2)-(dlgWd/2)),(int)((_screenHeight/2)-(dlgHt/2)));

	}	// end constructor

	
	/**
	 * Converts a fraction of the screen width to pixels, truncating; e.g. 0.06 of 1920 is 115.2,
	 * giving 115.
	 */
	private int width(double ratio)
	{
		return (int)(ratio*_screenWidth);
	}

	private int height(double ratio)
	{
		return (int)(ratio*_screenHeight);
	}



	/**
	 * Returns JPanel content pane
	 *
	 * @return JPanel contentPane
	 */
	private JPanel getContentPanel()
	{

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		_urlPanel = getURLPanel();
		_pathPanel = getPathPanel();

		_commandsPanel = getCommandsPanel();	
		
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(_urlPanel);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(_pathPanel);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(_commandsPanel);
		
		// Prefills the URL and path fields during construction, so the dialog opens with the saved
		// URL and the configured NR directory.
		initSetting();
		
		return contentPanel;

	} // end getContentPanel


	private JPanel getURLPanel()
	{
		JPanel urlPanel = new JPanel();
		urlPanel.setLayout(new GridLayout(0, 1));

		Box urlBox = Box.createHorizontalBox();
		_urlLabel.setPreferredSize(new Dimension(width(0.06), height(0.025)));
		_urlLabel.setMinimumSize(new Dimension(width(0.06), height(0.025)));
		_urlLabel.setMaximumSize(new Dimension(width(0.06), height(0.025)));

		urlBox.add(Box.createHorizontalStrut(10));
		urlBox.add(_urlLabel);
		_urlField.setPreferredSize(new Dimension(width(0.35), height(0.025)));
		_urlField.setMinimumSize(new Dimension(width(0.35), height(0.025)));
		_urlField.setMaximumSize(new Dimension(width(0.35), height(0.025)));
		urlBox.add(Box.createHorizontalStrut(10));
		urlBox.add(_urlField);
		urlBox.add(Box.createHorizontalGlue());
		urlPanel.add(urlBox);
		
		// Tells the user that each '?' in the URL stands for a digit; Start refuses a URL that has
		// no '?'.
		_urlNote.setText("Note: \"?\" represents [0-9]");
		_urlNote.setFont(new Font("Dialog", Font.PLAIN, 10));
		Box noteBox = Box.createHorizontalBox();
		noteBox.add(Box.createHorizontalStrut(10));
		noteBox.add(_urlNote);
		urlPanel.add(Box.createVerticalStrut(2));
		urlPanel.add(noteBox);


		// set border title and color
		Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border urlBorder = BorderFactory.createTitledBorder
		(lineBorder, "NR Database url  ", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12), borderColor);
		urlPanel.setBorder(urlBorder);

		return urlPanel;


	} // end getURLPanel


	private JPanel getPathPanel()
	{

		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new GridLayout(0, 1));

		Box pathBox = Box.createHorizontalBox();
		_pathLabel.setPreferredSize(new Dimension(width(0.06), height(0.025)));
		_pathLabel.setMinimumSize(new Dimension(width(0.06), height(0.025)));
		_pathLabel.setMaximumSize(new Dimension(width(0.06), height(0.025)));

		pathBox.add(Box.createHorizontalStrut(10));
		pathBox.add(_pathLabel);
		_pathField.setPreferredSize(new Dimension(width(0.26), height(0.025)));
		_pathField.setMinimumSize(new Dimension(width(0.26), height(0.025)));
		_pathField.setMaximumSize(new Dimension(width(0.26), height(0.025)));
		pathBox.add(Box.createHorizontalStrut(10));
		pathBox.add(_pathField);
		pathBox.add(Box.createHorizontalStrut(10));
		// The dialog itself handles the Browse click in actionPerformed, as it does for the three
		// command buttons.
		_pathBrowseButton.addActionListener(this);
		_pathBrowseButton.setPreferredSize(new Dimension(width(0.08), height(0.023)));
		_pathBrowseButton.setMinimumSize(new Dimension(width(0.08), height(0.023)));
		pathBox.add(_pathBrowseButton);
		
		Box noteBox = Box.createHorizontalBox();
		_pathNote.setText(_note);
		_pathNote.setFont(new Font("Dialog", Font.PLAIN, 10));
		noteBox.add(Box.createHorizontalStrut(10));
		noteBox.add(_pathNote);
		
		Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border pathBorder = BorderFactory.createTitledBorder
		(lineBorder, "Save NR Database to  ", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12), borderColor);
		pathPanel.setBorder(pathBorder);
		pathPanel.add(pathBox);
		pathPanel.add(noteBox);

		return pathPanel;


	} // end getPathPanel


	/**
	 * Returns JPanel for _okButton, _cancelButton and _defaultButton
	 *
	 * @return JPanel _commandsPanel
	 */
	private JPanel getCommandsPanel()
	{	 
		JPanel commandPanel = new JPanel();
		commandPanel.setLayout(new BorderLayout());
		Box commandBox = Box.createHorizontalBox();
		_okButton.addActionListener(this);
		_cancelButton.addActionListener(this);
		_defaultButton.addActionListener(this);
		commandBox.add(_okButton);
		commandBox.add(Box.createHorizontalStrut(5));
		commandBox.add(_cancelButton);
		commandBox.add(Box.createHorizontalStrut(5));
		commandBox.add(_defaultButton);

		commandPanel.add(commandBox, BorderLayout.EAST);

		return commandPanel;

	} // end getCommandsPanel


	private void initSetting()
	{
		// NR_URL is the GUI property that Start saves and Default restores.
		_urlField.setText(_mainFrame.getGUIProperty("NR_URL"));
		_pathField.setText(_nrPath);

	}	// end initSetting

	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		
		if (source == _okButton)
		{
			String error = null;
			
			// The result of mkdirs is not used, so existence is tested again after it to catch a
			// directory that could not be created.
			File saveDir = new File(_pathField.getText());
			if(!saveDir.exists())
			{
				saveDir.mkdirs();
			}

			if(!saveDir.exists())
			{
				JOptionPane.showMessageDialog(_mainFrame,"The output path "+_pathField.getText()+" cannot be created");
				return;
			}
			
			// checkPermission reports problems as a message; any non-empty result aborts before
			// the download starts.
			error = FileUtilities.checkPermission(_pathField.getText(),false);
			if(!error.equals(""))
			{
				JOptionPane.showMessageDialog(_mainFrame, "The output path is not writable");
				return;
			}

			// A URL without '?' is refused, since the message tells the user the database spans
			// several files whose digits '?' stands for.
			if(_urlField.getText().indexOf('?')==-1)
			{
				JOptionPane.showMessageDialog(_mainFrame, "NR consists of several files.\n Use '?' to represent [0-9]\n" +
				"i.e. ftp://ftp.ncbi.nih.gov/blast/db/nr.0?.tar.gz");
				return;
			}

			boolean wrongFormat = false;
			try
			{
				URL url = new URL(_urlField.getText().replace('?', '0'));
			}
			catch (MalformedURLException eee)
			{
				wrongFormat = true;
				JOptionPane.showMessageDialog(_mainFrame, "NR url has wrong format.\n" +
				"i.e. ftp://ftp.ncbi.nih.gov/blast/db/nr.0?.tar.gz");
				return;
			}

			setVisible(false);
			// The raw pattern with '?' is saved, so the next dialog prefills it through
			// initSetting.
			_mainFrame.saveGUIProperty("NR_URL", _urlField.getText());

			setVisible(false);
			// Passes the '?' pattern unchanged together with the chosen save directory and the
			// temp directory derived from the config at construction.
			_mainFrame.getSwingWorkerAction().downloadNR(_urlField.getText(), _pathField.getText(), _nrTmpDir, true);

		}
		else if (source == _cancelButton)
		{
			setVisible(false);
		} 
		else if (source == _defaultButton)
		{
			// NR_URL is restored to its default before it is read back, so the field shows the
			// default URL; the path resets to <raptorHome>/data/NR rather than to the configured
			// NRPath parent.
			_mainFrame.restoreGUIProperty("NR_URL");
			_urlField.setText(_mainFrame.getGUIProperty("NR_URL"));
			_pathField.setText(_raptorHome + File.separator + "data" + File.separator + "NR");
		}
		else if (source == _pathBrowseButton)
		{
			// The chooser opens at the application home and allows only directories; cancelling
			// leaves the path field and _nrPath unchanged.
			JFileChooser fc = new JFileChooser(_raptorHome);
			fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
			int returnVal = fc.showDialog(this, "Select");
	        if (returnVal == JFileChooser.APPROVE_OPTION)
	        {
	        	File file = fc.getSelectedFile();
				_pathField.setText(file.getAbsolutePath());
				_nrPath = file.getAbsolutePath();
		 	}
		} 

		return;

	} // end actionPerformed

} // end class DownloadNRDialog
