/*
 * Checks that a PDB model survives encoding and decoding unchanged, first for a lone PDB file and
 * then inside a RAPTOR output XML. The second test goes through encodeXML, then
 * RaptorOutputXMLSplitter.split, then RaptorOutputXMLParser.Parse, and decodes both models named
 * in the parsed pair. Each test gets a fresh folder from the TemporaryFolder rule, so no files
 * carry over between tests.
 */
package com.ixtenor.raptor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.gui.RaptorOutput;
import com.ixtenor.raptor.gui.RaptorPair;
import com.ixtenor.raptor.gui.RaptorProject;
import com.ixtenor.raptor.gui.Sequence;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RaptorOutputXMLCodecTest
{
	/**
	 * Three ATOM records, then TER and END, with a newline after each line; the exact comparisons
	 * below count that final newline.
	 */
	private static final String PDB =
		"ATOM      1  N   MET A   1      11.104   6.134  -6.504  1.00  0.00           N\n" +
		"ATOM      2  CA  MET A   1      11.639   6.071  -5.147  1.00  0.00           C\n" +
		"ATOM      3  C   MET A   1      10.674   5.336  -4.222  1.00  0.00           C\n" +
		"TER\nEND\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * ISO-8859-1 maps each byte to one char, the same charset used to write the fixtures, so
	 * string equality means byte equality.
	 */
	private String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void encodedModelDecodesToSameAtoms() throws Exception
	{
		File raw = tmp.newFile("T0001-1abcA.pdb");
		Files.write(raw.toPath(), PDB.getBytes(StandardCharsets.ISO_8859_1));
		File enc = new File(tmp.getRoot(), "enc.pdb");
		// The work directory is only a path here; the test never creates it.
		String work = tmp.getRoot() + File.separator + "work";

		assertTrue(RaptorOutputXMLCodec.encodeNSavePDB(raw.getPath(), enc.getPath(), work));
		// The only check on the encoded form is that the plain ATOM text is gone.
		assertFalse(read(enc).contains("ATOM"));
		File dec = new File(work, "enc.pdb.decode");
		assertTrue(RaptorOutputXMLCodec.decodeNSavePDB(enc.getPath(), dec.getPath(), work));
		assertEquals(PDB, read(dec));
	}

	@Test
	public void encodeXMLKeepsOutputParsable() throws Exception
	{
		// Config needs RAPTOR_HOME and ends the JVM without it.
		Assume.assumeNotNull(System.getenv("RAPTOR_HOME"));
		// The Modeller block holds the plain PDB with PDBencoded="no", while the OWL block already
		// holds a MIME Base64 copy of the same PDB with PDBencoded="yes".
		File xml = tmp.newFile("T0001.xml");
		Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>\n<genericOutput>\n"
			+ "<raptorOutput>\n<commonData>\n<targetSequence>&gt;T0001 test target\nMKVLAAGIVGLLLA</targetSequence>\n"
			+ "<errors></errors>\n</commonData>\n<session method=\"NPCore\">\n<RankingList>\n"
			+ "<threading name=\"T0001\" source=\"RAPTOR\" index=\"1\" template=\"1abcA\">\n"
			+ "<templateName>1abcA</templateName><pdbchain>A</pdbchain><seqLen>14</seqLen><tempLen>120</tempLen>\n"
			+ "<svmScore>0.87</svmScore><eValue>1.2e-4</eValue>\n"
			+ "<alignment><target>MKVLAAGIVGLLLA</target><template>MKVIAAG-VGLLLA</template><align>|||.||| ||||||</align>\n"
			+ "<target_ss>HHHHHH  EEEEEL</target_ss><template_ss>HHHHHH  EEEEEL</template_ss></alignment>\n"
			+ "<templateFrom>5</templateFrom><templateTo>17</templateTo>\n"
			+ "<ModellerOutput PDBFile=\"T0001-1abcA.pdb\" PDBencoded=\"no\">\n" + PDB + "</ModellerOutput>\n"
			+ "<OWLOutput PDBFile=\"T0001-1abcA.pdb\" PDBencoded=\"yes\">\n"
			+ Base64.getMimeEncoder().encodeToString(PDB.getBytes(StandardCharsets.ISO_8859_1)) + "\n</OWLOutput>\n"
			+ "</threading>\n</RankingList>\n</session>\n</raptorOutput>\n</genericOutput>\n")
			.getBytes(StandardCharsets.ISO_8859_1));
		// This one folder is used by encodeXML, split, the parser and the decoding calls.
		String tempDir = tmp.newFolder("tmp").getPath();

		assertTrue(RaptorOutputXMLCodec.encodeXML(xml.getPath(), tempDir));
		assertFalse(read(xml).contains("ATOM"));

		RaptorProject rp = new RaptorProject();
		rp.setProjectName("proj");
		// The sequence name T0001 is the same as the threading name and the target header.
		rp.addSequence(new Sequence("T0001"));
		assertTrue(RaptorOutputXMLSplitter.split(xml.getPath(), rp, tempDir));
		File conf = new File(tmp.getRoot(), "RAPTOR.conf");
		RaptorOutput ro = new RaptorOutput(new Config(tmp.getRoot().getPath(), conf, conf), rp);
		// The temp dir is set through a static setter, so it must be set before Parse.
		RaptorOutputXMLParser.setTempDir(tempDir);
		assertTrue(RaptorOutputXMLParser.Parse(xml, ro, rp));

		// Session 0, pair 0 is the single threading element in the fixture.
		RaptorPair pair = (RaptorPair) ro.getSession(0).getPair(0);
		assertTrue(pair.getModelerPDBencoded());
		File dec = new File(tempDir, "model.decode");
		assertTrue(RaptorOutputXMLCodec.decodeNSavePDB(pair.getModelerPDBFilename(), dec.getPath(), tempDir));
		// The plain model sat after a newline inside the XML text, so surrounding whitespace can
		// differ; trim and one added newline make it comparable to PDB.
		assertEquals(PDB, read(dec).trim() + "\n");
		// the already encoded OWL model is not encoded twice
		assertTrue(pair.getOwlPDBencoded());
		assertTrue(RaptorOutputXMLCodec.decodeNSavePDB(pair.getOWLPDBFilename(), dec.getPath(), tempDir));
		assertEquals(PDB, read(dec));
	}
}
