/*
 * Holds one target-to-template alignment record as plain fields: names, chain IDs, aligned PIR
 * strings, residue ranges, headers, an E-value, annotation and model file names. It can also write
 * that record out as a PIR alignment file. generatePIRFile builds the first entry from the
 * template fields and the second from the target fields. The names, ranges and both aligned
 * strings must therefore be set before it is called. clear() returns every field to its initial
 * empty or zero value so the instance can be refilled.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.utilities.PDBUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class RaptorPair
{
    /**
     * Width at which generatePIRFile wraps each aligned sequence. Because it is public and not
     * final, a change here affects every file written afterwards.
     */
    public static int AA_PER_LINE = 60;

    private String _source = "";
    private String _seqHeader = "";
    private String _tempHeader = "";
    private String _eValue = "";

    private String _seqName = "";
    private String _seqChainID = "";
    private String _pirTarget = "";
    private int _seqLen = 0;
    /**
     * Residue ranges are kept as strings and copied verbatim into the PIR header lines, with no
     * numeric checking.
     */
    private String _seqStart = "";
    private String _seqEnd = "";

    private String _tempName = "";
    private String _tempChainID = "";
    private String _pirTemplate = "";
    private int _tempLen = 0;
    private String _tempStart = "";
    private String _tempEnd = "";
    private String _tempFnAnnotation = "";
    private String _tempSCOPid = "";
    
    private String _owlPDBFilename = "";
    private boolean _owlPDBencoded = false;
    private String _modelerPDBFilename = "";
    private boolean _modelerPDBencoded = false;

    public void clear()
    {
        _source = "";
        _seqHeader = "";
        _tempHeader = "";
        _eValue = "";

        _seqName = "";
        _seqChainID = "";
        _pirTarget = "";
        _seqLen = 0;
        _seqStart = "";
        _seqEnd = "";

        _tempName = "";
        _tempChainID = "";
        _pirTemplate = "";
        _tempLen = 0;
        _tempStart = "";
        _tempEnd = "";
        _tempFnAnnotation = "";
        _tempSCOPid = "";
        
        _owlPDBFilename = "";
        _owlPDBencoded = false;
        _modelerPDBFilename = "";
        _modelerPDBencoded = false;
    }

    public String getSource()
    {
        return _source;
    }

    public void setSource(String source)
    {
        _source = source;
    }

    public String getSeqHeader()
    {
        return _seqHeader;
    }

    public void setSeqHeader(String header)
    {
        _seqHeader = header;
    }

    public String getTempHeader()
    {
        return _tempHeader;
    }

    public void setTempHeader(String header)
    {
        _tempHeader = header;
    }

    public void setEValue(String value)
    {
        _eValue = value;
    }

    public String getEValue()
    {
        return _eValue;
    }

    public String getSeqName()
    {
        return _seqName;
    }

    public void setSeqName(String name)
    {
        _seqName = name;
    }

    public String getTempName()
    {
        return _tempName;
    }

    public void setTempName(String name)
    {
        _tempName = name;
    }

    public String getSeqChainID()
    {
        return _seqChainID;
    }

    public void setSeqChainID(String chainID)
    {
        _seqChainID = chainID;
    }

    public String getTempChainID()
    {
        return _tempChainID;
    }

    public void setTempChainID(String chainID)
    {
        _tempChainID = chainID;
    }

    public String getPirTarget()
    {
        return _pirTarget;
    }

    public void setPirTarget(String target)
    {
        _pirTarget = target;
    }

    public String getPirTemplate()
    {
        return _pirTemplate;
    }

    public void setPirTemplate(String template)
    {
        _pirTemplate = template;
    }

    public int getSeqLen()
    {
        return _seqLen;
    }

    public void setSeqLen(int len)
    {
        _seqLen = len;
    }

    public int getTempLen()
    {
        return _tempLen;
    }

    public void setTempLen(int len)
    {
        _tempLen = len;
    }

    public String getSeqStart()
    {
        return _seqStart;
    }

    public void setSeqStart(String start)
    {
        _seqStart = start;
    }

    public String getSeqEnd()
    {
        return _seqEnd;
    }

    public void setSeqEnd(String end)
    {
        _seqEnd = end;
    }

    public String getTempStart()
    {
        return _tempStart;
    }

    public void setTempStart(String start)
    {
        _tempStart = start;
    }

    public String getTempEnd()
    {
        return _tempEnd;
    }

    public void setTempEnd(String end)
    {
        _tempEnd = end;
    }

    public String getTempFnAnnotation()
    {
        return _tempFnAnnotation;
    }

    public void setTempFnAnnotation(String fnAnnotation)
    {
        _tempFnAnnotation = fnAnnotation;
    }

    /**
     * The first four characters of the template name are the lookup key for
     * PDBUtilities.getFnAnnotation. A template name shorter than four characters makes substring
     * throw.
     */
    public void setTempFnAnnotationFromFile(String fnFilename)
    {
        _tempFnAnnotation = PDBUtilities.getFnAnnotation(fnFilename, getTempName().substring(0, 4));
    }

    public String getTempSCOPid()
    {
        return _tempSCOPid;
    }

    public void setTempSCOPid(String id)
    {
        _tempSCOPid = id;
    }

    public String getModelerPDBFilename()
    {
        return _modelerPDBFilename;
    }

    public void setModelerPDBFilename(String filename)
    {
        _modelerPDBFilename = filename;
    }

    public boolean getModelerPDBencoded()
    {
        return _modelerPDBencoded;
    }

    public void setModelerPDBencode(boolean encoded)
    {
        _modelerPDBencoded = encoded;
    }

    public String getOWLPDBFilename()
    {
        return _owlPDBFilename;
    }

    public void setOWLPDBFilename(String filename)
    {
        _owlPDBFilename = filename;
    }

    public boolean getOwlPDBencoded()
    {
         return _owlPDBencoded;
    }

    public void setOwlPDBencoded(boolean encoded)
    {
        _owlPDBencoded = encoded;
    }

    /**
     * String conversion shows only the template name, so a pair with template "1abcA" prints as
     * 1abcA.
     */
    @Override
    public String toString()
    {
        return _tempName;
    }

    /**
     * Writes a PIR format file from the alignment information in the RaptorPair object
     * 
     * @param pirFilename File name for the PIR file to write
     * @return true if successful
     *         false if failed due to the errors in alignment information or writing a file
     */
    public boolean generatePIRFile(String pirFilename)
    {
        // Parent directories are created before the alignment fields are checked, so they can
        // remain even when the method returns false.
        File pirFile = new File(pirFilename);
        File parent = pirFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        if (_pirTarget == null || _pirTemplate == null) {
            System.err.println("Error in alignment information.");
            return false;
        }

        // The template name must start with the four-character PDB code, and whatever follows is
        // used as the chain when _tempChainID is null. For "1abcA" this gives code "1abc" and
        // chain "A". Only null triggers this fallback; an empty chain ID is written as empty.
        String tempPDBCode = _tempName.substring(0, 4);     // get the PDB code (4 char) from the template pair name
        String tempChainID;
        if (_tempChainID == null) {
            tempChainID = _tempName.substring(4).toUpperCase();
        } else {
            tempChainID = _tempChainID.toUpperCase();
        }

        try {
            FileOutputStream fos = new FileOutputStream(pirFile);
            PrintWriter out = new PrintWriter(fos);

            // writing template sequence
            if (_tempHeader != null && !_tempHeader.isEmpty()) {
                out.println(_tempHeader);
            } else {
                out.println("#start");
                out.println("!alignment file between sequence " + _seqName + " and template " + _tempName);
                out.println("!this alignment is generated by RAPTOR");
                out.println("!eValue=" + _eValue);
                out.println(">P1;" + tempPDBCode);
            }

            // With code 1abc, start 5, end 120 and chain A, this writes
            // structure:1abc:5:A:120:A::::.
            out.println("structure:" + tempPDBCode + ":" + _tempStart + ":" + tempChainID +
                                                  ":" + _tempEnd   + ":" + tempChainID + "::::");   // writing PDB format information for the template
            // The trailing asterisk ends the PIR entry and counts toward the wrapping. A
            // 130-residue string becomes 131 characters, printed as lines of 60, 60 and 11. When
            // the length is an exact multiple of 60, substring(i) takes the last chunk, which is
            // still full width. An empty alignment string prints just "*".
            String tempStr = _pirTemplate + "*";
            int len = tempStr.length();
            for (int i = 0;i < len;i += AA_PER_LINE) {
                if (i + AA_PER_LINE < len) {
                    out.println(tempStr.substring(i, i + AA_PER_LINE));
                } else {
                    out.println(tempStr.substring(i));
                }
            }
            out.println();

            // writing target sequence
            if (_seqHeader != null && !_seqHeader.isEmpty()) {
                out.println(_seqHeader);
            } else {
                out.println(">P1;" + _seqName);   // writing Target name
            }

            // Unlike the template line, the target chain ID is written exactly as stored, with no
            // upper-casing and no fallback.
            out.println("sequence:" + _seqName + ":" + _seqStart + ":" + _seqChainID +
                                                 ":" + _seqEnd   + ":" + _seqChainID + "::::");
            String seqStr = _pirTarget + "*";
            len = seqStr.length();
            for (int i = 0;i < len;i += AA_PER_LINE) {
                if (i + AA_PER_LINE < len) {
                    out.println(seqStr.substring(i, i + AA_PER_LINE));
                } else {
                    out.println(seqStr.substring(i));
                }
            }

            out.println("#end");

            out.flush();
            out.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Error: writing file " + pirFilename);
            return false;
        }

        return true;
    }
}
