/*
 * Collects compound and organism text from the header of a PDB-format file into one
 * semicolon-separated string. extractOneFunctions scans COMPND and SOURCE records for tagged
 * fields until it reaches the KEYWDS record. If it finds none, it rereads the file through
 * findInOldVersion, which copies the untagged COMPND and SOURCE text instead. The base of the file
 * name is passed along so that the older layout's ID code can be cut from each line.
 */
package com.ixtenor.raptor.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;

public class PDBFunctionExtractor {
	/**
	 * Accepts names ending in .pdb, but only when the listed directory exists.
	 */
	class PDBNameFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String name) {
			if( dir.exists() && name.endsWith(".pdb"))
				return true;
			return false;
		}		
	}
	

  public static String extractOneFunctions(String pdbFile)
    throws FileNotFoundException, IOException {
    String content = "";
    BufferedReader cfReader;
    String line = null;
    String pdbCode = "";
    int index = 0;
    String tempLine = "";

    int ret = -1;
    //find the four-letter pdb code
    pdbCode = pdbFile.substring(pdbFile.lastIndexOf(File.separator) + 1,pdbFile.lastIndexOf("."));

    cfReader = new BufferedReader(new FileReader(pdbFile));
    while ((line = cfReader.readLine()) != null) {
      
      if (line.startsWith("COMPND ")) {
        tempLine = "";
        
        // Only the first tag found is kept, checked in this order. ret + 1 skips the leading
        // space, so "COMPND   2 MOLECULE: HEMOGLOBIN;" yields "MOLECULE: HEMOGLOBIN;". A COMPND
        // line with none of these tags is skipped.
        ret = line.indexOf(" MOLECULE: ");
        if (ret < 0) {
          ret = line.indexOf(" FRAGMENT: ");
          if (ret < 0) {
            ret = line.indexOf(" SYNONYM: ");
            if (ret < 0) {
              ret = line.indexOf(" BIOLOGICAL_UNIT: ");
              if (ret < 0) {
                ret = line.indexOf(" EC: ");
                if (ret < 0) {
                	ret = line.indexOf(" ENGINEERED: ");
                    if (ret < 0)
                    	continue;
                    else
                    	tempLine = line.substring(ret + 1);
                }
                else
                  tempLine = line.substring(ret + 1);
              }
              else
                  tempLine = line.substring(ret + 1);
            }
            else
              tempLine = line.substring(ret + 1);
          }
          else
            tempLine = line.substring(ret + 1);
        }
        else
          tempLine = line.substring(ret + 1);

        
       
        tempLine = tempLine.trim();
        if (tempLine.equals(""))
          continue;
        
        // escape the first '&' for XML output
           index = tempLine.indexOf('&');     
              if (index != -1)
          {
             tempLine = tempLine.substring(0,index) +"&amp;" + tempLine.substring(index+1);
          }       
              
        // Drops the last ';' and anything after it, then appends one ';', so the example above
        // adds "MOLECULE: HEMOGLOBIN;" to content.
        int i = tempLine.lastIndexOf(';');
        if (i > 0) {
          tempLine = tempLine.substring(0, i);
        }
        content += (tempLine + ";");
      }

      if (line.startsWith("SOURCE ")) {
        // From SOURCE records only the scientific organism field is kept, trimmed the same way.
        ret = line.indexOf(" ORGANISM_SCIENTIFIC: ");
        if (ret < 0)
          continue;
        tempLine = line.substring(ret + 1).trim();
        if (tempLine.equals(""))
          continue;
        
           int i = tempLine.lastIndexOf(';');
           if (i > 0) {
             tempLine = tempLine.substring(0, i);
           }
        content += (tempLine + ";");
      }

      // Scanning stops at KEYWDS, so no record after it is read.
      if (line.startsWith("KEYWDS "))
        break;
    } // end while
    cfReader.close();
    // An empty result means that no tagged field was found, and the file is then read again as the
    // older untagged layout.
    if (content.equals(""))
			content = findInOldVersion(pdbFile, pdbCode);

    return content;

  }

	/**
	 * Joins the text of every non-empty COMPND record with spaces, and does the same for SOURCE,
	 * returning "COMPOUND: ...;SOURCE: ...;". When the upper-cased ID code appears past position 0
	 * in a line, the code and everything after it are cut off. Text from the last ';' onward is
	 * also dropped.
	 */
	public static String findInOldVersion(String pdbFile, String pdbCode)
			throws FileNotFoundException, IOException {
		String line;
		String content = "";
		String source_content = "";
		boolean secondLine = false;
		boolean source_secondLine = false;
		String tempLine = "";
		BufferedReader cfReader;
		int ptr = 0, i = 0;
		cfReader = new BufferedReader(new FileReader(pdbFile));
		while ((line = cfReader.readLine()) != null) {
		  tempLine = "";
		
		  if (line.startsWith("COMPND ")) {
		    tempLine = line.substring(new String("COMPND ").length()).trim();
		    if (tempLine.equals(""))
		      continue;
		    // From the second COMPND line on, the text is taken from just after the first space of
		    // the raw line, untrimmed, instead of from the trimmed text after the record name.
		    if (secondLine) {
		      i = line.indexOf(' ');
		      tempLine = line.substring(i + 1);
		    }
		    ptr = tempLine.indexOf(pdbCode.toUpperCase());
		    if (ptr > 0)
		      tempLine = tempLine.substring(0, ptr);
		  
		    i = tempLine.lastIndexOf(';');
		    if (i > 0) {
		      tempLine = tempLine.substring(0, i);
		    }
		    content += (tempLine + " ");
		    if (secondLine == false)
		      secondLine = true;
		  }
		
		  if (line.startsWith("SOURCE ")) {
		    tempLine = line.substring(new String("SOURCE ").length()).trim();
		    if (tempLine.equals(""))
		      continue;
		    
		    if (source_secondLine) {
		      i = line.indexOf(' ');
		      tempLine = line.substring(i + 1);
		    }
		    ptr = tempLine.indexOf(pdbCode.toUpperCase());
		    if (ptr > 0)
		      tempLine = tempLine.substring(0, ptr);
		  
		    i = tempLine.lastIndexOf(';');
		    if (i > 0) {
		      tempLine = tempLine.substring(0, i);
		    }
		    source_content += (tempLine + " ");
		    if (source_secondLine == false)
		      source_secondLine = true;
		    
		  }
		
		  if (line.startsWith("KEYWDS "))
		    break;
		} // end while
		cfReader.close();
		return "COMPOUND: " + content + ";" + "SOURCE: " + source_content + ";";
	}
  /**
   * Reads the PDB file named by the first argument. The returned string is not used, and read
   * errors are ignored.
   */
  public static void main(String[] args) {
    if (args.length < 1) {
      System.err.println("Usage: PDBFunctionExtractor [PDB directory] [output file]");
      return;
    }
    new PDBFunctionExtractor();
    try {
		extractOneFunctions(args[0]);
	} catch (FileNotFoundException e) {
	} catch (IOException e) {
	}
  }
}
