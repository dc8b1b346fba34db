package com.ixtenor.raptor.tools;

import java.io.File;
import java.io.FilenameFilter;

public class SequenceNameFilter implements FilenameFilter
{
    private String seqName;

    public SequenceNameFilter(String seqName)
    {
        this.seqName = seqName;
    }

    /**
     * Tests if a specified file should be included in a file list:
     * its file name starts with seqName followed by "." or "-",
     * but is not seqName + ".seq".
     *
     *
     * @param dir  the directory in which the file was found.
     * @param name the name of the file.
     *
     * @return true if and only if the name should be included in
     *         the file list; false otherwise.
     */
    public boolean accept(File dir, String name)
    {
        // For seqName "abc" this accepts "abc.pdb" and "abc-2.txt" but rejects "abc.seq" and
        // "abcd.pdb". The separator stops plain prefix matches. A directory that does not exist
        // rejects everything.
        if (!dir.exists())
        {
            return false;
        }
        else if (name.startsWith(seqName + ".") || name.startsWith(seqName + "-"))
        {
            if (!name.equals(seqName + ".seq"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
