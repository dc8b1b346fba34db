/*
 * Tests the DNA-to-protein conversion dialog on small FASTA files written to a temporary folder.
 * Before each test the dialog is built on the event thread and made visible from a separate
 * thread, and the test waits until it is showing. Afterwards it is disposed and that thread is
 * joined. One test converts a valid file and reads the protein back; the other feeds an invalid
 * letter and expects a message and no output file.
 */
package com.ixtenor.raptor.gui;

import static com.ixtenor.raptor.TestHome.components;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixtenor.raptor.TestHome;

/**
 * Tools > Convert DNA Sequence: the dialog the action opens after the licence check, built here
 * directly. It is shown from its own thread so the test thread stays free of its modality; the
 * message boxes are closed by TestHome's closer.
 */
public class ConvertDNADialogTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	private ConvertDNADialog _dlg;
	private Thread _shower;

	@Before
	public void openDialog() throws Exception
	{
		TestHome.prepare();
		SwingUtilities.invokeAndWait(() -> _dlg = new ConvertDNADialog(null));
		_shower = new Thread(() -> _dlg.setVisible(true));
		_shower.start();
		// setVisible blocks its thread while the modal dialog is open, so the test polls here
		// until the dialog appears.
		while( !_dlg.isShowing() )
			Thread.sleep(20);
	}

	@After
	public void closeDialog() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> _dlg.dispose());
		_shower.join(5000);
	}

	@Test(timeout = 30000)
	public void convertsFrameOneUpToStopCodon() throws Exception
	{
		// The two lines join into ATG GCU TGG AAA TTT TAG GGC, mixing case and a U. Translation
		// gives M A W K F and stops at TAG, so the trailing GGC adds nothing.
		File dna = write("dna.fasta", ">dna1 test\nATGGCUtgg\nAAATTTTAGGGC\n");
		File out = new File(_tmp.getRoot(), "prot.seq");
		fill(dna.getPath(), out.getPath());

		SwingUtilities.invokeAndWait(() -> TestHome.button(_dlg.getContentPane(), "Convert").doClick());
		// A successful conversion closes the dialog, which lets setVisible return and the showing
		// thread end.
		_shower.join(5000);
		assertFalse(_dlg.isVisible());

		Sequence seq = new Sequence();
		assertTrue(seq.readSeqFile(out));
		assertEquals(">dna1 test", seq.getHeader());
		assertEquals("MAWKF", seq.getSequence());
	}

	@Test(timeout = 30000)
	public void invalidLetterIsReportedAndNothingWritten() throws Exception
	{
		File dna = write("bad.fasta", ">bad\nATGXAA\n");
		File out = new File(_tmp.getRoot(), "bad.seq");
		fill(dna.getPath(), out.getPath());

		TestHome.takeMessages();
		// The click is queued so that the error box it opens cannot block this thread.
		SwingUtilities.invokeLater(() -> TestHome.button(_dlg.getContentPane(), "Convert").doClick());
		List<String> messages = new ArrayList<String>();
		assertTrue(TestHome.waitFor(() -> messages.addAll(TestHome.takeMessages()), 20));
		// An empty task on the event thread returns only after the click's handler has finished,
		// so the dialog state below is settled.
		SwingUtilities.invokeAndWait(() -> {});

		// The first message must quote the offending letter.
		assertTrue(messages.toString(), messages.get(0).contains("'X'"));
		assertFalse(out.exists());
		assertTrue(_dlg.isVisible());
	}

	private File write(String name, String text) throws Exception
	{
		File f = new File(_tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** The DNA field comes first in the dialog, the protein field second. */
	private void fill(String dnaPath, String protPath) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = components(_dlg.getContentPane(), JTextField.class);
			fields.get(0).setText(dnaPath);
			fields.get(1).setText(protPath);
		});
	}
}
