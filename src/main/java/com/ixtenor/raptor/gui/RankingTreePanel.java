package com.ixtenor.raptor.gui;

import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
* The panel that holds the RAPTOR ranking tree.
* 
*/
public class RankingTreePanel {
    private FrameMain _mainFrame = null; // The FrameMain object.
    
    private RankingFrame _rankingFrame = null; // The RankingFrame object.

    private RaptorOutput _output = null; // The current RAPTOR output.

    private JScrollPane _treeScrollPane = null; // The scroller that contains the ranking tree.

    private RankingTree _rankingTree = null; // The ranking tree object.

    private int _defaultWidth;

    private int _defaultHeight;

    private double _defaultHeightRatio;

    /**
     * Contructor.
     * 
     * @param fm The main frame.
     * @param rf The RankingFrame controller.
     * @param ro The current RAPTOR output.
     */
    public RankingTreePanel(FrameMain fm, RankingFrame rf, RaptorOutput ro) {
        // Only stores the references. The tree and scroller are built by initPanel.
        super();
        
        _mainFrame = fm;
        _rankingFrame = rf;
        _output = ro;
    }

    /**
     * Initializes the display.
     */
    public void initPanel() {
        // Create and load data into the ranking tree panel:
        try {
            // Loads the data but selects nothing. On a ParseException the tree and scroller stay
            // null, so getPanel returns null and the tree-delegating methods throw
            // NullPointerException.
            _rankingTree = new RankingTree(_rankingFrame, _output);
        }
        catch (ParseException e) {
            System.err.println(e.getMessage());

            return;
        }

        // Create the scroller for the ranking tree:
        _treeScrollPane = new JScrollPane(_rankingTree.getTree());
        _treeScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    /**
     * Gets the ranking tree panel.
     * 
     * @return The ranking tree panel.
     */
    public JScrollPane getPanel() {
        // Null until initPanel has succeeded.
        return _treeScrollPane;
    }

    /**
     * Reloads the ranking tree node that holds the given pair.
     * 
     * @param pair The pair whose node is reloaded.
     */
    public void updateRankingTree(RaptorPair pair) {
        _rankingTree.update(pair);
    }

    /**
     * Gets the ranking tree object.
     * 
     * @return The ranking tree object.
     */
    public RankingTree getRankingTree() {
        return _rankingTree;
    }

    /**
     * Adds a RaptorPair to the ranking tree.
     * 
     * @param rp The RaptorPair to add.
     * @param sessionType The type of Session (THREADING, BLAST, OTHER) into which to insert aPair.
     */
    public void addRaptorPair(RaptorPair rp, int sessionType) {
        // A sessionType other than 3 or 4 places the pair under the threading header.
        _rankingTree.addRaptorPair(rp, sessionType);
    }
    
    /**
     * Gets the RaptorPair of the currently selected ranking tree node.
     * 
     * @return The selected RaptorPair, or null if none is selected.
     */
    public RaptorPair getSelectedPair() {
        return _rankingTree.getSelectedPair();
    }

}
