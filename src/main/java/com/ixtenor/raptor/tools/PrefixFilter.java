/*
 * Accepts file names that start with the prefix given at construction, but only when the listed
 * directory exists.
 */
package com.ixtenor.raptor.tools;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixFilter implements FilenameFilter {
    
    private String prefix;
    
    public PrefixFilter(String p) {
        prefix = p;
    }
    
    @Override
    public boolean accept(File dir, String name) {
        if(dir.exists() && name.startsWith(prefix))
            return true;
        return false;
    }
}
