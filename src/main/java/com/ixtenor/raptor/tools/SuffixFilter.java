package com.ixtenor.raptor.tools;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFilter implements FilenameFilter
{
    private String suffix;

    public SuffixFilter(String suffix)
    {
        this.suffix = suffix;
    }

    /**
     * Tests if a specified file should be included in a file list
     * if its file name ends with this suffix.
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
        // Plain case-sensitive endsWith. Suffix "seq" also matches "myseq", and an empty suffix
        // matches every name.
        if (!dir.exists()) return false;
        else if (name.endsWith(suffix)) return true;
        else return false;
    }
}
