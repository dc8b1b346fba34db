/*
 * Accepts a name in a directory listing only when it denotes a subdirectory of dir.
 */
package com.ixtenor.raptor.utilities;

import java.io.File;
import java.io.FilenameFilter;

public class IsDirectoryFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}
