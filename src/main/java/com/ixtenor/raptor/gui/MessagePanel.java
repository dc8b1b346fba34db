/*
 * Builds a panel with two read-only, tabbed text logs (normal output and errors), with minimize,
 * restore and maximize buttons overlaid on its top-right corner. Text enters through msgOut and
 * msgErr, which hand each line to a MessageAreaPanel that caps its length by dropping older text.
 * The buttons move the main frame's vertical divider through the main panel and then call
 * setStatus, which disables only the button for the current state. The constructor registers the
 * instance with Log, so logging can route text here.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.OverlayLayout;
import javax.swing.plaf.TabbedPaneUI;

@SuppressWarnings("serial")
public class MessagePanel {

    // Screen size
    private double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    private double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    
    /**
     * These values index buttonArray, so each must stay in 0..2.
     */
    public static final int MINIMUM = 0;
    public static final int MAXIMUM = 1;
    public static final int OTHER = 2;
    
    /**
     * Measured once in the constructor and used by minimize to size the divider so only the tab
     * strip stays visible.
     */
    private double tabHeight = 0.0;
    private double minTabHtRatio = 0.0;
    private double maxTabHtRatio = 0.5;

    // Main hierarchy
    private FrameMain _mainFrame = null;
    private JPanel _msgPanel = null;
    private JTabbedPane _msgTabbedPane = null;
    private Box _maxminBox = null;
    private MessageAreaPanel _msgOutPanel = null; // stdout
    private MessageAreaPanel _msgErrPanel = null; // stderr
    
    private JButton _minButton = null;
    private JButton _maxButton = null;
    private JButton _restoreButton = null;
   
    /**
     * Holds one button per status; setStatus disables the entry for the current status.
     */
    private JButton[] buttonArray = new JButton[3];
    // Button status
    private int _currentStatus = OTHER;
    
    // Icon image files
    private String minIconFilename = "image/minimize16.gif";
    private String maxIconFilename = "image/maximize16.gif";
    private String restoreIconFilename = "image/restore16.gif";
    
    // Icon images
    private ImageIcon _minIcon = ImageUtilities.getImageIcon(RAPTOR.class, minIconFilename);
    private ImageIcon _maxIcon = ImageUtilities.getImageIcon(RAPTOR.class, maxIconFilename);
    private ImageIcon _restoreIcon = ImageUtilities.getImageIcon(RAPTOR.class, restoreIconFilename);
    
    /**
     * Sized as a fraction of the screen; this works because screenWidth and screenHeight are
     * declared, and so initialized, earlier. For example, on a 1920x1080 screen this gives 44x24
     * pixels.
     */
    private Dimension buttonDimension = new Dimension(width(0.023), height(0.023));
    /**
     * A scrolling, read-only, monospaced text area that keeps its line count bounded.
     */
    private class MessageAreaPanel
    {
        private static final int MAX_LINES = 500;
        /**
         * The text of the first CUT_LIMIT lines is what gets removed once MAX_LINES is reached.
         */
        private static final int CUT_LIMIT = (MAX_LINES / 2);
        private Font _msgFont = new Font("Monospaced", Font.PLAIN, 10);
        JScrollPane _textScrollPane = null;
        JTextArea _textArea = null;
        
        int _bufferSize;

        // Bookkeeping for message buffer limitations.
        private int _displayLines = 0;
        /**
         * Character offset in the document up to which text is removed when the buffer fills.
         */
        private int _cutLength = 0;
        
        
        /**
         * Instantiate and initialize this MessageAreaPanel
         * @param type
         * @param bufSize
         */
        public MessageAreaPanel(String type, int bufSize)
        {
                _bufferSize = bufSize;
                
        	_textArea = new JTextArea();
            _textArea.setEditable(false);
            _textArea.setFont(_msgFont);
            _textArea.setForeground(Color.BLACK);
        
            _textScrollPane = new JScrollPane(_textArea);
            _textScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            
         }

         public JScrollPane getPanel()
         {
            return _textScrollPane;
         }

         public JTextArea getTextArea()
         {
            return _textArea;
         }

         public void appendLine(String s)
         {
            if (_displayLines == MAX_LINES)
            {
               _textArea.replaceRange("", 0, _cutLength);
               // The counter restarts above CUT_LIMIT, so the midpoint branch is not reached
               // again. Instead, the length of the remaining text becomes the next cut point.
               _displayLines = CUT_LIMIT + 1;
   
               _cutLength = _textArea.getDocument().getLength();
            }
            else if (_displayLines == CUT_LIMIT)
      
               // Remember where the buffer will be truncated once it is full
            {
               // Records the length at the midpoint, so the first full buffer drops the first half
               // of its lines.
               _cutLength = _textArea.getDocument().getLength();
            }
           
            _textArea.append(s + "\n");
            // Moving the caret to the end makes the scroll pane follow the newest line.
            _textArea.setCaretPosition(_textArea.getText().length());
   
            _displayLines++;
         }

         public void minimize()
         {
            // Currently does nothing.
         }


         public void maximize() 
         {
            // Currently does nothing.
         }
    }
    
    
    /**
     * Initialize this MessagePanel.
     * @param fm The main frame
     */
    public MessagePanel(FrameMain fm) { 
        _mainFrame = fm;
        
        _msgTabbedPane = new JTabbedPane();

        _msgOutPanel = new MessageAreaPanel("Output", 2);
        _msgErrPanel = new MessageAreaPanel("Error/Warning", 1);
        
        _msgTabbedPane.addTab("Output log", _msgOutPanel.getPanel());
        _msgTabbedPane.addTab("Error log", _msgErrPanel.getPanel());
        
        // Position relative to MessageAreaPanel
        _msgTabbedPane.setAlignmentX(1.0f); 
        // Top-right alignment within OverlayLayout places the tabs and the button box in the same
        // corner.
        _msgTabbedPane.setAlignmentY(0.0f);

        // Groups the three buttons in a horizontal row.
        Box _maxminBox = Box.createHorizontalBox();

        // _minButton
        _minButton = new JButton(_minIcon);
        _minButton.setContentAreaFilled(false);
        _minButton.addActionListener(new MinAction());
        // Setting preferred, minimum and maximum to the same size stops the Box from stretching
        // the buttons.
        _minButton.setPreferredSize(buttonDimension);
        _minButton.setMinimumSize(buttonDimension);
        _minButton.setMaximumSize(buttonDimension);
       
        
        // _restoreButton
        _restoreButton = new JButton(_restoreIcon);
        _restoreButton.setContentAreaFilled(false);
        _restoreButton.addActionListener(new RestoreAction());
        _restoreButton.setPreferredSize(buttonDimension);
        _restoreButton.setMinimumSize(buttonDimension);
        _restoreButton.setMaximumSize(buttonDimension);
        
        // _maxButton
        _maxButton = new JButton(_maxIcon);
        _maxButton.setContentAreaFilled(false);
        _maxButton.addActionListener(new MaxAction());
        _maxButton.setPreferredSize(buttonDimension);
        _maxButton.setMinimumSize(buttonDimension);
        _maxButton.setMaximumSize(buttonDimension);
        
        // Associate buttons with their status
        buttonArray[MINIMUM] = _minButton;
        _maxminBox.add(_minButton);
        buttonArray[OTHER] = _restoreButton;
        _maxminBox.add(_restoreButton);
        buttonArray[MAXIMUM] = _maxButton;
        _maxminBox.add(_maxButton);

        _maxminBox.setAlignmentX(1.0f);
        _maxminBox.setAlignmentY(0.0f);

        // Create and configure parent panel
        _msgPanel = new JPanel();
        // OverlayLayout stacks the children. The box is added first so it is painted above the
        // tabbed pane.
        _msgPanel.setLayout(new OverlayLayout(_msgPanel));
        _msgPanel.add(_maxminBox);
        _msgPanel.add(_msgTabbedPane);
        
        TabbedPaneUI tpUI = _msgTabbedPane.getUI();
        // Reads the height of the first tab, so this must come after the tabs are added. Three
        // pixels are added as margin.
        tabHeight = tpUI.getTabBounds(_msgTabbedPane, 0).getHeight() + 3;
        
        // Disables the restore button at start-up, since the panel begins in its normal size.
        setStatus(OTHER);
        // Registers this panel so log output can be routed to the text areas.
        Log.setMessagePanel(this);
    }
    
    /**
     * Return the panel of this MessagePanel.
     * @return JPanel
     */
    public JPanel getPanel() {
        return _msgPanel;
    }
    
    /**
     * Return pointer to stdout
     * @return MessageAreaPanel
     */
    public MessageAreaPanel getOutputMsgPanel() {
        return _msgOutPanel;
    }
    
    /**
     * Return pointer to stderr
     * @return MessageAreaPanel
     */
    public MessageAreaPanel getErrorMsgPanel() {
        return _msgErrPanel;
    }

    /**
     * Output message to stdout
     * @param s Message
     */
    public void msgOut(String s) {
    	// Output and errors go to separate buffers, each with its own line cap.
    	_msgOutPanel.appendLine(s);
    }

    /**
     * Output message to stderr
     * @param s Message
     */
    public void msgErr(String s) { 
    	_msgErrPanel.appendLine(s);
    }
    
    /**
     * Minimize the message area so only the tabs remain visible.
     */
    public void minimize() {
        // Places the divider so the lower area is just tall enough for the tabs. For example, a
        // 25-pixel tab height in a 500-pixel work panel gives 1 - 0.05 = 0.95.
        minTabHtRatio = 1.0 - (tabHeight / _mainFrame.getMainPanel().getWorkPanel().getBounds().getHeight());
        _mainFrame.getMainPanel().setVDividerLocation(minTabHtRatio);
    	setStatus(MINIMUM);
    }
    
    /**
     * Restore the message area to its previous size.
     */
    public void restore() {
    	// The main panel holds the earlier divider position, so this panel keeps no size of its
    	// own.
    	_mainFrame.getMainPanel().restoreVDividerLocation();
        setStatus(OTHER);
    }
    
    /**
     * Maximize the message area.
     */
    public void maximize() {
        // Puts the divider at half the work panel's height.
        _mainFrame.getMainPanel().setVDividerLocation(maxTabHtRatio);
        setStatus(MAXIMUM);
    }
    
    
    /**
     * Sets the button status for the output panel
     * @param status One of MINIMUM, MAXIMUM, or OTHER
     */
    private void setStatus (int status) {
        buttonArray[_currentStatus].setEnabled(true);
        buttonArray[status].setEnabled(false);
        _currentStatus = status;
    }
    
    // Listener class for Minimize option.
   private class MinAction implements ActionListener {
        /**
         * Each listener only forwards to the outer method, which updates both the divider and the
         * button state.
         */
        public void actionPerformed(ActionEvent event) {
            minimize();
        }
    }
    
    // Listener class for Maximize option.
    private class MaxAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            maximize();
        }
    }
    
    // Listener class for Restore option.
    private class RestoreAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            restore();
        }
    }
    

    /**
     * The result is truncated toward zero by the int cast.
     */
    private int width(double ratio) {
        return (int)(ratio * screenWidth);
    }

    private int height(double ratio) {
        return (int)(ratio * screenHeight);
    }
    
}
