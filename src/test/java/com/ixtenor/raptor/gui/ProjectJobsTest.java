/*
 * Tests project and sequence jobs on one started frame. Projects are created through
 * NewProjectDialog with its private fields set by reflection. File actions run on the event
 * thread, and their choosers are found with TestHome.chooser and approved. Projects are saved,
 * closed and reopened through the project loader, and output XML goes through the loader's worker.
 * Input files (FASTA, PIR and generated output XML) are written into a per-test temporary folder,
 * which also receives the project files. Results are read back from the project tree's child
 * labels, the desktop's selected internal frame and the Ranking frame's tree, with background work
 * awaited by polling and an empty event-thread task.
 */
package com.ixtenor.raptor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixtenor.raptor.TestHome;

/**
 * Project and sequence jobs on one started program: the New Project dialog,
 * the File actions with their file choosers driven, the project and output loaders.
 */
public class ProjectJobsTest {

    /** Target made from template 1abc A of the shipped home, residues 3-20, one deletion. */
    private static final String TARGET = "KIEDLLRKAELHGLDPN";
    /**
     * Both aligned rows are 18 long, template residues 3 to 20; dropping the single gap from the
     * target row gives TARGET's 17 residues.
     */
    private static final String PIR_TARGET = "KIEDLLRKA-ELHGLDPN";
    private static final String PIR_TEMPLATE = "KIEELLRKAAELHGLDPN";

    /**
     * A new folder for each test, so file names can repeat between tests.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Projects from earlier tests stay open in this frame, so each test uses its own project
     * names.
     */
    private static FrameMain _fm;

    @BeforeClass
    public static void startProgram() throws Exception {
        _fm = TestHome.start();
    }

    @Before
    public void forgetMessages() {
        // Empties the message queue so each test's checks on takeMessages see only its own boxes.
        TestHome.takeMessages();
    }

    @Test(timeout = 120000)
    public void savedProjectReopensWithItsSequenceAndImportedAlignment() throws Exception {
        // The import file is FASTA, so the new project takes its sequence and copies the file into
        // its output folder.
        RaptorProject rp = newProject("p7keep", write("T0001.seq", ">T0001 test target\n" + TARGET + "\n"));
        assertEquals(TARGET, rp.getSequence().getSequence());
        File out = new File(rp.getProjectOutputLocation());
        assertTrue(new File(out, "T0001.seq").isFile());

        // After a reopen the project shows only its sequence entry; the header keeps its
        // description.
        rp = saveCloseReopen(rp);
        assertEquals(">T0001 test target", rp.getSequence().getHeader());
        assertEquals(TARGET, rp.getSequence().getSequence());
        assertEquals("[Sequence - T0001]", entries(rp).toString());

        // Importing the PIR file adds the Alignments and Ranking entries.
        choose(_fm.getRaptorAction().getOpenAlignmentFileAction(), rp, write("T0001-1abca.pir", pir()));
        assertEquals("[Sequence - T0001, Alignments, Ranking by Score]", entries(rp).toString());
        assertAlignmentShown(rp);

        // The imported pair must reach <out>/<proj>.xml through the split part the save merges.
        rp = saveCloseReopen(rp);
        // Saving has written <proj>.xml into the output folder.
        assertTrue(new File(out, "p7keep.xml").isFile());
        assertEquals(TARGET, rp.getSequence().getSequence());
        assertAlignmentShown(rp);
        // No box shown during the test may mention a failure.
        List<String> boxes = TestHome.takeMessages();
        assertFalse(boxes.toString(), boxes.toString().contains("fail"));
    }

    @Test(timeout = 120000)
    public void outputXmlShowsItsFramesAndABlastOnlyOutputLoadsAfterIt() throws Exception {
        // An output that breaks off inside its query sequence fails and leaves nothing behind for
        // the next one.
        String cut = output("T0002", true);
        choose(_fm.getRaptorAction().getOpenRaptorOutputXMLAction(), newProject("p7cut", null),
            write("T0002.xml", cut.substring(0, cut.indexOf("</targetSequence>"))));
        List<String> failed = new ArrayList<String>();
        // both boxes are shown by the loader's worker, which ends once they are closed
        assertTrue(TestHome.waitFor(() -> {
            failed.addAll(TestHome.takeMessages());
            return !failed.isEmpty() && !_fm.getSwingWorkerAction().isProcessRunning();
        }, 60));
        // The parse failure is reported in two boxes with the same text.
        assertEquals("[failed to parse T0002.xml, failed to parse T0002.xml]", failed.toString());
        RaptorProject rp = newProject("p7out", null);
        // A full output adds the secondary structure and profile entries besides the sequence,
        // alignments and ranking.
        loadOutput(rp, write("T0003.xml", output("T0003", true)));
        assertEquals("[Sequence - T0003, Secondary Structure, PSI-BLAST Profile, Alignments, Ranking by Score]",
            entries(rp).toString());
        // A click on each entry brings its frame forward.
        assertTrue(click(rp, "Secondary Structure") instanceof SecondaryStructureFrame);
        assertTrue(click(rp, "PSI-BLAST Profile") instanceof PSPFrame);
        assertTrue(click(rp, "Ranking by Score") instanceof RankingFrame);
        assertTrue(click(rp, "Sequence - T0003") instanceof SequenceFrame);
        // The Alignments frame lists the BLAST hit, the NPCore threading and the imported
        // alignment.
        String shown = text(click(rp, "Alignments"));
        assertTrue(shown, shown.contains("Blast\n") && shown.contains("NPCore\n") && shown.contains("Alignment\n"));
        assertEquals("[Threading[1abcA], Blast[1abca], Alignment[1abca]]", ranking(rp).toString());
        assertEquals(TARGET, rp.getSequence().getSequence());

        // The threading part above must not hide the query sequence of a later BLAST-only output.
        RaptorProject blast = newProject("p7blast", null);
        loadOutput(blast, write("T0004.xml", output("T0004", false)));
        // The sequence and name come from the BLAST query block, not from the threading output
        // loaded earlier.
        assertEquals(TARGET, blast.getSequence().getSequence());
        assertEquals("T0004", blast.getSeqName());
        assertEquals("[Sequence - T0004, Alignments, Ranking by Score]", entries(blast).toString());
        assertEquals("[Blast[1abca]]", ranking(blast).toString());

        // A BLAST output without hits still gets a ranking list, which an imported alignment joins.
        String hit = output("T0001", false);
        RaptorProject none = newProject("p7none", null);
        // Cuts from the first blastTemplate up to the closing blastTopAlignments tag, keeping that
        // tag, so the BLAST part holds no hit.
        loadOutput(none, write("T0001.xml", hit.substring(0, hit.indexOf("<blastTemplate "))
            + hit.substring(hit.indexOf("</blastTopAlignments>"))));
        choose(_fm.getRaptorAction().getOpenAlignmentFileAction(), none, write("T0001-1abca.pir", pir()));
        assertAlignmentShown(none);
        List<String> boxes = TestHome.takeMessages();
        // Neither the hit-less output nor the import shows any box.
        assertTrue(boxes.toString(), boxes.isEmpty());
    }

    @Test(timeout = 120000)
    public void deletedProjectLeavesNoFiles() throws Exception {
        // Created from a PIR import file, the project takes target T0001 from it.
        RaptorProject rp = newProject("p7gone", write("T0001-1abca.pir", pir()));
        assertEquals("[Sequence - T0001, Alignments, Ranking by Score]", entries(rp).toString());
        act(_fm.getRaptorAction().getSaveProjectAction(), rp);
        // The project file lies in the project file folder given to the dialog, named
        // <name>.xml_rp; the output and temporary folders are named by the program.
        File projectFile = new File(_tmp.getRoot(), "p7gone.xml_rp");
        File out = new File(rp.getProjectOutputLocation());
        File temp = new File(_fm.getConfig().getTempDir(), "p7gone");
        assertTrue(projectFile.isFile() && new File(out, "p7gone.xml").isFile() && temp.isDirectory());

        // All three locations are removed and the project leaves the tree.
        act(_fm.getRaptorAction().getDeleteProjectAction(), rp);
        assertFalse(projectFile.exists());
        assertFalse(out.exists());
        assertFalse(temp.exists());
        assertNull(project("p7gone"));
    }

    @Test(timeout = 120000)
    public void sequenceFileThatIsNotFastaIsReported() throws Exception {
        RaptorProject rp = newProject("p7bad", null);
        // No leading '>', so the file is not FASTA.
        File bad = write("notfasta.seq", "T0001 test target\n" + TARGET + "\n");
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The error goes to standard error, which is captured here and restored in the finally
        // block even if choose fails.
        System.setErr(new PrintStream(buf, true));
        try {
            choose(_fm.getRaptorAction().getOpenSequenceAction(), rp, bad);
        } finally {
            System.setErr(err);
        }
        assertTrue(buf.toString(), buf.toString().contains("Invalid fasta format in notfasta.seq."));
    }

    // ---------------------------------------------------------------- jobs as the program joins them

    /** File > New > New Project: the dialog filled in and Create pressed. */
    private RaptorProject newProject(String name, File importFile) throws Exception {
        String dir = _tmp.getRoot().getPath();
        TestHome.onEdt(() -> {
            NewProjectDialog dlg = new NewProjectDialog(_fm);
            // The dialog's private text fields are set directly, by field name.
            field(dlg, "projectNameField").setText(name);
            field(dlg, "projectFileLocField").setText(dir);
            // The project folder is <dir>/<name>_rp.
            field(dlg, "projectFolderField").setText(dir + File.separator + name + "_rp");
            field(dlg, "importFileField").setText(importFile == null ? "" : importFile.getPath());
            dlg.setVisible(true);
            // Pressing Create must close the dialog; the project is then looked up by name.
            TestHome.button(dlg, "Create").doClick();
            assertFalse(dlg.isVisible());
            dlg.dispose();
        });
        RaptorProject rp = project(name);
        assertNotNull(rp);
        return rp;
    }

    /** Save (as the Save action does), Close (confirmed), then Open Project through the project loader. */
    private RaptorProject saveCloseReopen(RaptorProject rp) throws Exception {
        String name = rp.getProjectName();
        act(_fm.getRaptorAction().getSaveProjectAction(), rp);
        // A save clears the project's changed flag.
        assertFalse(rp.isChanged());
        act(_fm.getRaptorAction().getCloseProjectAction(), rp);
        assertNull(project(name));
        // Closing drops the project from the tree and removes its temporary folder.
        assertFalse(new File(_fm.getConfig().getTempDir(), name).exists());
        // The loader runs in the background, so the test polls until the project is back.
        _fm.getSwingWorkerAction().loadProjects(new File[] { new File(_tmp.getRoot(), name + ".xml_rp") });
        assertTrue(TestHome.waitFor(() -> project(name) != null, 60));
        // An empty event-thread task lets tree and frame updates already queued by the loader run
        // first.
        TestHome.onEdt(() -> { });
        return project(name);
    }

    /** File > Open > Open RAPTOR Output XML with the file chosen; waits for the loader to finish. */
    private void loadOutput(RaptorProject rp, File xml) throws Exception {
        choose(_fm.getRaptorAction().getOpenRaptorOutputXMLAction(), rp, xml);
        // The loader is taken as finished once the Ranking entry appears in the tree.
        assertTrue(TestHome.waitFor(() -> entries(rp).contains("Ranking by Score"), 60));
        TestHome.onEdt(() -> { });
    }

    /** Runs an action with rp current, on the event thread; its confirm boxes are answered Yes. */
    private static void act(Action a, RaptorProject rp) throws Exception {
        TestHome.onEdt(() -> {
            // The project is selected first because the actions work on the current project.
            _fm.getProjectTree().setSelectedProject(rp);
            a.actionPerformed(new ActionEvent(_fm, ActionEvent.ACTION_PERFORMED, null));
        });
    }

    /** Runs an action that opens a file chooser, chooses f in it, and waits for the action to end. */
    private static void choose(Action a, RaptorProject rp, File f) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Posted with invokeLater because the action blocks inside its chooser; done turns true
        // only after actionPerformed returns.
        SwingUtilities.invokeLater(() -> {
            _fm.getProjectTree().setSelectedProject(rp);
            a.actionPerformed(new ActionEvent(_fm, ActionEvent.ACTION_PERFORMED, null));
            done.set(true);
        });
        JFileChooser[] fc = new JFileChooser[1];
        // Polls until a chooser is showing; setting the file and approving closes it the way the
        // Open button does.
        assertTrue(TestHome.waitFor(() -> (fc[0] = TestHome.chooser()) != null, 30));
        TestHome.onEdt(() -> {
            fc[0].setSelectedFile(f);
            fc[0].approveSelection();
        });
        assertTrue(TestHome.waitFor(done::get, 30));
    }

    // ---------------------------------------------------------------- what the program shows

    private static RaptorProject project(String name) {
        // Returns the first open project with this name, or null; null slots in the list are
        // skipped.
        for (RaptorProject rp : _fm.getProjectTree().getAllProjects())
            if (rp != null && name.equals(rp.getProjectName()))
                return rp;
        return null;
    }

    private static DefaultMutableTreeNode node(RaptorProject rp) {
        // Project nodes are the root's direct children, matched by identity of their user object.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) _fm.getProjectTree().getProjectTreeModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
            if (((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject() == rp)
                return (DefaultMutableTreeNode) root.getChildAt(i);
        throw new AssertionError("no tree node for " + rp);
    }

    /** Labels of the project's entries in the project tree. */
    private static List<String> entries(RaptorProject rp) {
        List<String> l = new ArrayList<String>();
        DefaultMutableTreeNode n = node(rp);
        for (int i = 0; i < n.getChildCount(); i++)
            l.add(String.valueOf(((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject()));
        return l;
    }

    /** Selects the project's tree entry as a left click does; returns the frame brought forward. */
    private static JInternalFrame click(RaptorProject rp, String entry) throws Exception {
        JInternalFrame[] f = new JInternalFrame[1];
        TestHome.onEdt(() -> {
            DefaultMutableTreeNode n = node(rp);
            // The project node is selected first, then the named entry; the desktop's selected
            // frame afterwards is the one the entry brought forward.
            _fm.getProjectTree().getTree().setSelectionPath(new TreePath(n.getPath()));
            for (int i = 0; i < n.getChildCount(); i++)
                if (entry.equals(String.valueOf(((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject())))
                    _fm.getProjectTree().getTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) n.getChildAt(i)).getPath()));
            // With several desktop panes the last one's selected frame is kept.
            for (JDesktopPane d : TestHome.components(_fm, JDesktopPane.class))
                f[0] = d.getSelectedFrame();
        });
        assertNotNull(entry, f[0]);
        return f[0];
    }

    /** Session headers and their pairs in the project's Ranking frame, e.g. "Blast[1abca]". */
    private static List<String> ranking(RaptorProject rp) throws Exception {
        // The Ranking tree's root children are session nodes and their children are pairs; each
        // carries a RaptorPair as its user object.
        TreeNode root = (TreeNode) ((RankingFrame) click(rp, "Ranking by Score")).getRankingTree().getTreeModel().getRoot();
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode s = (DefaultMutableTreeNode) root.getChildAt(i);
            List<String> pairs = new ArrayList<String>();
            for (int j = 0; j < s.getChildCount(); j++)
                pairs.add(((RaptorPair) ((DefaultMutableTreeNode) s.getChildAt(j)).getUserObject()).getTempName());
            // The session's temp name followed by its pairs' names, with ", " turned into ",": two
            // pairs a and b give "S[a,b]".
            l.add(((RaptorPair) s.getUserObject()).getTempName() + pairs.toString().replace(", ", ","));
        }
        return l;
    }

    private static void assertAlignmentShown(RaptorProject rp) throws Exception {
        String shown = text(click(rp, "Alignments"));
        // "[3-20]" is the template range of the imported alignment.
        assertTrue(shown, shown.contains("Alignment\n") && shown.contains("[3-20]"));
        assertEquals("[Alignment[1abca]]", ranking(rp).toString());
    }

    private static String text(JInternalFrame f) throws Exception {
        // Concatenates the text of every text pane in the frame; the reading runs on the event
        // thread.
        String[] s = { "" };
        TestHome.onEdt(() -> {
            for (JTextPane t : TestHome.components(f, JTextPane.class))
                s[0] += t.getText();
        });
        return s[0];
    }

    private static JTextField field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at its superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (JTextField) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- input files

    private File write(String name, String text) throws Exception {
        File f = new File(_tmp.getRoot(), name);
        // Written as ISO-8859-1, the encoding the generated XML declares.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    private static String pir() {
        // PIR pair: the template row covers structure 1abc from residue 3 of chain A to residue 20
        // of chain A, the target row covers sequence T0001 from residue 1 to 17, and each row ends
        // with '*'.
        return "#start\n!alignment file between sequence T0001 and template 1abcA\n!eValue=1.2e-4\n"
            + ">P1;1abc\nstructure:1abc:3:A:20:A::::\n" + PIR_TEMPLATE + "*\n\n"
            + ">P1;T0001\nsequence:T0001:1::17:::::\n" + PIR_TARGET + "*\n#end\n";
    }

    /** An output with a BLAST part and, if threading, also threading and imported-alignment parts. */
    private static String output(String seq, boolean threading) {
        // The BLAST part has one hit, 1abca, aligned over target 1-17 and template 3-20 with the
        // same PIR rows as pir().
        String x = "<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>\n<genericOutput>\n<blastOutput>\n"
            + "<blastQuerySequence>\n>" + seq + " test target\n" + TARGET + "\n</blastQuerySequence>\n"
            + "<blastSetting><blastNumOfIterations>3</blastNumOfIterations><blastEThreshold>0.001</blastEThreshold>"
            + "<blastProfileDB>nr</blastProfileDB><blastSearchDB>pdbseq</blastSearchDB></blastSetting>\n"
            + "<blastTopAlignments>\n<blastTemplate blastName=\"1abca\" index=\"1\">\n"
            + "<blastMeta><blastSeqName>" + seq + "</blastSeqName><blastTempName>1abc</blastTempName><blastPdbChain>A</blastPdbChain>"
            + "<blastDescription>LYSOZYME-LIKE PROTEIN</blastDescription></blastMeta>\n"
            + "<blastScoreInfo><blastSeqLen>17</blastSeqLen><blastTempLen>60</blastTempLen><blastEValue>2e-05</blastEValue>"
            + "<blastBitsScore>45.1</blastBitsScore><blastIdentity>88%</blastIdentity><blastPositive>94%</blastPositive>"
            + "<blastMarks>KIE+LLRKA ELHGLDPN</blastMarks><blastScopID>d.2.1.2</blastScopID></blastScoreInfo>\n"
            + "<blastAlignmentInfo><blastSeqStart>1</blastSeqStart><blastSeqEnd>17</blastSeqEnd>"
            + "<blastTempStart>3</blastTempStart><blastTempEnd>20</blastTempEnd></blastAlignmentInfo>\n"
            + "<blastPirTarget>" + PIR_TARGET + "</blastPirTarget><blastPirTemplate>" + PIR_TEMPLATE + "</blastPirTemplate>\n"
            + "<blastTempFun>MOLECULE: LYSOZYME-LIKE PROTEIN;</blastTempFun>\n</blastTemplate>\n</blastTopAlignments>\n</blastOutput>\n";
        if (!threading)
            return x + "</genericOutput>\n";
        // Seventeen secondary-structure letters, one per TARGET residue.
        String ss = "HHHHHHHHH   EEEE ";
        StringBuilder psp = new StringBuilder("Last position-specific scoring matrix computed\n"
            + "           A  R  N  D  C  Q  E  G  H  I  L  K  M  F  P  S  T  W  Y  V\n");
        // Each profile row has the position and residue, 20 scores of -1, and 20 percentages that
        // are 0 except 100 at column 20 + i % 20: residue 1 (i = 0) puts 100 in the first
        // percentage column, residue 4 (i = 3) in the fourth.
        for (int i = 0; i < TARGET.length(); i++) {
            psp.append(String.format("%5d %c ", i + 1, TARGET.charAt(i)));
            for (int k = 0; k < 40; k++)
                psp.append(k == 20 + i % 20 ? " 100" : k < 20 ? " -1" : "   0");
            psp.append("  1.52 0.13\n");
        }
        // The query header's '>' is written as &gt; inside XML text; the NPCore session holds one
        // threading record for template 1abcA, and alignmentOutput holds the imported pair from
        // T0001-1abca.pir.
        return x + "<raptorOutput>\n<commonData>\n<targetSequence>&gt;" + seq + " test target\n" + TARGET + "</targetSequence>\n"
            + "<secondaryStructure>\nBlock 1\n AA  | " + TARGET + " |\n SS  | " + ss + " |\n Conf| 98765432123456789 |\n"
            + " ----+----1----+----2\n H   | 99999999900000000 |\n E   | 00000000000099990 |\n L   | 00000000099900009 |\n"
            + " End | ................. |\n</secondaryStructure>\n"
            + "<BLASTProfiling>\n" + psp + "</BLASTProfiling>\n<errors></errors>\n</commonData>\n"
            + "<session method=\"NPCore\">\n<RankingList>\n<threading name=\"" + seq + "\" source=\"RAPTOR\" index=\"1\" template=\"1abcA\">\n"
            + "<templateName>1abcA</templateName><pdbchain>A</pdbchain><seqLen>17</seqLen><tempLen>60</tempLen>\n"
            + "<rawScore>-150.2</rawScore><mutationScore>-80.1</mutationScore><singletonScore>-30.0</singletonScore>"
            + "<pairwiseCore>-20.5</pairwiseCore><pairwiseFull>-25.0</pairwiseFull><gapPenalty>12.0</gapPenalty>"
            + "<ssfit>-5.0</ssfit><contactScore>3.0</contactScore><svmScore>0.87</svmScore>"
            + "<eValue>1.2e-4</eValue><zscore>6.1</zscore><zRaw>5.0</zRaw>\n"
            + "<alignment><target>" + PIR_TARGET + "</target><template>" + PIR_TEMPLATE + "</template>"
            + "<align>|||.||||| ||||||||</align><target_ss>HHHHHHHHH   EEEE  </target_ss>"
            + "<template_ss>HHHHHHHHHH  EEEE  </template_ss></alignment>\n"
            + "<templateFrom>3</templateFrom><templateTo>20</templateTo>"
            + "<fcnAnnotation>MOLECULE: LYSOZYME-LIKE PROTEIN;</fcnAnnotation><SCOP>d.2.1.2</SCOP>\n"
            + "</threading>\n</RankingList>\n</session>\n</raptorOutput>\n"
            + "<alignmentOutput>\n<alignmentTargetSequence>&gt;P1;" + seq + "\n" + TARGET + "</alignmentTargetSequence>\n"
            + "<alignmentTemplate template=\"1abca\">\n<alignmentInfo><alignmentSourceFile>T0001-1abca.pir</alignmentSourceFile>"
            + "<alignmentEValue>1.2e-4</alignmentEValue><alignmentTargetName>" + seq + "</alignmentTargetName>"
            + "<alignmentTemplateName>1abca</alignmentTemplateName><alignmentTempChain/>"
            + "<alignmentPirTarget>" + PIR_TARGET + "</alignmentPirTarget><alignmentPirTemplate>" + PIR_TEMPLATE + "</alignmentPirTemplate>"
            + "<alignmentTempStart>3</alignmentTempStart><alignmentTempEnd>20</alignmentTempEnd></alignmentInfo>\n"
            + "</alignmentTemplate>\n</alignmentOutput>\n</genericOutput>\n";
    }
}
