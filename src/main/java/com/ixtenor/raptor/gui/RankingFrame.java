package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;

/**
 * Frame that holds the ranking list, the Jmol panel, the alignment display and the property tables.
 */
public class RankingFrame extends JInternalFrame {
    public static final String TITLE = "Ranking by Score";

    private FrameMain _mainFrame;
    private RaptorProject _project;
    private RaptorOutput _output;
    private JSplitPane _rankingSplitPanel;          // horizontal splitter
    private JSplitPane _jmolAlignSplitPanel;        // vertical splitter on the right side
    private JSplitPane _jmolFcnSplitPanel;          // horizontal splitter on top of _jmolAlignSplitPanel
    private JSplitPane _fcnAlignPropSplitPanel;        // vertical splitter on the right side of _jmolFcnSplitPanel
    private RankingTreePanel _rankList;
    private AlignmentPropertiesPanel _apPanel;
    private FcnAnnotationPanel _fcnPanel;
    private JmolPanel _jmolPanel;
    private AlignDisplayPanel _alignPanel;
    private AlignmentPropertiesTable _apTable;
    private FcnAnnotationTable _fcnTable;

    /**
     * Ratios are fractions of the split pane's size. For example, a frame 1000 px wide puts this
     * divider at 200 px.
     */
    private double _hDividerRatio = 0.2;            // 20:80 ranking:jmol divider
    private double _h1DividerRatio = 0.75;          // default horizontal divider ratio for jmol : props/annotation panel
    private double _vDividerRatio = 0.75;           // default vertical divider ratio for jmol/props : alignment panel
    private double _v1DividerRatio = 0.4;           // default vertical divider ratio for align props : annotation panel
    /**
     * A 1-pixel divider keeps the panes visually flush while they stay resizable.
     */
    private int _dividerSize = 1;
    private String _title = TITLE;

    /**
     * Class constructor
     */
    public RankingFrame(FrameMain fm, RaptorProject rp, RaptorOutput ro) {
        _mainFrame = fm;
        _project = rp;
        _output = ro;

        _apTable = new AlignmentPropertiesTable(_mainFrame);
        _fcnTable = new FcnAnnotationTable();
        _apPanel = new AlignmentPropertiesPanel(_mainFrame, this);
        _apPanel.initPanel();
        _fcnPanel = new FcnAnnotationPanel(_mainFrame, this);
        _fcnPanel.initPanel();
        _jmolPanel = new JmolPanel();
        // The Jmol panel is created first because the alignment display takes it as an argument.
        _alignPanel = new AlignDisplayPanel(_mainFrame, _jmolPanel);
        _rankList = new RankingTreePanel(_mainFrame, this, _output);
        _rankList.initPanel();
        // All panels used by the split-pane builders must already exist here. The builders also
        // assign _jmolAlignSplitPanel, which the resize listener below relies on.
        _rankingSplitPanel = getRankingSplitPanel();
        getContentPane().add(_rankingSplitPanel, BorderLayout.CENTER);
        setClosable(false);
        setTitle(_title);
        setSize(_mainFrame.getOutputPanelSize());
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            public void ancestorResized(HierarchyEvent e) {
                // Tracks the main frame's output panel size, then restores the two outer dividers.
                // The nested panes restore their own ratios through their own listeners.
                RankingFrame.this.setSize(_mainFrame.getOutputPanelSize());
                _rankingSplitPanel.setDividerLocation(_hDividerRatio);
                _jmolAlignSplitPanel.setDividerLocation(_vDividerRatio);
                RankingFrame.this.revalidate();
            }
        });
    }


    /**
     * Create the horizontal split panel (ranking list | Jmol/Align/etc.)
     */
    private JSplitPane getRankingSplitPanel() {
        final JSplitPane rankPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        rankPanel.setDividerSize(_dividerSize);
        rankPanel.setDividerLocation(_hDividerRatio);
        rankPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); // no border for this panel
        _jmolAlignSplitPanel = getJMolAlignSplitPanel();          // create the right side components for rankPanel
        rankPanel.setLeftComponent(_rankList.getPanel());        // rankList goes on left side of the split panel
        rankPanel.setRightComponent(_jmolAlignSplitPanel);       // display panel goes on the right

        // restore the divider ratio whenever an ancestor is resized
        rankPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            public void ancestorResized(HierarchyEvent e) {
                rankPanel.setDividerLocation(_hDividerRatio);
                rankPanel.validate();
            }
        });
        return rankPanel;
    }


    /**
     * Create the right side panel. Contains the Jmol and property panels on top
     * and the alignment display panel below.
     */
    private JSplitPane getJMolAlignSplitPanel() {
        final JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

        splitPanel.setDividerSize(_dividerSize);
        splitPanel.setDividerLocation(_vDividerRatio);
        splitPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        _jmolFcnSplitPanel = getJMolFcnSplitPanel(); // to the left and right of the vertical divider bar (jmol, align/prop)
        splitPanel.setTopComponent(_jmolFcnSplitPanel);
        splitPanel.setBottomComponent(_alignPanel);

        // restore the divider ratio whenever an ancestor is resized
        splitPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            public void ancestorResized(HierarchyEvent e) {
                splitPanel.setDividerLocation(_vDividerRatio);
                splitPanel.validate();
            }
        });
        return splitPanel;
    }


    /**
     * Create the panel for the Jmol display in the top right of the screen.
     */
    private JSplitPane getJMolFcnSplitPanel() {
        final JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

        splitPanel.setDividerSize(_dividerSize);
        splitPanel.setDividerLocation(_h1DividerRatio);
        splitPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        _fcnAlignPropSplitPanel = getFcnAlignPropSplitPanel();          // create the property/annotation components
        // On a horizontal split, the top component is the left one and the bottom component is the
        // right one.
        splitPanel.setTopComponent(_jmolPanel);         // Jmol panel goes on the left
        splitPanel.setBottomComponent(_fcnAlignPropSplitPanel); // property/annotation panel goes on the right

        // restore the divider ratio whenever an ancestor is resized
        splitPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            public void ancestorResized(HierarchyEvent e) {
                splitPanel.setDividerLocation(_h1DividerRatio);
                splitPanel.validate();
            }
        });
        return splitPanel;
    }


    /**
     * Create the panel that contains the function annotation and the alignment properties tables
     */
    private JSplitPane getFcnAlignPropSplitPanel() {
        final JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        splitPanel.setDividerSize(_dividerSize);
        splitPanel.setDividerLocation(_v1DividerRatio);
        splitPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        splitPanel.setTopComponent(_apPanel.getPanel());
        splitPanel.setBottomComponent(_fcnPanel.getPanel());
        // Keeps the properties table above the annotation table at 40:60 after each ancestor
        // resize.
        splitPanel.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            public void ancestorResized(HierarchyEvent e) {
                splitPanel.setDividerLocation(_v1DividerRatio);
                splitPanel.validate();
            }
        });
        return splitPanel;
    }


    public String toString() {
        return _title;
    }

    public Config getConfig() {
        return _mainFrame.getConfig();
    }

    public AlignmentPropertiesTable getAlignmentPropertiesTable() {
        return _apTable;
    }

    public void updateAlignmentPropertiesTableModel(RaptorPair rp) {
        _apTable.getTableModel().updateTable(rp);
    }

    public FcnAnnotationTable getFcnAnnotationTable() {
        return _fcnTable;
    }

    public void updateFcnAnnotationTableModel(RaptorPair rp) {
        _fcnTable.getTableModel().updateTable(rp);
    }

    public void addRaptorPair(RaptorPair rp, int sessionType) {
        _rankList.addRaptorPair(rp, sessionType);
    }

    /**
     * The tree is refreshed before the pair is shown, so the display matches the updated ranking.
     */
    public void updateRankingList(RaptorPair pair) {
        _rankList.updateRankingTree(pair);
        displayAlignment(pair);
    }

    public RankingTree getRankingTree() {
        return _rankList.getRankingTree();
    }

    public void show3dModellingPopupMenu(Component comp, int x, int y) {
        _mainFrame.getRaptorMenu().get3DModellingPopupMenu().show(comp, x, y);
    }

    /**
     * Creates and populates the display tab of the ranking tab based on the provided alignment
     */
    public void displayAlignment(RaptorPair rp) {
        // Both views are cleared first, so a null pair or a skipped pair leaves them empty rather
        // than showing the previous selection.
        _alignPanel.clear();
        _jmolPanel.clear();

        if (rp == null) {
            return;
        }

        String tempName = rp.getTempName().trim();

        // Pairs whose trimmed template name is one of these three are not displayed.
        if (tempName.equals("Threading") || tempName.equals("Blast") || tempName.equals("Other")) {
            return;
        }

        // Only the first matching type is rendered. A pair of any other type gets no alignment
        // text.
        if (rp instanceof ThreadingPair) {
            _alignPanel.displayStrings((ThreadingPair) rp);
        } else if (rp instanceof BlastPair) {
            _alignPanel.displayAlignment((BlastPair) rp);
        } else if (rp instanceof AlignmentPair) {
            _alignPanel.displayAlignment((AlignmentPair) rp);
        }

        // In PREDICTION mode the OWL model takes priority over the Modeler model. If neither has a
        // file name, the Jmol view stays empty. Any other DISPLAY value draws nothing in Jmol.
        if (_mainFrame.getGUIProperty("DISPLAY").equals("PREDICTION")) {
            String pdbFilename = "";

            if (!rp.getOWLPDBFilename().isEmpty()) {
                _jmolPanel.displayFile(rp.getOWLPDBFilename(), rp.getOwlPDBencoded());
            } else if (!rp.getModelerPDBFilename().isEmpty()) {
                _jmolPanel.displayFile(rp.getModelerPDBFilename(), rp.getModelerPDBencoded());
            } else {
                _jmolPanel.clear();
            }
        } else if (_mainFrame.getGUIProperty("DISPLAY").equals("TEMPLATE")) {
            if (rp instanceof ThreadingPair) {
                _alignPanel.displayTemplate((ThreadingPair) rp);
            } else if (rp instanceof BlastPair) {
                _alignPanel.displayBlastTemplate((BlastPair) rp);
            } else if (rp instanceof AlignmentPair) {
                _alignPanel.displayTemplate((AlignmentPair) rp);
            }
        }
    }


    public RaptorPair getSelectedPair() {
        return _rankList.getSelectedPair();
    }

    public void updateMenuState() {
        _mainFrame.updateMenuState();
    }
}
