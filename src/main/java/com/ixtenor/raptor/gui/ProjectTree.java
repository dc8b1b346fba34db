/*
 * Keeps a Swing tree of open projects under a hidden root: one node per project, with leaf
 * children for its sequence and for its output views (plain label strings). Public methods add and
 * remove project nodes and their children through the DefaultTreeModel, so the JTree is told about
 * each insert and removal. Selection changes go through the selection listener, which sets
 * _currentProject and asks the main frame to show the matching frame, properties, status and menu
 * states. _currentProject is shared state written by addProject, the selection listener and the
 * right-click handler, and read by the removal methods.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.Log;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ProjectTree {
    private FrameMain _mainFrame = null;
    private Font _treeFont = new Font("Default", Font.PLAIN, 12);
    private DefaultTreeModel _projectTreeModel = null;
    private JTree _projectTree = null;
    private DefaultMutableTreeNode _projectRoot = null;
    /**
     * Project the user is working on; becomes null when the hidden root itself ends up selected.
     */
    private RaptorProject _currentProject = null;

    public ProjectTree(FrameMain mainFrame) {
        _mainFrame = mainFrame;
        _projectRoot = new DefaultMutableTreeNode("Projects");
        _projectTreeModel = new DefaultTreeModel(_projectRoot);
        // With this flag the model decides leaf status from each node's allowsChildren flag rather
        // than its child count, so a project without children still shows as a folder while its
        // entries show as leaves.
        _projectTreeModel.setAsksAllowsChildren(true);
        _projectTree = new JTree(_projectTreeModel);
        _projectTree.addTreeSelectionListener(new ProjectTreeSelectionListener());
        _projectTree.addMouseListener(new ProjectTreeMouseListener());
        _projectTree.setFont(_treeFont);
        _projectTree.setForeground(Color.BLACK);
        // Hiding the root makes the projects appear as the top-level entries.
        _projectTree.setRootVisible(false);
        // Client property read by the Metal look and feel to draw angled connecting lines between
        // nodes.
        _projectTree.putClientProperty("JTree.lineStyle", "Angled");
    }

    public JTree getTree() {
        return _projectTree;
    }

    public DefaultTreeModel getProjectTreeModel() {
        return _projectTreeModel;
    }

    /**
     * Linear search of the root's children, comparing user objects with equals; returns null when
     * the project is not open. Every root child is cast to RaptorProject.
     */
    private TreeNode getProjectNode(RaptorProject rp) {
        DefaultMutableTreeNode pNode = null;
        for (int i = 0; i < _projectRoot.getChildCount(); i++) {
            pNode = (DefaultMutableTreeNode) _projectRoot.getChildAt(i);
            RaptorProject cProject = (RaptorProject) pNode.getUserObject();
            if (cProject.equals(rp))
                return pNode;
        }
        return null;
    }

    /**
     * Appends a leaf at the end of parent's children; a null parent is ignored. Inserting through
     * the model, not the node, is what makes the JTree repaint.
     */
    private void addChildNode(DefaultMutableTreeNode parent, Object value) {
        if (parent == null)
            return;

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(value);
        node.setAllowsChildren(false);
        _projectTreeModel.insertNodeInto(node, parent, parent.getChildCount());
        _projectTree.scrollPathToVisible(new TreePath(node.getPath()));
    }

    /**
     * Rejects a project already open (by equals) with a dialog and returns false. Otherwise it
     * appends the project node, selects it, then adds the sequence child and the output labels.
     * setSelectedProject runs last so it can find the Sequence child and move the selection onto
     * it.
     */
    public boolean addProject(RaptorProject rp) {

        if (projectOpen(rp)) {
            // Already open, do nothing
            JOptionPane.showMessageDialog(_mainFrame, "Project " + rp + " already open.");
            Log.log(7, getClass(), "Project " + rp + " already open.");
            return false;
        }

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(rp);
        node.setAllowsChildren(true);
        _projectTreeModel.insertNodeInto(node, _projectRoot, _projectRoot.getChildCount());
        TreePath path = new TreePath(node.getPath());
        _projectTree.scrollPathToVisible(path);
        // Selecting fires the selection listener, which already makes rp current and shows its
        // sequence frame; the next line sets it again regardless.
        _projectTree.setSelectionPath(path);

        _currentProject = rp;

        // Add child Sequence nodes to the _projectTree

        Sequence seq = rp.getSequence();
        if (seq != null) {
            addChildNode(node, seq);
        }

        RaptorOutput ro = rp.getOutput();
        if (ro != null) {
            addRaptorOutput(node, ro);
        }

        setSelectedProject(node);

        return true;
    }

    /**
     * Appends the sequence leaf to rp's node, then refreshes the properties table for
     * _currentProject, which may be a different project than rp.
     */
    public boolean addSequence(RaptorProject rp, Sequence seq) {

        DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) getProjectNode(rp);

        if (pNode == null) {
            Log.log(9, getClass(), "Project " + rp + " does not exists. Can not add Sequence " + seq
                    + " entry in project tree");
            return false;
        }

        addChildNode(pNode, seq);
        _mainFrame.updateProjectPropertiesTable(_currentProject);

        return true;
    }

    /**
     * Adds RAPTOR output entries into _projectTree.
     */
    public boolean addRaptorOutput(RaptorProject rp, RaptorOutput ro) {

        DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) getProjectNode(rp);

        if (pNode == null) {
            Log.log(9, getClass(), "Project " + rp + " does not exists. Can not add output entries in Project Tree.");
            return false;
        }

        return addRaptorOutput(pNode, ro);
    }

    /**
     * Adds RAPTOR output (excuding sequence) entries in _projectTree.
     */
    private boolean addRaptorOutput(DefaultMutableTreeNode projectNode, RaptorOutput ro) {

        if (projectNode == null)
            return false;

        if (ro.getSecStruct() != null && !ro.getSecStruct().isEmpty()) {
            addChildNode(projectNode, "Secondary Structure");
        }

        if (ro.getPSP() != null && !ro.getPSP().isEmpty()) {
            addChildNode(projectNode, "PSI-BLAST Profile");
        }

        addChildNode(projectNode, "Alignments");
        addChildNode(projectNode, "Ranking by Score");

        return true;
    }

    /**
     * Removes every child of the project node, output labels as well as the sequence entry.
     */
    public void removeSequenceEntry(RaptorProject rp) {

        DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) getProjectNode(rp);

        if (pNode == null) {
            Log.log(9, getClass(), "Raptor Project " + rp + " does not exists. Can not remove sequence entry from project tree.");
            return;
        }

        // Moves the selection up to the project node first, so it does not rest on a node about to
        // be removed.
        if (_currentProject.equals(rp)) {
            _projectTree.setSelectionPath(new TreePath(pNode.getPath()));
        }

        // Always takes index 0 because each removal shifts the remaining children down by one.
        while (pNode.getChildCount() > 0) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) pNode.getChildAt(0);
            _projectTreeModel.removeNodeFromParent(childNode);
        }
    }

    /**
     * Removes all RAPTOR output entries from _projectTree
     * associated with the passed project.
     * 
     * @param rp
     */
    public void removeProjectOutputEntries(RaptorProject rp) {

        // Removes every child except Sequence nodes, keeping the project's sequence entry.
        DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) getProjectNode(rp);

        if (pNode == null) {
            Log.log(9, getClass(), "Raptor Project " + rp + " does not exists. Can not remove sequence entry from project tree.");
            return;
        }

        if (_currentProject.equals(rp)) {
            _projectTree.setSelectionPath(new TreePath(pNode.getPath()));
        }

        int curChildIndex = 0;
        // The index advances only when a child is kept, because a removal shifts the next child
        // into the same index. For children [Sequence, "Secondary Structure", "Alignments"]: index
        // 0 is kept and the index becomes 1; "Secondary Structure" is removed, "Alignments" slides
        // to 1 and is removed; the count is now 1 and the loop stops.
        while (curChildIndex < pNode.getChildCount()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) pNode.getChildAt(curChildIndex);
            if (!(childNode.getUserObject() instanceof Sequence)) {
                _projectTreeModel.removeNodeFromParent(childNode);
            }
            else
                curChildIndex++;
        }
    }

    public void removeProject(RaptorProject rp) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getProjectNode(rp);

        // When the current project goes away, selection moves to the next sibling, else the
        // previous one, else the root. The selection listener then makes that sibling current, or
        // sets _currentProject to null for the root, before the node is removed.
        if (_currentProject.equals(rp)) {
            DefaultMutableTreeNode sNode = node.getNextSibling();
            if (sNode == null)
                sNode = node.getPreviousSibling();

            if (sNode == null) {
                _projectTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node.getParent()).getPath()));
            }
            else {
                _projectTree.setSelectionPath(new TreePath(sNode.getPath()));
            }
        }
        if (node != null)
            _projectTreeModel.removeNodeFromParent(node);
    }

    public void removeCurrentProject() {
        if (_currentProject == null) {
            Log.log(9, getClass(), "No project is selected. Can not delete current project.");
            return;
        }
        removeProject(_currentProject);
    }

    public RaptorProject getCurrentProject() {
        return _currentProject;
    }

    /**
     * Returns projects in tree order, one slot per root child; a child without a RaptorProject is
     * logged and leaves a null slot.
     */
    public RaptorProject[] getAllProjects() {
        int totalProjects = _projectRoot.getChildCount();
        RaptorProject rps[] = new RaptorProject[totalProjects];
        int selected = 0;
        for (int i = 0; i < totalProjects; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) _projectRoot.getChildAt(i);
            if (node.getUserObject() instanceof RaptorProject) {
                rps[selected++] = (RaptorProject) node.getUserObject();
            }
            else {
                Log.log(7, getClass(), "Error: invalid entries in Project Tree");
                rps[selected++] = null;
            }
        }
        return rps;
    }

    public int getAllProjectsCount() {
        return _projectRoot.getChildCount();
    }

    /**
     * Counts only selected nodes that are projects themselves; selected sequence or output entries
     * are not counted.
     */
    public int getSelectedProjectsCount() {
        TreePath paths[] = _projectTree.getSelectionPaths();
        int projects = 0;

        // nothing selected
        if (paths == null)
            return projects;

        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node.getUserObject() instanceof RaptorProject) {
                projects++;
            }
        }

        return projects;
    }

    public RaptorProject[] getSelectedProjects() {
        // The array is sized by a first pass over the selection, and the second read fills exactly
        // that many project slots.
        RaptorProject rps[] = new RaptorProject[getSelectedProjectsCount()];
        TreePath paths[] = _projectTree.getSelectionPaths();
        int projects = 0;

        // nothing selected
        if (paths == null)
            return rps;

        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node.getUserObject() instanceof RaptorProject) {
                rps[projects++] = (RaptorProject) node.getUserObject();
            }
        }

        return rps;
    }

    /**
     * Same equals test as getProjectNode, so a project counts as open exactly when getProjectNode
     * would find it.
     */
    public boolean projectOpen(RaptorProject rp) {
        boolean found = false;
        for (int i = 0; i < _projectRoot.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) _projectRoot.getChildAt(i);
            RaptorProject cProject = (RaptorProject) node.getUserObject();
            if (cProject.equals(rp)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public void setSelectedProject(RaptorProject rp) {
        DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) getProjectNode(rp);
        if (pNode == null) {
            Log.log(7, getClass(), "Project " + rp + " has no entry in project tree.");
            return;
        }

        setSelectedProject(pNode);
    }

    /**
     * Prefers the first Sequence child: it selects that child and shows the project's sequence
     * frame. With no sequence it selects the project node itself. Either selection also fires the
     * selection listener.
     */
    private void setSelectedProject(DefaultMutableTreeNode projectNode) {
        if (projectNode == null)
            return;

        for (int i = 0; i < projectNode.getChildCount(); i++) {
            DefaultMutableTreeNode sNode = (DefaultMutableTreeNode) projectNode.getChildAt(i);
            if (sNode.getUserObject() instanceof Sequence) { // select Sequence
                _projectTree.setSelectionPath(new TreePath(sNode.getPath()));
                _mainFrame.setSelectedSeqFrame((RaptorProject) projectNode.getUserObject());
                return;
            }
        }

        _projectTree.setSelectionPath(new TreePath(projectNode.getPath()));
    }

    /**
     * Resets the selection to the single path of the last selected node, dropping any other
     * selected paths.
     */
    public void setSelectedCurrentNode() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) _projectTree.getLastSelectedPathComponent();
        if (node != null)
            _projectTree.setSelectionPath(new TreePath(node.getPath()));
    }

    private class ProjectTreeSelectionListener implements TreeSelectionListener {

        /**
         * An empty selection returns early with nothing updated. For the root, the current project
         * is cleared. For a project node, that project becomes current, its sequence frame is
         * shown and its output location is saved as the OUTPUT_PATH GUI property. For a child, the
         * parent project becomes current and the frame is picked from the child's type or label.
         * Properties, status and menus are refreshed afterwards.
         */
        public void valueChanged(TreeSelectionEvent event) {
            RaptorProject rp = null;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) _projectTree.getLastSelectedPathComponent();

            if (node == null)
                return;

            if (node == _projectRoot) {
                _currentProject = null;
            }
            else {
                Object selectedObject = ((DefaultMutableTreeNode) _projectTree.getLastSelectedPathComponent()).getUserObject();

                if (selectedObject == null)
                    return;

                if (selectedObject instanceof RaptorProject) {
                    rp = (RaptorProject) selectedObject;
                    _currentProject = rp;
                    _mainFrame.setSelectedSeqFrame(rp);
                    _mainFrame.saveGUIProperty("OUTPUT_PATH", _currentProject
                            .getProjectOutputLocation());
                }
                else {
                    DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) node.getParent();
                    // Entries sit exactly one level below a project node, so the parent holds the
                    // project.
                    _currentProject = (RaptorProject) pNode.getUserObject();

                    if (selectedObject instanceof Sequence) {
                        _mainFrame.setSelectedSeqFrame(_currentProject);
                    }
                    else if (selectedObject instanceof String) {
                        String frameName = (String) selectedObject;
                        if (frameName.equals(SecondaryStructureFrame.TITLE)) {
                            _mainFrame.setSelectedSecStrucFrame(_currentProject);
                        }
                        else if (frameName.equals(PSPFrame.TITLE)) {
                            _mainFrame.setSelectedPSPProfileFrame(_currentProject);
                        }
                        else if (frameName.equals(AlignmentsFrame.TITLE)) {
                            _mainFrame.setSelectedAlignmentsFrame(_currentProject);
                        }
                        else if (frameName.equals("Ranking by Score")) {
                            _mainFrame.setSelectedRankingFrame(_currentProject);
                        }
                    }
                }
            }

            // Receives null when the root was selected.
            _mainFrame.updateProjectPropertiesTable(_currentProject);
            if (_currentProject != null)
                _mainFrame.setStatus("Current output folder : " + _currentProject.getProjectOutputLocation(), 1);

            // update menu item enable states
            _mainFrame.updateMenuState();
        }
    }

    /**
     * Only clicks are handled; press, release, enter and exit do nothing.
     */
    private class ProjectTreeMouseListener implements MouseListener {

        public void mouseClicked(MouseEvent event) {
            _projectTree.requestFocus();

            // only a right mouse button click opens a popup menu
            if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {

                TreePath _selected = _projectTree.getSelectionPath();
                TreePath path = _projectTree.getPathForLocation(event.getX(), event.getY());
                // A right click on empty space returns here, leaving the selection and menu states
                // unchanged.
                if (path == null)
                    return;

                // Selecting the clicked node fires the selection listener before any popup is
                // shown, so the frames follow the right click too.
                _projectTree.setSelectionPath(path); // make the right mouse selection

                _selected = _projectTree.getSelectionPath();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) _projectTree.getLastSelectedPathComponent();
                Object selectedObject = node.getUserObject();

                RaptorProject rp = null;

                if (selectedObject instanceof RaptorProject) {
                    rp = (RaptorProject) selectedObject;
                    _currentProject = rp;
                    _mainFrame.showProjectPopupMenu(event.getComponent(), event.getX(), event.getY());
                }
                else {
                    // Output label entries get no popup but still make their parent project
                    // current.
                    DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) node.getParent();
                    _currentProject = (RaptorProject) pNode.getUserObject();
                    if (selectedObject instanceof Sequence) {
                        _mainFrame.showSequencePopMenu(event.getComponent(), event.getX(), event.getY());
                    }
                }
            }

            _mainFrame.updateMenuState();
        }

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}

        public void mousePressed(MouseEvent e) {}

        public void mouseReleased(MouseEvent e) {}
    }
}
