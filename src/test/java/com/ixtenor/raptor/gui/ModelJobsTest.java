/*
 * Tests 3D model building on pairs of a loaded threading output and on a BLAST hit. Class set-up
 * starts the program once and writes a threading XML whose two rankings share one gapped alignment
 * of 1abc residues 3 to 40. It then loads that XML into project "models", which later tests select
 * pairs from. Each test opens the model dialog, presses Run and waits for messages. It checks the
 * model file, the base64 model saved in the project XML, the Jmol atom count or the Save OWL 3D
 * output. The residue and atom helpers compare models through their ATOM records.
 */
package com.ixtenor.raptor.gui;

import static com.ixtenor.raptor.TestHome.template;
import static com.ixtenor.raptor.TestHome.components;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ixtenor.raptor.TestHome;

/**
 * 3D models: Run OWL and Run Modeller on a pair of a project with a loaded threading
 * output, through the dialogs the actions open after the licence check; the model in Jmol; a
 * template that is neither in data/pdb nor downloadable; models built by a BLAST run and
 * saved through Save OWL 3D.
 */
public class ModelJobsTest {

    /**
     * The folder lives for the whole class, holding the XML and the project outputs that all tests
     * share.
     */
    @ClassRule
    public static TemporaryFolder _dir = new TemporaryFolder();

    /**
     * One frame and one project are shared by all tests, so each test works on the same loaded
     * ranking.
     */
    private static FrameMain _fm;
    private static RaptorProject _rp;
    /** Alignment rows of the loaded output: template 1abc residues 3-40 against the query. */
    private static String _tmplRow, _targRow;
    /**
     * The messages taken during one dialog run are collected here; run clears them first.
     */
    private static final List<String> _msgs = new ArrayList<String>();

    /** Starts the program, makes project "models" and loads an output ranking 1abcA over 9zzzA. */
    @BeforeClass
    public static void loadThreadingOutput() throws Exception {
        _fm = TestHome.start();
        String t = template("1abc_A");
        // With t as the template, both rows are 40 columns. _tmplRow is two gaps plus t[2..40).
        // _targRow is GS, t[2..20), four gaps and t[24..40), so the query has 2 + 18 + 16 = 36
        // residues.
        _tmplRow = "--" + t.substring(2, 20) + t.substring(20, 24) + t.substring(24, 40);
        _targRow = "GS" + t.substring(2, 20) + "----" + t.substring(24, 40);
        String query = _targRow.replace("-", "");
        File xml = new File(_dir.getRoot(), "T0011.xml");
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>\n<genericOutput>\n<raptorOutput>\n"
            + "<commonData>\n<targetSequence>&gt;T0011 model target\n" + query + "</targetSequence>\n"
            + "<errors></errors>\n</commonData>\n<session method=\"NPCore\">\n<RankingList>\n"
            + threading("1abcA", 1, "2.5", query.length()) + threading("9zzzA", 2, "0.5", query.length())
            + "</RankingList>\n</session>\n</raptorOutput>\n</genericOutput>\n").getBytes(StandardCharsets.ISO_8859_1));
        _rp = load("models");
        // Loading must have written the output's raptor_xml copy into the project's temp folder.
        assertTrue(tmpFile("T0011.raptor_xml").exists());
    }

    /** A new project of that name with T0011.xml loaded into it. */
    private static RaptorProject load(String name) throws Exception {
        File xml = new File(_dir.getRoot(), "T0011.xml");
        RaptorProject rp = new RaptorProject();
        rp.setProjectName(name);
        rp.setProjectFileName(name + ".xml_rp");
        rp.setProjectFileLocation(_dir.getRoot().getPath());
        rp.setProjectOutputLocation(new File(_dir.getRoot(), name + "_rp").getPath());
        TestHome.onEdt(() -> {
            _fm.addProject(rp);
            RaptorOutput ro = new RaptorOutput(_fm.getConfig(), rp);
            ro.setXMLFilename(xml.getAbsolutePath());
            _fm.getSwingWorkerAction().loadOutputFile(rp, ro, xml, true);
        });
        // The project is ready once its first ranked pair is in the tree and the worker has
        // stopped.
        assertTrue(TestHome.waitFor(() -> rankedPair(rp, 0) != null && !_fm.getSwingWorkerAction().isProcessRunning(), 60));
        return rp;
    }

    @Test(timeout = 120000)
    public void runOwlBuildsEncodedModelShownInJmol() throws Exception {
        RaptorPair pair = select(0);
        assertEquals("1abcA", pair.getTempName());
        RunOWLDialog[] dlg = new RunOWLDialog[1];
        TestHome.onEdt(() -> dlg[0] = new RunOWLDialog(_fm));
        run(dlg[0], () -> dlg[0].display(_rp, pair));
        assertTrue(waitMessage("3D structure generated successfully", 60));

        File model = new File(pair.getOWLPDBFilename());
        assertEquals(tmpFile("NPCore/OWLOutput/T0011-1abcA.pdb"), model);
        assertTrue(pair.getOwlPDBencoded());
        // The model numbers only query residues that face a template residue. G and S (positions 1
        // and 2) face gaps, so the list is 3 to 36, which is 34 residues.
        assertEquals(alignedQueryPositions(), residues(savedModel("OWLOutput")));

        JmolPanel jmol = components(SwingUtilities.getAncestorOfClass(RankingFrame.class,
            _fm.getRankingTree(_rp).getTree()), JmolPanel.class).get(0);
        TestHome.onEdt(() -> jmol.displayFile(model.getPath(), true));
        // Four atoms per aligned residue are expected: 4 × 34 = 136.
        assertEquals(4 * alignedQueryPositions().size(), jmol.getViewer().getAtomCount());
    }

    @Test(timeout = 120000)
    public void runModellerBuildsEncodedModel() throws Exception {
        RaptorPair pair = select(0);
        RunModellerDialog[] dlg = new RunModellerDialog[1];
        TestHome.onEdt(() -> dlg[0] = new RunModellerDialog(_fm));
        run(dlg[0], () -> dlg[0].display(_rp, pair));
        assertTrue(waitMessage("3D structure generated successfully", 60));

        assertEquals(tmpFile("NPCore/ModellerOutput/T0011-1abcA.pdb").getPath(), pair.getModelerPDBFilename());
        assertTrue(pair.getModelerPDBencoded());
        assertEquals(alignedQueryPositions(), residues(savedModel("ModellerOutput")));
        assertFalse(tmpFile("NPCore/ModellerOutput/T0011.B99990001.pdb").exists());
    }

    /**
     * 9zzz is not in data/pdb, so both dialogs try RCSB; the JDK's HTTP proxy settings send that
     * request to a closed local port, so it fails here without reaching the internet.
     */
    @Test(timeout = 120000)
    public void missingTemplateIsReportedAndNoModelMade() throws Exception {
        RaptorPair pair = select(1);
        assertEquals("9zzzA", pair.getTempName());
        int port;
        // The socket is closed before use, so nothing listens on this free port and the proxied
        // request fails at once.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The proxy settings are cleared in the finally block so that they cannot affect later
        // tests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            RunOWLDialog[] owl = new RunOWLDialog[1];
            TestHome.onEdt(() -> owl[0] = new RunOWLDialog(_fm));
            run(owl[0], () -> owl[0].display(_rp, pair));
            assertTrue(waitMessage("Error downoloading PDB file: 9zzz", 30));
            assertTrue(_msgs.get(0), _msgs.get(0).endsWith("9zzz.pdb ::Template PDB file does not exist.\nDownloading PDB"));

            _msgs.clear();
            RunModellerDialog[] mod = new RunModellerDialog[1];
            TestHome.onEdt(() -> mod[0] = new RunModellerDialog(_fm));
            run(mod[0], () -> mod[0].display(_rp, pair));
            assertTrue(waitMessage("Error downoloading Template PDB file.", 30));
            // Run goes on and starts MODELLER on the unfinished TOP file; that job must end without a model
            TestHome.onEdt(() -> { });
            TestHome.waitFor(() -> _fm.getSwingWorkerAction().isProcessRunning(), 3);
            assertTrue(TestHome.waitFor(() -> !_fm.getSwingWorkerAction().isProcessRunning(), 30));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // With no template, neither model path is set and no model file is left behind.
        assertEquals("", pair.getOWLPDBFilename());
        assertEquals("", pair.getModelerPDBFilename());
        assertFalse(tmpFile("NPCore/OWLOutput/T0011-9zzzA.pdb").exists());
        assertFalse(tmpFile("NPCore/ModellerOutput/T0011-9zzzA.pdb").exists());
        assertFalse(tmpFile("NPCore/ModellerOutput/T0011.B99990001.pdb").exists());
    }

    /** Run BLAST with callOWL on (its default), as the action starts it after its dialog; Save OWL 3D. */
    @Test(timeout = 300000)
    public void blastRunWithOwlBuildsModelOfTopHitThatSaveWrites() throws Exception {
        RaptorProject rp = new RaptorProject();
        rp.setProjectName("blastmodels");
        rp.setProjectFileName("blastmodels.xml_rp");
        rp.setProjectFileLocation(_dir.getRoot().getPath());
        rp.setProjectOutputLocation(new File(_dir.getRoot(), "blastmodels_rp").getPath());
        Sequence seq = new Sequence("T0012");
        // Residues 5 to 54 of the template give a 50-residue query that BLAST should match to
        // 1abca.
        seq.readSeqNew(">T0012 blast target\n" + template("1abc_A").substring(5, 55));
        _msgs.clear();
        TestHome.takeMessages();
        TestHome.onEdt(() -> {
            _fm.addProject(rp);
            _fm.addSequence(rp, seq);
            _fm.getBlast().setCallOWL(true);
            _fm.getBlast().setCallModeller(false);
            _fm.getSwingWorkerAction().runBlastRaptor(new RaptorProject[] { rp }, SwingWorkerAction.RUN_BLAST_ONLY, true);
        });
        assertTrue(waitMessage("All job(s) finished.", 240));

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) _fm.getRankingTree(rp).getTree().getModel().getRoot();
        // The first child of the header node is the top hit.
        BlastPair pair = (BlastPair) ((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0)).getUserObject();
        assertEquals("1abca", pair.getTempName());
        assertTrue(pair.getOwlPDBencoded());
        // The file holds the model as base64; the MIME decoder also accepts the line breaks it may
        // contain.
        String model = new String(Base64.getMimeDecoder().decode(Files.readAllBytes(new File(pair.getOWLPDBFilename()).toPath())),
            StandardCharsets.ISO_8859_1);
        // Only columns where both rows hold a residue get coordinates, so their count must equal
        // the model's residue count.
        int aligned = 0;
        for (int i = 0; i < pair.getPirTarget().length(); i++)
            if (pair.getPirTarget().charAt(i) != '-' && pair.getPirTemplate().charAt(i) != '-')
                aligned++;
        assertEquals(aligned, residues(model).size());

        // a threading pair with a model shown first disables Save; the BLAST pair's Save OWL 3D
        // is enabled again and writes the decoded model
        RaptorProject other = load("models2");
        RaptorPair threading = rankedPair(other, 0);
        RunOWLDialog[] dlg = new RunOWLDialog[1];
        TestHome.onEdt(() -> dlg[0] = new RunOWLDialog(_fm));
        run(dlg[0], () -> dlg[0].display(other, threading));
        assertTrue(waitMessage("3D structure generated successfully", 60));
        RankingFrame frame = (RankingFrame) SwingUtilities.getAncestorOfClass(RankingFrame.class, _fm.getRankingTree(rp).getTree());
        TestHome.onEdt(() -> frame.displayAlignment(threading));
        TestHome.onEdt(() -> frame.displayAlignment(pair));
        AbstractButton save = TestHome.button(frame.getContentPane(), "Save OWL 3D");
        assertTrue(save.isEnabled());
        SwingUtilities.invokeLater(save::doClick);
        JFileChooser[] fc = new JFileChooser[1];
        // The chooser opened by Save is polled for, because the click was queued.
        assertTrue(TestHome.waitFor(() -> (fc[0] = TestHome.chooser()) != null, 30));
        File saved = new File(_dir.getRoot(), "saved-owl");
        TestHome.onEdt(() -> {
            fc[0].setSelectedFile(saved);
            fc[0].approveSelection();
        });
        // The flush lets the save finish; the written file has ".pdb" added to the chosen name.
        TestHome.onEdt(() -> { });
        String written = new String(Files.readAllBytes(new File(saved.getPath() + ".pdb").toPath()), StandardCharsets.ISO_8859_1);
        assertEquals(atoms(model), atoms(written));
    }

    private static String threading(String temp, int index, String svm, int seqLen) {
        // Every letter becomes L and every gap a blank, so the structure strings line up with the
        // alignment rows.
        String ss = _targRow.replaceAll("[A-Z]", "L").replace('-', ' ');
        String tss = _tmplRow.replaceAll("[A-Z]", "L").replace('-', ' ');
        StringBuilder align = new StringBuilder();
        for (int i = 0; i < _targRow.length(); i++)
            align.append(_targRow.charAt(i) == _tmplRow.charAt(i) ? '|' : ' ');
        return "<threading name=\"T0011\" source=\"RAPTOR\" index=\"" + index + "\" template=\"" + temp + "\">\n"
            + "<templateName>" + temp + "</templateName><pdbchain>A</pdbchain><seqLen>" + seqLen + "</seqLen><tempLen>60</tempLen>\n"
            + "<rawScore>-150.2</rawScore><mutationScore>-80.1</mutationScore><singletonScore>-30.0</singletonScore>\n"
            + "<pairwiseCore>-20.5</pairwiseCore><pairwiseFull>-25.0</pairwiseFull><gapPenalty>12.0</gapPenalty>\n"
            + "<ssfit>-5.0</ssfit><contactScore>3.0</contactScore><svmScore>" + svm + "</svmScore>\n"
            + "<eValue>1.2e-4</eValue><zscore>6.1</zscore><zRaw>5.0</zRaw>\n"
            + "<alignment><target>" + _targRow + "</target><template>" + _tmplRow + "</template><align>" + align + "</align>\n"
            + "<target_ss>" + ss + "</target_ss><template_ss>" + tss + "</template_ss></alignment>\n"
            + "<templateFrom>3</templateFrom><templateTo>40</templateTo>\n"
            + "<fcnAnnotation>MOLECULE: TEST;</fcnAnnotation><SCOP>NA</SCOP>\n</threading>\n";
    }

    /**
     * q counts only the query's residues, and a position is kept only where the template column
     * also holds a residue.
     */
    private static List<Integer> alignedQueryPositions() {
        List<Integer> l = new ArrayList<Integer>();
        int q = 0;
        for (int i = 0; i < _targRow.length(); i++) {
            if (_targRow.charAt(i) == '-')
                continue;
            q++;
            if (_tmplRow.charAt(i) != '-')
                l.add(q);
        }
        return l;
    }

    private static List<String> atoms(String pdb) {
        List<String> l = new ArrayList<String>();
        for (String line : pdb.split("\n"))
            if (line.startsWith("ATOM"))
                l.add(line);
        return l;
    }

    /** Residue numbers of the ATOM records, in order, each once. */
    private static List<Integer> residues(String pdb) {
        List<Integer> l = new ArrayList<Integer>();
        for (String line : pdb.split("\n")) {
            if (line.startsWith("ATOM")) {
                // Columns 23 to 26 of a PDB ATOM record hold the residue sequence number.
                int n = Integer.parseInt(line.substring(22, 26).trim());
                // Consecutive atoms of one residue share a number, so only the first one of each
                // run is kept.
                if (l.isEmpty() || l.get(l.size() - 1) != n)
                    l.add(n);
            }
        }
        return l;
    }

    /** Saves the project as Save does and returns the decoded model of tag for pair 1abcA. */
    private static String savedModel(String tag) throws Exception {
        // Saving writes models.xml into the project's output folder with the models embedded.
        assertTrue(_rp.saveProjectFile(_fm.getConfig()));
        File out = new File(_rp.getProjectOutputLocation(), "models.xml");
        NodeList models = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out).getElementsByTagName(tag);
        for (int i = 0; i < models.getLength(); i++) {
            Element model = (Element) models.item(i);
            if (model.getAttribute("PDBFile").equals("T0011-1abcA.pdb")) {
                assertEquals("yes", model.getAttribute("PDBencoded"));
                return new String(Base64.getMimeDecoder().decode(model.getTextContent().trim()), StandardCharsets.ISO_8859_1);
            }
        }
        throw new AssertionError("no " + tag + " in " + out);
    }

    private static File tmpFile(String name) {
        // "models" here is the project's name, which names its folder under the temp directory.
        return new File(_fm.getConfig().getTempDir() + File.separator + "models" + File.separator + name);
    }

    private static RaptorPair rankedPair(RaptorProject rp, int i) {
        RankingTree rt = _fm.getRankingTree(rp);
        if (rt == null)
            return null;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) rt.getTree().getModel().getRoot();
        // null is returned while the ranking is absent or still shorter than i + 1 pairs, so
        // waitFor can poll it.
        if (root.getChildCount() == 0 || root.getChildAt(0).getChildCount() <= i)
            return null;
        return (RaptorPair) ((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(i)).getUserObject();
    }

    /** Selects the i-th pair of the ranking as the user does and returns what the actions read. */
    private static RaptorPair select(int i) throws Exception {
        TestHome.onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) _fm.getRankingTree(_rp).getTree().getModel().getRoot();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(0).getChildAt(i);
            // The selection is set through the tree on the event thread, as a click would set it.
            _fm.getRankingTree(_rp).getTree().setSelectionPath(new TreePath(node.getPath()));
        });
        RaptorPair pair = _fm.getSelectedRankingListPair(_rp);
        assertNotNull(pair);
        return pair;
    }

    /** Shows the modal dialog as the action does, presses Run and waits until it is gone. */
    private static void run(JDialog dlg, Runnable display) throws Exception {
        _msgs.clear();
        TestHome.takeMessages();
        // display is queued because the modal dialog would block any thread that waits for it.
        SwingUtilities.invokeLater(display);
        assertTrue(TestHome.waitFor(dlg::isShowing, 30));
        // Run is pressed from a queued task so that any box it opens cannot block this thread.
        SwingUtilities.invokeLater(() -> {
            for (JButton b : components(dlg.getContentPane(), JButton.class))
                if (b.getText().equals("Run"))
                    b.doClick();
        });
        assertTrue(TestHome.waitFor(() -> !dlg.isShowing(), 60));
    }

    private static boolean waitMessage(String text, int seconds) throws InterruptedException {
        return TestHome.waitFor(() -> {
            // takeMessages drains what it returns, so messages are kept in _msgs across polls.
            _msgs.addAll(TestHome.takeMessages());
            for (String m : _msgs)
                if (m.contains(text))
                    return true;
            return false;
        }, seconds);
    }
}
