/*
 * Shows the project's current sequence in a text pane inside an internal frame: the header in
 * blue, then the residues wrapped at 60 per line. Once the sequence has residues, setPanelText
 * makes the pane read-only. getSeqField returns the pane's full text so typed input can be read
 * back. A hierarchy-bounds listener keeps the frame the size of the main frame's output panel.
 */
package com.ixtenor.raptor.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class SequenceFrame extends JInternalFrame {

	private FrameMain _mainFrame = null;

	private RaptorProject _project = null;

	private Sequence _sequence = null;

	private StyledDocument _doc;

	private JTextPane _seqField = null;

	public SequenceFrame(FrameMain fm, RaptorProject rp) {
		super();
		_mainFrame = fm;
		_project = rp;
		_sequence = _project.getSequence();
		_seqField = new JTextPane();

		// Whatever is set here, setPanelText below turns editing off whenever the sequence has
		// residues.
		if (_sequence.isDirty())
			_seqField.setEditable(true);

		setPanelText();

		JScrollPane scrollPane = new JScrollPane(_seqField,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		this.getContentPane().add(scrollPane);

		this.setClosable(false);
		this.setTitle(_sequence.toString());
		this.setSize(_mainFrame.getOutputPanelSize());
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			@Override
			public void ancestorResized(HierarchyEvent e) {
				SequenceFrame.this.setSize(SequenceFrame.this._mainFrame
						.getOutputPanelSize());
				SequenceFrame.this.revalidate();
			}
		});

	}

	public void setEditable(boolean editable) {
		_seqField.setEditable(editable);
	}

	/**
	 * Adds the "seq" and "header" styles, then appends the text at the end without clearing the
	 * document, so each call adds another copy of the text.
	 */
	public void setPanelText() {
		// Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);

		_doc = _seqField.getStyledDocument();

		Style s;

		s = _doc.addStyle("seq", def);
		StyleConstants.setForeground(s, Color.DARK_GRAY);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setFontSize(s, 12);

		s = _doc.addStyle("header", def);
		StyleConstants.setForeground(s, Color.BLUE);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setFontSize(s, 12);

		if (!_sequence.getSequence().isEmpty()) {
			try {

				_doc.insertString(_doc.getLength(),
						_sequence.getHeader() + "\n", _doc.getStyle("header"));

				_doc.insertString(_doc.getLength(), cutString(_sequence
						.getSequence()), _doc.getStyle("seq"));

			} catch (BadLocationException e) {
				System.out.println("could not display the sequence");
			}
			_seqField.setEditable(false);
		}

		_seqField.setFont(new Font("SansSerif", Font.PLAIN, 12));

	}

	/**
	 * Splits text into 60-character lines, each ending in "\n". For 130 characters, size is 3 and
	 * the lines hold 60, 60 and 10 characters. Exactly 120 characters gives 2 lines, and an empty
	 * string gives "".
	 */
	private String cutString(String text) {
		ArrayList<String> lines = new ArrayList<String>();
		final int LENGTH = 60;
		int size;

		if (text.length() % LENGTH == 0) {
			size = text.length() / LENGTH;
		} else {
			size = text.length() / LENGTH + 1;
		}
		for (int i = 0; i < size; i++) {
			if (i * LENGTH + LENGTH < text.length()) {
				lines.add(text.substring(i * LENGTH, i * LENGTH + LENGTH));
			} else {
				lines.add(text.substring(i * LENGTH));
			}
		}

		String[] strLines = new String[lines.size()];
		lines.toArray(strLines);
		String buf = "";
		for (int i = 0; i < lines.size(); i++) {
			buf += strLines[i] + "\n";
		}

		return buf;
	}

	public String toString() {
		return _sequence.toString();
	}

	/**
	 * Returns the whole pane text, including the header line and the line breaks added by
	 * cutString.
	 */
	public String getSeqField() {
		return _seqField.getText();
	}

}
