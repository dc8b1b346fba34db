/*
 * Builds a modal dialog with two file rows and Convert and Cancel buttons, sized and centred from
 * the screen size read when it is created. Browse fills a row's text field from a file chooser:
 * open mode for the DNA row, save mode for the protein row. Convert reads the FASTA file, rejects
 * any character other than A, C, G, T or U in either case, translates codons from the first base
 * up to a stop codon, and writes a header line plus the residues. Any error shows a message and
 * leaves the dialog open; success or Cancel only hides it.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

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
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that translates a DNA FASTA file (reading frame 1, standard genetic code, up to the
 * first stop codon) into a protein sequence file (.seq) that File > Open > Open Sequence reads.
 */
public class ConvertDNADialog extends JDialog
{
	/** Standard genetic code; bases in the order T, C, A, G, index 16*first + 4*second + third. */
	private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
	/**
	 * A base's position in this string is its digit in the CODE index; for example ATG gives 16*2
	 * + 4*0 + 3 = 35, and CODE.charAt(35) is M.
	 */
	private static final String BASES = "TCAG";

	private FrameMain _mainFrame = null;
	/**
	 * The screen size is read once when the dialog is built, and width() and height() scale every
	 * fixed component size from it.
	 */
	private double _screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
	private double _screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();

	private JLabel _dnaLabel = new JLabel("DNA File: ");
	private JTextField _dnaField = new JTextField();
	private JLabel _proteinLabel = new JLabel("Protein File: ");
	private JTextField _proteinField = new JTextField();

	private JButton _okButton;
	private JButton _cancelButton;
	private Color borderColor = new Color(80, 108, 175);

	/**
	 * The dialog is modal, so the call that shows it blocks until the dialog is hidden.
	 */
	public ConvertDNADialog(FrameMain fm)
	{
		super(fm, "Convert DNA Sequence", true);
		_mainFrame = fm;

		setLayout(new BorderLayout());
		add(getContentPanel(), BorderLayout.CENTER);

		setResizable(false);
		pack();
		double dlgHt = getHeight();
		double dlgWd = getWidth();
		// Centres the dialog on the screen: a 500 by 200 dialog on a 1920 by 1080 screen lands at
		// (710, 440).
		setLocation((int)(_screenWidth/2-dlgWd/2), (int)(_screenHeight/2-dlgHt/2));
	}

	private JPanel getContentPanel()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout( new BoxLayout( contentPanel, BoxLayout.Y_AXIS) );
		contentPanel.setBorder( new EmptyBorder( new Insets(10, 10, 10, 10 )) );

		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(getFilePanel(_dnaLabel, _dnaField, false, "DNA Sequence (FASTA)  "));
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(getFilePanel(_proteinLabel, _proteinField, true, "Protein Sequence (.seq)  "));
		contentPanel.add(getNavigationPanel());

		return contentPanel;
	}

	/**
	 * Builds one titled row of label, text field and Browse button; save decides whether Browse
	 * opens a save or an open chooser, and the row writes the chosen path into the given field.
	 */
	private JPanel getFilePanel(JLabel label, JTextField field, boolean save, String title)
	{
		JPanel filePanel = new JPanel();
		filePanel.setLayout(new GridLayout(0,1));

		Box fileBox = Box.createHorizontalBox();
		fileBox.add(Box.createHorizontalStrut(10));

		// Preferred, minimum and maximum sizes are set equal so the Box layout cannot stretch or
		// shrink the label; 0.08 of a 1920-pixel-wide screen truncates to 153 pixels.
		label.setPreferredSize(new Dimension(width(0.08), height(.025)));
		label.setMinimumSize(new Dimension(width(0.08), height(.025)));
		label.setMaximumSize(new Dimension(width(0.08), height(.025)));
		fileBox.add(label);

		field.setPreferredSize(new Dimension(width(0.25), height(.025)));
		field.setMinimumSize(new Dimension(width(0.25), height(.025)));
		field.setMaximumSize(new Dimension(width(0.25), height(.025)));
		fileBox.add(Box.createHorizontalStrut(10));
		fileBox.add(field);

		JButton browseButton = new JButton("Browse");
		browseButton.addActionListener(new BrowseAction(field, save));
		fileBox.add(Box.createHorizontalStrut(5));
		fileBox.add(browseButton);
		fileBox.add(Box.createHorizontalStrut(5));

		Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border fileBorder = BorderFactory.createTitledBorder(lineBorder, title,
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				new Font("SansSerif", Font.BOLD, 12), borderColor);

		filePanel.setBorder(fileBorder);
		filePanel.add(fileBox);

		return filePanel;
	}

	private JPanel getNavigationPanel()
	{
		JPanel navPanel = new JPanel();
		navPanel.setLayout(new BorderLayout());
		navPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0 , 0)));

		Box buttonPanel = Box.createHorizontalBox();
		_okButton = new JButton("Convert");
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

		navPanel.add(buttonPanel, BorderLayout.EAST);

		return navPanel;
	}

	private int width(double ratio)
	{
		return (int)(ratio*_screenWidth);
	}

	private int height(double ratio)
	{
		return (int)(ratio*_screenHeight);
	}

	private class BrowseAction implements ActionListener
	{
		private JTextField _field;
		private boolean _save;

		BrowseAction(JTextField field, boolean save)
		{
			_field = field;
			_save = save;
		}

		public void actionPerformed(ActionEvent event)
		{
			JFileChooser fc = new JFileChooser();
			// Starts in the process working directory each time, not in the last folder chosen.
			fc.setCurrentDirectory(new File("."));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int result = _save ? fc.showSaveDialog(ConvertDNADialog.this) : fc.showOpenDialog(ConvertDNADialog.this);
			if (result == JFileChooser.APPROVE_OPTION)
				_field.setText(fc.getSelectedFile().getPath());
		}
	}

	private class OkAction implements ActionListener
	{
		/**
		 * The checks run in order and each failure returns early with the dialog still open, so
		 * nothing is written unless every earlier step succeeded.
		 */
		public void actionPerformed(ActionEvent event)
		{
			String dnaName = _dnaField.getText().trim();
			String protName = _proteinField.getText().trim();
			if( dnaName.isEmpty() )
			{
				JOptionPane.showMessageDialog(_mainFrame, "Please provide a DNA sequence file.");
				return;
			}
			if( protName.isEmpty() )
			{
				JOptionPane.showMessageDialog(_mainFrame, "Please provide a protein sequence file name.");
				return;
			}
			// Open Sequence lists only .seq files.
			if( !protName.toLowerCase().endsWith(".seq") )
				protName = protName + ".seq";

			// The first line starting with '>' is the header; every other line holds bases.
			String header = "";
			StringBuilder dna = new StringBuilder();
			try
			{
				BufferedReader br = new BufferedReader(new FileReader(dnaName));
				String line;
				while( (line = br.readLine()) != null )
				{
					line = line.trim();
					// The header is taken only while no bases have been read, so blank lines
					// before it do no harm, but a later '>' line is appended as bases and then
					// fails the character check.
					if( header.isEmpty() && dna.length() == 0 && line.startsWith(">") )
						header = line;
					else
						dna.append(line.replaceAll("\\s", ""));
				}
				br.close();
			}
			catch(IOException e)
			{
				JOptionPane.showMessageDialog(_mainFrame, "Could not read the DNA file " + dnaName + ".");
				return;
			}

			// Validation covers the whole input before any translation, so an invalid character
			// anywhere, even after a stop codon, rejects the file.
			for( int i = 0; i < dna.length(); i++ )
			{
				if( "ACGTU".indexOf(Character.toUpperCase(dna.charAt(i))) < 0 )
				{
					JOptionPane.showMessageDialog(_mainFrame, "There is an invalid character '" + dna.charAt(i)
							+ "' in the DNA sequence.\nOnly A, C, G, T and U are allowed.");
					return;
				}
			}
			// Upper-casing and turning U into T let RNA and lower-case input use the same TCAG
			// lookup.
			String bases = dna.toString().toUpperCase().replace('U', 'T');

			// Reading frame 1; an incomplete last codon is dropped.
			StringBuilder protein = new StringBuilder();
			// The condition i + 3 <= length keeps only complete codons: 10 bases give codons at 0,
			// 3 and 6, and the tenth base is ignored.
			for( int i = 0; i + 3 <= bases.length(); i += 3 )
			{
				// Each base is found in BASES because validation allowed only ACGTU and U became
				// T, so the index always stays between 0 and 63.
				char aa = CODE.charAt(16*BASES.indexOf(bases.charAt(i)) + 4*BASES.indexOf(bases.charAt(i+1))
						+ BASES.indexOf(bases.charAt(i+2)));
				// The stop codon itself is not written; TAA, for example, gives index 0 + 8 + 2 =
				// 10, which is '*'.
				if( aa == '*' )
					break;
				protein.append(aa);
			}
			if( protein.length() == 0 )
			{
				JOptionPane.showMessageDialog(_mainFrame, "The DNA sequence is empty or gives no protein.");
				return;
			}

			// Sequence.readSeqFile needs a '>' first line.
			if( header.isEmpty() )
			{
				// Without a FASTA header, the file name minus its four-character .seq suffix
				// becomes the name; protName always ends in .seq here, so the cut stays in bounds,
				// and out/abc.seq gives the header >abc.
				String name = new File(protName).getName();
				header = ">" + name.substring(0, name.length() - 4);
			}
			try
			{
				// An existing protein file is overwritten, and the residues go on one line with no
				// trailing newline.
				PrintWriter printer = new PrintWriter(new FileWriter(protName));
				printer.println(header);
				printer.print(protein);
				printer.close();
			}
			catch(IOException e)
			{
				JOptionPane.showMessageDialog(_mainFrame, "Could not write the protein file " + protName + ".");
				return;
			}
			// Hidden rather than disposed, as Cancel does, so the same instance keeps its field
			// texts.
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
