package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.plaf.LargeFontTheme;
import com.ixtenor.raptor.plaf.MediumFontTheme;
import com.ixtenor.raptor.plaf.NormalFontTheme;
import com.ixtenor.raptor.plaf.VeryLargeFontTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This class represents the preferences dialog of the main application
 * frame. This is used to change some of the properties of the program.
 *
 */
public class PreferencesDialog extends JDialog {
    /**
     * The main frame of the application.
     */
    private FrameMain _mainFrame = null;
    /**
     * The width of the screen
     */
    private double _screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    /**
     * The height of the screen
     */
    private double _screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    /**
     * This variable stores the font of the menu and dialog boxes
     */
    private String _menuFont = null;
    /**
     * This panel is the menu font property panel in the dialog box
     */
    private JPanel _menuFontPanel = null;
    /**
     * This panel is the alignment length property panel in the dialog box
     */
    private JPanel _alignLengthPanel = null;
    /**
     * This panel is the alignment font size property panel in the dialog box
     */
    private JPanel _alignmentFontSizePanel = null;
    /**
     * This panel holds the command buttons of the dialog box
     */
    private JPanel _navigationPanel = null;
    /**
     * The collection of system fonts.
     */
    private String[] _systemFonts = {"Normal","Medium","Large","Very Large"};
    /**
     * The collection of alignment font sizes.
     */
    private String[] _alignmentFontSizes = {"10","12","14","16","18"};
    /**
     * The collection of alignment lengths.
     */
    private String[] _lengths = {"Fit the window","Fit the length","60","80","100","120","140","160"};
    /**
     * The font themes matching the system font choices.
     */
    private DefaultMetalTheme fontThemes[] = new DefaultMetalTheme[4];
    /**
     * The combo box for displaying the collection of system fonts
     */
    private JComboBox _systemFontCombo = new JComboBox(_systemFonts);
    /**
     * The combo box for displaying the collection of alignment font sizes.
     */
    private JComboBox _alignmentFontSizeCombo = new JComboBox(_alignmentFontSizes);
    /**
     * The combo box for displaying the collection of alignment lengths
     */
    private JComboBox _alignmentLengthCombo = new JComboBox(_lengths);
    /**
     * The apply button that saves the values of the three combo boxes in the box
     */
    private JButton _applyButton = new JButton("Apply");
    /**
     * The ok button that saves the values of the three combo boxes in the box
     * and closes the dialog box.
     */
    private JButton _okButton = new JButton("Ok");
    /**
     * The cancel button that closes the dialog box without doing anything.
     */
    private JButton _cancelButton = new JButton("Cancel");
    /**
     * The default button that restores the default menu font.
     */
    private JButton _defaultButton = new JButton("Default");
    /**
     * The color of the borders.
     */
    private Color borderColor = new Color(80,108,175);
    /**
     * The size of the common buttons in the dialog such as apply and ok
     */
    private Dimension commandButtonSize = new Dimension(width(0.08),height(0.025));
    /**
     * Default dialog box constructor.
     */
    public PreferencesDialog(FrameMain fm) {
        // Modal dialog owned by the main frame, so the frame takes no input until the dialog is
        // hidden.
        super(fm, "Preferences", true);
        _mainFrame = fm;
        _menuFont = _mainFrame.getGUIProperty("MENU_FONT");
        
        //Assign a font theme to each of the four array elements
        fontThemes[0] = new NormalFontTheme();
        // The index order must match _systemFonts: ApplyOkAction maps combo entry i to
        // fontThemes[i], so "Medium" at index 1 selects MediumFontTheme.
        fontThemes[1] = new MediumFontTheme();
        fontThemes[2] = new LargeFontTheme();
        fontThemes[3] = new VeryLargeFontTheme();
        
        setLayout(new BorderLayout());
        
        JPanel mainPanel = getContentPanel();
        add(mainPanel, BorderLayout.CENTER);
        
        setResizable(false);
        
        // pack() must run before the size is read below; until the dialog is laid out, getWidth()
        // and getHeight() return 0.
        pack();
        
        double dlgHt = getHeight();
        double dlgWd = getWidth();
        // Centres the dialog on the screen. For example, a 1920x1080 screen and a 400x200 dialog
        // give x = 960 - 200 = 760 and y = 540 - 100 = 440.
        setLocation((int) ((_screenWidth / 2) - (dlgWd / 2)), (int) ((_screenHeight / 2) - (dlgHt / 2)));
        
        // Runs after the combos have been built, so the stored values are shown as the initial
        // selections.
        initSetting();
    }//PreferencesDialog(FrameMain fm)
    /**
     * This method selects the current GUI property values in the combo boxes.
     */
    private void initSetting() {
        // Stored values must equal a combo string exactly, such as "Large" or "14". A non-editable
        // JComboBox ignores an item that is not in its list and keeps its current selection, which
        // starts as the first entry.
        _systemFontCombo.setSelectedItem(_mainFrame.getGUIProperty("MENU_FONT"));
        _alignmentLengthCombo.setSelectedItem(_mainFrame.getGUIProperty("ALIGNMENT_LENGTH"));
        _alignmentFontSizeCombo.setSelectedItem(_mainFrame.getGUIProperty("ALIGNMENT_FONTSIZE"));
    }//initSetting()
    /**
     * This method gets the main panel of the dialog and adds any other components to
     * the subcomponents of the dialog panel. This panel will be added to the dialog.
     */
    private JPanel getContentPanel() {
        JPanel contentPanel = new JPanel();
        
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        
        // Adds a 10 px margin on every side, inside the dialog's edge.
        contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        
        // The combos are fields, so each builder both sizes its combo and places it. Each builder
        // must run once, because a component can have only one parent.
        _menuFontPanel = getMenuFontPanel();
        _alignLengthPanel = getAlignLengthPanel();
        _alignmentFontSizePanel = getAlignmentFontSizePanel();
        _navigationPanel = getNavigationPanel();
        
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(_menuFontPanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(_alignLengthPanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(_alignmentFontSizePanel);
        // No strut goes before the buttons; the navigation panel's 10 px top border gives that
        // gap.
        contentPanel.add(_navigationPanel);
        
        return contentPanel;
    }//getContentPanel
    /**
     * This method gets the menuFont panel. It includes the menu font combo.
     */
    private JPanel getMenuFontPanel() {
        JPanel fontPanel = new JPanel();
        fontPanel.setLayout(new GridLayout(0,1));
        
        Box menuFontBox = Box.createHorizontalBox();
        // Equal preferred, minimum and maximum sizes fix the row at 35% of the screen width and
        // 2.5% of its height, for example 672x27 px on 1920x1080, so BoxLayout cannot stretch it.
        menuFontBox.setPreferredSize(new Dimension(width(0.35), height(0.025)));
        menuFontBox.setMinimumSize(new Dimension(width(0.35), height(0.025)));
        menuFontBox.setMaximumSize(new Dimension(width(0.35), height(0.025)));
        
        menuFontBox.add(Box.createHorizontalStrut(10));
        menuFontBox.add(new JLabel("Menu and Dialog Font "));
        // The glue takes up the spare width, which pushes the combo to the right end of the row.
        menuFontBox.add(Box.createHorizontalGlue());
        
        // The combo is fixed at 15% of the screen width, for example 288 px on a 1920 px screen.
        _systemFontCombo.setPreferredSize(new Dimension(width(0.15), height(0.025)));
        _systemFontCombo.setMinimumSize(new Dimension(width(0.15), height(0.025)));
        _systemFontCombo.setMaximumSize(new Dimension(width(0.15), height(0.025)));
        // The combo is not editable, so only listed values can be chosen and saved.
        _systemFontCombo.setEditable(false);
        
        menuFontBox.add(_systemFontCombo);
        menuFontBox.add(Box.createHorizontalStrut(10));
        
        fontPanel.add(menuFontBox);
        
        return fontPanel;
    }//getMenuFontPanel()
    /**
     * This method gets the alignment font size panel. It includes the alignment font combo.
     */
    private JPanel getAlignmentFontSizePanel(){
        JPanel aFontPanel = new JPanel();
        aFontPanel.setLayout(new GridLayout(0,1));
        
        Box alignmentFontSizeBox = Box.createHorizontalBox();
        alignmentFontSizeBox.setPreferredSize(new Dimension(width(0.35), height(0.025)));
        alignmentFontSizeBox.setMinimumSize(new Dimension(width(0.35), height(0.025)));
        alignmentFontSizeBox.setMaximumSize(new Dimension(width(0.35), height(0.025)));
        
        alignmentFontSizeBox.add(Box.createHorizontalStrut(10));
        alignmentFontSizeBox.add(new JLabel("Alignment Font Size "));
        alignmentFontSizeBox.add(Box.createHorizontalGlue());
        
        _alignmentFontSizeCombo.setPreferredSize(new Dimension(width(0.15), height(0.025)));
        _alignmentFontSizeCombo.setMinimumSize(new Dimension(width(0.15), height(0.025)));
        _alignmentFontSizeCombo.setMaximumSize(new Dimension(width(0.15), height(0.025)));
        _alignmentFontSizeCombo.setEditable(false);
        
        alignmentFontSizeBox.add(_alignmentFontSizeCombo);
        
        alignmentFontSizeBox.add(Box.createHorizontalStrut(10));
        
        aFontPanel.add(alignmentFontSizeBox);
        return aFontPanel;
    }//getAlignmentFontSizePanel()
    /**
     * This method gets the alignment length panel. It includes the alignment length combo.
     */
    private JPanel getAlignLengthPanel() {
        JPanel aLengthPanel = new JPanel();
        aLengthPanel.setLayout(new GridLayout(0,1));
        
        Box alignLengthBox = Box.createHorizontalBox();
        alignLengthBox.setPreferredSize(new Dimension(width(0.35), height(0.025)));
        alignLengthBox.setMinimumSize(new Dimension(width(0.35), height(0.025)));
        alignLengthBox.setMaximumSize(new Dimension(width(0.35), height(0.025)));
        
        alignLengthBox.add(Box.createHorizontalStrut(10));
        alignLengthBox.add(new JLabel("Alignment Length "));
        alignLengthBox.add(Box.createHorizontalGlue());
        
        // Not editable, so the saved value is always one of the _lengths entries.
        _alignmentLengthCombo.setEditable(false);
        _alignmentLengthCombo.setPreferredSize(new Dimension(width(0.15), height(0.025)));
        _alignmentLengthCombo.setMinimumSize(new Dimension(width(0.15), height(0.025)));
        _alignmentLengthCombo.setMaximumSize(new Dimension(width(0.15), height(0.025)));
        
        alignLengthBox.add(_alignmentLengthCombo);
        
        alignLengthBox.add(Box.createHorizontalStrut(10));
        
        aLengthPanel.add(alignLengthBox);
        return aLengthPanel;
    }//getAlignLengthPanel
    
    /**
     * This method gets the panel for the bottom buttons in the dialog box.
     *
     * @return JPanel Panel for navigation bottoms in the dialog box.
     */
    private JPanel getNavigationPanel() {
        JPanel navPanel = new JPanel();
        navPanel.setLayout(new BorderLayout());
        navPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
        
        Box buttonPanel = Box.createHorizontalBox();
        // Apply and Ok each get their own ApplyOkAction instance; the handler checks the event
        // source to decide whether to close.
        _applyButton.addActionListener(new ApplyOkAction());
        _applyButton.setPreferredSize(commandButtonSize);
        _applyButton.setMinimumSize(commandButtonSize);
        _applyButton.setMaximumSize(commandButtonSize);
        
        buttonPanel.add(_applyButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        
        _okButton.addActionListener(new ApplyOkAction());
        _okButton.setPreferredSize(commandButtonSize);
        _okButton.setMinimumSize(commandButtonSize);
        _okButton.setMaximumSize(commandButtonSize);
        
        buttonPanel.add(_okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        
        _cancelButton.addActionListener(new CancelAction());
        _cancelButton.setPreferredSize(commandButtonSize);
        _cancelButton.setMinimumSize(commandButtonSize);
        _cancelButton.setMaximumSize(commandButtonSize);
        
        buttonPanel.add(_cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        
        _defaultButton.addActionListener(new DefaultAction());
        _defaultButton.setPreferredSize(commandButtonSize);
        _defaultButton.setMinimumSize(commandButtonSize);
        _defaultButton.setMaximumSize(commandButtonSize);
        
        buttonPanel.add(_defaultButton);
        
        // EAST keeps the buttons together at the right edge at their fixed sizes.
        navPanel.add(buttonPanel, BorderLayout.EAST);
        
        return navPanel;
    }
    /**
     * This method converts a ratio of the screen width to pixels.
     */
    private  int width(double ratio) {
        // The cast truncates toward zero, for example 0.08 * 1366 = 109.28 gives 109 px.
        return (int)(ratio * _screenWidth);
    }
    /**
     * This method converts a ratio of the screen height to pixels.
     */
    private  int height(double ratio) {
        return (int)(ratio * _screenHeight);
    }
    /**
     * This class implements action for the apply and ok buttons.
     */
    private class ApplyOkAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            
            // Finds the theme whose index matches the selected name. If nothing matches, the
            // current Metal theme is left unchanged.
            for (int i = 0;i < _systemFonts.length;i++) {
                if (((String)_systemFontCombo.getSelectedItem()).equals(_systemFonts[i]))
                {
                    // The theme takes effect only when MetalLookAndFeel is installed again below.
                    MetalLookAndFeel.setCurrentTheme(fontThemes[i]);
                }
            }
            
            // These saves come first because the font size is read back through getGUIProperty
            // further down.
            _mainFrame.saveGUIProperty("MENU_FONT",(String)_systemFontCombo.getSelectedItem());
            _mainFrame.saveGUIProperty("ALIGNMENT_LENGTH", (String)_alignmentLengthCombo.getSelectedItem());
            _mainFrame.saveGUIProperty("ALIGNMENT_FONTSIZE", (String)_alignmentFontSizeCombo.getSelectedItem());
            
            // reinstall the look and feel so that all components pick up the new theme
            try
            {
                MetalLookAndFeel metalLF = new MetalLookAndFeel();
                // Must come after setCurrentTheme; the new look and feel loads its defaults from
                // the theme that is current at this point.
                UIManager.setLookAndFeel(metalLF);
            }
            catch (UnsupportedLookAndFeelException ee)
            {
                System.out.println("there is laf exception");
            }
            
            // Falls back to 12 when the stored size is not a valid integer.
            int fontSize = 12;
            try
            {
                fontSize = (Integer.parseInt(_mainFrame.getGUIProperty("ALIGNMENT_FONTSIZE")));
            }
            catch(NumberFormatException e) {}
            // FontUIResource marks this as a UI default, so the tree updates below apply it to
            // text panes that have no font set explicitly.
            UIManager.put("TextPane.font", new FontUIResource("Monospaced", Font.PLAIN, fontSize));
            
            // Refreshes both windows so components that already exist pick up the new defaults.
            SwingUtilities.updateComponentTreeUI(PreferencesDialog.this);
            SwingUtilities.updateComponentTreeUI(_mainFrame);
            
            // Apply keeps the dialog open; Ok applies the settings and then hides it.
            if (source == _okButton) {
                setVisible(false);
            }
        }
    }
    /**
     * This class implements cancel button in the dialog box.
     */
    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Hides the dialog without saving. The combo selections are not reverted here.
            setVisible(false);
        }
    }
    /**
     * This class implements default button in the dialog box.
     */
    private class DefaultAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Only the menu font is restored; the alignment settings are left as they are. The
            // restored font is shown in the combo but is applied only by Apply or Ok.
            _mainFrame.restoreGUIProperty("MENU_FONT");
            
            _systemFontCombo.setSelectedItem(_mainFrame.getGUIProperty("MENU_FONT"));
        }
    }
    
}//PreferencesDialog
