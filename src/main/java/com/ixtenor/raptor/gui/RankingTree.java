package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
* The class that contains and manipulates the RAPTOR ranking tree.
* 
*/
public class RankingTree {
    private RankingFrame _rankingFrame = null;  // The RankingFrame object.

    private Font _treeFont = new Font("Monospaced", Font.PLAIN, 12);

    private DefaultTreeModel _rankingTreeModel = null;  // The ranking tree model object.
    private JTree _rankingTree = null;  // The ranking tree that holds the predictions data.
    private DefaultMutableTreeNode _rankingRoot = null; // The root of _rankingTree.

    private RaptorOutput _output;

    private String has3dIconFilename = "image/protein12.gif";
    /**
     * The icon is looked up relative to the RAPTOR class and is shown on nodes whose pair has a 3D
     * model file.
     */
    private ImageIcon _has3dIcon = ImageUtilities.getImageIcon(RAPTOR.class, has3dIconFilename);

    /**
     * Contructor.
     * 
     * @param rf The ranking frame controller.
     * @param ro The current RAPTOR output object.
     * @throws ParseException
     */
    public RankingTree(RankingFrame rf, RaptorOutput ro) throws ParseException {
        super();

        _rankingFrame = rf;

        // This label is never displayed, because the root is hidden below.
        _rankingRoot = new DefaultMutableTreeNode("Ranking List");

        _rankingTreeModel = new DefaultTreeModel(_rankingRoot);
        _rankingTree = new JTree(_rankingTreeModel);
        _rankingTree.addTreeSelectionListener(new RankingTreeSelectionListener());
        _rankingTree.addMouseListener(new RankingTreeMouseListener());
        _rankingTree.setFont(_treeFont);
        _rankingTree.setForeground(Color.DARK_GRAY);
        _rankingTree.setRootVisible(false);
        // With the root hidden, the handles are the only way to collapse a session header.
        _rankingTree.setShowsRootHandles(true);
        // Single selection lets getLastSelectedPathComponent stand for the one chosen pair.
        _rankingTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _rankingTree.setCellRenderer(new RankingTreeCellRenderer());
        _rankingTree.putClientProperty("JTree.lineStyle", "Angled");

        _output = ro;

        // Must run last: loadData reads _output and _rankingFrame, and inserts into the model and
        // tree built above.
        loadData();
    }

    /**
     * Parses the RAPTOR output data, updates the ranking tree, and selects the first leaf node of the ranking tree.
     * 
     * @throws ParseException
     */
    public void initRankingTree() throws ParseException {
        // The constructor has already loaded the data unless the tree is still empty.
        if (_rankingRoot.getChildCount() == 0) {
            loadData();
        }

        // Selects the top-ranked threading pair when a threading session exists, otherwise the
        // first pair of the first session.
        expandAndSelectFirstLeaf();
    }

    /**
     * Gets the ranking tree.
     * 
     * @return The ranking tree.
     */
    public JTree getTree() {
        return _rankingTree;
    }

    /**
     * Gets the ranking tree model.
     * 
     * @return The ranking tree model.
     */
    public DefaultTreeModel getTreeModel() {
        return _rankingTreeModel;
    }

    /**
     * Reloads the tree node that holds the given pair.
     * 
     * @param pair The pair whose node is reloaded.
     */
    public void update(RaptorPair pair) {
        // The node is null when no matching session or pair is found.
        DefaultMutableTreeNode node = getNode(pair);

        _rankingTreeModel.reload(node);
    }

    /**
     * Finds the node holding a pair with the same template name (and method, for threading pairs) as the given pair.
     * 
     * @param pair The pair to look for.
     * @return The matching node, or null if none was found.
     */
    private DefaultMutableTreeNode getNode(RaptorPair pair) {
        DefaultMutableTreeNode node = null;
        int sessionType;

        // Codes 3 and 4 match the Session.SESSION indexes used for the BLAST and OTHER sessions.
        // Any other pair type has no node.
        if (pair instanceof ThreadingPair) {
            sessionType = 1;
        }
        else if (pair instanceof BlastPair) {
            sessionType = 3;
        }
        else if (pair instanceof AlignmentPair) {
            sessionType = 4;
        }
        else {
            return null;
        }

        // Locate the session containing pair:
        DefaultMutableTreeNode sessionNode = null;
        // A session is recognised by the class of its header's user object, not by its name.
        for (int i = 0; i < _rankingRoot.getChildCount(); i++) {
            node = (DefaultMutableTreeNode) _rankingRoot.getChildAt(i);

            Object userObject = node.getUserObject();

            if (userObject instanceof ThreadingPair && sessionType == 1) {
                sessionNode = node;

                break;
            }
            else if (userObject instanceof BlastPair && sessionType == 3) {
                sessionNode = node;

                break;
            }
            else if (userObject instanceof AlignmentPair && sessionType == 4) {
                sessionNode = node;

                break;
            }
        }

        if (sessionNode == null) {
            return null;
        }

        // Locate the node with the same name as pair in this session:
        DefaultMutableTreeNode pairNode = null;
        // There is no break, so if several nodes match, the last one is returned.
        for (int i = 0; i < sessionNode.getChildCount(); i++) {
            node = (DefaultMutableTreeNode) sessionNode.getChildAt(i);

            if (node.getUserObject() instanceof ThreadingPair) {
                ThreadingPair tPair = (ThreadingPair) node.getUserObject();

                // Threading pairs also compare the method, because pairs from merged threading
                // sessions can share a template name. The cast of pair holds because sessionType 1
                // means pair is a ThreadingPair.
                if (tPair.getTempName().equals(pair.getTempName()) && tPair.getMethod().equals(((ThreadingPair) pair).getMethod())) {
                    pairNode = node;
                }
            }
            else {
                RaptorPair tPair = (RaptorPair) node.getUserObject();

                if (tPair.getTempName().equals(pair.getTempName())) {
                    pairNode = node;
                }
            }
        }

        return pairNode;
    }

    /**
     * Adds a RaptorPair to the ranking tree.
     * 
     * @param aPair The RaptorPair to add.
     * @param sessionType The type of Session (THREADING, BLAST, OTHER) into which to insert aPair.
     * @return - The new DefaultMutableTreeNode that was inserted into the RankingTree.
     */
    public DefaultMutableTreeNode addRaptorPair(RaptorPair aPair, int sessionType) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(aPair);
        DefaultMutableTreeNode parent = null;

        // Locate the node into which to insert aPair:
        DefaultMutableTreeNode sessionNode = null;
        // Any sessionType other than 3 or 4 is filed under the threading session.
        for (int i = 0; i < _rankingRoot.getChildCount(); i++) {
            sessionNode = (DefaultMutableTreeNode) _rankingRoot.getChildAt(i);

            if (sessionType == 4) {
                if (sessionNode.getUserObject() instanceof AlignmentPair) {
                    parent = sessionNode;

                    break;
                }
            }
            else if (sessionType == 3) {
                if (sessionNode.getUserObject() instanceof BlastPair) {
                    parent = sessionNode;

                    break;
                }
            }
            else {
                if (sessionNode.getUserObject() instanceof ThreadingPair) {
                    parent = sessionNode;

                    break;
                }
            }
        }

        // If the parent node for the session is null (does not exist yet), create an empty node that can be used to insert aPair into:
        if (parent == null) {
            RaptorPair dummy = null;

            if (sessionType == 3) {
                dummy = new BlastPair();
            }
            else if (sessionType == 4) {
                dummy = new AlignmentPair();
            }
            else {
                dummy = new ThreadingPair();
            }

            // Header names must equal the strings getSelectedPair checks. Otherwise a header would
            // be handled as a real pair.
            if ((sessionType != 3) && (sessionType != 4)) {
                dummy.setTempName("Threading");
            }
            else {
                dummy.setTempName(Session.SESSION[sessionType]);
            }

            sessionNode = new DefaultMutableTreeNode(dummy);

            // A new session header goes after the existing ones. Inserting through the model
            // notifies the JTree.
            _rankingTreeModel.insertNodeInto(sessionNode, _rankingRoot, _rankingRoot.getChildCount());
            parent = sessionNode;
        }

        // Insert aPair into the session node:
        _rankingTreeModel.insertNodeInto(childNode, parent, parent.getChildCount());

        return childNode;
    }

    /**
     * Parses the RAPTOR output, and generates nodes for each item in each session.
     * 
     * @throws ParseException
     */
    private void loadData() throws ParseException {
        // With no output the tree stays empty and no exception is raised.
        if (_output == null) {
            System.err.println("No RAPTOR output to load.");

            return;
        }

        // FN Info
        String fnFilename = _rankingFrame.getConfig().getRaptorHome() + File.separator + "data" + File.separator + "pdb.function.list";

        // Root node
        DefaultMutableTreeNode[] sessionNode = new DefaultMutableTreeNode[3]; // THREADING, BLAST, OTHER
        int sessionNum = 0;

        // An output without sessions, such as a BLAST run with no hits, leaves the tree empty as
        // no output does; addRaptorPair makes the header of a pair added later.
        sessionNum = _output.getSessionNum();
        if (sessionNum == 0) {
            return;
        }

        // Structure
        Enumeration session = null;
        // The enumeration is used up by the first pass, so it is fetched again for the second.
        session = _output.getSessionLists();

        // LOAD AND SORT THREADING
        ArrayList<ThreadingPair> tAlignmentList = new ArrayList<ThreadingPair>(60);

        // Up to sessionNum nodes
        for (int i = 0; i < sessionNum; i++) {
            Session sOut = (Session) session.nextElement();

            // Skip processing Blast/Alignment sessions for this loop
            if (sOut.getSessionName().equals(Session.SESSION[3]) == true) {
                continue;
            }
            if (sOut.getSessionName().equals(Session.SESSION[4]) == true) {
                continue;
            }

            for (int n = 0; n < sOut.size(); n++) {
                ((ThreadingPair) sOut.getPair(n)).setMethod(Session.SESSION[sOut.getSessionIndex()]);

                tAlignmentList.add((ThreadingPair) sOut.getPair(n));
            }
        }
        DefaultMutableTreeNode[] tNodeList = null;
        Object[] tSortedArray = null;

        // Pairs from all threading sessions are merged into one ranked list under a single header.
        if (tAlignmentList.size() != 0) {
            tSortedArray = new Object[tAlignmentList.size()];
            tAlignmentList.toArray(tSortedArray);
            // Sort by descending SVM score
            Arrays.sort(tSortedArray, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    ThreadingPair tp1 = (ThreadingPair) obj1;
                    ThreadingPair tp2 = (ThreadingPair) obj2;

                    if (Double.valueOf(tp1.getSvmScore()) < Double.valueOf(tp2.getSvmScore())) {
                        return 1;
                    }
                    else if (Double.valueOf(tp1.getSvmScore()) > Double.valueOf(tp2.getSvmScore())) {
                        return -1;
                    }
                    else {
                        return 0;
                    }
                }
            });

            tNodeList = new DefaultMutableTreeNode[tSortedArray.length];
            int pIndex = 0;
            for (Object pair : tSortedArray) {
                ThreadingPair tp = (ThreadingPair) pair;

                if (tp.getTempFnAnnotation().isEmpty()) {
                    tp.setTempFnAnnotationFromFile(fnFilename);
                }

                tNodeList[pIndex] = new DefaultMutableTreeNode(tp);

                pIndex++;

                // Rank is the 1-based position after sorting. For example, scores 0.9, 0.7, 0.8
                // get ranks 1, 3, 2.
                tp.setInTop(String.valueOf(pIndex));
            }
        }

        ThreadingPair dummyTP = new ThreadingPair();
        dummyTP.setTempName("Threading");

        // The threading header exists only if there is at least one threading pair. It is always
        // the first child, since it is added before BLAST and OTHER.
        if (tNodeList != null) {
            DefaultMutableTreeNode dummyNode = new DefaultMutableTreeNode(dummyTP);

            _rankingTreeModel.insertNodeInto(dummyNode, _rankingRoot, _rankingRoot.getChildCount());

            TreePath path = new TreePath(dummyNode.getPath());
            // scrollPathToVisible expands the ancestors of each path, so every session starts out
            // expanded.
            _rankingTree.scrollPathToVisible(path);

            for (DefaultMutableTreeNode node : tNodeList) {
                _rankingTreeModel.insertNodeInto(node, dummyNode, dummyNode.getChildCount());

                path = new TreePath(node.getPath());
                _rankingTree.scrollPathToVisible(path);
            }
        }

        // Other
        int sessionCount = 0;
        DefaultMutableTreeNode blastNode = null;
        DefaultMutableTreeNode otherNode = null;

        int blastIndex = -1;
        int otherIndex = -1;

        // BLAST and OTHER pairs keep their input order and get no rank.
        session = _output.getSessionLists();
        sessionNum = _output.getSessionNum();
        // Up to sessionNum nodes
        for (int i = 0; i < sessionNum; i++) {
            Session sOut = (Session) session.nextElement();

            // BLAST
            if (sOut.getSessionIndex() == 3) {
                // The header is added even when the session has no pairs.
                BlastPair dummy = new BlastPair();
                dummy.setTempName(Session.SESSION[3]);

                DefaultMutableTreeNode dummyNode = new DefaultMutableTreeNode(dummy);

                _rankingTreeModel.insertNodeInto(dummyNode, _rankingRoot, _rankingRoot.getChildCount());

                TreePath path = new TreePath(dummyNode.getPath());
                _rankingTree.scrollPathToVisible(path);

                for (int m = 0; m < sOut.size(); m++) {
                    if (((BlastPair) sOut.getPair(m)).getTempFnAnnotation().isEmpty()) {
                        ((BlastPair) sOut.getPair(m)).setTempFnAnnotationFromFile(fnFilename);
                    }

                    blastNode = new DefaultMutableTreeNode((BlastPair) sOut.getPair(m));

                    _rankingTreeModel.insertNodeInto(blastNode, dummyNode, dummyNode.getChildCount());

                    path = new TreePath(blastNode.getPath());
                    _rankingTree.scrollPathToVisible(path);
                }
            }
            // OTHER
            else if (sOut.getSessionIndex() == 4) {
                AlignmentPair dummy = new AlignmentPair();
                dummy.setTempName(Session.SESSION[4]);

                DefaultMutableTreeNode dummyNode = new DefaultMutableTreeNode(dummy);

                _rankingTreeModel.insertNodeInto(dummyNode, _rankingRoot, _rankingRoot.getChildCount());

                TreePath path = new TreePath(dummyNode.getPath());
                _rankingTree.scrollPathToVisible(path);

                for (int m = 0; m < sOut.size(); m++) {
                    if (((AlignmentPair) sOut.getPair(m)).getTempFnAnnotation().isEmpty()) {
                        ((AlignmentPair) sOut.getPair(m)).setTempFnAnnotationFromFile(fnFilename);
                    }

                    otherNode = new DefaultMutableTreeNode((AlignmentPair) sOut.getPair(m));

                    _rankingTreeModel.insertNodeInto(otherNode, dummyNode, dummyNode.getChildCount());

                    path = new TreePath(otherNode.getPath());
                    _rankingTree.scrollPathToVisible(path);
                }
            }
        }
    }

    /**
     * Prints the session nodes and their children to standard output.
     */
    public void printTree() {
        DefaultMutableTreeNode sessionNode = null;

        for (int i = 0; i < _rankingRoot.getChildCount(); i++) {
            sessionNode = (DefaultMutableTreeNode) _rankingRoot.getChildAt(i);

            System.out.println("Session " + sessionNode.getUserObject());

            for (int j = 0; j < sessionNode.getChildCount(); j++) {
                System.out.println(sessionNode.getChildAt(j));
            }
        }
    }

    /**
     * Gets the RaptorPair associated with the currently selected node in the ranking tree.
     * 
     * @return The RaptorPair associated with the currently selected node in the ranking tree.
     */
    public RaptorPair getSelectedPair() {
        // Returns null for no selection, the root, a node without a user object, or a session
        // header.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) _rankingTree.getLastSelectedPathComponent();

        RaptorPair currentPair = null;

        if ((node == _rankingRoot) || (node == null)) {
            // Do nothing.
        }
        else {
            Object selectedObject = ((DefaultMutableTreeNode) _rankingTree.getLastSelectedPathComponent()).getUserObject();

            if (selectedObject == null) {
                return null;
            }

            currentPair = (RaptorPair) selectedObject;
            String tempName = currentPair.getTempName().trim();
            // Headers are recognised by trimmed name, so a real pair whose template name equals a
            // header name is also treated as no pair.
            if (tempName.equals(Session.SESSION[3]) || tempName.equals(Session.SESSION[4]) || tempName.equals("Threading")) {
                currentPair = null;
            }
        }

        return currentPair;
    }

    /**
     * Selects and expands the first leaf node in the ranking tree.
     */
    private void expandAndSelectFirstLeaf() {
        // Requires at least one session. getChildAt throws on a node without children rather than
        // returning null.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) _rankingRoot.getChildAt(0);

        if (node == null || node.getChildCount() == 0) {
            return;
        }

        node = (DefaultMutableTreeNode) node.getChildAt(0);

        if (node == null) {
            return;
        }

        TreePath path = new TreePath(node.getPath());
        _rankingTree.setSelectionPath(path);
    }

    /**
     * Listener for handling ranking tree "tree selection" events (i.e. when the user selects different nodes in the ranking tree).
     * 
     */
    private class RankingTreeSelectionListener implements TreeSelectionListener {
        /**
         * Selecting a header passes null to the frame's table and alignment updates. No selection
         * or the root skips them, but the menu state is always refreshed.
         */
        public void valueChanged(TreeSelectionEvent event) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) _rankingTree.getLastSelectedPathComponent();

            RaptorPair currentPair = null;

            if ((node == _rankingRoot) || (node == null)) {
                // Do nothing.
            }
            else {
                Object selectedObject = ((DefaultMutableTreeNode) _rankingTree.getLastSelectedPathComponent()).getUserObject();

                // Return if the selection made by user is error session data.
                if (selectedObject == null) {
                    return;
                }

                // Get current pair from the ranking tree selection
                currentPair = (RaptorPair) selectedObject;

                String tempName = currentPair.getTempName().trim();
                if (tempName.equals(Session.SESSION[3]) || tempName.equals(Session.SESSION[4]) || tempName.equals("Threading")) {
                    currentPair = null;
                }
                _rankingFrame.updateAlignmentPropertiesTableModel(currentPair);
                _rankingFrame.updateFcnAnnotationTableModel(currentPair);
                _rankingFrame.displayAlignment(currentPair);
            }

            // Update the display/run menu item state:
            _rankingFrame.updateMenuState();
        }
    }

    private class RankingTreeCellRenderer extends DefaultTreeCellRenderer {
        
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The super call sets the default text and icons first. Only the icon is then
            // replaced, and only for pairs that have an OWL or Modeler PDB file.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            
            Object nodeObj = ((DefaultMutableTreeNode) value).getUserObject();

            if (nodeObj instanceof RaptorPair) {
                RaptorPair rp = (RaptorPair) nodeObj;

                if (!rp.getOWLPDBFilename().isEmpty() || !rp.getModelerPDBFilename().isEmpty()) {
                    setIcon(_has3dIcon);
                }
            }

            // The same renderer component is reused for every cell.
            return this;
        }
    }

    private class RankingTreeMouseListener implements MouseListener {
        public void mouseClicked(MouseEvent event) {
            _rankingTree.requestFocus();

            // On a right click, the row under the pointer is selected before the popup appears, so
            // the menu acts on that node. This also fires the selection listener.
            if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                TreePath _selected = _rankingTree.getSelectionPath();
                TreePath path = _rankingTree.getPathForLocation(event.getX(), event.getY());

                // A click outside any row does nothing, not even the menu state update.
                if (path == null) {
                    return;
                }

                _rankingTree.setSelectionPath(path);

                _selected = _rankingTree.getSelectionPath();

                DefaultMutableTreeNode node = (DefaultMutableTreeNode) _rankingTree.getLastSelectedPathComponent();

                Object selectedObject = node.getUserObject();

                // Return if the selection made by user is error session data.
                if (selectedObject == null) {
                    return;
                }

                // Get current pair from the ranking tree selection:
                RaptorPair rp = (RaptorPair) selectedObject;

                String tempName = rp.getTempName().trim();
                if (tempName.equals(Session.SESSION[3]) || tempName.equals(Session.SESSION[4]) || tempName.equals("Threading")) {
                    rp = null;
                }

                // Session headers get no popup menu.
                if (rp == null) {
                    return;
                }

                _rankingFrame.show3dModellingPopupMenu(event.getComponent(), event.getX(), event.getY());
            }

            // Update the display/run menu item state:
            _rankingFrame.updateMenuState();
        }

        /**
         * Only clicks are handled.
         */
        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent event) {
        }

        public void mouseReleased(MouseEvent event) {
        }
    }
}
