/*
 * Drives the run dialog from start to end. Each test builds projects in a temporary folder. run()
 * then opens FlowConfigDialog on its own thread, sets the BLAST and threading options through its
 * buttons on the event thread, presses Run, and polls the frame's message feed until the jobs
 * report they are done and the worker has stopped. The assertions then read each project's output
 * flags and the XML file written beside it. start() drains pending messages so run() sees only
 * those of its own jobs; stop() deletes TestHome.BLAST_CONF and disposes the frame.
 */
package com.ixtenor.raptor.gui;

import static com.ixtenor.raptor.TestHome.project;
import static com.ixtenor.raptor.TestHome.button;
import static com.ixtenor.raptor.TestHome.components;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixtenor.raptor.TestHome;

/**
 * Run > Run All / Run Selected: the FlowConfigDialog the actions open after the licence check,
 * driven with the BLAST adapter and the threading stand-in on the shipped templates.
 */
public class RunFlowTest {

    /** The sequence of template 1abc chain A with a few point changes: BLAST finds it at a low E-value. */
    private String _near;
    /** Made-up sequence unrelated to every template. */
    private static final String FAR = "WWPPGGHHWWPPCCYYWWPPGGHHCCWYPGHWCYPWGHCYWPPGWHHCCYYW";

    /**
     * A fresh folder for each test holds the projects, so a run never meets outputs left by
     * another test.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private FrameMain _frame;

    @Before
    public void start() throws Exception {
        TestHome.prepare();
        _near = TestHome.near("1abc_A");
        _frame = TestHome.startWithoutModels();
        // Messages posted while the frame started are drained here, so the exact message list
        // checked in run() holds only what the launched jobs post.
        TestHome.takeMessages();
    }

    @After
    public void stop() throws Exception {
        // Removes the file named by TestHome.BLAST_CONF before the frame goes, so each test starts
        // without it.
        TestHome.BLAST_CONF.delete();
        TestHome.onEdt(() -> _frame.dispose());
    }

    @Test(timeout = 600000)
    public void runSelectedThenRunAllRunTheirProjects() throws Exception {
        File dir = _tmp.getRoot();
        // All three projects carry the near sequence. The selection below takes root children 0
        // and 2 to be selA and selC, as the assertions that follow expect.
        RaptorProject a = project(_frame, dir, "selA", _near), b = project(_frame, dir, "selB", _near),
            c = project(_frame, dir, "selC", _near);
        TestHome.onEdt(() -> {
            TreeNode root = (TreeNode) _frame.getProjectTree().getProjectTreeModel().getRoot();
            // Selecting children 0 and 2 leaves selB out, so RUN_SELECTED must touch only a and c.
            _frame.getProjectTree().getTree().setSelectionPaths(new TreePath[] {
                new TreePath(((DefaultMutableTreeNode) root.getChildAt(0)).getPath()),
                new TreePath(((DefaultMutableTreeNode) root.getChildAt(2)).getPath()) });
        });

        // BLAST only: a and c get a BLAST result but no threading result, while b gets no output
        // and no XML file at all.
        run(FlowConfigDialog.RUN_SELECTED, false, false);
        assertTrue(a.getOutput().isBlastReady());
        assertFalse(a.getOutput().isRaptorReady());
        assertTrue(c.getOutput().isBlastReady());
        assertTrue(new File(c.getProjectOutputLocation(), "selC.xml").exists());
        assertNull(b.getOutput());
        assertFalse(new File(b.getProjectOutputLocation(), "selB.xml").exists());

        // RUN_ALL then reaches b, the one project the first run skipped.
        run(FlowConfigDialog.RUN_ALL, false, false);
        assertTrue(b.getOutput().isBlastReady());
        assertTrue(new File(b.getProjectOutputLocation(), "selB.xml").exists());
    }

    @Test(timeout = 600000)
    public void conditionalModeThreadsOnlyAboveThreshold() throws Exception {
        // near should have a BLAST hit below the 1e-5 threshold and far should not, so conditional
        // threading runs only for far.
        RaptorProject near = project(_frame, _tmp.getRoot(), "condNear", _near),
            far = project(_frame, _tmp.getRoot(), "condFar", FAR);

        run(FlowConfigDialog.RUN_ALL, true, true);
        assertTrue(near.getOutput().isBlastReady());
        assertFalse(near.getOutput().isRaptorReady());
        assertTrue(far.getOutput().isRaptorReady());
    }

    /**
     * Shows the dialog from its own thread, sets BLAST on, threading on or off (conditional, E-value
     * threshold 1e-5, when on), presses Run and waits for the jobs to end.
     */
    private void run(int projects, boolean raptor, boolean conditional) throws Exception {
        // A one-element array lets the lambda run on the event thread hand the dialog back to this
        // thread.
        FlowConfigDialog[] dlg = new FlowConfigDialog[1];
        TestHome.onEdt(() -> dlg[0] = new FlowConfigDialog(_frame, _frame.getConfig(), projects));
        // display() runs on a separate thread so that this thread stays free to press buttons
        // while the dialog is up. The join below relies on display() returning once the dialog
        // closes.
        Thread shower = new Thread(dlg[0]::display);
        shower.start();
        assertTrue(TestHome.waitFor(dlg[0]::isShowing, 30));
        TestHome.onEdt(() -> {
            // tick clicks only when the state differs, so the outcome does not depend on what the
            // dialog preselects.
            tick(button(dlg[0], "Run PSI-BLAST"), true);
            tick(button(dlg[0], "Run RAPTOR Threading"), raptor);
            if (conditional) {
                // The conditional option is clicked before the threshold is typed. The first text
                // field in the content pane is taken to be the E-value field.
                button(dlg[0], "Run if BLAST's top EValue >").doClick();
                components(dlg[0].getContentPane(), JTextField.class).get(0).setText("1e-5");
            }
            button(dlg[0], "Run").doClick();
        });
        // The join is bounded, so a dialog that stays open fails the assertion below instead of
        // hanging until the timeout.
        shower.join(10000);
        assertFalse(dlg[0].isVisible());

        // Messages are kept across polls, since each poll takes its messages once. The wait ends
        // only when at least one message has arrived and no process is running, so the list
        // compared next is everything the jobs posted.
        List<String> messages = new ArrayList<String>();
        assertTrue(TestHome.waitFor(() -> {
            messages.addAll(TestHome.takeMessages());
            return !messages.isEmpty() && !_frame.getSwingWorkerAction().isProcessRunning();
        }, 500));
        assertEquals("[All job(s) finished.]", messages.toString());
        TestHome.onEdt(() -> dlg[0].dispose());
    }

    /**
     * Clicking rather than setting the selection directly makes the button's listeners run as they
     * would for a user.
     */
    private static void tick(AbstractButton b, boolean on) {
        if (b.isSelected() != on)
            b.doClick();
    }
}
