/*
 * Shows the alignment results held in a RaptorOutput inside one read-only styled text pane.
 * addStylesToDocument registers the named text styles, plus one embedded TextButton style per
 * result pair keyed "sessionName_index". displaySession and comparePair then append headers,
 * button placeholders and alignments to the document. The display helpers cut each aligned string
 * into rows as wide as the output panel allows, with a column ruler before and after. Styles must
 * be added before anything is displayed, because setButtonText finds buttons by the same key that
 * named the style. Button clicks come back through actionPerformed, which opens a browser or
 * starts RasMol depending on which button table holds the source.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.gui.widgets.TextButton;
import com.ixtenor.raptor.tools.AlignParser;
import com.ixtenor.raptor.tools.BrowserLaunch;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Listens for resize changes of its ancestors and for the action events of every embedded button
 * it creates.
 */
public class PIRPanel extends JPanel implements HierarchyBoundsListener, ActionListener {

    private FrameMain _mainFrame;
    private RaptorOutput _output;
    private Style _style;
    private StyledDocument _doc;
    private JTextPane _alignPane;
    /**
     * Maps style names "sessionName_index" to template-link buttons; actionPerformed opens the
     * button's action command as a URL when the source is one of these values.
     */
    private Hashtable _buttonList;
    /**
     * Maps "3D_sessionName_index" to buttons whose action command is the threading pair's OWL PDB
     * filename; clicking one starts RasMol on that file.
     */
    private Hashtable _buttonListTwo;
    /**
     * Maps "Temp_sessionName_index" to buttons for the local template PDB file; entries exist only
     * for threading pairs whose file was found on disk when the styles were built.
     */
    private Hashtable _buttonListThree;
    /**
     * Holds the shared "button" style's component after addStylesToDocument, and afterwards
     * whichever table button setButtonText last relabelled.
     */
    private TextButton button;
    /**
     * Compared by identity in actionPerformed to open the user manual.
     */
    private TextButton help;

    /**
     * Indexed by the segment type that AlignParser reports, so type 0 selects helix colouring, 1
     * sheet, 2 loop and 3 plain.
     */
    private String[] styles = { "helix", "sheet", "loop", "plain" };

    /**
     * Residues per displayed row; cutString and getScale read it, and every display call replaces
     * it with calculateLength's result first.
     */
    private int LENGTH = 10000;

    /**
     * Most recent threading pair shown by displayStrings, which ancestorResized draws again.
     */
    private ThreadingPair tPair;

    private String tempName;

    private String seqName;

    /**
     * Gapped template string of the pair being drawn; the display methods overwrite it on each
     * call.
     */
    private String temp;

    /**
     * Gapped target string, the same length as temp when the alignment is well formed.
     */
    private String seq;

    /**
     * Target secondary-structure string, one character per alignment column, which colours the
     * target row.
     */
    private String ss;

    /**
     * Template secondary-structure string used to colour the template row.
     */
    private String ts;

    /**
     * Raptor output panel. All alignment pairs are shown in one text pane.
     */
    public PIRPanel(FrameMain fm, RaptorOutput ro) {
        _mainFrame = fm;
        _output = ro;

        setBorder(BorderFactory.createEmptyBorder());

        // Read-only, so the user cannot change the alignment text or the embedded buttons.
        _alignPane = new JTextPane();
        _alignPane.setEditable(false);

        _doc = _alignPane.getStyledDocument();
        _buttonList = new Hashtable();
        _buttonListTwo = new Hashtable();
        _buttonListThree = new Hashtable();

        // Builds the styles and buttons for the output given here; displaySession builds them
        // again for the output it is asked to show.
        addStylesToDocument(_doc, _output);

        add(_alignPane);

        setBackground(Color.WHITE);
    }

    /**
     * Replaces the whole document with text in the default style: the old content is removed
     * first, so the insert position becomes 0.
     */
    public void AddText(String text) {
        Style def = StyleContext.getDefaultStyleContext().getStyle("default");

        try {
            _doc.remove(0, _doc.getLength());
            _doc.insertString(_doc.getLength(), text, def);
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
    }

    /**
     * Empties the document; the style definitions stay registered and can still be used.
     */
    public void clear() {
        try {
            _doc.remove(0, _doc.getLength());
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
    }

    /**
     * Splits text into chunks of LENGTH characters, the last one possibly shorter. Example with
     * LENGTH 60 and 130 characters: size is 3 and the chunks cover 0-60, 60-120 and 120-130. Empty
     * text gives an empty array.
     */
    public String[] cutString(String text) {
        ArrayList<String> lines = new ArrayList<String>();
        int size;
        // Ceiling division: a remainder adds one more chunk for the leftover characters.
        if (text.length() % LENGTH == 0) {
            size = text.length() / LENGTH;
        } else {
            size = text.length() / LENGTH + 1;
        }
        for (int i = 0; i < size; i++) {
            // Takes the remainder of the string once a full chunk would reach the end, so
            // substring never runs past the last index.
            if ((i * LENGTH + LENGTH) < text.length()) {
                lines.add(text.substring((i * LENGTH), i * LENGTH + LENGTH));
            } else {
                lines.add(text.substring((i * LENGTH)));
            }
        }
        String[] strLines = new String[lines.size()];
        lines.toArray(strLines);
        return strLines;
    }

    /**
     * Appends text at the end of the document in the named style; styles that carry a component
     * show their button in place of the text.
     */
    public void displayOneLine(String text, String format) {
        try {
            _doc.insertString(_doc.getLength(), text, _doc.getStyle(format));
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
    }

    /**
     * Gives the paragraph at the end of the document the "bspace" style, with 3 points of space
     * below; used just before a session header is written.
     */
    private void setSpace() {
        _doc.setParagraphAttributes(_doc.getLength(), 1, _doc
                .getStyle("bspace"), true);
    }

    /**
     * Resets the last paragraph to the zero-spacing "para" style once the header line has been
     * written.
     */
    private void restoreSpace() {
        _doc.setParagraphAttributes(_doc.getLength(), 1, _doc.getStyle("para"),
                true);
    }

    /**
     * Colours each row by secondary structure. ts splits the template row and ss splits the target
     * row into typed segments. A segment's end index is inclusive, hence getEnd() + 1, and its
     * type selects the style from the styles array.
     */
    public void displayTwoLine(String tempLine, String seqLine, String ss,
            String ts, String tempName, String seqName) {
        String sName = " Seq : ";
        String tName = "Temp : ";
        AlignParser.StringSeg[] seqSeg = AlignParser.divideString(ss);
        AlignParser.StringSeg[] tempSeg = AlignParser.divideString(ts);
        try {
            // If AlignParser cannot split either structure string, only an error line is written
            // for this row pair.
            if (seqSeg == null || tempSeg == null) {
                _doc.insertString(_doc.getLength(),
                        "Error(s) occurred when parsing text", _doc
                                .getStyle("plain"));
            } else {
                _doc.insertString(_doc.getLength(), tName, _doc
                        .getStyle("plain"));
                for (int i = 0; i < tempSeg.length; i++) {
                    _doc.insertString(_doc.getLength(), tempLine.substring(
                            tempSeg[i].getStart(), tempSeg[i].getEnd() + 1),
                            _doc.getStyle(styles[tempSeg[i].getType()]));
                }
                _doc.insertString(_doc.getLength(), "\n", _doc
                        .getStyle("plain"));
                _doc.insertString(_doc.getLength(), sName, _doc
                        .getStyle("plain"));
                for (int i = 0; i < seqSeg.length; i++) {
                    _doc.insertString(_doc.getLength(), seqLine.substring(
                            seqSeg[i].getStart(), seqSeg[i].getEnd() + 1), _doc
                            .getStyle(styles[seqSeg[i].getType()]));
                }
                // The closing newline uses the 1-point "empty" style.
                _doc.insertString(_doc.getLength(), "\n", _doc
                        .getStyle("empty"));
            }
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
    }

    /**
     * Writes the template and target rows in plain grey, with no structure colouring; the label
     * strings are 7 characters wide to match the ruler's leading spaces.
     */
    public void blastDisplayTwoLine(String tempLine, String seqLine,
            String ss, String ts, String tempName, String seqName) {
        String sName = " Seq : ";
        String tName = "Temp : ";
        try {
            _doc.insertString(_doc.getLength(), tName, _doc.getStyle("plain"));
            _doc.insertString(_doc.getLength(), tempLine, _doc.getStyle("plain"));
            _doc.insertString(_doc.getLength(), "\n", _doc.getStyle("plain"));
            _doc.insertString(_doc.getLength(), sName, _doc.getStyle("plain"));
            _doc.insertString(_doc.getLength(), seqLine, _doc.getStyle("plain"));
            _doc.insertString(_doc.getLength(), "\n", _doc.getStyle("plain"));
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
    }

    /**
     * Lays out a BLAST pair. addGaps first pads both strings to the full target length. LENGTH is
     * then recomputed from the panel width, and the ruler is written above the first row and again
     * after the last row.
     */
    public void displayAlignment(BlastPair bPair) {
        addGaps(bPair);
        tempName = bPair.getTempName();
        seqName = bPair.getSeqName();
        LENGTH = calculateLength();
        String header = getScale();
        // Resets the paragraph spacing at the insertion point so the rows do not inherit the
        // header spacing.
        _doc.setParagraphAttributes(_doc.getLength(), 1, _doc.getStyle("para"),
                true);
        try {
            _doc.insertString(_doc.getLength(), header, _doc.getStyle("plain"));
            displayOneLine("\n", "empty");
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
        // seqLines is indexed by the template's row count, so both gapped strings are expected to
        // be equal in length.
        String[] tempLines = cutString(temp);
        String[] seqLines = cutString(seq);
        for (int i = 0; i < tempLines.length; i++) {
            blastDisplayTwoLine(tempLines[i], seqLines[i], null, null, tempName,
                    seqName);
            // A small spacer line goes between row pairs; after the last pair the ruler is
            // repeated instead.
            if (i != tempLines.length - 1) {
                displayOneLine("\n", "empty");
            } else if (i == tempLines.length - 1) {
                displayOneLine(header, "plain");
            }
        }
        // Two plain newlines separate this alignment from the next pair's header.
        displayOneLine("\n", "plain");
        displayOneLine("\n", "plain");
    }

    /**
     * Uses the same layout as the BLAST version, but the gapped strings are taken as the pair
     * provides them, with no dot padding.
     */
    public void displayAlignment(AlignmentPair aPair) {
        seq = aPair.getPirTarget();
        temp = aPair.getPirTemplate();
        tempName = aPair.getTempName();
        seqName = aPair.getSeqName();
        ss = aPair.getTargetSS();
        ts = aPair.getTemplateSS();
        LENGTH = calculateLength();
        String header = getScale();
        _doc.setParagraphAttributes(_doc.getLength(), 1, _doc.getStyle("para"),
                true);
        try {
            _doc.insertString(_doc.getLength(), header, _doc.getStyle("plain"));
            displayOneLine("\n", "empty");
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
        String[] tempLines = cutString(temp);
        String[] seqLines = cutString(seq);
        for (int i = 0; i < tempLines.length; i++) {
            blastDisplayTwoLine(tempLines[i], seqLines[i], null, null, tempName,
                    seqName);
            if (i != tempLines.length - 1) {
                displayOneLine("\n", "empty");
            } else if (i == tempLines.length - 1) {
                displayOneLine(header, "plain");
            }
        }
        displayOneLine("\n", "plain");
        displayOneLine("\n", "plain");
    }

    /**
     * Pads the BLAST gapped strings with dots so they span the whole target. There are seqStart -
     * 1 dots before (the start is 1-based) and seqLen - seqEnd dots after. Example: start 5, end
     * 90, length 100 gives 4 leading and 10 trailing dots. A value that fails to parse, and every
     * later one, stays 0, which removes that padding.
     */
    private void addGaps(BlastPair bPair) {
        int seqStart = 0, seqEnd = 0, seqLen = 0;
        try {
            seqStart = Integer.parseInt(bPair.getSeqStart());
            seqEnd = Integer.parseInt(bPair.getSeqEnd());
            seqLen = bPair.getSeqLen();
        } catch (NumberFormatException e) {
            // keep the values parsed so far
        }
        StringBuilder space = new StringBuilder();
        for (int i = 1; i < seqStart; i++) {
            space = space.append(".");
        }
        String tmpseq = space.toString() + bPair.getPirTarget();
        String tmptemp = space.toString() + bPair.getPirTemplate();
        // The builder is emptied and reused for the trailing padding.
        space.delete(0, space.length());
        for (int i = seqEnd; i < seqLen; i++) {
            space = space.append(".");
        }
        seq = tmpseq + space.toString();
        temp = tmptemp + space.toString();
    }

    /**
     * Builds a one-character-per-column ruler after 7 spaces that line up with the "Temp : "
     * label. Non-multiples of 5 give '.', odd multiples of 5 give ':', and multiples of 10 give
     * their tens digit modulo 10. Example: columns 1-10 give "....:....1", and column 110 gives
     * '1'.
     */
    private String getScale() {
        String ruler = "       ";
        for (int i = 1; i <= LENGTH; i++) {
            if (i % 5 != 0) {
                ruler = ruler + ".";
            } else if ((i / 5) % 2 == 1) {
                ruler = ruler + ":";
            } else if (i % 10 == 0 && i / 100 == 0) {
                ruler = ruler + i / 10;
            } else if (i / 100 != 0) {
                ruler = ruler + i % 100 / 10;
            }
        }
        return ruler;
    }

    /**
     * Scrolls the pane back to the top of the document.
     */
    public void setCaretPosition() {
        _alignPane.setCaretPosition(0);
    }

    /**
     * Works out how many residues fit in one row. It measures 'n' through the main frame's
     * graphics font metrics, leaves 14 characters for the label and margin, and rounds down to a
     * multiple of 10. Example: panel 700, char width 8 gives (700 - 112) / 8 = 73, so 70.
     */
    private int calculateLength() {
        if (_mainFrame.getGraphics() != null) {
            _mainFrame.getGraphics().setFont(
                    new Font("Monospaced", Font.PLAIN, 12));
        } else {
            System.err.println("getGraphics null=");
            // The program stops when the frame has no graphics context, so this needs a frame that
            // is already displayable.
            System.exit(-1);
        }
        int width = _mainFrame.getGraphics().getFontMetrics().charWidth('n');
        int panelWidth = (int) _mainFrame.getOutputPanelSize().getWidth();
        int length = (panelWidth - width * 14) / width / 10 * 10;
        return length;
    }

    /**
     * Displays a given session in the gui
     */
    public void displaySession(RaptorOutput ro, String sessionName,
            String outputNum) {

        // Registers styles and buttons for ro first, so every "sessionName_index" key that
        // setButtonText looks up exists before it is used.
        addStylesToDocument(_doc, ro);

        // Defaults to 10 alignments per session when outputNum is not a number; the user is told
        // through a dialog.
        int top = 10;
        try {
            top = Integer.parseInt(outputNum);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Number format error.");
        }

        String warning = "";
        // if all session groups are required to show in the same page
        if (sessionName.equals("All")) {
            // Only the "All" view clears the pane; the single-session branches append to whatever
            // is already shown.
            clear(); // clear the original alignment in the panel
            int sessionNum = ro.getSessionNum();
            String[] sName = new String[sessionNum];
            Enumeration session = ro.getSessionLists();
            // Swaps the session with index 3 into slot 0. Example: [A, B, S3] becomes [S3, B, A]
            // at i = 2, while the others keep their positions.
            Session[] newOrder = new Session[sessionNum];
            // move the group with session index 3 to the front
            for (int i = 0; i < sessionNum; i++) {
                Session sOut = (Session) session.nextElement();
                if (sOut.getSessionIndex() == 3) {
                    if (i == 0) {
                        newOrder[i] = sOut;
                    } else {
                        Session tmp = newOrder[0];
                        newOrder[0] = sOut;
                        newOrder[i] = tmp;
                    }
                } else {
                    newOrder[i] = sOut;
                }
            }
            // show groups one by one
            for (int i = 0; i < sessionNum; i++) {
                Session sOut = newOrder[i];
                // The header text comes from the Session.SESSION table, looked up by the session's
                // index.
                sName[i] = Session.SESSION[sOut.getSessionIndex()];
                setSpace();
                displayOneLine(sName[i] + "\n", "header");
                restoreSpace();
                int displayNum;
                // Asking for more than a session holds shows all of its pairs and adds a warning
                // line, which is printed at the end of the "All" view.
                if (top > sOut.size()) {
                    displayNum = sOut.size();
                    warning += "Only " + displayNum + " alignments are "
                            + "available for " + sName[i] + "\n";
                } else {
                    displayNum = top;
                }
                // show alignments one by one
                if (sOut.getSessionIndex() == 3
                        || sOut.getSessionIndex() == 4) {
                    if (sOut.getSessionIndex() == 3) {
                        for (int j = 0; j < displayNum; j++) {
                            displayOneLine("<" + (j + 1) + "> Template : ",
                                    "firstline");
                            // The button label must be set before the styled placeholder is
                            // inserted, because the placeholder shows the button registered under
                            // that same key.
                            setButtonText(_buttonList, sOut.getSessionName()
                                    + "_" + j, ((BlastPair) sOut.getPair(j))
                                    .getTempName());
                            // placeholder text that carries the button style
                            displayOneLine(" ", sOut.getSessionName() + "_" + j);
                            displayOneLine("["
                                    + ((BlastPair) sOut.getPair(j))
                                            .getTempStart()
                                    + "-"
                                    + ((BlastPair) sOut.getPair(j))
                                            .getTempEnd() + "]", "firstline");
                            displayOneLine("   E-value:"
                                    + ((BlastPair) sOut.getPair(j)).getEValue(),
                                    "firstLine");
                            displayOneLine("\n", "firstline");
                            // Each pair's alignment follows directly after its header line.
                            displayAlignment(((BlastPair) sOut.getPair(j)));
                        }
                    } else {
                        for (int j = 0; j < displayNum; j++) {
                            displayOneLine("<" + (j + 1) + "> Template : ",
                                    "firstline");
                            setButtonText(_buttonList, sOut.getSessionName()
                                    + "_" + j, ((AlignmentPair) sOut.getPair(j))
                                    .getTempName());
                            displayOneLine(" ", sOut.getSessionName() + "_" + j);
                            displayOneLine("["
                                    + ((AlignmentPair) sOut.getPair(j))
                                            .getTempStart()
                                    + "-"
                                    + ((AlignmentPair) sOut.getPair(j))
                                            .getTempEnd() + "]", "firstline");
                            displayOneLine("   E-value:"
                                    + ((AlignmentPair) sOut.getPair(j))
                                            .getEValue(), "firstLine");
                            displayOneLine("\n", "firstline");
                            displayAlignment(((AlignmentPair) sOut.getPair(j)));
                        }
                    }
                } else {
                    for (int j = 0; j < displayNum; j++) {
                        displayOneLine("<" + (j + 1) + "> Template : ",
                                "firstline");
                        setButtonText(_buttonList, sOut.getSessionName() + "_"
                                + j, ((ThreadingPair) sOut.getPair(j))
                                .getTempName());
                        // placeholder text that carries the button style
                        displayOneLine(" ", sOut.getSessionName() + "_" + j);
                        displayOneLine("["
                                + ((ThreadingPair) sOut.getPair(j))
                                        .getTempStart()
                                + "-"
                                + ((ThreadingPair) sOut.getPair(j)).getTempEnd()
                                + "]", "firstline");
                        displayOneLine("   SVMscore:"
                                + ((ThreadingPair) sOut.getPair(j)).getSvmScore(),
                                "firstLine");
                        displayOneLine("\n", "firstline");
                        // Threading pairs go through displayStrings, which colours the rows by
                        // secondary structure.
                        displayStrings(((ThreadingPair) sOut.getPair(j)));
                    }
                }
            }
            if (!warning.equals("")) {
                displayOneLine(warning, "firstline");
            }

        } else if (sessionName.equals(Session.SESSION[3])) {
            Session sOut = ro.getSession(sessionName);
            int displayNum;
            if (top > sOut.size()) {
                displayNum = sOut.size();
                warning += "Only " + displayNum
                        + " alignments will be displayed for " + sessionName
                        + "\n";
            } else {
                displayNum = top;
            }
            displayOneLine(sessionName + "\n", "header");
            for (int j = 0; j < displayNum; j++) {
                displayOneLine("<" + (j + 1) + "> Template : ", "firstline");
                setButtonText(_buttonList, sOut.getSessionName() + "_" + j,
                        ((BlastPair) sOut.getPair(j)).getTempName());
                // placeholder text that carries the button style
                displayOneLine(" ", sOut.getSessionName() + "_" + j);
                displayOneLine("["
                        + ((BlastPair) sOut.getPair(j)).getTempStart() + "-"
                        + ((BlastPair) sOut.getPair(j)).getTempEnd() + "]",
                        "firstline");
                displayOneLine("   E-value:"
                        + ((BlastPair) sOut.getPair(j)).getEValue()
                                .toUpperCase(), "firstLine");
                displayOneLine("\n", "firstline");
                displayAlignment(((BlastPair) sOut.getPair(j)));
            }
        } else if (sessionName.equals(Session.SESSION[4])) {
            Session sOut = ro.getSession(sessionName);
            int displayNum;
            if (top > sOut.size()) {
                displayNum = sOut.size();
                warning += "Only " + displayNum
                        + " alignments will be displayed for " + sessionName
                        + "\n";
            } else {
                displayNum = top;
            }
            displayOneLine(sessionName + "\n", "header");
            for (int j = 0; j < displayNum; j++) {
                displayOneLine("<" + (j + 1) + "> Template : ", "firstline");
                setButtonText(_buttonList, sOut.getSessionName() + "_" + j,
                        ((AlignmentPair) sOut.getPair(j)).getTempName());
                // placeholder text that carries the button style
                displayOneLine(" ", sOut.getSessionName() + "_" + j);
                displayOneLine("["
                        + ((AlignmentPair) sOut.getPair(j)).getTempStart()
                        + "-" + ((AlignmentPair) sOut.getPair(j)).getTempEnd()
                        + "]", "firstline");
                displayOneLine("   E-value:"
                        + ((AlignmentPair) sOut.getPair(j)).getEValue()
                                .toUpperCase(), "firstLine");
                displayOneLine("\n", "firstline");
                displayAlignment(((AlignmentPair) sOut.getPair(j)));
            }
        } else {
            Session sOut = ro.getSession(sessionName);
            int displayNum;
            if (top > sOut.size()) {
                displayNum = sOut.size();
                warning += "Only " + displayNum
                        + " alignments will be displayed for " + sessionName
                        + "\n";
            } else {
                displayNum = top;
            }
            setSpace();
            displayOneLine(sessionName + "\n", "header");
            restoreSpace();
            for (int j = 0; j < displayNum; j++) {
                displayOneLine("<" + (j + 1) + "> Template : ", "firstline");
                setButtonText(_buttonList, sOut.getSessionName() + "_" + j,
                        ((ThreadingPair) sOut.getPair(j)).getTempName());
                displayOneLine("  ", sOut.getSessionName() + "_" + j);
                displayOneLine("["
                        + ((ThreadingPair) sOut.getPair(j)).getTempStart()
                        + "-" + ((ThreadingPair) sOut.getPair(j)).getTempEnd()
                        + "]", "firstline");
                displayOneLine("   SVMscore:"
                        + ((ThreadingPair) sOut.getPair(j)).getSvmScore(),
                        "firstLine");
                displayOneLine("\n", "firstline");
                displayStrings(((ThreadingPair) sOut.getPair(j)));
            }
            // Here the shortfall warning appears as a dialog rather than in the text.
            if (!warning.equals("")) {
                JOptionPane.showMessageDialog(null, warning);
            }
        }
        // Returns to the top so the first header is visible after a long append.
        _alignPane.setCaretPosition(0);
    }

    /**
     * Displays pair one and pair two of the RaptorOutput object one after the other
     */
    public void comparePair(RaptorOutput ro, String sessionOne, String indexOne,
            String sessionTwo, String indexTwo) {
        // The user's indexes are 1-based strings; they become 0-based positions into each session.
        Session sOne = ro.getSession(sessionOne);
        Session sTwo = ro.getSession(sessionTwo);
        int one, two;
        String warning = "";
        try {
            one = Integer.parseInt(indexOne) - 1;
            two = Integer.parseInt(indexTwo) - 1;
        } catch (NumberFormatException e) {
            System.err.println("Number format error");
            JOptionPane.showMessageDialog(null, "Number format error.");
            return;
        }
        // An index past the session's size shows an error dialog and returns before anything is
        // cleared, so the previous view stays.
        if (one >= sOne.size()) {
            JOptionPane.showMessageDialog(null, sessionOne + " has only "
                    + sOne.size() + " alignments", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (two >= sTwo.size()) {
            int x = getWidth() / 2;
            int y = getHeight() / 2;
            JOptionPane.showMessageDialog(null, sessionTwo + " has only "
                    + sTwo.size() + " alignments", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The pane is cleared only after both indexes pass, and each pair is then shown with its
        // own header and template button.
        clear();
        // Layout is chosen by the runtime type of the pair rather than by the session index.
        if (sOne.getPair(one) instanceof ThreadingPair) {
            displayOneLine(sessionOne + "\n", "header");
            displayOneLine("<" + indexOne + "> Template: ", "firstline");
            setButtonText(_buttonList, sOne.getSessionName() + "_" + one,
                    ((ThreadingPair) sOne.getPair(one)).getTempName());
            displayOneLine("  ", sOne.getSessionName() + "_" + one);
            displayOneLine("   SVMscore:"
                    + ((ThreadingPair) sOne.getPair(one)).getSvmScore(),
                    "firstline");
            displayOneLine("\n", "firstline");
            displayStrings(((ThreadingPair) sOne.getPair(one)));
        } else if (sOne.getPair(one) instanceof BlastPair) {
            displayOneLine(sessionOne + "\n", "header");
            displayOneLine("<" + indexOne + "> Template: ", "firstline");
            setButtonText(_buttonList, sOne.getSessionName() + "_" + one,
                    ((BlastPair) sOne.getPair(one)).getTempName());
            displayOneLine("  ", sOne.getSessionName() + "_" + one);
            displayOneLine("   E-value: "
                    + ((BlastPair) sOne.getPair(one)).getEValue().toUpperCase(),
                    "firstline");
            displayOneLine("\n", "firstline");
            displayAlignment(((BlastPair) sOne.getPair(one)));
        } else if (sOne.getPair(one) instanceof AlignmentPair) {
            displayOneLine(sessionOne + "\n", "header");
            displayOneLine("<" + indexOne + "> Template: ", "firstline");
            setButtonText(_buttonList, sOne.getSessionName() + "_" + one,
                    ((AlignmentPair) sOne.getPair(one)).getTempName());
            displayOneLine("  ", sOne.getSessionName() + "_" + one);
            displayOneLine("   E-value: "
                    + ((AlignmentPair) sOne.getPair(one)).getEValue()
                            .toUpperCase(), "firstline");
            displayOneLine("\n", "firstline");
            displayAlignment(((AlignmentPair) sOne.getPair(one)));
        }
        // The second pair follows the first in the same document and the same layout.
        if (sTwo.getPair(two) instanceof ThreadingPair) {
            // the same pair is not shown twice
            if (sTwo == sOne && indexOne.equals(indexTwo)) {

            } else {
                displayOneLine(sessionTwo + "\n", "header");
                displayOneLine("<" + indexTwo + "> Template: ", "firstline");
                setButtonText(_buttonList, sTwo.getSessionName() + "_" + two,
                        ((ThreadingPair) sTwo.getPair(two)).getTempName());
                displayOneLine("  ", sTwo.getSessionName() + "_" + two);
                displayOneLine("   SVMscore:"
                        + ((ThreadingPair) sTwo.getPair(two)).getSvmScore(),
                        "firstline");
                displayOneLine("\n", "firstline");
                displayStrings(((ThreadingPair) sTwo.getPair(two)));
            }
        } else if (sTwo.getPair(two) instanceof BlastPair) {
            displayOneLine(sessionTwo + "\n", "header");
            displayOneLine("<" + indexTwo + "> Template: ", "firstline");
            setButtonText(_buttonList, sTwo.getSessionName() + "_" + two,
                    ((BlastPair) sTwo.getPair(two)).getTempName());
            displayOneLine("  ", sTwo.getSessionName() + "_" + two);
            displayOneLine("   E-value: "
                    + ((BlastPair) sTwo.getPair(two)).getEValue().toUpperCase(),
                    "firstline");
            displayOneLine("\n", "firstline");
            displayAlignment(((BlastPair) sTwo.getPair(two)));
        } else if (sTwo.getPair(two) instanceof AlignmentPair) {
            displayOneLine(sessionTwo + "\n", "header");
            displayOneLine("<" + indexTwo + "> Template: ", "firstline");
            setButtonText(_buttonList, sTwo.getSessionName() + "_" + two,
                    ((AlignmentPair) sTwo.getPair(two)).getTempName());
            displayOneLine("  ", sTwo.getSessionName() + "_" + two);
            displayOneLine("   E-value: "
                    + ((AlignmentPair) sTwo.getPair(two)).getEValue()
                            .toUpperCase(), "firstline");
            displayOneLine("\n", "firstline");
            displayAlignment(((AlignmentPair) sTwo.getPair(two)));
        }
        _alignPane.setCaretPosition(0);
    }

    /**
     * Relabels the button stored under key with the template name; this is the same instance the
     * style with that name shows, so the label appears in the text.
     */
    private void setButtonText(Hashtable table, String key, String value) {
        button = (TextButton) table.get(key);
        if (button == null) {
            System.out.println("null pointer due to " + key);
        }
        button.setText(value);
    }

    /**
     * Displays threading pair
     */
    public void displayStrings(ThreadingPair tPair) {
        // Remembers the pair so ancestorResized can draw it again.
        this.tPair = tPair;
        tempName = tPair.getTempName();
        seqName = tPair.getSeqName();
        temp = tPair.getPirTemplate();
        seq = tPair.getPirTarget();
        ss = tPair.getTarget_ss();
        ts = tPair.getTemplate_ss();
        // LENGTH is recomputed from the current panel width before the ruler is built.
        LENGTH = calculateLength();
        String header = getScale();
        _doc.setParagraphAttributes(_doc.getLength(), 1, _doc.getStyle("para"),
                true);
        try {
            _doc.insertString(_doc.getLength(), header, _doc.getStyle("plain"));
            displayOneLine("\n", "plain");
        } catch (BadLocationException e) {
            System.err.println("could not insert text into textpane");
        }
        // The ruler is already written, so on a length mismatch only the ruler appears and the
        // three strings are printed to standard output.
        if (temp.length() != seq.length() || ss.length() != seq.length()) {
            System.out.printf("%s has unequal alignment\n", tempName);
            System.out.println(temp);
            System.out.println(seq);
            System.out.println(ss);
            return;
        }
        {
            // Each row pair is the template row above the target row, coloured by their structure
            // strings and followed by a plain newline.
            String[] tempLines = cutString(temp);
            String[] seqLines = cutString(seq);
            String[] ssLines = cutString(ss);
            String[] tsLines = cutString(ts);
            for (int i = 0; i < tempLines.length; i++) {
                displayTwoLine(tempLines[i], seqLines[i], ssLines[i],
                        tsLines[i], tempName, seqName);
                displayOneLine("\n", "plain");
            }
        }
    }

    /**
     * Text Styles for the edit panel
     */
    protected void addStylesToDocument(StyledDocument doc, RaptorOutput ro) {
        // Initialize some styles.

        _style = StyleContext.getDefaultStyleContext().getStyle(
                StyleContext.DEFAULT_STYLE);
        // Every style added below uses this default style as its parent, so they inherit the
        // Monospaced family, the left alignment and the -4 indent.
        StyleConstants.setFontFamily(_style, "Monospaced");
        StyleConstants.setAlignment(_style, StyleConstants.ALIGN_LEFT);
        StyleConstants.setLeftIndent(_style, -4f);
        // Helix, sheet and loop colours match the segment types that displayTwoLine picks through
        // the styles array.
        Style s = doc.addStyle("helix", _style);
        StyleConstants.setForeground(s, new Color(255, 0, 128));
        StyleConstants.setFontFamily(s, "Monospaced");
        StyleConstants.setFontSize(s, 12);
        s = doc.addStyle("sheet", _style);
        StyleConstants.setFontFamily(s, "Monospaced");
        StyleConstants.setForeground(s, new Color(206, 132, 49));
        StyleConstants.setFontSize(s, 12);
        s = doc.addStyle("loop", _style);
        StyleConstants.setFontFamily(s, "Monospaced");
        StyleConstants.setForeground(s, new Color(96, 128, 255));
        StyleConstants.setFontSize(s, 12);
        s = doc.addStyle("plain", _style);
        StyleConstants.setFontFamily(s, "Monospaced");
        StyleConstants.setForeground(s, Color.GRAY);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_LEFT);
        StyleConstants.setFontSize(s, 12);
        s = doc.addStyle("firstLine", _style);
        StyleConstants.setFontFamily(s, "Monospaced");
        StyleConstants.setForeground(s, Color.DARK_GRAY);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_LEFT);
        StyleConstants.setFontSize(s, 12);
        s = doc.addStyle("header", _style);
        StyleConstants.setFontFamily(s, "SansSerif");
        StyleConstants.setForeground(s, Color.BLACK);
        StyleConstants.setBold(s, true);
        StyleConstants.setUnderline(s, true);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_LEFT);
        StyleConstants.setFontSize(s, 16);
        // The 1-point "empty" style keeps spacer newlines between rows short.
        s = doc.addStyle("empty", _style);
        StyleConstants.setFontFamily(s, "Monospaced");
        StyleConstants.setForeground(s, Color.BLACK);
        StyleConstants.setFontSize(s, 1);
        // A style that carries a component is shown as that component when text in the style is
        // inserted; this one holds a single shared button.
        s = doc.addStyle("button", _style);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(s, Color.BLUE);
        button = new TextButton("", Color.GRAY);
        button.setActionCommand("http://www.toolmaker.example");
        button.setFont(new Font("monospaed", Font.ITALIC, 12));
        button.setForeground(Color.BLUE);
        button.setVerticalAlignment(SwingConstants.TOP);
        button.addActionListener(this);
        button.addMouseListener(new ButtonMouseListener(button));
        StyleConstants.setComponent(s, button);

        // Right-aligned help button; actionPerformed recognises it by identity and opens the
        // manual.
        s = doc.addStyle("help", _style);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_RIGHT);
        StyleConstants.setForeground(s, Color.BLUE);
        help = new TextButton("", Color.GRAY);
        help.setActionCommand("Help");
        help.setFont(new Font("monospaed", Font.ITALIC, 12));
        help.setForeground(Color.BLUE);
        help.setVerticalAlignment(SwingConstants.TOP);
        help.addActionListener(this);
        help.addMouseListener(new ButtonMouseListener(help));
        StyleConstants.setComponent(s, help);

        // "bspace" adds 3 points below a header paragraph; "para" below removes all paragraph
        // spacing.
        s = doc.addStyle("bspace", _style);
        StyleConstants.setLeftIndent(s, 0);
        StyleConstants.setSpaceAbove(s, 00);
        StyleConstants.setSpaceBelow(s, 3);

        s = doc.addStyle("para", _style);
        StyleConstants.setLeftIndent(s, 0);
        StyleConstants.setSpaceAbove(s, 00);
        StyleConstants.setSpaceBelow(s, 00);

        s = doc.addStyle("lastpara", _style);
        StyleConstants.setLeftIndent(s, 0);
        StyleConstants.setSpaceAbove(s, 00);
        StyleConstants.setSpaceBelow(s, -12);
        MutableAttributeSet standard = new SimpleAttributeSet();
        StyleConstants.setAlignment(standard, StyleConstants.ALIGN_LEFT);
        StyleConstants.setFontSize(standard, 12);
        // With length 0 at offset 0 this sets the first paragraph to left-aligned 12 point,
        // replacing its old attributes.
        doc.setParagraphAttributes(0, 0, standard, true);

        // Registers one button style per pair, named "sessionName_index" with a 0-based index, the
        // same keys displaySession and comparePair use. Calling this again replaces each table
        // entry for a key, so later labels go to the newest buttons.
        Enumeration sList = ro.getSessionLists();
        for (int i = 0; i < ro.getSessionNum(); i++) {
            Session sOut = (Session) sList.nextElement();
            String sessionName = sOut.getSessionName();
            for (int j = 0; j < sOut.size(); j++) {
                String styleName = sessionName + "_" + j;
                if (sOut.getPair(j) instanceof ThreadingPair) {
                    ThreadingPair tPair = (ThreadingPair) sOut.getPair(j);
                    String url = "http://www.rcsb.org/pdb/explore/explore.do?structureId=";
                    // The first four characters of the template name form the structure id in the
                    // link, so template names must have at least four characters.
                    url += tPair.getTempName().substring(0, 4);
                    addButtonToStyle(doc, _style, styleName, url, _buttonList);
                    // Threading pairs also get a "3D_" button for the OWL PDB file and, when
                    // PDBPath holds the template file, a "Temp_" button for it.
                    styleName = "3D_" + sessionName + "_" + j;
                    addButtonToStyle(doc, _style, styleName, tPair
                            .getOWLPDBFilename(), _buttonListTwo);
                    styleName = "Temp_" + sessionName + "_" + j;
                    String pdbFilePath = _mainFrame.getConfig().PDBPath + File.separator
                            + tPair.getTempName().substring(0, 4) + ".pdb";
                    // The local-file button is only created when the file is present when the
                    // styles are built.
                    if (new File(pdbFilePath).exists()) {
                        addButtonToStyle(doc, _style, styleName, pdbFilePath,
                                _buttonListThree);
                    }
                } else if (sOut.getPair(j) instanceof BlastPair) {
                    BlastPair tPair = (BlastPair) sOut.getPair(j);
                    String url = "http://www.rcsb.org/pdb/explore/explore.do?structureId=";
                    url += tPair.getTempName().substring(0, 4);
                    addButtonToStyle(doc, _style, styleName, url, _buttonList);
                } else {
                    // Any pair that is neither threading nor BLAST is cast to AlignmentPair.
                    AlignmentPair tPair = (AlignmentPair) sOut.getPair(j);
                    String url = "http://www.rcsb.org/pdb/explore/explore.do?structureId=";
                    url += tPair.getTempName().substring(0, 4);
                    addButtonToStyle(doc, _style, styleName, url, _buttonList);
                }
            }
        }
    }

    /**
     * add new button to the doc
     */
    private void addButtonToStyle(StyledDocument doc, Style def,
            String styleName, String actionCommand, Hashtable list) {
        // Each style gets its own TextButton, so every link in the text is a separate component.
        // The action command carries the URL or file path, and the table records which action a
        // click triggers.
        Style s = doc.addStyle(styleName, def);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(s, Color.BLUE);
        TextButton button = new TextButton("", Color.GRAY);
        list.put(styleName, button);
        button.setActionCommand(actionCommand);
        button.setFont(new Font("monospaed", Font.ITALIC, 12));
        button.setForeground(new Color(96, 128, 255));
        button.setVerticalAlignment(SwingConstants.TOP);
        button.addActionListener(this);
        button.addMouseListener(new ButtonMouseListener(button));
        StyleConstants.setComponent(s, button);
    }

    /**
     * Moves do not change the layout, so nothing is redrawn.
     */
    public void ancestorMoved(HierarchyEvent e) {

    }

    /**
     * If the window is resized, update the alignment accordingly
     */
    public void ancestorResized(HierarchyEvent e) {
        // Width changes the number of columns per row.
        calculateLength();
        // Draws the most recent threading pair again, with LENGTH taken from the new panel width.
        displayStrings(tPair);
        revalidate();
    }

    /**
     * Chooses the action by which table holds the source; Hashtable.contains tests values, that
     * is, the buttons, not the style-name keys.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (_buttonList.contains(source)) {
            // For template-link buttons the action command is a URL, which is opened in the
            // browser.
            BrowserLaunch.openURL(event.getActionCommand());
        } else if (_buttonListTwo.contains(source)) {

            // RasMol is expected under RaptorHome/RasMol; on Windows raswin.exe is started,
            // elsewhere rasmol, with the cartoon_colour.spt script and the clicked button's file.
            String os = System.getProperty("os.name");
            String RasMolPath = _mainFrame.getConfig().getRaptorHome()
                    + File.separator + "RasMol" + File.separator;
            try {
                if (os.startsWith("Windows")) {

                    String[] command = { RasMolPath + "raswin.exe", "-script",
                            RasMolPath + "cartoon_colour.spt",
                            event.getActionCommand() };

                    // The array form passes each argument whole, without shell splitting. Null
                    // environment and directory make the child inherit this process's environment
                    // and working directory.
                    Runtime.getRuntime().exec(command, null, null);

                } else {

                    String[] command = { RasMolPath + "rasmol", "-script",
                            RasMolPath + "cartoon_colour.spt",
                            event.getActionCommand() };

                    Runtime.getRuntime().exec(command, null, null);
                }
            } catch (IOException ioe) {
                // Only a failure to start the program is reported; the viewer's own exit is not
                // watched.
                JOptionPane.showMessageDialog(null, "Error launching RasMol",
                        "Warning", JOptionPane.WARNING_MESSAGE);
            }
        } else if (_buttonListThree.contains(source)) {

            // Same launch as for the 3D buttons, here for the local template PDB file.
            String os = System.getProperty("os.name");
            String RasMolPath = _mainFrame.getConfig().getRaptorHome() + File.separator
                    + "RasMol" + File.separator;

            try {
                if (os.startsWith("Windows")) {

                    String[] command = { RasMolPath + "raswin.exe", "-script",
                            RasMolPath + "cartoon_colour.spt",
                            event.getActionCommand() };

                    Runtime.getRuntime().exec(command, null, null);
                } else {

                    String[] command = { RasMolPath + "rasmol", "-script",
                            RasMolPath + "cartoon_colour.spt",
                            event.getActionCommand() };

                    Runtime.getRuntime().exec(command, null, null);
                }
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(null, "Error launching RasMol",
                        "Warning", JOptionPane.WARNING_MESSAGE);
            }
        } else if (source == help) {
            // The manual is looked for at RaptorHome/Doc/index.html; if it is missing, a dialog is
            // shown and nothing opens.
            String manualIndexFilename = _mainFrame.getConfig().getRaptorHome()
                    + File.separator + "Doc" + File.separator + "index.html";
            File manual = new File(manualIndexFilename);
            if (!manual.exists()) {
                JOptionPane.showMessageDialog(_mainFrame,
                        "Can not locate user manual in RAPTOR directory.");
                return;
            }
            // Builds a file URL from the absolute path so the browser opens the local manual.
            BrowserLaunch.openURL("file:///" + manual.getAbsolutePath());
        }

    }

    /**
     * Only switches the cursor to a hand while the pointer is over a button; clicks reach
     * actionPerformed through the action listener instead.
     */
    class ButtonMouseListener implements MouseListener {

        JButton button;

        public ButtonMouseListener(JButton button) {
            this.button = button;
        }

        public void mouseExited(MouseEvent e) {
            button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        public void mouseEntered(MouseEvent e) {
            button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        public void mouseReleased(MouseEvent e) {

        }

        public void mousePressed(MouseEvent e) {

        }

        public void mouseClicked(MouseEvent e) {

        }

    }
}
