/*
 * Shows a pairwise sequence alignment in a read-only styled text pane, wrapping rows at a computed
 * width and coloring residues by secondary structure, then appends embedded buttons that load
 * models or templates into the Jmol panel, export models, open the RCSB page or open help. One of
 * three entry points (displayStrings for a ThreadingPair, displayAlignment for a BlastPair or an
 * AlignmentPair) fills the shared fields temp, seq, ss, ts, the pair fields and the
 * isRaptor/isBlast/isOther flags. actionPerformed later reads those fields to decide which pair a
 * button click refers to. addStylesToDocument must run before any display, because it creates both
 * the named styles and the button objects those styles embed. LENGTH is recomputed on each display
 * and drives both row cutting and the ruler.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.gui.widgets.TextButton;
import com.ixtenor.raptor.tools.AlignParser;
import com.ixtenor.raptor.tools.BrowserLaunch;
import com.ixtenor.raptor.tools.RaptorOutputXMLCodec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * display the sequence alignment including the secondary structure elements and
 * corresponding colors, the connection to rcsb, and the 3d structure button 
 *
 */

public class AlignDisplayPanel extends JPanel implements HierarchyBoundsListener,
ActionListener{
	/**
	 * Indexed by StringSeg.getType() in displayTwoLine, so every segment type must fall in 0..3.
	 * Each entry must name a style added in addStylesToDocument.
	 */
	private String styles[] = {"helix","sheet","loop","plain"};
	private JTextPane alignPane;
	private JScrollPane alignScrollPane;
	private StyledDocument doc;
	/**
	 * Characters per wrapped row. The starting value is replaced by calculateLength on each
	 * display. cutString and getScale both read it, so the ruler is always as wide as the rows it
	 * frames.
	 */
	private int LENGTH = 10000;
	/**
	 * The pair last shown. Each entry point nulls some of the other pair fields, and revalidate
	 * re-renders every one that is still non-null.
	 */
	private ThreadingPair tPair = null;
	private BlastPair bPair = null;
	private AlignmentPair aPair = null;
	private TextButton button; // view the Modeller 3D model
	private TextButton OWLButton; // for owl
	private TextButton tempButton; // pdb template model file
	private TextButton rcsbButton; // rcsb link button
	private TextButton exportButton; // save the Modeller 3D model to a pdb file
	private TextButton OWLExportButton;
	private TextButton help; // help button
	private String tempName; // template name, such as 1zyeA
	private String seqName; // target name
	private String temp;   // aligned template seq
	private String seq;   //aligned target seq
	private String ss; //target secondary structure
	private String ts; //template secondary structure
	/**
	 * actionPerformed tests these flags in the order isRaptor, isBlast, isOther, and the first
	 * true flag decides which pair a button acts on.
	 */
	private boolean isRaptor; // indicating if it is raptor data
	private boolean isBlast; // indicating if it is blast data
	private boolean isOther; // indicating if it is other work type data
	private Config config;
	private FrameMain main;
	private JFileChooser fc;
	private PDBFileChooserFilter pdbFCFilter;
	private JmolPanel jmolPanel;
	
	/**
	 * constructor
	 * @param fm - the raptor frame
	 * @param jmolPanel - the panel displaying the 3D structures
	 */
	public AlignDisplayPanel(FrameMain fm, JmolPanel jmolPanel){
		super();
		config = fm.getConfig();
		main = fm;
		this.jmolPanel = jmolPanel;
		pdbFCFilter = new PDBFileChooserFilter();
		setOpaque(true);
		setLayout(new BorderLayout());
		alignPane = new JTextPane();
		alignPane.setEditable(false);
		alignPane.setMargin(new Insets(10, 5, 0, 0));
		doc = alignPane.getStyledDocument();
		// Must come before any display call, since it creates every TextButton that the display
		// methods set text on and embed.
		addStylesToDocument(doc);
		alignScrollPane = new JScrollPane(alignPane);
		add(alignScrollPane,BorderLayout.CENTER);
		fc = new JFileChooser();
		// The save dialog used by both export buttons starts in the configured OUTPUT_PATH.
		fc.setCurrentDirectory(new File(fm.getGUIProperty("OUTPUT_PATH")));
	}
	
	/**
	 *  replace the content of the text pane with the given text
	 * @param text
	 */
	public void AddText(String text){
		// Removes everything, including any embedded buttons, and inserts the text with the shared
		// default style rather than one of the named styles.
		Style def = StyleContext.getDefaultStyleContext().
		getStyle(StyleContext.DEFAULT_STYLE);
		try{
			doc.remove(0, doc.getLength());
			doc.insertString(doc.getLength(), text, def);
		}
		catch (BadLocationException e){
			System.err.println("could not insert text into textpane");
		}
	}
	
	
	/**
	 * clear the content of the text pane
	 */
	public void clear(){
		try{
			doc.remove(0, doc.getLength());
		}
		catch (BadLocationException e){
			System.err.println("could not insert text into textpane");
			}
	}
	
	/**
	 *  cut a long string into fixed size and organize it in a string array
	 * @param text
	 * @return a string[] for all the strings
	 */
	public String[] cutString(String text){
		// Splits text into LENGTH-sized pieces, with the remainder as a shorter last piece. With
		// LENGTH 60, a 130-character text gives pieces of 60, 60 and 10, and a 120-character text
		// gives two pieces of 60. An empty text gives an empty array. LENGTH must be non-zero,
		// because it is used as a divisor.
		String lines[];
		ArrayList<String> lines1 = new ArrayList<String>(); 
		int size;
		if (text.length() % LENGTH == 0)
			size = text.length() / LENGTH; 
		else
			size = text.length() / LENGTH + 1;
		for (int i = 0; i < size; i++){
			// A piece that would reach or pass the end of the text is taken with substring(start),
			// so the last piece never overruns.
			if (i * LENGTH + LENGTH < text.length())
				lines1.add(text.substring(i * LENGTH, i * LENGTH + LENGTH));
			else 
				lines1.add(text.substring(i * LENGTH));
			}
		lines = new String[lines1.size()];
		lines1.toArray(lines);
		return lines;
	}
	
	/**
	 * display a line in the pane in a format
	 * @param text
	 * @param format
	 */
	public void displayOneLine(String text, String format){
		// format must be a style name registered in addStylesToDocument. For the button styles,
		// the inserted spaces are placeholder text that carries the component attribute, so the
		// text pane renders the button in their place.
		try{
			doc.insertString(doc.getLength(),text,doc.getStyle(format));
		}
		catch (BadLocationException e){
			System.err.println("could not insert text into textpane");
		}
	}
	
	/**
	 *  display two lines in the pane colored by the type of
	 *  secondary structure. divideString splits the secondary structure
	 *  strings into typed segments.
	 *  
	 * @param tempLine - a line of aligned template
	 * @param seqLine - a line of aligned target
	 * @param ss - a line of aligned target secondary structure 
	 * @param ts - a line of aligned template secondary structure 
	 */
	public void displayTwoLine(String tempLine, String seqLine, String ss, String ts, String tempName, String seqName){
		String sName = " Seq : ";
		String tName = "Temp : ";
		
		// Each StringSeg gives an inclusive start and end index into the row plus a type. The
		// start and end therefore index directly into tempLine and seqLine, which must be cut at
		// the same width as ts and ss.
		AlignParser.StringSeg seqSeg[] = AlignParser.divideString(ss);
		AlignParser.StringSeg tempSeg[] = AlignParser.divideString(ts);
		try {
			// If either structure string fails to parse, an inline error message replaces this row
			// pair and nothing else is written for it.
			if((seqSeg==null) || tempSeg==null){
				doc.insertString(doc.getLength(), "Error(s) occurred when parsing the alignment", 
						doc.getStyle("plain"));
				return;
			}
			// The template row is written first, with colors from the template structure ts. The
			// target row follows, with colors from the target structure ss.
			doc.insertString(doc.getLength(), tName, doc.getStyle("plain"));
			for (int i = 0; i < tempSeg.length; i++){
				// getEnd() is inclusive, so one is added. For example, a segment from 3 to 7 takes
				// substring(3, 8), which is five residues.
				doc.insertString(doc.getLength(), 
						tempLine.substring(tempSeg[i].getStart(),tempSeg[i].getEnd()+1),
						doc.getStyle(styles[tempSeg[i].getType()]));
			}
			doc.insertString(doc.getLength(),"\n" ,doc.getStyle("plain"));
			doc.insertString(doc.getLength(),sName ,doc.getStyle("plain"));
			for (int i = 0; i < seqSeg.length; i++){
				doc.insertString(doc.getLength(), 
						seqLine.substring(seqSeg[i].getStart(),seqSeg[i].getEnd()+1),
						doc.getStyle(styles[seqSeg[i].getType()]));
			}
			doc.insertString(doc.getLength(),"\n" ,doc.getStyle("plain"));
		} catch (BadLocationException e) {
			System.err.println("could not insert text into textpane");
		} 
	}
    
    /**
     * display two lines for blast results
     * @param tempLine
     * @param seqLine
     * @param ss
     * @param ts
     */
    public void blastDisplayTwoLine(String tempLine, String seqLine, String ss, String ts, String tempName, String seqName){
        // Prints both rows in the plain style without splitting into segments, so callers pass
        // null for ss and ts. The labels are the same width as in displayTwoLine, so the rows
        // still line up under the ruler.
        String sName = " Seq : ";
        String tName = "Temp : ";
        try{
            doc.insertString(doc.getLength(),tName,doc.getStyle("plain"));
            doc.insertString(doc.getLength(),tempLine,doc.getStyle("plain"));
            doc.insertString(doc.getLength(),"\n",doc.getStyle("plain"));
            doc.insertString(doc.getLength(),sName,doc.getStyle("plain"));
            doc.insertString(doc.getLength(),seqLine,doc.getStyle("plain"));
            doc.insertString(doc.getLength(),"\n",doc.getStyle("plain"));
        }
        catch (BadLocationException e){
            System.err.println("could not insert text into textpane");
        }
    }

	/**
	 *  construct a ruler for the align Pane
	 * 
	 * 
	 */
	private String getScale(){
	    // Builds a ruler LENGTH columns wide after a 7-space prefix that matches the width of the
	    // "Temp : " and " Seq : " labels. Every column is '.', odd multiples of 5 are ':',
	    // multiples of 10 show the last digit of i/10, and multiples of 100 show the last digit of
	    // i/100. So the first ten columns read "....:....1" and column 100 shows "1".
	    String ruler = "       ";
		for (int i = 1; i <= LENGTH; i++){
			if (i % 5 != 0)
				ruler += ".";
			else
				if (i / 5 % 2 == 1)
					ruler += ":";
				else 
					if ((i % 100 == 0))
						ruler += i / 100 % 10;
						else
						if ((i % 10 == 0))
							ruler += i / 10 % 10;
		}
		ruler += "\n"; 
		return ruler; 
	}
	
	/**
	 * set the cursor of the pane to the beginning
	 */
	public void setCaretPosition(){
		// Scrolls the pane back to the first ruler after content has been rebuilt.
		alignPane.setCaretPosition(0);
	}
	

/**
	 *  calculate how many characters a line could contain
	 */
	private int calculateLength(Object tPair){
		char[] data = {'A','R','N','D','C','Q','E','G','H','I','L','K','M','F','P','S','T','W','Y','V'};
		// Needs the frame to be displayable, because Component.getGraphics returns null otherwise.
		// The render context is only used to measure character width.
		Graphics2D g2 = (Graphics2D)main.getGraphics();
		FontRenderContext context = g2.getFontRenderContext();
		// The width of one "w" in the pane font is taken as the width of every character, which
		// holds for the Monospaced styles used by the document.
		double width = alignPane.getFont().getStringBounds("w",context).getWidth();
		int length = 0;
		// "Fit the window" is derived from the output panel width. For a width of 840 and a
		// character width of 8, the result is (840-40)/8-10 = 90 characters per row.
		if(main.getGUIProperty("ALIGNMENT_LENGTH").equals("Fit the window")){
			length = (int)((main.getOutputPanelSize().getWidth()-40)/ width-10);
		}
		else if(main.getGUIProperty("ALIGNMENT_LENGTH").equals("Fit the length")){
			// "Fit the length" puts the whole aligned template on one row. The parameter is typed
			// Object and shadows the field, so a null or any other object leaves length at 0.
			if(tPair instanceof ThreadingPair)	length  = ((ThreadingPair)tPair).getPirTemplate().length();
			else if(tPair instanceof BlastPair) length  = ((BlastPair)tPair).getPirTemplate().length();
			else if(tPair instanceof AlignmentPair) length  = ((AlignmentPair)tPair).getPirTemplate().length();
		}
		else {
			try{
				// Any other setting is read as a column count, such as "80". Non-numeric text
				// falls back to the window-fit formula.
				length  = Integer.parseInt(main.getGUIProperty("ALIGNMENT_LENGTH"));
			}
			catch(NumberFormatException ee){
				System.out.println("exception in else "+
						main.getGUIProperty("ALIGNMENT_LENGTH"));
				length = (int)((main.getOutputPanelSize().getWidth()-40)/ width-10);
			}
		}
		return length;
	}
	
	
	/**
	 *  get all the strings for doing alignment then display them on the 
	 *  alignment panel.
	 */
	public void displayStrings(ThreadingPair tPair){
		// A null pair returns before touching any state, so the current content stays as it is.
		if (tPair == null) return;
		// Clearing the other pairs stops revalidate from redrawing a blast or other alignment over
		// this one.
		bPair = null;
		aPair = null;
		isRaptor = true;
		isBlast  = false;
		isOther = true;
		this.tPair = tPair;
		tempName = tPair.getTempName();
		seqName = tPair.getSeqName();
		temp = tPair.getPirTemplate();
		seq = tPair.getPirTarget();
		ss = tPair.getTarget_ss();
		ts = tPair.getTemplate_ss();
		// LENGTH has to be set before getScale and cutString, which both read it.
		LENGTH = calculateLength(tPair);
		String []tempLines, seqLines, ssLines, tsLines ;
			String header = getScale();
		try{
			// Removing the whole document also removes the buttons embedded by the previous
			// display, so each button is present at most once.
			doc.remove(0, doc.getLength());
			doc.insertString(doc.getLength(), header, doc.getStyle("plain"));
		}
		catch (BadLocationException e){
			System.err.println("could not insert text into textpane");
		}
		// The four strings must be equal in length, because structure segments index into the
		// residue rows. When they differ, diagnostics go to the console and a single message
		// replaces the alignment.
		if (temp.length() == seq.length()&&ss.length()==seq.length()&&ts.length()==seq.length()){
			tempLines = cutString(temp);
			seqLines = cutString(seq);
			ssLines = cutString(ss);
			tsLines = cutString(ts);
			
			// Rows are separated by a newline in the 8-point "empty" style, which keeps the gap
			// small. After the last row, the ruler is repeated as a footer.
			for (int i = 0; i < tempLines.length; i++){
				displayTwoLine(tempLines[i] ,seqLines[i], ssLines[i],tsLines[i],tempName ,seqName);
				if (i != tempLines.length - 1)
					displayOneLine("\n", "empty");
				else if (i == tempLines.length - 1)
					displayOneLine(header, "plain");
			}
			// The Modeller view and save buttons appear only when the pair has a model file name.
			// On this path the save button is added but disabled, whereas both displayAlignment
			// overloads enable it.
			if(!tPair.getModelerPDBFilename().isEmpty()){
                button.setText("View Modeller 3D");
                exportButton.setText("Save Mod 3D (PDB)");     
                exportButton.setEnabled(false);
				displayOneLine("                 ","button");
				displayOneLine("    ", "plain");
				displayOneLine("                         ","exportButton");
				displayOneLine("    ", "plain");
			}
			// The OWL buttons follow the same rule, keyed on the OWL model file name.
			if(!tPair.getOWLPDBFilename().isEmpty()){
				OWLButton.setText("View OWL 3D");
                OWLExportButton.setText("Save OWL 3D (PDB)");
                OWLExportButton.setEnabled(false);
                displayOneLine("         ","OWLButton");
                displayOneLine("   ", "plain");
                displayOneLine("                         ","OWLExportButton");
                displayOneLine("    ", "plain");
            }
            /* add pdb template button*/ 
            String pdbFilePath = config.PDBPath + File.separator
            +tPair.getTempName().substring(0,4)+".pdb";
            File f = new File(pdbFilePath);
            // The template button is shown only when that file exists, matching the check that
            // displayTemplate makes before loading it.
            if (f.exists()){ 
                                tempButton.setText("template");
    							displayOneLine("                    ","tempButton");
                                displayOneLine("    ", "plain");
                        }
            /* add rcsb button*/
            rcsbButton.setText("Go to RCSB PDB");
            displayOneLine("                      ", "rcsbButton");
			displayOneLine("    ", "plain");
            
            /* add help button */        
            help.setText("Help");
			// The help run ends the button line with a newline, and the RCSB and Help buttons are
			// always added.
			displayOneLine("   \n", "help");
		}
		else {
			System.out.printf("%s has unequal alignment\n",tempName);
			System.out.println(temp);
			System.out.println(seq);
			System.out.println(ss);
			displayOneLine(tempName + " has unequal temp and seq in the alignment", "plain");
		}
		
	}

	/**
	 * add style for the display
	 * @param doc
	 */
	protected void addStylesToDocument(StyledDocument doc) {
		// The default style belongs to the shared default StyleContext, so these font, alignment
		// and indent settings also apply wherever that style is used, including AddText. Every
		// named style below inherits from it.
		Style def = StyleContext.getDefaultStyleContext().
		getStyle(StyleContext.DEFAULT_STYLE);

		//Initialize some styles.
		StyleConstants.setFontFamily(def, "Monospaced");
		StyleConstants.setAlignment(def,StyleConstants.ALIGN_LEFT);
		StyleConstants.setLeftIndent(def, -4);

		// Style names here must match the entries of styles and the format strings passed to
		// displayOneLine. The colors distinguish helix, sheet and loop residues from plain text.
		Style s = doc.addStyle("helix", def);
		StyleConstants.setForeground(s, new Color(255,0,128));
		StyleConstants.setFontFamily(s, "Monospaced");

		s = doc.addStyle("sheet", def);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setForeground(s, new Color(206,132,49));

		s = doc.addStyle("loop", def);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setForeground(s, new Color(96,128,255));

		s = doc.addStyle("plain", def);
		StyleConstants.setFontFamily(s, "Monospaced");
		StyleConstants.setForeground(s, Color.DARK_GRAY);
		StyleConstants.setAlignment(s,StyleConstants.ALIGN_LEFT);
		
		// Used only for the gap between row pairs. Its 8-point size makes that blank line shorter
		// than a text line.
		s = doc.addStyle("empty",def);
		StyleConstants.setFontFamily(s,"Monospaced");
		StyleConstants.setForeground(s,Color.BLACK);
		StyleConstants.setFontSize(s,8);
		
		// Each button style binds one TextButton through StyleConstants.setComponent. The same
		// button object is created once here and re-embedded by every display call after the
		// document has been cleared.
		s = doc.addStyle("button", def);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		StyleConstants.setForeground(s, Color.BLUE);
		StyleConstants.setSpaceBelow(s, -5);
		button = new TextButton("",Color.GRAY);
		button.setForeground(Color.BLUE);
		button.setVerticalAlignment(SwingConstants.TOP);
		button.addActionListener(this);
		// The shared ButtonMouseListener only swaps the cursor on hover. Clicks reach
		// actionPerformed through the action listener added just above.
		button.addMouseListener(new ButtonMouseListener(button));
		button.setPreferredSize(new Dimension(120,20));
        button.setMinimumSize(new Dimension(120 ,20 ));
		StyleConstants.setComponent(s, button);
		
		// for OWL
		s = doc.addStyle("OWLButton", def);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		StyleConstants.setForeground(s, Color.BLUE);
		StyleConstants.setSpaceBelow(s, -5);
		OWLButton = new TextButton("OWL 3D",Color.GRAY);
		OWLButton.setForeground(Color.BLUE);
		OWLButton.setVerticalAlignment(SwingConstants.TOP);
		OWLButton.addActionListener(this);
		OWLButton.addMouseListener(new ButtonMouseListener(OWLButton));
		OWLButton.setPreferredSize(new Dimension(120,20));
        OWLButton.setMinimumSize(new Dimension(120, 20));
		StyleConstants.setComponent(s,OWLButton);
        
     // for pdb template button
        s = doc.addStyle("tempButton", def);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(s, Color.BLUE);
        StyleConstants.setSpaceBelow(s, -5);
        tempButton = new TextButton("",Color.GRAY);
        // This label is temporary: every display call that shows the template button sets its text
        // to "template" first.
        tempButton.setText("pdb template");
        tempButton.setForeground(Color.BLUE);
        tempButton.setVerticalAlignment(SwingConstants.TOP);
        tempButton.addActionListener(this);
        tempButton.addMouseListener(new ButtonMouseListener(tempButton));
        tempButton.setPreferredSize(new Dimension(100,20));
        tempButton.setSize(100,14);
        StyleConstants.setComponent(s, tempButton);
        
        // rcsb button
        s = doc.addStyle("rcsbButton", def);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(s, Color.BLUE);
        StyleConstants.setSpaceBelow(s, 0);
        rcsbButton = new TextButton("",Color.GRAY);
        rcsbButton.setForeground(Color.BLUE);
        rcsbButton.setVerticalAlignment(SwingConstants.TOP);
        rcsbButton.addActionListener(this);
        rcsbButton.addMouseListener(new ButtonMouseListener(rcsbButton));
        rcsbButton.setPreferredSize(new Dimension(120,20));
        rcsbButton.setMinimumSize(new Dimension(120, 20));
        StyleConstants.setComponent(s, rcsbButton);
        
        // export button
        s = doc.addStyle("exportButton", def);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(s, Color.BLUE);
        StyleConstants.setSpaceBelow(s, 0);
        // The starting text is replaced on each display. The three-dimensional-model branch of
        // displayStrings uses a longer label and disables the button, while the other entry points
        // enable it.
        exportButton = new TextButton("Save Mod 3D",Color.GRAY);
        exportButton.setForeground(Color.BLUE);
        exportButton.setVerticalAlignment(SwingConstants.TOP);
        exportButton.addActionListener(this);
        exportButton.addMouseListener(new ButtonMouseListener(exportButton));
        exportButton.setPreferredSize(new Dimension(135,20));
        exportButton.setMinimumSize(new Dimension(135, 20));
        StyleConstants.setComponent(s, exportButton);        
        
        //OWLExportButton
        s = doc.addStyle("OWLExportButton", def);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(s, Color.BLUE);
        StyleConstants.setSpaceBelow(s, 0);
        OWLExportButton = new TextButton("Save OWL 3D",Color.GRAY);
        OWLExportButton.setForeground(Color.BLUE);
        OWLExportButton.setVerticalAlignment(SwingConstants.TOP);
        OWLExportButton.addActionListener(this);
        OWLExportButton.addMouseListener(new ButtonMouseListener(OWLExportButton));
        OWLExportButton.setPreferredSize(new Dimension(135,20));
        OWLExportButton.setMinimumSize(new Dimension(135, 20));
        StyleConstants.setComponent(s, OWLExportButton);              
        
        // help button
        s = doc.addStyle("help", def);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_RIGHT);
        StyleConstants.setForeground(s, Color.BLUE);
        help = new TextButton("",Color.GRAY);
        help.setPreferredSize(new Dimension(50,20));
        help.setMinimumSize(new Dimension(50, 20));
        // actionPerformed dispatches on the event source object, not on this action command.
        help.setActionCommand("Help");
        StyleConstants.setSpaceBelow(s, 0);
        help.setForeground(Color.BLUE);
        help.setVerticalAlignment(SwingConstants.TOP);
        help.addActionListener(this);
        help.addMouseListener(new ButtonMouseListener(help));
        StyleConstants.setComponent(s, help);

		Style para = doc.addStyle("para", def);
		StyleConstants.setLeftIndent(para, 0);
		StyleConstants.setSpaceAbove(para, 0);
		StyleConstants.setSpaceBelow(para, 0);

		para = doc.addStyle("lastpara", def);
		StyleConstants.setLeftIndent(para, 0);
		StyleConstants.setSpaceAbove(para, 0);
		StyleConstants.setSpaceBelow(para, -12);
		
		MutableAttributeSet standard = new SimpleAttributeSet();
		StyleConstants.setAlignment(standard, StyleConstants.ALIGN_LEFT);
		StyleConstants.setLeftIndent(standard, 80);
	}
	
	/**
	 *  when the size of an ancestor changes, re-display the contents
	 */
	public void ancestorMoved(HierarchyEvent e) {}

	/**
	 * The length computed here is discarded, because displayStrings recalculates LENGTH itself.
	 * revalidate then re-renders every pair that is still set, so the layout follows the new
	 * width.
	 */
	public void ancestorResized(HierarchyEvent e) {
		calculateLength(tPair);
		displayStrings(tPair);
		revalidate();
	}
	
	
	/**
	 * display the template structure in the jmol panel
	 * 
	 */
	public void displayTemplate(ThreadingPair tPair){
		
		// Uses the same config.PDBPath location that displayStrings checked before showing the
		// template button.
		String pdbFilePath = config.PDBPath + File.separator
		+tPair.getTempName().substring(0,4)+".pdb";
		File f = new File(pdbFilePath);
		
		// The viewer is cleared before the existence check, so a missing file leaves it empty.
		// Plain PDB files are passed with false, whereas the model buttons pass the pair's encoded
		// flag.
		jmolPanel.clear();
		
		if (f.exists()) {
			jmolPanel.displayFile(pdbFilePath,false);
		}
	}

	public void displayTemplate(AlignmentPair aPair){
		
		String pdbFilePath = config.PDBPath + File.separator
		+aPair.getTempName().substring(0,4)+".pdb";
		File f = new File(pdbFilePath);
		
		jmolPanel.clear();
		
		if (f.exists()) {
			jmolPanel.displayFile(pdbFilePath, false);
		}	
	}


    /*
     * display the template structure for blast results in the jmol panel
     */
    public void displayBlastTemplate(BlastPair bPair){
    	
    	// Blast templates are read from OUTPUT_PATH/<target>/blast/pdb rather than config.PDBPath.
    	// displayAlignment(BlastPair) checks this same path before offering the template button.
    	String pdbFilePath = main.getGUIProperty("OUTPUT_PATH") + File.separator
    			+ bPair.getSeqName()+File.separator + "blast"+File.separator
    			+ "pdb"+File.separator + bPair.getTempName().substring(0,4)+".pdb";
        File f = new File(pdbFilePath);
		
		jmolPanel.clear();

		if (f.exists()) {
			jmolPanel.displayFile(pdbFilePath,false);
		}
        
    }
    
    
    /**
     * display the final result of blastal on the align panel
     * 
     * @param bPair
     */
    public void displayAlignment(BlastPair bPair){
    	// Returns on null before changing any state. revalidate relies on this when it calls every
    	// overload.
    	if (bPair == null) return;
    	tPair = null;
    	aPair = null;
    	this.bPair = bPair;
    	isRaptor = false;
    	isBlast  = true;
    	isOther = false;
    	// addGaps sets temp and seq, so it must run before they are cut. ss and ts are not updated
    	// here, because blast rows are printed without structure colors.
    	addGaps(bPair);
    	tempName = bPair.getTempName();
    	seqName = bPair.getSeqName();
    	LENGTH = calculateLength(bPair);
    	String []tempLines, seqLines ;
    	String header = getScale();
    	try{
    		doc.remove(0, doc.getLength());
    		doc.insertString(doc.getLength(), header, doc.getStyle("plain"));
    	}
    	catch (BadLocationException e){
    		System.err.println("could not insert text into textpane");
    	}
		
		tempLines = cutString(temp);
		seqLines = cutString(seq);
		for (int i = 0; i < tempLines.length; i++){
			blastDisplayTwoLine(tempLines[i] ,seqLines[i], null, null, tempName,
                    seqName);
			if (i != tempLines.length - 1)
				displayOneLine("\n", "empty");
			else if (i == tempLines.length - 1)
				displayOneLine(header, "plain");
		}
        if(!bPair.getModelerPDBFilename().isEmpty()){
            button.setText("View Mod 3D");
            exportButton.setText("Save Mod 3D");
            exportButton.setEnabled(true);
            displayOneLine("             ", "button"); // add 3d structure button
            displayOneLine("    ", "plain"); 
            displayOneLine("                  ", "exportButton");
            displayOneLine("    ", "plain");
          }
		if(!bPair.getOWLPDBFilename().isEmpty()){
		   OWLButton.setText("View OWL 3D");
		   OWLExportButton.setText("Save OWL 3D");
		   OWLExportButton.setEnabled(true);
	       displayOneLine("         ","OWLButton");
	       displayOneLine("   ", "plain");
	       displayOneLine("                 ","OWLExportButton");
	       displayOneLine("    ", "plain");
	    }
		
		// This path is identical to the one in displayBlastTemplate, so the template button
		// appears only when that method can load a file.
		String pdbFilePath = main.getGUIProperty("OUTPUT_PATH") + File.separator
		+ bPair.getSeqName()+File.separator + "blast"+File.separator
		+ "pdb"+File.separator + bPair.getTempName().substring(0,4)+".pdb";
		File f = new File(pdbFilePath);
		if (f.exists()) {
			tempButton.setText("template");
            displayOneLine("                    ", "tempButton");
            displayOneLine("    ", "plain");
		}
		
		rcsbButton.setText("Go to RCSB PDB");
		displayOneLine("                     ", "rcsbButton");
		displayOneLine("    ", "plain");
        /*
         * add help button
         */
        help.setText("Help");
        displayOneLine(" \n", "help");
    }
    
    // examine the alignment of output from other algorithm
    public void displayAlignment(AlignmentPair aPair){
    	// Stores the structure strings like displayStrings does, but prints the rows with
    	// blastDisplayTwoLine in the plain style.
    	if (aPair == null) return;
    	tPair = null;
    	this.aPair = aPair;
    	isRaptor = false;
    	isBlast  = false;
    	isOther = true;

    	tempName = aPair.getTempName();
    	seqName = aPair.getSeqName();
    	temp = aPair.getPirTemplate();
    	seq = aPair.getPirTarget();
    	ss = aPair.getTargetSS();
    	ts = aPair.getTemplateSS();
    	LENGTH = calculateLength(aPair);
		String []tempLines, seqLines;
		String header = getScale();
		try{
			doc.remove(0, doc.getLength());
			doc.insertString(doc.getLength(), header, doc.getStyle("plain"));
		}
		catch (BadLocationException e){
			System.err.println("could not insert text into textpane");
		}
			
		// Both rows are cut at the same LENGTH, so row i of the template and row i of the target
		// cover the same columns.
		tempLines = cutString(temp);
		seqLines = cutString(seq);
		for (int i = 0; i < tempLines.length; i++){
			blastDisplayTwoLine(tempLines[i] ,seqLines[i], null, null, tempName,
                    seqName);
			if (i != tempLines.length - 1)
				displayOneLine("\n", "empty");
			else if (i == tempLines.length - 1)
				displayOneLine(header, "plain");
		}
		
		if(!aPair.getModelerPDBFilename().isEmpty()){
			button.setText("View Mod 3D");
			exportButton.setText("Save Mod 3D");
			exportButton.setEnabled(true);
			displayOneLine("             ", "button"); // add 3d structure button
			displayOneLine("    ", "plain"); 
			displayOneLine("                  ", "exportButton");
			displayOneLine("    ", "plain");
		      }
		
		if(!aPair.getOWLPDBFilename().isEmpty()){
			OWLButton.setText("View OWL 3D");
			OWLExportButton.setText("Save OWL 3D");
			OWLExportButton.setEnabled(true);
			displayOneLine("         ","OWLButton");
	        displayOneLine("   ", "plain");
	        displayOneLine("                 ","OWLExportButton");
	       displayOneLine("    ", "plain");
	    }
		
			/* add pdb template button*/ 
		String pdbFilePath = config.PDBPath + File.separator
		+aPair.getTempName().substring(0,4)+".pdb";
		File f = new File(pdbFilePath);
		if (f.exists()){ 
			tempButton.setText("template");
			displayOneLine("                    ","tempButton");
			displayOneLine("    ", "plain");
				}
			/* add rcsb button*/
		rcsbButton.setText("Go to RCSB PDB");
        displayOneLine("                     ", "rcsbButton");
        displayOneLine("    ", "plain");
			
			/* add help button */        
		help.setText("Help");
		displayOneLine(" \n", "help");
		
	}

  /**
     * determine what should be done after a pack/validate
     */
    public void revalidate(){
        // Swing may call revalidate at any time. Each non-null pair clears the document and
        // redraws, in the order tPair, bPair, aPair, so the last non-null pair in that order is
        // what remains on screen.
        super.revalidate();
          
		displayStrings(tPair);
        displayAlignment(bPair);
		displayAlignment(aPair);
		
     
    }
    
    /**
     * update the look and feel, including the file chooser
     */
    public void updateUI(){
        // The JPanel constructor calls updateUI before fc is assigned, so the null check is needed
        // during construction.
        super.updateUI();
        
        if( fc != null )
            fc.updateUI();
    }
	
	/**
	 * add gap in the head of the sequence and tail of the sequence for blast results
	 * @param bPair -> BlastPair type
	 */
	private void addGaps(BlastPair bPair){
		// seqStart and seqEnd are 1-based positions of the aligned region in a target of length
		// seqLen. For start 5, end 90 and length 100, four dots are put in front and ten after.
		int seqStart = 0;
		int seqEnd = 0;
		int seqLen = 0;
		// If a parse fails, the values not yet assigned stay 0. A bad start gives no padding at
		// all, and a bad end also leaves seqLen at 0, so only the leading dots are added.
		try {
		 seqStart = Integer.parseInt(bPair.getSeqStart());
		 seqEnd = Integer.parseInt(bPair.getSeqEnd());
		 seqLen = bPair.getSeqLen();
		} catch (NumberFormatException e){
			
		}
		
		StringBuilder space = new StringBuilder();
		for(int i=1; i<seqStart; i++){
			space = space.append(".");
		}
		
		// The same dots are added to both rows, so the template and target stay equal in length
		// for cutString.
		String tmpseq = space.toString() + bPair.getPirTarget();
		String tmptemp = space.toString()+ bPair.getPirTemplate();
		
		space.delete(0,space.length());
		for(int i=seqEnd; i<seqLen; i++){
			space = space.append(".");
		}
		
		seq = tmpseq + space.toString();
		temp = tmptemp + space.toString();
	}
	
	
	
	/**
	 * add actionevent
	 * link to rcsb PDB
	 * plot 3d model for both raptor and blast
	 */
	public void actionPerformed(ActionEvent event) {
        // Each button is identified by comparing the event source with the stored TextButton
        // fields.
        Object source = event.getSource();
		if (source == button){
			jmolPanel.clear();
			if (isRaptor)
				jmolPanel.displayFile(tPair.getModelerPDBFilename(),
						tPair.getModelerPDBencoded());
			else if(isBlast)
				jmolPanel.displayFile(bPair.getModelerPDBFilename(),
                        bPair.getModelerPDBencoded());
            else if(isOther)
				jmolPanel.displayFile(aPair.getModelerPDBFilename(),
						aPair.getModelerPDBencoded());
			}
		if (source == OWLButton){
			jmolPanel.clear();
			if (isRaptor)
				jmolPanel.displayFile(tPair.getOWLPDBFilename(),
						tPair.getOwlPDBencoded());
			else if(isBlast)
				jmolPanel.displayFile(bPair.getOWLPDBFilename(),
                        bPair.getOwlPDBencoded());
            else if(isOther)
				jmolPanel.displayFile(aPair.getOWLPDBFilename(),
						aPair.getOwlPDBencoded());
			}
		
		// Opens the RCSB explore page for the four-character PDB id taken from the current pair's
		// template name.
		if (source == rcsbButton){
			String url = "http://www.rcsb.org/pdb/explore/explore.do?structureId=";
			if (isRaptor){
				url += tPair.getTempName().substring(0,4);
			}else if (isBlast){
				url += bPair.getTempName().substring(0,4);
			}
			else if (isOther){
				url += aPair.getTempName().substring(0,4);
			} 
			BrowserLaunch.openURL(url);
		}
		if (source == tempButton){// when template button was pressed
			String osName = System.getProperty("os.name");	// get operating system
			String rasPath = config.getRaptorHome() + File.separator
						+"RasMol" + File.separator;
			String pymolPath = config.getRaptorHome() + File.separator
				+"PyMOL" + File.separator;
			
			// Blast templates come from the per-target output folder, while the other two pair
			// types use config.PDBPath.
			if (isRaptor) 
				displayTemplate(tPair);
			else if(isBlast)
				displayBlastTemplate(bPair);
			else if (isOther)
				displayTemplate(aPair);
		}
        else if(source == help){
            // Builds a file URL to the alignment section of the bundled help page. A separator is
            // added only when the raptor home does not already end with one.
            String urlStr = "file://"+config.getRaptorHome();
            if( !config.getRaptorHome().endsWith(File.separator) )
                urlStr += File.separator;
            urlStr += "Doc"+File.separator+"navigation.html#alignment";
            
            BrowserLaunch.openURL(urlStr);
        }
		
		else if( source == exportButton ){ // write the decoded model file from the result directory to the chosen file
			
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The same filter instance is used as both a choosable filter and the active one, so
			// the dialog starts out showing folders and .pdb files.
			fc.addChoosableFileFilter(pdbFCFilter);		
			fc.setFileFilter(pdbFCFilter);
			
			File pdbSource = null;
			if (isRaptor) 
				pdbSource = new File(tPair.getModelerPDBFilename());
			else if(isBlast)
				pdbSource = new File(bPair.getModelerPDBFilename());
			else if (isOther)
				pdbSource = new File(aPair.getModelerPDBFilename());
			// The dialog first suggests the model's own file name inside OUTPUT_PATH.
			String fileName = pdbSource.getName();
			String destPath = main.getGUIProperty("OUTPUT_PATH")+File.separator+fileName;
			File pdbDest =  new File(destPath);
				
			fc.setSelectedFile(pdbDest);
			int returnVal = fc.showSaveDialog(this);
			if(returnVal == JFileChooser.APPROVE_OPTION){ // a destination file is chosen
				File file = fc.getSelectedFile();
			      if (file == null) return;
			      // The suffix check is case-sensitive, so a chosen name "x.PDB" becomes
			      // "x.PDB.pdb".
			      if (!file.getPath().endsWith(".pdb")) // if there is no extension added
			      {
			      		file = new File(file.getPath() + ".pdb");

			      }
				
	
	           	try{
	           		// A false return is turned into an IOException, so a failed decode and an I/O
	           		// error both lead to the same warning dialog.
	           		if (!RaptorOutputXMLCodec.decodeNSavePDB(pdbSource.getPath(), file.getPath(), file.getParent()))
	           			throw new IOException();
	           	}catch (IOException e){
					
						JOptionPane.showMessageDialog(this,
							"Error saving pdb file",
							"Error", 
							JOptionPane.WARNING_MESSAGE);
				}
			}	
		}
		else if( source == OWLExportButton ){ // write the decoded OWL model file from the result directory to the chosen file
			
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(pdbFCFilter);		
			fc.setFileFilter(pdbFCFilter);
			
			// The same flow as the Modeller export, but the source file is the current pair's OWL
			// model.
			File pdbSource = null;
			if (isRaptor) 
				pdbSource = new File(tPair.getOWLPDBFilename());
			else if(isBlast)
				pdbSource = new File(bPair.getOWLPDBFilename());
			else if (isOther)
				pdbSource = new File(aPair.getOWLPDBFilename());
			String fileName = pdbSource.getName();
			String destPath = main.getGUIProperty("OUTPUT_PATH")+File.separator+fileName;
			File pdbDest =  new File(destPath);
				
			fc.setSelectedFile(pdbDest);
			int returnVal = fc.showSaveDialog(this);
			if(returnVal == JFileChooser.APPROVE_OPTION){ // a destination file is chosen
				File file = fc.getSelectedFile();
			      if (file == null) return;
			      if (!file.getPath().endsWith(".pdb")) // if there is no extension added
			      {
			      		file = new File(file.getPath() + ".pdb");

			      }
				
	
	           	try{
	           		// The OWL model is decoded and written with the same codec call, and failures
	           		// are reported the same way.
	           		if (!RaptorOutputXMLCodec.decodeNSavePDB(pdbSource.getPath(), file.getPath(), file.getParent()))
	           			throw new IOException();
	           	}catch (IOException e){
					
						JOptionPane.showMessageDialog(this,
							"Error saving pdb file",
							"Error", 
							JOptionPane.WARNING_MESSAGE);
				}
			}	
		}         
		
	}
	
	
	class ButtonMouseListener implements MouseListener {
		/**
		 * This field shadows the outer Modeller button field. Inside the listener it is the button
		 * passed to the constructor.
		 */
		JButton button;
		
		public ButtonMouseListener(JButton button){
			this.button =  button;
		}
		
		public void mouseClicked(MouseEvent e) {
			
		}

		public void mousePressed(MouseEvent e) {
			
		}

		public void mouseReleased(MouseEvent e) {
			
		}

		public void mouseEntered(MouseEvent e) {
			// The hand cursor appears while the pointer is over the embedded button and is reset
			// on exit, so the text-pane buttons read as links.
			button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}

		public void mouseExited(MouseEvent e) {
			button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
	}
	
	/**
	 * inner class for filter for PDB file
	 */
	private class PDBFileChooserFilter extends FileFilter {		
		
		public boolean accept(File f) {
	          // Directories are accepted so the user can navigate in the save dialog. The
	          // extension test ignores case.
	          if (f.isDirectory()||f.getName().toLowerCase().endsWith(".pdb")) {
	              return true;
	          } else {
           		  return false; 
           	  }
	    }        
		
		public String getDescription() {
			return "pdb files";
		}
	}	

}
