/*
 * Exercises the threading run and its configuration dialog against one frame started once for the
 * whole class. Projects are made in a temporary folder and run through runBlastRaptor with 2 and
 * true. The tests then poll the message feed, read the project's output and ranking tree, or watch
 * the process list for an engine started on the project's sequence file. The two Save tests change
 * the shared Config and its file. Each keeps the file's bytes first and writes them back at the
 * end, so the other tests still run on the original settings.
 */
package com.ixtenor.raptor.gui;

import static com.ixtenor.raptor.TestHome.project;
import static com.ixtenor.raptor.TestHome.button;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixtenor.raptor.TestHome;
import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.config.ThreadingSession;

/**
 * Run > Run Raptor and Edit > Edit RAPTOR Configuration, behind the licence check: the
 * RaptorConfigDialog the actions open, and SwingWorkerAction.runBlastRaptor(rp, 2, true) as
 * RunRaptorAction calls it, on projects made here.
 */
public class ThreadingJobTest {

    /**
     * Shared by every test because the window starts once in startProgram, so each test must leave
     * its Config as it found it.
     */
    private static FrameMain _fm;

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        _fm = TestHome.start();
    }

    @Test(timeout = 180000)
    public void runRanksTheCloseTemplateFirstInEverySession() throws Exception {
        // the query is template 2bcd A with every 7th residue changed
        char[] q = templateSequence("2bcd_A").toCharArray();
        // Every 7th residue from index 3 is swapped: a W becomes G and any other residue becomes
        // W. For a 20-residue chain this changes indices 3, 10 and 17.
        for (int i = 3; i < q.length; i += 7)
            q[i] = q[i] == 'W' ? 'G' : 'W';
        RaptorProject rp = project(_fm, _tmp.getRoot(), "near2bcd", new String(q));
        // Drains messages posted while the project was made, so the empty check after the dialog
        // sees only the dialog's own messages.
        TestHome.takeMessages();

        // the Run dialog's checks pass on the shipped home
        RaptorConfigDialog dlg = showDialog("Run", true);
        TestHome.onEdt(() -> button(dlg, "Run").doClick());
        assertTrue(TestHome.waitFor(() -> !dlg.isShowing(), 10));
        assertFalse(dlg.isCancelled());
        // An empty list means the dialog's checks posted no message.
        assertEquals(new ArrayList<String>(), TestHome.takeMessages());

        run(rp);
        // Each poll looks only at the messages it takes, so the finished message must turn up in
        // one of those batches.
        assertTrue(TestHome.waitFor(() -> TestHome.takeMessages().contains("All job(s) finished."), 120));

        RaptorOutput ro = rp.getOutput();
        assertNotNull(ro);
        assertFalse(ro.getSecStruct().trim().isEmpty());
        assertFalse(ro.getPSP().trim().isEmpty());
        File out = new File(rp.getProjectOutputLocation());
        assertTrue(new File(out, "near2bcd.xml").exists());
        // The per-run raptor_xml file and the engine log must not remain in the output folder;
        // only the project XML stays.
        assertFalse(new File(out, "near2bcd/near2bcd.raptor_xml").exists());
        assertFalse(new File(out, "IPThread_cpu.log").exists());

        // Only sessions marked active in the config are checked. Spaces are removed from their
        // method names because those names are looked up in the output and compared with each
        // pair's method.
        List<String> methods = activeMethods();
        assertFalse(methods.isEmpty());
        // Child 0 of the ranking tree's root holds the threading pairs of all methods, ranked
        // together.
        DefaultMutableTreeNode threading = (DefaultMutableTreeNode) _fm.getRankingTree(rp).getTreeModel()
            .getChild(_fm.getRankingTree(rp).getTreeModel().getRoot(), 0);
        for (String m : methods) {
            Session s = ro.getSession(m);
            assertNotNull(m, s);
            assertTrue(m, ((RaptorPair) s.getPair(0)).getTempName().toLowerCase().startsWith("2bcd"));
            // in the tree (all sessions ranked together by SVM score) the method's first pair
            ThreadingPair first = null;
            // The scan stops at the first pair whose method is m. For any other method first is
            // reset to null, so the loop keeps going.
            for (Enumeration<?> e = threading.children(); e.hasMoreElements() && first == null;) {
                ThreadingPair p = (ThreadingPair) ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
                first = p.getMethod().equals(m) ? p : null;
            }
            assertTrue(m, first != null && first.getTempName().toLowerCase().startsWith("2bcd"));
        }
        // The overall top pair must also be a 2bcd template.
        ThreadingPair top = (ThreadingPair) ((DefaultMutableTreeNode) threading.getChildAt(0)).getUserObject();
        assertTrue(top.getTempName().toLowerCase().startsWith("2bcd"));
    }

    @Test(timeout = 120000)
    public void cancelEndsTheWorkerAndTheEngine() throws Exception {
        // a long query keeps the engine busy (about a minute) far longer than the test waits
        StringBuilder q = new StringBuilder();
        // Repeats the 1abc_A chain until the query has at least 60000 residues; for example, a
        // 300-residue chain would be appended 200 times.
        while (q.length() < 60000)
            q.append(templateSequence("1abc_A"));
        RaptorProject rp = project(_fm, _tmp.getRoot(), "slow", q.toString());
        String seqFile = new File(rp.getProjectOutputLocation(), "slow.seq").getPath();
        TestHome.takeMessages();
        run(rp);
        try {
            // Waits for an engine process with this project's sequence file on its command line,
            // so Cancel hits a running engine rather than the start-up.
            assertTrue(TestHome.waitFor(() -> engines(seqFile) > 0, 30));
            TestHome.onEdt(() -> button(_fm.getWorkLoadPanel().getPanel(), "Cancel").doClick());
            assertTrue(TestHome.waitFor(() -> TestHome.takeMessages()
                .contains("Job(s) interrupted or errors occurred during execution."), 20));
            // Cancel must end the engine process itself, not just the worker, and must leave no
            // output on the project.
            assertTrue(TestHome.waitFor(() -> engines(seqFile) == 0, 15));
            assertFalse(_fm.getSwingWorkerAction().isProcessRunning());
            assertEquals(null, rp.getOutput());
        } finally {
            // Destroys any leftover process for this sequence file even when an assertion fails,
            // so nothing keeps running after the test.
            ProcessHandle.allProcesses().filter(p -> command(p).contains(seqFile)).forEach(ProcessHandle::destroy);
        }
    }

    @Test(timeout = 60000)
    public void saveStoresTheChangedScopPath() throws Exception {
        Config cfg = _fm.getConfig();
        File conf = new File(cfg.getConfigFilename());
        // Keeps the config file's bytes so the finally block can write them back whatever the test
        // does.
        byte[] before = Files.readAllBytes(conf.toPath());
        String oldScop = cfg.SCOPPath;
        File scop = _tmp.newFile("SCOP.txt");
        // Gives the new path an existing file with the same contents as the old one.
        // REPLACE_EXISTING is needed because newFile has already created the empty target.
        Files.copy(new File(oldScop).toPath(), scop.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try {
            RaptorConfigDialog dlg = showDialog("Save", false);
            TestHome.onEdt(() -> {
                // The field is found by its current text, the old SCOP path, and field returns the
                // first text field showing that text.
                field(dlg, oldScop).setText(scop.getPath());
                button(dlg, "Save").doClick();
            });
            assertTrue(TestHome.waitFor(() -> !dlg.isShowing(), 10));
            assertEquals(scop.getPath(), cfg.SCOPPath);
            // The saved file must hold the key, four spaces and the new path, followed by a
            // newline.
            assertTrue(new String(Files.readAllBytes(conf.toPath()), "UTF-8")
                .contains("SCOPPath    " + scop.getPath() + "\n"));
        } finally {
            // Restores both the in-memory value and the file, since the frame's Config is shared.
            cfg.SCOPPath = oldScop;
            Files.write(conf.toPath(), before);
        }
    }

    @Test(timeout = 60000)
    public void saveWithMissingTemplateFolderShowsMessageAndWritesNothing() throws Exception {
        Config cfg = _fm.getConfig();
        File conf = new File(cfg.getConfigFilename());
        byte[] before = Files.readAllBytes(conf.toPath());
        String missing = new File(_tmp.getRoot(), "no-fssp").getPath();
        TestHome.takeMessages();
        RaptorConfigDialog dlg = showDialog("Save", false);
        try {
            TestHome.onEdt(() -> {
                field(dlg, cfg.TemplatePath).setText(missing);
                button(dlg, "Save").doClick();
            });
            // The rejection must be the only message and must name the missing folder. The dialog
            // stays up, and both the config value and the file stay unchanged.
            List<String> msgs = TestHome.takeMessages();
            assertEquals(1, msgs.size());
            assertTrue(msgs.get(0), msgs.get(0).contains(missing + " does not exist"));
            assertTrue(dlg.isShowing());
            assertFalse(missing.equals(cfg.TemplatePath));
            assertArrayEquals(before, Files.readAllBytes(conf.toPath()));
            // closed with the window button after the rejected Save, it reports cancelled: no run
            TestHome.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
            assertFalse(dlg.isShowing());
            assertTrue(dlg.isCancelled());
        } finally {
            TestHome.onEdt(dlg::dispose);
        }
    }

    private void run(RaptorProject rp) throws Exception {
        TestHome.onEdt(() -> _fm.getSwingWorkerAction().runBlastRaptor(new RaptorProject[] { rp }, 2, true));
    }

    /** Shows the dialog on the event thread as the actions do, and returns once it is up. */
    private RaptorConfigDialog showDialog(String button, boolean run) throws Exception {
        RaptorConfigDialog[] d = new RaptorConfigDialog[1];
        TestHome.onEdt(() -> d[0] = new RaptorConfigDialog(_fm, _fm.getConfig()));
        // invokeLater rather than onEdt, so this thread does not wait on display; it polls
        // isShowing instead.
        SwingUtilities.invokeLater(() -> d[0].display(button, true, run));
        assertTrue(TestHome.waitFor(() -> d[0].isShowing(), 10));
        return d[0];
    }

    private static List<String> activeMethods() {
        List<String> l = new ArrayList<String>();
        for (Object o : _fm.getConfig().sessionTable.values())
            if (((ThreadingSession) o).getActive())
                l.add(((ThreadingSession) o).getMethod().replace(" ", ""));
        return l;
    }

    private static String templateSequence(String id) throws Exception {
        // Records in pdb_seqres.txt are split on '>'. A record matches when it starts with the id
        // and a space, and the sequence is everything after its first line with all whitespace
        // removed. A missing id throws.
        String[] recs = new String(Files.readAllBytes(new File(TestHome.HOME, "data/pdbseq/pdb_seqres.txt").toPath()),
            "UTF-8").split(">");
        for (String r : recs)
            if (r.startsWith(id + " "))
                return r.substring(r.indexOf('\n') + 1).replaceAll("\\s", "");
        throw new IllegalStateException("no " + id);
    }

    private static long engines(String seqFile) {
        // Counts live processes whose command line holds both RAPTOR_server and this project's
        // sequence file, so engines working on other projects are not counted.
        return ProcessHandle.allProcesses().filter(p -> p.isAlive() && command(p).contains("RAPTOR_server")
            && command(p).contains(seqFile)).count();
    }

    private static String command(ProcessHandle p) {
        // Gives an empty string when the system reports no command line, so the contains checks
        // simply fail for that process.
        return p.info().commandLine().orElse("");
    }

    private static JTextField field(Container c, String text) {
        for (Component x : c.getComponents()) {
            if (x instanceof JTextField && text.equals(((JTextField) x).getText()))
                return (JTextField) x;
            // The recursive call is repeated on a match. The method returns the first text field,
            // in depth-first order, whose text equals the given one, or null.
            if (x instanceof Container && field((Container) x, text) != null)
                return field((Container) x, text);
        }
        return null;
    }
}
