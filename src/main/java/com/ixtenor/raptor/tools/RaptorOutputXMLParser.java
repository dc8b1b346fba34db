/*
 * Prepares per-project working folders and runs a SAX parse of a result XML file into a
 * RaptorOutput. setTempDir sets the root folder and should be called first. Parse then derives the
 * project folder and its Blast and Alignment subfolders, stores them in the public static fields
 * and creates them. It then hands the file to RAPTORHandler together with the project folder. Each
 * call overwrites these shared fields with the latest project's paths.
 */
package com.ixtenor.raptor.tools;

import com.ixtenor.raptor.gui.RaptorOutput;
import com.ixtenor.raptor.gui.RaptorProject;

import java.io.File;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class RaptorOutputXMLParser
{
	public static String cwdTempDir;
	public static String guiTempDir;

	public static String blastTempDir;

	public static String otherTempDir;
	
	/**
	 * Appends a separator when missing, so that root plus project name forms a valid path.
	 */
	public static void setTempDir(String tempDir)
	{
		if(!tempDir.endsWith(File.separator))
			tempDir += File.separator;
		guiTempDir = tempDir;
	}
	
	public static String getTempDir()
	{
		return guiTempDir;
	}
	
	/**
	 * Returns false after showing a dialog when a folder cannot be created or parsing fails; a
	 * null project or output ends the JVM instead. so is cleared before any folder work, so its
	 * earlier contents are gone even when false is returned.
	 */
	public static boolean Parse(File xmlFile, RaptorOutput so, 
						RaptorProject rp)
	{
		/** validate the passed in args */
		if(rp==null)
		{	System.err.println("Raptor Project null");
			System.exit(-1); }
		if(so==null)
		{	System.out.println("Raptor Output null");
			System.exit(-1); }
		
		/** clear prior structures */
		so.clear();
		
		/** get the name */
		String xmlName = xmlFile.getName();

		/** The temp directory of running this file */
		cwdTempDir=guiTempDir+rp.getProjectName()+File.separator;
		File f=new File(cwdTempDir);
		if(!f.exists())
		{
			try
			{
				f.mkdirs();
			}
			catch(SecurityException e)
			{
				JOptionPane.showMessageDialog(null, "failed to create "+
		                cwdTempDir+" failed to parse "+xmlName);
		        return false;
			}
		}

		/** The directory for Blast ralated output*/
		blastTempDir=cwdTempDir+"Blast"+File.separator;

		/** The directory for alignment output */
		otherTempDir=cwdTempDir+"Alignment"+File.separator;
		f=new File(blastTempDir);
		
		/** create the directory */
		try
		{
			f = new File(blastTempDir+"OWLOutput");
			if(!f.exists()) f.mkdirs();
			f= new File(blastTempDir+"ModellerOutput");
			// Plain mkdir is enough here because the mkdirs call just above already created the
			// Blast folder.
			if(!f.exists()) f.mkdir();
			f = new File(otherTempDir+"OWLOutput");
			if(!f.exists()) f.mkdirs();
			f= new File(otherTempDir+"ModellerOutput");
			if(!f.exists()) f.mkdirs();
			
		}
		catch(SecurityException e)
		{
			JOptionPane.showMessageDialog(null, "failed to create "+
                blastTempDir+" failed to parse "+xmlName);
            return false;
		}
		
		/** create the hander */
		DefaultHandler handler = new RAPTORHandler( so, cwdTempDir, xmlFile );

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Any Throwable ends in false, including the one raised by a parser that rejects these
		// features.
		try
		{
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse( xmlFile, handler );       
		}	
		catch(Throwable t)
		{
			t.printStackTrace();
            JOptionPane.showMessageDialog(null, "failed to parse "+xmlName);
			return false;
		}
		
		return true;
	}	
}
