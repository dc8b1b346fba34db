package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.exception.FileFormatException;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ixtenor.raptor.utilities.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * Extends the base class RaptorPair.  Adds extra member data and methods to
 * hold an alignment line from a PIR file
 */
public class AlignmentPair extends RaptorPair {
  private String _targetSS;
  private String _templateSS;

  /**
   * Initializes member data
   */
  public AlignmentPair() {
    _targetSS = "";
    _templateSS = "";
  }

  /**
   * Resets all the AlignmentPair member data - not just the members of the derived
   * class but also all the members of the base class
   */
  public void clear() {
    super.clear();
    _targetSS = "";
    _templateSS = "";
  }

  /**
   * Returns the secondary structure of the target
   * @return The secondary structure of the target sequence
   */
  public String getTargetSS() { return _targetSS; }

  /**
   * Sets the secondary structure of the target
   * @param ss The secondary structure of the target sequence
   */
  public void setTargetSS(String ss) { _targetSS = ss; }

  /**
   * Returns the secondary structure of the template
   * @return The secondary structure of the template sequence
   */
  public String getTemplateSS() { return _templateSS; }

  /**
   * Sets the secondary structure of the template
   * @param ss The secondary structure of the template sequence
   */
  public void setTemplateSS(String ss) { _templateSS = ss; }

  /**
   * Compares this AlignmentPair against another AlignmentPair
   * @param aPair The other AlignmentPair
   * @return aPair if it has an OWL PDB filename, otherwise this pair
   */
  public AlignmentPair compare(AlignmentPair aPair) {
    // Only aPair's filename is tested. A null filename on aPair returns this pair even when this
    // pair has no filename either.
    if (aPair.getOWLPDBFilename() != null) {
      return aPair;
    } else {
      return this;
    }
  }

  /**
   * Reads in a raptor PIR file and parses all the information
   * @param filename The name of the file
   * @return True if the file was successfully read
   * @throws Exception If the file doesn't exist or the file is not in a
   * readable format
   */
  public boolean readPIRFile(String filename) throws Exception {
    File file = new File(filename);
    return readPIRFile(file);
  }

  /**
   * Reads in a raptor PIR file and parses all the information
   * @param file A File object of the file
   * @return True if the file was successfully read
   * @throws Exception If the file doesn't exist or the file is not in a
   * readable format
   */
  public boolean readPIRFile(File file) throws Exception {
    // Only the first "structure" record and the "sequence" record after it are read. The method
    // never returns false, because every failure ends in the exception below.
    BufferedReader br = null;
    StringBuffer sb = new StringBuffer(4096);
    String line, seqHeader = "";
    String eValue = "0.00", templateName = "", pirTarget = "", pirTemplate = "";
    String targetName = "", startIndex = "", endIndex = "";
    char chainID = ' ';
    StringTokenizer st;
    String token, chain, delim, sequence;
    int fileType;
    try {
      br = new BufferedReader(new FileReader(file));
      Log.log(3, "AlignmentPair", file.getName() + " File opened successfully. " +
              "Now reading");
      // Only type PIR from checkFileType is parsed. Any other code throws before a line is
      // read.
      fileType = FileUtilities.checkFileType(file);
      if (fileType == FileUtilities.PIR) {
        while (true) {
          // Reaching end of file before any "structure" line is a format error.
          line = br.readLine();
          if (line == null) {
            throw new FileFormatException("Format error 0 in " + file.getName());
          }
          // substring(8) drops the 7-character "!eValue" prefix and one separator, so "!eValue
          // 1e-5" gives "1e-5". Only lines before the structure line are seen, and the last such
          // line wins. Without one, the value stays "0.00".
          if (line.startsWith("!eValue")) {
            eValue = line.substring(8);
          }
          if (!line.startsWith("structure")) {
            continue;
          } else {
            int count = StringUtilities.countCharInString(line, ':');
            // The seven nextToken calls below assume at least three colons. This check turns
            // shorter lines into a format error rather than a tokenizer exception.
            if (count < 3) {
              throw new FileFormatException(
                      "PIR Structure meta Format error 1 in " + file.getName());
            }
            // Delimiters are returned as tokens so that an empty chain field shows up as a ":"
            // token. Fields are read by position, so their order in the line is fixed.
            st = new StringTokenizer(line, ":", true);
            token = st.nextToken();
            delim = st.nextToken();
            templateName = st.nextToken();
            delim = st.nextToken();
            startIndex = st.nextToken();
            delim = st.nextToken();
            chain = st.nextToken();
            // an empty chain field yields the delimiter itself as the token
            if (chain.equals(":")) {
              chainID = ' ';
            } else {
              // Only the first character of the chain field is kept as the chain ID.
              chainID = chain.charAt(0);
              delim = st.nextToken();
              // The lowercased chain field is appended to the template name, so "1abc" with chain
              // "A" becomes "1abca". With an empty chain the name is left unchanged.
              templateName = templateName + chain.toLowerCase();
            }
            endIndex = st.nextToken();
            sequence = "";
            // The template sequence may span several lines. Trimmed lines are joined until the
            // text ends with '*', and that '*' is stripped. For example, "AC-" + "DE*" gives
            // "AC-DE".
            while(true) {
              line = br.readLine();
              sequence = sequence + line.trim();
              if (sequence.endsWith("*")) {
                pirTemplate = sequence.substring(0, sequence.length() - 1);
                break;
              } else {
                continue;
              }
            }

            while (true) {
              line = br.readLine();
              if (line == null) {
                throw new FileFormatException("Format error 0 in " + file.getName());
              }
              // The last ">" header seen before the "sequence" line is the one stored.
              if (line.startsWith(">")) {
                seqHeader = line;
              }
              if (!line.startsWith("sequence")) {
                continue;
              } else {
                // Delimiters are not returned here, so empty fields are skipped and the target
                // name is the second non-empty field.
                st = new StringTokenizer(line, ":");
                token = st.nextToken();
                targetName = st.nextToken();
                sequence = "";
                while (true) {
                  line = br.readLine();
                  sequence = sequence + line.trim();
                  // Unlike the template loop, this stops at the first '*' anywhere in the joined
                  // text but strips only the final character. "ACD*" gives "ACD".
                  if (sequence.indexOf('*') == -1) {
                    continue;
                  } else {
                    pirTarget = sequence.substring(0, sequence.length() - 1);
                    break;
                  }
                }
                break;
              }
            }

            /* Set all the relevant members of the object */
            setSeqName(targetName);
            setSeqHeader(seqHeader);
            setPirTarget(pirTarget);
            /* Since real secondary structure isn't read in, an empty string
             * of spaces of the same length as the pirTarget is set in its place */
            String ss = "";
            for (int i = 0; i < pirTarget.length(); i++) {
              ss = ss + " ";
            }
            setEValue(eValue);
            setPirTemplate(pirTemplate);
            setTargetSS(ss);
            setTempStart(startIndex);
            setTempEnd(endIndex);
            setTempName(templateName);
            setTemplateSS(ss);
            break;
          }
        }
      } else {
        throw new FileFormatException("File " + file.getName() + " is of an invalid " +
                "format.");
      }
      br.close();
      return true;
    } catch(Exception e) {
      // Every failure, including FileFormatException, is rethrown as a plain Exception that
      // carries only the file name. The original message and cause are lost.
      throw new Exception("Error in opening file " + file.getName());
    }
  }
}
