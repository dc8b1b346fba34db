/*
 * Builds a read-only, colour-coded view of secondary-structure output inside an internal frame.
 * The constructor splits the text into lines and treats them as blocks of nine. For each block,
 * SecStrucStringParser divides the block's third line into typed segments. Every other line of the
 * block except the fifth is then cut at those same segment bounds, and each piece is inserted in
 * the style that matches its type. addStylesToDocument must run before any insertion, because
 * every insert looks its style up by name. A hierarchy-bounds listener keeps the frame the size of
 * the main frame's output panel.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.SecStrucStringParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class SecondaryStructureFrame extends JInternalFrame {
	public static String TITLE = "Secondary Structure";
	
	private FrameMain _mainFrame = null;
	private RaptorProject _project = null;
	private JScrollPane scrollMessagePane;
	/**
	 * The index is the segment type from StringSeg.getType(), so type 0 is drawn as "helix", 1 as
	 * "sheet", 2 as "loop" and 3 as "plain".
	 */
	String[] styles = { "helix", "sheet", "loop", "plain" };

	private String _title = TITLE;
	private boolean _presetStyle;
	
	public SecondaryStructureFrame(FrameMain fm, RaptorProject rp, String text) {
		super();
		_mainFrame = fm;
		_project = rp;
		
		ArrayList<String> secLines = new ArrayList<String>();
		parseSecText(text, secLines);
		
		this.setBackground(Color.WHITE);
		
		String[] secText = new String[secLines.size()];
		secLines.toArray(secText);
		
		
	    this.setBorder(BorderFactory.createEmptyBorder());
		JTextPane secDisplay = new JTextPane();
		secDisplay.setSize(_mainFrame.getOutputPanelSize());
		secDisplay.setEditable(false);
		
		StyledDocument doc = secDisplay.getStyledDocument();
		// Registers the named styles so that the doc.getStyle lookups below find them.
		addStylesToDocument(doc);
		
		try {
			doc.insertString(doc.getLength(), " \n", doc.getStyle("plain"));
			doc.insertString(doc.getLength(), " Color scheme: ", doc.getStyle("plain"));
			doc.insertString(doc.getLength(), "helix   ", doc.getStyle("helix"));
			doc.insertString(doc.getLength(), "beta sheet   ", doc.getStyle("sheet"));
			doc.insertString(doc.getLength(), "loop\n", doc.getStyle("loop"));
			doc.insertString(doc.getLength(), " \n", doc.getStyle("plain"));
			
			
			for (int i = 0; i < secText.length / 9; i++) {
				SecStrucStringParser.StringSeg[] seqSeg = SecStrucStringParser.divideString(secText[i * 9 + 2]);
				
				if (seqSeg != null) {
					doc.insertString(doc.getLength(), secText[i * 9 + 0] + "\n", doc.getStyle("plain"));
		
					for (int m = 1; m < 9; m++) {
						if (m != 4) {
							for (int j = 0; j < seqSeg.length; j++) {
								if (j != seqSeg.length - 1) {
									// Every segment but the last passes getEnd()+1 as substring's
									// exclusive end, while the last passes getEnd() itself. A line
									// shorter than these bounds makes substring throw
									// StringIndexOutOfBoundsException, which the catch below does
									// not handle.
									doc.insertString(doc.getLength(), secText[i * 9 + m].substring(seqSeg[j].getStart(), seqSeg[j].getEnd()+1), doc.getStyle(styles[seqSeg[j].getType()]));
								} else {
									doc.insertString(doc.getLength(), secText[i * 9 + m].substring(seqSeg[j].getStart(), seqSeg[j].getEnd()), doc.getStyle(styles[seqSeg[j].getType()]));
								}
							}
							doc.insertString(doc.getLength(), "|\n" ,doc.getStyle("plain"));
						} else {
							// The fifth line of each block (m == 4) is not cut by segments and is
							// shown whole in the plain style.
							doc.insertString(doc.getLength(), secText[i * 9 + m] + "\n" ,doc.getStyle("plain"));
						}
					}
					
					doc.insertString(doc.getLength(), " \n" ,doc.getStyle("plain"));
				} else {
					// When the parser returns null, the whole block is replaced by this one
					// message and the loop moves on to the next block.
					doc.insertString(doc.getLength(), "Error(s) occurred when parsing text\n" ,doc.getStyle("plain"));
				}
			}
		} catch (BadLocationException e) {
			// A BadLocationException ends all further insertion, but the frame is still built with
			// whatever text was already inserted.
			System.err.println("could not insert text into textpane");
		}

		scrollMessagePane = new JScrollPane(secDisplay, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollMessagePane.setBorder(BorderFactory.createEmptyBorder());

		this.setLayout(new BorderLayout());
		this.add(scrollMessagePane, BorderLayout.CENTER);

		this.setTitle(_title);
		this.setSize(_mainFrame.getOutputPanelSize());
		this.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			@Override
			public void ancestorResized(HierarchyEvent e) {
				SecondaryStructureFrame.this.setSize(SecondaryStructureFrame.this._mainFrame
						.getOutputPanelSize());
				SecondaryStructureFrame.this.revalidate();
			}
		});
	}

	/**
	 * def comes from the shared default StyleContext, so setting its font family changes that
	 * default style for every document that uses it, not only this one.
	 */
	protected void addStylesToDocument(StyledDocument doc) {
		// Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);

		Style s;
		
		StyleConstants.setFontFamily(def, "Monospaced");
			
		s = doc.addStyle("helix", def);
		StyleConstants.setForeground(s, new Color(255, 0, 128));
		StyleConstants.setFontFamily(s, "Monospaced");
		
		s = doc.addStyle("sheet", def);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setForeground(s, new Color(206,132,49));
	
		s = doc.addStyle("loop", def);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setForeground(s, new Color(96, 128, 255));
		
		s = doc.addStyle("plain", def);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setForeground(s, Color.DARK_GRAY);
        
		MutableAttributeSet standard = new SimpleAttributeSet();
        StyleConstants.setAlignment(standard, StyleConstants.ALIGN_LEFT);
        StyleConstants.setFontSize(standard, 12);
        StyleConstants.setLeftIndent(standard, 80f);
		// The paragraph attributes (left-aligned, 12 pt, 80-pixel left indent) are set at offset 0
		// while the document is still empty, before the constructor inserts any text.
		doc.setParagraphAttributes(0, 0, standard, true);
		
	}
	
	/**
	 * StringTokenizer never returns empty tokens, so blank lines are dropped and do not count
	 * toward the nine-line blocks. A "\r" before each "\n" stays at the end of its line.
	 */
	private void parseSecText(String text, ArrayList<String> secLines) {
		StringTokenizer tokenizer = new StringTokenizer(text,"\n");
		while(tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			secLines.add(line);
		}		
	}
	
	public RaptorProject getProject() {
		return _project;
	}

	public String toString() {
		return _title;
	}
}
