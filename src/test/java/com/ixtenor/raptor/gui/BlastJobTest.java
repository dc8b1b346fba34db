/*
 * Runs BLAST through the main frame the way the Run menu does, then checks the hits in the output
 * session, the raw report, the saved project XML and the ranking tree. Each test starts a frame
 * without models and afterwards disposes it and deletes the BLAST configuration file. The run
 * helper starts the worker on the event thread. It then polls the collected message boxes until
 * the worker has stopped and its end message has arrived, so results are read only after the job
 * is over. The last test drives the configuration dialog in save mode with badly formatted
 * numbers.
 */
package com.ixtenor.raptor.gui;

import static com.ixtenor.raptor.TestHome.project;
import static com.ixtenor.raptor.TestHome.button;
import static com.ixtenor.raptor.TestHome.components;
import static com.ixtenor.raptor.TestHome.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixtenor.raptor.TestHome;

/**
 * Run > Run Blast: what RunBlastAction calls after the licence check (SwingWorkerAction.runBlastRaptor
 * on a one-project array, BLAST only), with the blastpgp/formatdb adapters on the shipped templates;
 * 3D models off in PSIBlast.conf. Edit > Edit Blast Configuration: BlastConfigDialog in save mode.
 */
public class BlastJobTest {

    /** Made-up sequence unrelated to every template. */
    private static final String FAR = "WWPPGGHHWWPPCCYYWWPPGGHHCCWYPGHWCYPWGHCYWPPGWHHCCYYW";

    /**
     * Each project's files and outputs go under this folder, so every test starts with fresh
     * project folders.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private FrameMain _frame;

    @Before
    public void start() throws Exception {
        // Messages left from start-up are drained so that later polls see only the messages of
        // this test's job.
        _frame = TestHome.startWithoutModels();
        TestHome.takeMessages();
    }

    @After
    public void stop() throws Exception {
        // The configuration file is deleted so that settings written by one test cannot carry into
        // the next frame.
        TestHome.BLAST_CONF.delete();
        // Disposal runs on the event thread because the frame is a Swing component.
        TestHome.onEdt(() -> _frame.dispose());
    }

    @Test(timeout = 300000)
    public void nearQueryFindsItsTemplateFirst() throws Exception {
        String template = template("1abc_A");
        // four point changes: 56 of 60 identical
        String query = TestHome.near("1abc_A");
        RaptorProject rp = project(_frame, _tmp.getRoot(), "near", query);
        run(rp);

        Session blast = rp.getOutput().getSession(Session.BLAST);
        BlastPair top = (BlastPair) blast.getPair(0);
        assertEquals("1abca", top.getTempName());
        assertEquals("A", top.getTempChainID());
        assertTrue(top.getEValue(), Double.parseDouble(top.getEValue()) < 1e-10);
        // Four changed residues out of 60 leave 56 identical, and 56 / 60 = 93.3, which is
        // reported rounded down as "93%".
        assertEquals("93%", top.getIdentity());
        assertEquals(query, top.getPirTarget());
        assertEquals(template, top.getPirTemplate());
        // The query is as long as the template and has no insertion, so both ranges cover residues
        // 1 to 60.
        assertEquals("1 60 1 60", top.getSeqStart() + " " + top.getSeqEnd() + " " + top.getTempStart() + " " + top.getTempEnd());

        String raw = read(new File(rp.getProjectOutputLocation(), "near/blast/profile/near.firstSearch"));
        // The pair's e-value must appear verbatim in the report as a whole "Expect =" value, so it
        // is copied from the report text rather than reformatted.
        assertTrue(raw.contains("Expect = " + top.getEValue() + "\n"));
        String xml = read(new File(rp.getProjectOutputLocation(), "near.xml"));
        assertTrue(xml.contains("<blastEValue>" + top.getEValue() + "</blastEValue>"));
        assertTrue(xml.contains("<blastIdentity>93%</blastIdentity>"));

        // the ranking shows the BLAST hits in output order, the template first
        DefaultMutableTreeNode[] header = new DefaultMutableTreeNode[1];
        // The tree is read on the event thread, and the one-slot array carries the node out of the
        // lambda.
        TestHome.onEdt(() -> header[0] = (DefaultMutableTreeNode)
            ((DefaultMutableTreeNode) _frame.getRankingTree(rp).getTreeModel().getRoot()).getChildAt(0));
        // The root's first child is a header node whose user object is a BlastPair named "Blast";
        // its children are the hits in session order.
        assertEquals("Blast", ((BlastPair) header[0].getUserObject()).getTempName());
        assertEquals(blast.size(), header[0].getChildCount());
        assertSame(top, ((DefaultMutableTreeNode) header[0].getChildAt(0)).getUserObject());
    }

    @Test(timeout = 300000)
    public void queryWithoutHitEndsWithoutBlastHit() throws Exception {
        RaptorProject rp = project(_frame, _tmp.getRoot(), "far", FAR);
        run(rp);

        // A run with no hits may leave either no output at all or an empty BLAST session, and both
        // are accepted.
        Session blast = rp.getOutput() == null ? null : rp.getOutput().getSession(Session.BLAST);
        assertTrue(blast == null || blast.size() == 0);
        File xml = new File(rp.getProjectOutputLocation(), "far.xml");
        // The project XML may be missing; if it exists, it must not contain a blastTemplate
        // element.
        assertFalse(xml.exists() && read(xml).contains("<blastTemplate"));
    }

    @Test(timeout = 300000)
    public void editedSequenceIsTheOneSearched() throws Exception {
        RaptorProject rp = project(_frame, _tmp.getRoot(), "edit", FAR);
        // The first run searches the unrelated sequence, so a 1abca hit after the second run can
        // only come from the edited text.
        run(rp);
        // Edit > Edit Sequence, then the sequence near 1abc_A typed over the old one
        String query = TestHome.near("1abc_A");
        TestHome.onEdt(() -> {
            // The action opens a SequenceFrame inside the frame's content pane, and its first text
            // pane holds the FASTA text that replaces the old sequence.
            _frame.getRaptorAction().getEditSequenceAction().actionPerformed(null);
            SequenceFrame sf = components(_frame.getContentPane(), SequenceFrame.class).get(0);
            components(sf, JTextPane.class).get(0).setText(">edit\n" + query + "\n");
        });
        run(rp);

        BlastPair top = (BlastPair) rp.getOutput().getSession(Session.BLAST).getPair(0);
        assertEquals("1abca", top.getTempName());
        assertEquals(query, top.getPirTarget());
    }

    /** Blast.parseOutput on two hits whose alignments (with a gap) run over two 60-column blocks each. */
    @Test(timeout = 300000)
    public void twoHitsWithSeveralBlocksAreReadWhole() throws Exception {
        String t1 = template("1abc_A"), t2 = template("2bcd_A");
        // Worked layout: 30 residues of t1, then WYW, the rest of t1, 34 residues of t2, then HWC,
        // the rest of t2. The inserted letters have no counterpart in either template, so each
        // template row must carry a gap and each alignment runs past one 60-column block.
        String query = t1.substring(0, 30) + "WYW" + t1.substring(30) + t2.substring(0, 34) + "HWC" + t2.substring(34);
        RaptorProject rp = project(_frame, _tmp.getRoot(), "two", query);
        run(rp);

        Session blast = rp.getOutput().getSession(Session.BLAST);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < blast.size(); i++) {
            BlastPair p = (BlastPair) blast.getPair(i);
            names.add(p.getTempName());
            // Hits on other templates are collected by name only and are not checked.
            String t = p.getTempName().equals("1abca") ? t1 : p.getTempName().equals("2bcda") ? t2 : null;
            if (t == null)
                continue;
            int len = p.getPirTarget().length();
            assertTrue(p.getPirTarget(), len > 60);
            assertEquals(len, p.getPirTemplate().length());
            assertTrue(p.getPirTemplate().contains("-"));
            // Starts are 1-based and ends inclusive. For example, start 1 and end 63 select
            // substring(0, 63), which must equal the row with its gaps removed.
            assertEquals(query.substring(Integer.parseInt(p.getSeqStart()) - 1, Integer.parseInt(p.getSeqEnd())),
                p.getPirTarget().replace("-", ""));
            assertEquals(t.substring(Integer.parseInt(p.getTempStart()) - 1, Integer.parseInt(p.getTempEnd())),
                p.getPirTemplate().replace("-", ""));
        }
        assertTrue(names.toString(), names.contains("1abca") && names.contains("2bcda"));
    }

    @Test(timeout = 120000)
    public void saveWithBadNumberShowsMessageAndKeepsSettings() throws Exception {
        // The frame's Blast holds the current settings, which must stay at 5 iterations and 0.001
        // after every rejected save.
        Blast blast = _frame.getBlast();
        BlastConfigDialog[] dlg = new BlastConfigDialog[1];
        TestHome.onEdt(() -> dlg[0] = new BlastConfigDialog(_frame));
        // The dialog is modal, so display blocks its caller; it runs on its own thread so that
        // this thread can keep driving it.
        Thread shower = new Thread(() -> dlg[0].display("Save", true, false));
        shower.start();
        assertTrue(TestHome.waitFor(dlg[0]::isShowing, 30));
        // Each case breaks exactly one field and keeps the other valid, so exactly one message
        // naming that field is expected.
        String[][] cases = {
            { "5x", "0.5", "Number of Iterations has wrong format" },
            { "2", "1e-", "The E value threshold has wrong format" } };
        for (String[] c : cases) {
            TestHome.onEdt(() -> {
                field(dlg[0], "Number of Iterations:").setText(c[0]);
                field(dlg[0], "Threshold of E-value:").setText(c[1]);
            });
            // The click is queued rather than awaited, because the message box it opens would
            // block an awaiting caller.
            SwingUtilities.invokeLater(() -> button(dlg[0], "Save").doClick());
            List<String> messages = new ArrayList<String>();
            // The poll ends on the first call that takes at least one message, because addAll
            // returns true only when it added something.
            assertTrue(TestHome.waitFor(() -> messages.addAll(TestHome.takeMessages()), 30));
            assertEquals("[" + c[2] + "]", messages.toString());
            assertTrue(dlg[0].isVisible());
            assertTrue(dlg[0].isCancelled());
            assertEquals(5, blast.getNumOfIterations());
            assertEquals(0.001, blast.getEThreshold(), 0);
            assertFalse(read(TestHome.BLAST_CONF).contains("numOfIterations"));
        }
        // Cancel ends the modal display, so the showing thread can return and be joined.
        TestHome.onEdt(() -> button(dlg[0], "Cancel").doClick());
        shower.join(10000);
        assertFalse(dlg[0].isVisible());
        assertTrue(dlg[0].isCancelled());
        TestHome.onEdt(() -> dlg[0].dispose());
    }

    /** Runs BLAST on the project as RunBlastAction does and waits for the worker's end message. */
    private void run(RaptorProject rp) throws Exception {
        TestHome.onEdt(() -> _frame.getSwingWorkerAction().runBlastRaptor(new RaptorProject[] { rp },
            SwingWorkerAction.RUN_BLAST_ONLY, true));
        List<String> messages = new ArrayList<String>();
        // takeMessages drains what it returns, so messages are kept across polls. Waiting ends
        // only when a message has arrived and the worker has also stopped.
        assertTrue(TestHome.waitFor(() -> {
            messages.addAll(TestHome.takeMessages());
            return !messages.isEmpty() && !_frame.getSwingWorkerAction().isProcessRunning();
        }, 240));
        // Exactly one message is expected: an error box would appear as an extra entry.
        assertEquals("[All job(s) finished.]", messages.toString());
    }

    /** The text field in the row of the given label. */
    private static JTextField field(Container dlg, String label) {
        // A label and its text field share a parent, so the first text field under the label's
        // parent is the one for that row.
        for (JLabel l : components(dlg, JLabel.class))
            if (label.equals(l.getText()))
                return components(l.getParent(), JTextField.class).get(0);
        throw new AssertionError("no field " + label);
    }

    private static String read(File f) throws Exception {
        // ISO-8859-1 maps every byte to one character, so reading never fails whatever bytes the
        // file holds.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }
}
