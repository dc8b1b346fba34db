/*
 * Turns PDB model text into Base64 and back, either file to file or inside the model elements of a
 * merged output XML file. Every Base64 written goes through encode, and decoding uses the MIME
 * decoder, which skips the line breaks around the text. encodeXML marks each element it encodes
 * with PDBencoded="yes" and skips marked ones, so calling it again on the same file never encodes
 * anything twice.
 */
package com.ixtenor.raptor.tools;

import com.ixtenor.raptor.utilities.XMLTag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Encodes model PDB text as Base64 (76-character lines) and decodes it again. Decoding skips
 * every character outside the Base64 alphabet, so line breaks and indentation added around the
 * text by the XML tools do no harm.
 */
public class RaptorOutputXMLCodec
{
	/** Model elements whose text is PDB content. */
	private static final String[] MODEL_TAGS = {
		XMLTag.MODELLEROUTPUT, XMLTag.OWLOUTPUT,
		XMLTag.BLAST_MODELLEROUTPUT, XMLTag.BLAST_OWLOUTPUT,
		XMLTag.OTHER_MODELLEROUTPUT, XMLTag.OTHER_OWLOUTPUT };

	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>";

	private static String encode(byte[] raw)
	{
		// Produces lines of 76 characters joined by a bare newline, with no newline after the last
		// line; callers add the breaks around the block.
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(raw);
	}

	/**
	 * Writes the Base64 form of the PDB file srcPdb to dstPath. workDir is not used.
	 * @return false if a file cannot be read or written
	 */
	public static boolean encodeNSavePDB(String srcPdb, String dstPath, String workDir)
	{
		try
		{
			byte[] raw = Files.readAllBytes(Paths.get(srcPdb));
			Files.write(Paths.get(dstPath), (encode(raw) + "\n").getBytes(StandardCharsets.ISO_8859_1));
			return true;
		}
		catch(Exception e)
		{
			System.err.println("Can not encode " + srcPdb + " :: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Writes the plain PDB decoded from the file encodedPdb to dstPath, creating workDir first.
	 * @return false if a file cannot be read or written or the content is not Base64
	 */
	public static boolean decodeNSavePDB(String encodedPdb, String dstPath, String workDir)
	{
		try
		{
			// Only workDir is created; if the parent of dstPath does not exist, the write fails
			// and false is returned.
			File dir = new File(workDir);
			if(!dir.exists())
				dir.mkdirs();
			byte[] encoded = Files.readAllBytes(Paths.get(encodedPdb));
			// Files.write creates dstPath or truncates an existing one.
			Files.write(Paths.get(dstPath), Base64.getMimeDecoder().decode(encoded));
			return true;
		}
		catch(Exception e)
		{
			System.err.println("Can not decode " + encodedPdb + " :: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Encodes, in place, the text of every model element of the merged output file that is not
	 * marked PDBencoded="yes" and sets the mark. Elements without text are left alone. The file is
	 * rewritten only when something changed, with the declaration on its own line as
	 * XMLUtilities.mergeXMLFiles writes it; everything else keeps its layout. workDir is not used.
	 * @return false if the file cannot be read, parsed or written
	 */
	public static boolean encodeXML(String xmlPath, String workDir)
	{
		try
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setExpandEntityReferences(false);
			Document doc = docFactory.newDocumentBuilder().parse(new File(xmlPath));

			boolean changed = false;
			for(String tag : MODEL_TAGS)
			{
				// getElementsByTagName finds these elements at any depth in the document.
				NodeList models = doc.getElementsByTagName(tag);
				for(int i = 0; i < models.getLength(); i++)
				{
					Element model = (Element) models.item(i);
					String text = model.getTextContent();
					// Whitespace-only text counts as empty, so empty models are neither encoded
					// nor marked.
					if("yes".equals(model.getAttribute(XMLTag.PDB_ENCODED)) || text.trim().isEmpty())
						continue;
					// Newlines on both sides put the Base64 block on lines of its own between the
					// tags.
					model.setTextContent("\n" + encode(text.getBytes(StandardCharsets.ISO_8859_1)) + "\n");
					model.setAttribute(XMLTag.PDB_ENCODED, "yes");
					changed = true;
				}
			}
			// Returning early leaves the file untouched, byte for byte, when every model is
			// already encoded or empty.
			if(!changed)
				return true;

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The transformer's own declaration is suppressed, and the fixed iso-8859-1
			// declaration is written first with its newline, matching the output encoding set on
			// the next line.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write((XML_DECLARATION + "\n").getBytes(StandardCharsets.ISO_8859_1));
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			// Adds a final newline after the root element's closing tag.
			out.write('\n');
			// The whole document is built in memory first, so a transform failure leaves the
			// original file unchanged.
			Files.write(Paths.get(xmlPath), out.toByteArray());
			return true;
		}
		catch(Exception e)
		{
			System.err.println("Can not encode XML file " + xmlPath + " :: " + e.getMessage());
			return false;
		}
	}
}
