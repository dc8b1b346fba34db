/*
 * Drives the NR download and PDB sequence update dialogs end to end against servers on this
 * machine. Class setup splits the shipped NR files between two gzipped tar volumes. It serves them
 * from an embedded FTP server whose ftplet records every requested file in _retrieved; the PDB
 * tests use a local file or a JDK HttpServer. Each test opens a dialog through the frame's action,
 * fills its text fields by position, clicks buttons later on the event thread and waits for a
 * message from TestHome's queue. The per-test dialog and http server are closed in close(). Class
 * teardown rebuilds data/pdbseq from the shipped file and disposes the frame.
 */
package com.ixtenor.raptor.gui;

import static com.ixtenor.raptor.TestHome.components;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ice.tar.TarEntry;
import com.ice.tar.TarOutputStream;
import com.ixtenor.raptor.TestHome;
import com.ixtenor.raptor.swingworker.PDBSeqFileUpdater;
import com.ixtenor.raptor.tools.ftp;
import com.sun.net.httpserver.HttpServer;

/**
 * Tools > Download NR Database from an FTP server on this machine (port 21, as the program's FTP
 * client uses) and Tools > Update PDB Sequence File from a local file and a local http URL. The
 * dialogs are opened through the frame's menu actions and driven like a user would.
 */
public class DownloadJobsTest
{
	/**
	 * Shared by the whole class, so each name passed to newFolder or newFile may be used only once
	 * across all tests.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/** Made-up sequence that only the new pdb_seqres.txt holds. */
	private static final String NEW_SEQ = "MKWVTHEDRLGYPCNQFAMSWTRDKHEPLYGNCVQAIWFRMDTHKSYEPGLNCVRQWAFDMK";
	/**
	 * FASTA header plus sequence, newline-terminated; its length field is computed from NEW_SEQ,
	 * so it stays right if the sequence changes.
	 */
	private static final String NEW_ENTRY = ">9xyz_A mol:protein length:" + NEW_SEQ.length() + "  NEW PROTEIN\n" + NEW_SEQ + "\n";

	/**
	 * One frame for all tests, started once in class setup.
	 */
	private static FrameMain _fm;
	private static FtpServer _ftp;
	/**
	 * Synchronized because FTP server threads append to it while the test thread reads and clears
	 * it.
	 */
	private static final List<String> _retrieved = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Folder the FTP user's home points at; it holds the volumes and the extra files that single
	 * tests add.
	 */
	private static File _volumesDir;
	/**
	 * Names of every NR file put into a volume; a TreeSet so it compares equal to the unpacked
	 * folder listing regardless of order.
	 */
	private static Set<String> _volumeEntries = new TreeSet<String>();

	/**
	 * Gathered across all waitMessage calls of one test, so a message drained while waiting for
	 * one text still counts for a later wait.
	 */
	private final List<String> _messages = new ArrayList<String>();
	private JDialog _dlg;
	private HttpServer _http;

	@BeforeClass
	public static void startProgramAndServer() throws Exception
	{
		_fm = TestHome.start();

		// two NR volumes holding the shipped (formatdb'ed) NR database between them, entries flat
		_volumesDir = _tmp.newFolder("ftp");
		// Only files whose names start with "nr."; sorting makes the split between volumes the
		// same on every run.
		File[] nrFiles = new File(TestHome.HOME, "data/NR").listFiles((d, n) -> n.startsWith("nr."));
		Arrays.sort(nrFiles);
		// File i goes to volume i % 2: with sorted files f0..f5, nr.00.tar.gz gets f0, f2, f4 and
		// nr.01.tar.gz gets f1, f3, f5, which matches the pattern nr.0?.tar.gz typed into the
		// dialog.
		for( int v = 0; v < 2; v++ )
		{
			TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(
				new FileOutputStream(new File(_volumesDir, "nr.0" + v + ".tar.gz"))));
			for( int i = v; i < nrFiles.length; i += 2 )
			{
				// The name is reset to the bare file name so the entry unpacks directly into the
				// target folder.
				TarEntry e = new TarEntry(nrFiles[i]);
				e.setName(nrFiles[i].getName());
				tar.putNextEntry(e);
				// The file's bytes are written into the tar stream right after the entry header;
				// closeEntry then ends that entry.
				Files.copy(nrFiles[i].toPath(), tar);
				tar.closeEntry();
				_volumeEntries.add(nrFiles[i].getName());
			}
			tar.close();
		}

		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		// Bound to loopback only, on the port named in the class comment.
		lf.setServerAddress("127.0.0.1");
		lf.setPort(21);
		sf.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(_volumesDir.getPath());
		um.save(anonymous);
		sf.setUserManager(um);
		// Records the argument of each download start; the bad-URL test checks that nothing is
		// requested when the dialog rejects a URL itself.
		sf.getFtplets().put("log", new DefaultFtplet() {
			@Override
			public FtpletResult onDownloadStart(FtpSession session, FtpRequest request)
			{
				_retrieved.add(request.getArgument());
				return FtpletResult.DEFAULT;
			}
		});
		_ftp = sf.createServer();
		_ftp.start();
	}

	@AfterClass
	public static void stopServerAndRestoreHome() throws Exception
	{
		// Null if class setup failed before the server was created.
		if( _ftp != null )
			_ftp.stop();
		// later tests search the shipped PDB sequences
		File pdbseq = new File(TestHome.HOME, "data/pdbseq");
		TestHome.delete(pdbseq.toPath());
		pdbseq.mkdirs();
		Files.copy(new File("home/data/pdbseq/pdb_seqres.txt").toPath(), new File(pdbseq, "pdb_seqres.txt").toPath());
		TestHome.formatdb(pdbseq, "pdb_seqres.txt", "pdbseq");
		if( _fm != null )
			TestHome.onEdt(() -> _fm.dispose());
	}

	@Before
	public void clear()
	{
		// Drains messages left by earlier tests so that waitMessage sees only this test's
		// messages.
		TestHome.takeMessages();
		_retrieved.clear();
	}

	@After
	public void close() throws Exception
	{
		// Hides the dialog a test left open; the server stops with no grace delay.
		if( _dlg != null )
			TestHome.onEdt(() -> _dlg.setVisible(false));
		if( _http != null )
			_http.stop(0);
	}

	@Test(timeout = 120000)
	public void downloadsBothVolumesIntoTypedFolderAndStoresNRPath() throws Exception
	{
		// A successful download rewrites NRPath and RAPTOR.conf, so the old value is kept for the
		// finally block.
		String oldNRPath = _fm.getConfig().NRPath;
		// the typed folder, not the configured one (data/NR), receives the database; its old files go
		File target = new File(TestHome.HOME, "data/NR_download");
		target.mkdirs();
		// A file that the download must remove from the target folder.
		Files.write(new File(target, "stale.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
		try
		{
			_dlg = open(_fm.getRaptorAction().getDownloadNRAction());
			fill("ftp://127.0.0.1/nr.0?.tar.gz", target.getPath());
			click("Start");
			waitMessage("Download has been finished successfully");

			// The target holds exactly the unpacked entries of both volumes, so stale.txt is gone.
			assertEquals(_volumeEntries, new TreeSet<String>(Arrays.asList(target.list())));
			for( String name : _volumeEntries )
				assertArrayEquals(name, Files.readAllBytes(new File(TestHome.HOME, "data/NR/" + name).toPath()),
					Files.readAllBytes(new File(target, name).toPath()));
			// NRPath names the database base name "nr" inside the typed folder, not the folder
			// itself.
			assertEquals(new File(target, "nr").getPath(), _fm.getConfig().NRPath);
			String conf = new String(Files.readAllBytes(new File(TestHome.USER, ".raptor/RAPTOR.conf").toPath()), StandardCharsets.UTF_8);
			// RAPTOR.conf stores the key, four spaces, the path and a newline.
			assertTrue(conf, conf.contains("NRPath    " + new File(target, "nr").getPath() + "\n"));
			// The download's temporary folder is removed, and data/NR still holds its own
			// database.
			assertFalse(new File(TestHome.HOME, "data/NR_tmp").exists());
			assertTrue(new File(TestHome.HOME, "data/NR/nr.pin").exists());

			// the FTP client's own main fetches a volume as the download does
			File volume = new File(target, "nr.00.tar.gz");
			// Arguments are host, remote file name and local file; the fetched bytes must equal
			// the served volume.
			ftp.main(new String[] { "127.0.0.1", "nr.00.tar.gz", volume.getPath() });
			assertArrayEquals(Files.readAllBytes(new File(_volumesDir, "nr.00.tar.gz").toPath()), Files.readAllBytes(volume.toPath()));
		}
		finally
		{
			// Restores and writes the old NRPath so later tests use data/NR, then removes the
			// download folder.
			_fm.getConfig().NRPath = oldNRPath;
			_fm.getConfig().write();
			TestHome.delete(target.toPath());
		}
	}

	@Test(timeout = 180000)
	public void badUrlsGetMessageAndChangeNeitherFolderNorNRPath() throws Exception
	{
		String oldNRPath = _fm.getConfig().NRPath;
		_dlg = open(_fm.getRaptorAction().getDownloadNRAction());
		String nrDir = new File(TestHome.HOME, "data/NR").getPath();

		// A name without '?' names one file, which the dialog rejects.
		fill("ftp://127.0.0.1/nr.00.tar.gz", nrDir);
		click("Start");
		waitMessage("NR consists of several files");

		fill("127.0.0.1/nr.0?.tar.gz", nrDir);
		click("Start");
		waitMessage("NR url has wrong format");

		// Both rejections happen before any FTP request: the dialog stays open, nothing was
		// requested and nothing changed.
		assertTrue(_dlg.isShowing());
		assertEquals(Collections.emptyList(), _retrieved);
		assertFalse(new File(TestHome.HOME, "data/NR_tmp").exists());
		assertEquals(oldNRPath, _fm.getConfig().NRPath);

		// the server has no first file: the download fails and the Save-to folder keeps its file
		File target = _tmp.newFolder("NR_absent");
		Files.write(new File(target, "own.txt").toPath(), "own".getBytes(StandardCharsets.UTF_8));
		fill("ftp://127.0.0.1/absent.0?.tar.gz", target.getPath());
		click("Start");
		waitMessage("Update failed: could not download the file");
		// The temporary folder is removed in the background after the failure, so the test polls
		// for it.
		assertTrue(TestHome.waitFor(() -> !new File(TestHome.HOME, "data/NR_tmp").exists(), 30));
		// The next run must not start while this run's timer is still ticking.
		updaterStopped();
		assertEquals(Arrays.asList("own.txt"), Arrays.asList(target.list()));
		assertEquals(oldNRPath, _fm.getConfig().NRPath);

		// the only file is no archive: it fails to unpack, and nothing replaces the folder
		Files.write(new File(_volumesDir, "broken.00.tar.gz").toPath(), "no archive".getBytes(StandardCharsets.UTF_8));
		_dlg = open(_fm.getRaptorAction().getDownloadNRAction());
		fill("ftp://127.0.0.1/broken.0?.tar.gz", target.getPath());
		click("Start");
		waitMessage("File cannot be downloaded");
		assertTrue(TestHome.waitFor(() -> !new File(TestHome.HOME, "data/NR_tmp").exists(), 30));
		updaterStopped();
		assertEquals(Arrays.asList("own.txt"), Arrays.asList(target.list()));
		assertEquals(oldNRPath, _fm.getConfig().NRPath);
	}

	@Test(timeout = 180000)
	public void localFileRebuildsPdbseqAndBlastFindsItsNewSequence() throws Exception
	{
		// a month-old pdbseq makes the check run at start-up warn in the status bar
		new File(TestHome.HOME, "data/pdbseq").setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
		// The check runs on the event thread, as it does at start-up, so the status label has been
		// set when it returns.
		TestHome.onEdt(() -> _fm.checkDataBase());
		assertTrue(statusText(), statusText().contains("PDB seq should be updated"));
		String seqres = newSeqres();
		File local = _tmp.newFile("pdb_seqres.txt");
		Files.write(local.toPath(), seqres.getBytes(StandardCharsets.UTF_8));

		_dlg = open(_fm.getRaptorAction().getUpdatePDBSeqAction());
		click("Import From Local Sequence File");
		// The second text field takes the local file's path once local import is selected.
		TestHome.onEdt(() -> components(_dlg.getContentPane(), JTextField.class).get(1).setText(local.getPath()));
		click("Start");
		waitMessage("Update has been finished successfully");
		updaterStopped();

		assertPdbseq(seqres);
		// A successful update clears the warning in the status bar.
		assertEquals("", statusText());

		File query = _tmp.newFile("q9.seq");
		Files.write(query.toPath(), (">q9\n" + NEW_SEQ + "\n").getBytes(StandardCharsets.UTF_8));
		File out = _tmp.newFolder("blast_out");
		// Only the BLAST search runs: OWL, Modeller and ICM input are off, the profile comes from
		// the shipped NR and the search uses the rebuilt pdbseq.
		Blast blast = new Blast(_fm.getConfig());
		blast.setCallOWL(false);
		blast.setCallModeller(false);
		blast.setProduceICMInput(false);
		blast.setOutputPath(out.getPath());
		blast.setProfileDB(new File(TestHome.HOME, "data/NR/nr").getPath());
		blast.setSearchDB(new File(TestHome.HOME, "data/pdbseq/pdbseq").getPath());
		double evalue = blast.batch(query.getPath(), "q9", new TaskMonitorPanel(), _fm);

		// The top e-value must be below 1e-20; the query is identical to the new entry.
		assertTrue("top e-value " + evalue, evalue < 1e-20);
		String report = new String(Files.readAllBytes(new File(out, "q9/blast/profile/q9.firstSearch").toPath()), StandardCharsets.UTF_8);
		// The first hit line in the report, the first line starting with '>', must be the new
		// entry 9xyz_A.
		assertTrue(report, report.substring(report.indexOf("\n>")).startsWith("\n>9xyz_A "));
	}

	@Test(timeout = 180000)
	public void localUrlRebuildsPdbseqAndFailedUrlKeepsIt() throws Exception
	{
		String seqres = newSeqres();
		// Port 0 lets the system pick a free port; the handler answers with the full body length
		// and then closes the exchange.
		_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_http.createContext("/pdb_seqres.txt", ex -> {
			byte[] b = seqres.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		_http.start();
		// The base URL uses the port actually bound.
		String base = "http://127.0.0.1:" + _http.getAddress().getPort() + "/";
		// Current contents, which a failed URL must leave in place.
		String before = new String(Files.readAllBytes(new File(TestHome.HOME, "data/pdbseq/pdb_seqres.txt").toPath()), StandardCharsets.UTF_8);

		_dlg = open(_fm.getRaptorAction().getUpdatePDBSeqAction());
		click("Download From URL");
		// No context serves missing.txt, so this download fails.
		fillFirst(base + "missing.txt");
		click("Start");
		waitMessage("File cannot be downloaded");
		updaterStopped();
		assertPdbseq(before);
		// The failed run leaves pdbseq as it was and no pdbseq_tmp folder.
		assertFalse(new File(TestHome.HOME, "data/pdbseq_tmp").exists());

		_dlg = open(_fm.getRaptorAction().getUpdatePDBSeqAction());
		fillFirst(base + "pdb_seqres.txt");
		click("Start");
		waitMessage("Update has been finished successfully");
		updaterStopped();
		assertPdbseq(seqres);
	}

	/**
	 * The updater's (and NR downloader's) timer stops on its first tick after the worker ends; a
	 * run started before that would share the fields with it, and the old timer would never stop.
	 */
	private static void updaterStopped() throws InterruptedException
	{
		// Waits two timer periods.
		Thread.sleep(2 * PDBSeqFileUpdater.ONE_SECOND);
	}

	/** The shipped sequences plus the new one. */
	private static String newSeqres() throws Exception
	{
		String shipped = new String(Files.readAllBytes(new File("home/data/pdbseq/pdb_seqres.txt").toPath()), StandardCharsets.UTF_8);
		// Adds a newline when the shipped file lacks a final one, so the new header starts its own
		// line.
		return shipped + (shipped.endsWith("\n") ? "" : "\n") + NEW_ENTRY;
	}

	/** data/pdbseq holds the given sequences and the BLAST database made from them. */
	private static void assertPdbseq(String seqres) throws Exception
	{
		File dir = new File(TestHome.HOME, "data/pdbseq");
		assertEquals(seqres, new String(Files.readAllBytes(new File(dir, "pdb_seqres.txt").toPath()), StandardCharsets.UTF_8));
		// Checks the three files formatdb writes for a protein database.
		for( String ext : new String[] { "phr", "pin", "psq" } )
			assertTrue(ext, new File(dir, "pdbseq." + ext).exists());
	}

	/** Opens a dialog through the frame's action, as the Tools menu does, and returns it once shown. */
	private JDialog open(Action action) throws Exception
	{
		// Windows already showing are ignored, so a dialog left from an earlier step is not taken
		// for the new one.
		List<Window> before = new ArrayList<Window>();
		for( Window w : Window.getWindows() )
			if( w.isShowing() )
				before.add(w);
		// The action runs later on the event thread, so a modal dialog it opens cannot block the
		// test thread.
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(_fm, ActionEvent.ACTION_PERFORMED, "")));
		JDialog[] found = new JDialog[1];
		// Polls for a showing JDialog owned by the frame that was not showing before; a
		// one-element array lets the lambda hand it back.
		assertTrue(TestHome.waitFor(() -> {
			for( Window w : Window.getWindows() )
				if( w instanceof JDialog && w.isShowing() && !before.contains(w) && w.getOwner() == _fm )
					found[0] = (JDialog)w;
			return found[0] != null;
		}, 30));
		return found[0];
	}

	/** The NR dialog: URL field first, Save-to field second. */
	private void fill(String url, String path) throws Exception
	{
		TestHome.onEdt(() -> {
			// Text fields in the order components returns them: index 0 is the URL, index 1 is the
			// Save-to folder.
			List<JTextField> fields = components(_dlg.getContentPane(), JTextField.class);
			fields.get(0).setText(url);
			fields.get(1).setText(path);
		});
	}

	private void fillFirst(String url) throws Exception
	{
		TestHome.onEdt(() -> components(_dlg.getContentPane(), JTextField.class).get(0).setText(url));
	}

	/** Clicks later on the event thread, so a message box it opens cannot block the test. */
	private void click(String text) throws Exception
	{
		for( AbstractButton b : components(_dlg.getContentPane(), AbstractButton.class) )
			if( text.equals(b.getText()) )
			{
				// The empty task is queued behind the click, so once it has run the click has been
				// dispatched.
				SwingUtilities.invokeLater(b::doClick);
				TestHome.onEdt(() -> {});
				return;
			}
		// No button on the dialog has exactly this text.
		throw new AssertionError("no button " + text);
	}

	private void waitMessage(String part) throws Exception
	{
		// Each poll drains new messages into _messages and searches all gathered so far for the
		// text.
		boolean seen = TestHome.waitFor(() -> {
			_messages.addAll(TestHome.takeMessages());
			for( String m : _messages )
				if( m.contains(part) )
					return true;
			return false;
		}, 90);
		// On failure, lists every message seen.
		assertTrue("no message '" + part + "' among " + _messages, seen);
	}

	/** The status bar's second label, where the program warns about old PDB sequences. */
	private static String statusText() throws Exception
	{
		String[] text = new String[1];
		// Index 1 among the status bar's labels; the reading runs on the event thread and is
		// handed back through the array.
		TestHome.onEdt(() -> text[0] = components(_fm.getRaptorStatusBar().getBar(), JLabel.class).get(1).getText());
		return text[0];
	}
}
