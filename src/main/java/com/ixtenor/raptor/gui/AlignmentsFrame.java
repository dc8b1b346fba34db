package com.ixtenor.raptor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 * The panel to tie all the alignment pair objects together and allow the user to
 * compare various alignments in a project
 */
public class AlignmentsFrame extends JInternalFrame
        implements ActionListener {
  /**
   * Read once at construction into _title. Changing it later does not retitle existing frames.
   */
  public static String TITLE = "Alignments";

  private String _title = TITLE;
  private FrameMain _mainFrame;
  private RaptorProject _project;
  private RaptorOutput _output;
  private PIRPanel _bottomPanel;
  private JScrollPane _scrollPane;
  private JToolBar _toolPane;
  private JComboBox _session, _sessionOne, _sessionTwo, _outputNum, _indexOne;
  private JComboBox _indexTwo;
  private JButton _displayButton, _compareButton;

  private Dimension dm;

  /**
   * Initializes member data and calls initial draw methods
   * @param fm Reference to the FrameMain
   * @param rp Reference to the RaptorProject
   * @param ro Reference to the RaptorOutput of a RaptorProject
   */
  public AlignmentsFrame(FrameMain fm, RaptorProject rp, RaptorOutput ro) {
    _mainFrame = fm;
    _project = rp;
    _output = ro;

    this.setTitle(_title);
    this.setLayout(new BorderLayout());

    // The toolbar is sized from the output panel size at this moment. Later resizes do not rescale
    // its widgets.
    addToolBar(_output);

    _bottomPanel = new PIRPanel(_mainFrame, _output);
    _scrollPane = new JScrollPane(_bottomPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    setBorder(BorderFactory.createEmptyBorder());
    add(_scrollPane, BorderLayout.CENTER);
    // The initial view matches the combo defaults: "All" sessions, top "10".
    _bottomPanel.displaySession(_output,"All", "10");
    _scrollPane.getVerticalScrollBar().setValue(0);
    setSize(_mainFrame.getOutputPanelSize());
    // On any ancestor resize, the frame takes the main frame's output panel size rather than its
    // parent's size.
    addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
      public void ancestorResized(HierarchyEvent e) {
      setSize(_mainFrame.getOutputPanelSize());
      revalidate();
      }
    });
  }

  /**
   * Gets the names of the sessions in the output
   * @return A String array with the list of sessions by name
   */
  private String[] getSessionNames(RaptorOutput ro) {
    // nextElement is called exactly sessionNum times, so the enumeration must hold at least that
    // many sessions.
    int sessionNum = ro.getSessionNum();
    ArrayList<String> sName = new ArrayList(sessionNum);
    int blastIndex = -1;
    Session sOut;

    /* Gets all the session names and saves the index of the BLAST
     * session (always session index 3)
     */
    Enumeration session = ro.getSessionLists();
    for (int i=0; i<sessionNum; i++) {
      sOut = (Session)session.nextElement();
      if (sOut.getSessionIndex() == 3) {
        blastIndex = i;
      }
      // Display names come from Session.SESSION, indexed by each session's own index.
      sName.add(Session.SESSION[sOut.getSessionIndex()]);
    }

    /* The list of sessions and categorized values will usually be saved
     * into a String array to be used in a JComboBox
     */
    String[] sessName = new String[sName.size()];
    sName.toArray(sessName);

    /* Checks to see if the blastIndex is set to the first position or left
     * unchanged.  If not, a swap occurs so that the BLAST session always
     * appears at the top of the visible list in the session dropdown.  This
     * is to keep the choice "All" as the 0 index, BLAST as the 1 index.
     */
    if (blastIndex != -1 && blastIndex != 0) {
      String tmp = sessName[0];
      sessName[0] = sessName[blastIndex];
      sessName[blastIndex] = tmp;
    }

    return(sessName);
  }

  /**
   * Adds the top toolbar panel to the main Alignments Frame
   * @param ro Reference to the current RaptorProject's RaptorOutput
   */
  private void addToolBar(RaptorOutput ro) {
    this.setBackground(Color.WHITE);
    _toolPane = new JToolBar();
    _toolPane.setBackground(new Color(224, 223, 247));
    _toolPane.setFloatable(false);
    _toolPane.setBorder(BorderFactory.createEtchedBorder(
            EtchedBorder.LOWERED));
    _toolPane.setBorderPainted(true);
    _toolPane.setRollover(true);

    /* Fills the string with the current session names (in order) and adds "All"
     * to the very beginning of the list.
     */
    String[] currentSessions = getSessionNames(ro);
    // The main session combo gets "All" at index 0. The pairwise combos below use currentSessions
    // without it.
    String[] sessionNames = new String[currentSessions.length + 1];
    System.arraycopy(currentSessions, 0, sessionNames, 1, currentSessions.length);
    sessionNames[0] = "All";

    /* Add the first option of a combobox to choose all the sessions */
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    JLabel label = new JLabel("Session(s)");
    label.setFont(new Font("SansSerif", Font.PLAIN, 10));
    label.setAlignmentY(JLabel.CENTER_ALIGNMENT);
    _toolPane.add(label);
    _session = new JComboBox(sessionNames);
    _session.setFont(new Font("SansSerif", Font.PLAIN, 10));
    _session.setEditable(false);
    _session.addActionListener(this);
    _session.setPreferredSize(new Dimension(width(0.08),
            height(0.03)));
    _session.setMaximumSize(new Dimension(width(0.08),
            height(0.03)));
    _session.setAlignmentY(_session.CENTER_ALIGNMENT);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    _toolPane.add(_session);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));

    /* Gets the number of top scoring alignments to display for each session */
    label = new JLabel("Top");
    label.setFont(new Font("SansSerif", Font.PLAIN, 10));
    label.setAlignmentY(JLabel.CENTER_ALIGNMENT);
    _toolPane.add(label);
    // "10" is listed first so that it is the selected default. The combo is editable, and typed
    // text is passed on as an unparsed string.
    String[] outputNumber = {"10", "1", "5"};
    _outputNum = new JComboBox(outputNumber);
    _outputNum.setFont(new Font("SansSerif", Font.PLAIN, 10));
    _outputNum.setEditable(true);
    _outputNum.addActionListener(this);
    _outputNum.setPreferredSize(new Dimension(width(0.05),
            height(0.03)));
    _outputNum.setMaximumSize(new Dimension(width(0.05),
            height(0.03)));
    _outputNum.setAlignmentY(_outputNum.CENTER_ALIGNMENT);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    _toolPane.add(_outputNum);

    /* Adds the Show button to the toolbar */
    _displayButton = new JButton("Show");
    _displayButton.setPreferredSize(new Dimension(width(0.035),
            height(0.035)));
    _displayButton.addActionListener(this);
    _displayButton.setBorder(BorderFactory.createLineBorder(Color.black));
    _displayButton.setToolTipText("Show Alignments");
    _displayButton.setBorderPainted(true);
    _displayButton.setAlignmentY(_displayButton.CENTER_ALIGNMENT);
    _displayButton.setBackground(Color.WHITE);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    _toolPane.add(_displayButton);
    BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

    /* Adds some blank space before the second part of the toolbar */
    _toolPane.add(Box.createHorizontalStrut(width(0.005)));

    JSeparator sep = new JSeparator(JSeparator.VERTICAL);
    _toolPane.add(sep);
    _toolPane.add(Box.createHorizontalStrut(width(0.005)));

    /* Gets the session indices for a pair-wise comparison */
    label = new JLabel("Session One");
    label.setFont(new Font("SansSerif", Font.PLAIN, 10));
    label.setAlignmentY(JLabel.CENTER_ALIGNMENT);
    _toolPane.add(label);
    _sessionOne = new JComboBox(currentSessions);
    _sessionOne.setFont(new Font("SansSerif", Font.PLAIN, 10));
    _sessionOne.setEditable(false);
    _sessionOne.addActionListener(this);
    _sessionOne.setPreferredSize(new Dimension(width(0.08),
            height(0.03)));
    _sessionOne.setMaximumSize(new Dimension(width(0.08),
            height(0.03)));
    _sessionOne.setAlignmentY(_sessionOne.CENTER_ALIGNMENT);
    _toolPane.add(label);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    _toolPane.add(_sessionOne);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    label = new JLabel("Index");
    label.setFont(new Font("SansSerif", Font.PLAIN, 10));
    label.setAlignmentY(JLabel.CENTER_ALIGNMENT);
    _toolPane.add(label);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    // The index combos are editable. Whatever the user types is handed to comparePair as text.
    String[] topNumber = {"1","2","3","4","5","6","7","8","9", "10"};
    _indexOne = new JComboBox(topNumber);
    _indexOne.setFont(new Font("SansSerif", Font.PLAIN, 10));
    _indexOne.setEditable(true);
    _indexOne.addActionListener(this);
    _indexOne.setPreferredSize(new Dimension(width(0.05),
            height(0.03)));
    _indexOne.setMaximumSize(new Dimension(width(0.05),
            height(0.03)));
    _indexOne.setAlignmentY(_indexOne.CENTER_ALIGNMENT);
    _toolPane.add(_indexOne);
    _toolPane.add(Box.createHorizontalStrut(width(0.02)));
    label = new JLabel("Session Two");
    label.setFont(new Font("SansSerif", Font.PLAIN, 10));
    label.setAlignmentY(JLabel.CENTER_ALIGNMENT);
    _toolPane.add(label);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    _sessionTwo = new JComboBox(currentSessions);
    _sessionTwo.setFont(new Font("SansSerif", Font.PLAIN, 10));
    _sessionTwo.setEditable(false);
    _sessionTwo.addActionListener(this);
    _sessionTwo.setPreferredSize(new Dimension(width(0.08),
            height(0.03)));
    _sessionTwo.setMaximumSize(new Dimension(width(0.08),
            height(0.03)));
    _sessionTwo.setAlignmentY(_sessionTwo.CENTER_ALIGNMENT);
    _toolPane.add(_sessionTwo);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    label = new JLabel("Index");
    label.setFont(new Font("SansSerif", Font.PLAIN, 10));
    label.setAlignmentY(JLabel.CENTER_ALIGNMENT);
    _toolPane.add(label);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));
    _indexTwo = new JComboBox(topNumber);
    _indexTwo.setFont(new Font("SansSerif", Font.PLAIN, 10));
    _indexTwo.setEditable(true);
    _indexTwo.addActionListener(this);
    _indexTwo.setPreferredSize(new Dimension(width(0.05),
            height(0.03)));
    _indexTwo.setMaximumSize(new Dimension(width(0.05),
            height(0.03)));
    _indexTwo.setAlignmentY(_indexTwo.CENTER_ALIGNMENT);
    _toolPane.add(_indexTwo);
    _toolPane.add(Box.createHorizontalStrut(width(0.01)));

    /* Adds the compare button and the toolbar to the panel */
    _compareButton = new JButton("Compare");
    _compareButton.setPreferredSize(new Dimension(width(0.035),
            height(0.035)));
    _compareButton.setFont(new Font("SansSerif", Font.PLAIN, 10));
    _compareButton.addActionListener(this);
    _compareButton.setBorder(BorderFactory.createRaisedBevelBorder());
    _compareButton.setAlignmentY(_compareButton.CENTER_ALIGNMENT);
    _compareButton.setToolTipText("Compare Alignments");
    _toolPane.add(_compareButton);
    this.add(_toolPane, BorderLayout.NORTH);
  }

  /**
   * Sets the dimension of the panel
   * @param dm The new dimension of the panel
   */
  private void setDimension(Dimension dm) {
    this.dm = dm;
  }

  /**
   * Gets the width bassed on a ratio
   * @param ratio The ratio (e.g., 0.2) to be applied to the panel width
   * @return The value of the ratio * the current panel width
   */
  private int width(double ratio) {
    // The result is truncated toward zero, so a 1000-pixel-wide panel with ratio 0.08 gives 80 and
    // with 0.035 gives 35.
    return (int)(_mainFrame.getOutputPanelSize().getWidth() * ratio);
  }

  /**
   * Gets the height bassed on a ratio
   * @param ratio The ratio (e.g., 0.2) to be applied to the panel height
   * @return The value of the ratio * the current panel height
   */
  private int height(double ratio) {
    return (int)(_mainFrame.getOutputPanelSize().getHeight() * ratio);
  }

  /**
   * The action listener for the two buttons - for showing a PIR view and
   * and comparing two PIR alignments
   * @param e The ActionEvent produced when the Compare or Show button is pressed
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    String session, num, session1, num1, session2, num2;
    // The combo boxes also send events here, but only the two buttons, matched by identity,
    // trigger a redraw.
    if (source == _displayButton) {
      // Clearing first keeps earlier alignments from staying under the new selection.
      _bottomPanel.clear();
      session = (String)_session.getSelectedItem();
      num = (String)_outputNum.getSelectedItem();
      _bottomPanel.displaySession(_output,session,num);
      _scrollPane.getVerticalScrollBar().setValue(0);
    } else if (source == _compareButton) {
      session1 = (String)_sessionOne.getSelectedItem();
      num1 = (String)_indexOne.getSelectedItem();
      session2 = (String)_sessionTwo.getSelectedItem();
      num2 = (String)_indexTwo.getSelectedItem();
      _bottomPanel.comparePair(_output,session1,num1,session2,num2);
      _scrollPane.getVerticalScrollBar().setValue(0);
    }
  }

  /**
   * Updates the comoboxes when changes in the RaptorOutput object happen (a commit)
   * @param sessionType The index of the session that changed
   */
  public void updateSession(int sessionType) {
    Session theSession = _output.getSession(sessionType);
    String sessionStr = null;

    // Session types 3 and 4 are listed under their own names. Every other type shares the single
    // "Threading" entry.
    if (sessionType == 3 ||
        sessionType == 4) {
      sessionStr = Session.SESSION[sessionType];
    } else {
      sessionStr = "Threading";
    }

    // The name is added only when the session has just received its first entry, so each name
    // enters the combos once. Later commits only redraw.
    if (theSession.size() == 1) {
      _session.addItem(sessionStr);
      _sessionOne.addItem(sessionStr);
      _sessionTwo.addItem(sessionStr);
    }
    _bottomPanel.clear();
    // The redraw uses the user's current selections rather than resetting to the defaults.
    _bottomPanel.displaySession(_output, (String)_session.getSelectedItem(), (String)_outputNum.getSelectedItem());
    _scrollPane.getVerticalScrollBar().setValue(0);
  }

  /**
   * Gets a reference to the PIRPanel component inside the AlignmentsFrame
   * @return Reference to the PIRPanel
   */
  public PIRPanel getPIRPanel() {
    return _bottomPanel;
  }

  /**
   * Gets the title of the frame
   * @return String with the name of the frame
   */
  public String toString() {
    return _title;
  }
}
