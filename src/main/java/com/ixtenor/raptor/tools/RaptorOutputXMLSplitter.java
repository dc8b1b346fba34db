/*
 * Splits one combined XML result into up to three files, one for each section under the
 * genericOutput element: raptorOutput, blastOutput and alignmentOutput. split parses the source
 * with a DOM builder, finds each section and passes it to writeXMLFile. writeXMLFile moves the
 * node into a new document under its own genericOutput root and serializes it with indentation.
 * Outputs go to destDir/<project>/<sequence> with the extensions .raptor_xml, .blast_xml and
 * .other_xml.
 */
package com.ixtenor.raptor.tools;

import com.ixtenor.raptor.gui.RaptorProject;
import com.ixtenor.raptor.utilities.XMLUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class RaptorOutputXMLSplitter
{

	public static String outFolder;

	/**
	 * split each information type into different folder
	 * @param xmlFilename .raptor_xml to be split
	 * @param rp corresponding raptor project
	 * @param destDir folder to write the split files into
	 * @return false, if there is an error
	 */
	public static synchronized boolean split(String xmlFilename,RaptorProject rp, String destDir)
	{
		/** validate the passed in args */
		if(rp==null)
		{	System.err.println("Raptor Project null");
			System.exit(-1); }

		if(! (new File(xmlFilename)).exists() )
		{
			System.err.println("XML file doesnot exists :: "+xmlFilename);
			return false;
		}
		File dest = new File(destDir);
		if(!(dest.exists() || dest.mkdirs()))
		{
			System.err.println("Can not create folder :: "+destDir);
			return false;
		}

		// For destDir out, project P and sequence s this gives out/P/s.raptor_xml; writeXMLFile
		// creates the P folder when needed.
		String raptorXMLFilename = destDir +File.separator+ rp.getProjectName() +
			File.separator + rp.getSeqName()+".raptor_xml";
		String blastXMLFilename = destDir +File.separator+ rp.getProjectName() +
			File.separator + rp.getSeqName()+".blast_xml";
		String otherXMLFilename = destDir +File.separator+ rp.getProjectName() +
			File.separator + rp.getSeqName()+".other_xml";

		try
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			Document doc = docBuilder.parse(xmlFilename);

			Node node = XMLUtilities.getChildTagWithName(doc, "genericOutput");
			if(node==null)
				return false;
			
			Node raptorOutput = XMLUtilities.getChildTagWithName(node,"raptorOutput");
			if(raptorOutput != null)
			{
				writeXMLFile(raptorXMLFilename,raptorOutput);
			}
			Node blastOutput = XMLUtilities.getChildTagWithName(node,"blastOutput");
			if(blastOutput != null)
			{
				writeXMLFile(blastXMLFilename,blastOutput);
			}
			Node otherOutput = XMLUtilities.getChildTagWithName(node,"alignmentOutput");
			if(otherOutput != null)
			{
				writeXMLFile(otherXMLFilename,otherOutput);
			}
		}
		catch(ParserConfigurationException e)
		{
			Log.log(9,"RaptorOutputXMLSplitter","Parser Configuration Exception :: "+e.getMessage()+"");
			return false;
		}
		catch(IOException e)
		{
			Log.log(9,"RaptorOutputXMLSplitter","Can not read file :: "+xmlFilename+"");
			return false;
		}
		catch(SAXException e)
		{
			Log.log(9,"RaptorOutputXMLSplitter","SAXException while parsing file :: "+xmlFilename+"");
			System.err.println(e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Returns false after logging when the parent folder cannot be made, or when building the
	 * document or transforming it fails.
	 */
	private static boolean writeXMLFile(String xmlFilename, Node node)
	{
		try
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			Document doc = docBuilder.newDocument();
			Node genericOutput = doc.createElement("genericOutput");
			doc.appendChild(genericOutput);

			// adoptNode detaches the node from the parsed source document and moves it into this
			// one, so it no longer sits in its original tree.
			Node outputNode = doc.adoptNode(node);
			genericOutput.appendChild(outputNode);
			
			// Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			File xmlFile = new File(xmlFilename);
			File parent = xmlFile.getParentFile();
			// Paths built by split always contain separators, so getParentFile is non-null for
			// them.
			if (!parent.exists() && !parent.mkdirs()) {
				Log.log(9,"RaptorOutputXMLSplitter",
						"Failed to create folder :: " + parent.getAbsolutePath());
				Log.log(7,"RaptorOutputXMLSplitter",
						"Changes to project output will not be saved.");
				return false;
			}

			StreamResult result = new StreamResult(new File(xmlFilename));
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);

		}
		catch(ParserConfigurationException e)
		{
			Log.log(9,"RaptorOutputXMLSplitter","Parser Configuration Exception :: "+e.getMessage()+"");
			return false;
		}
		catch(TransformerException e)
		{
			Log.log(9,"RaptorOutputXMLSplitter","TransformerException :: "+e.getMessage()+"");
			return false;
		}

		return true;
	}

}
