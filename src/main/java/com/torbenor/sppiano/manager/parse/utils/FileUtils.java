/*
 * Lists the names of the entries in a directory whose names end with ".mid". The suffix check is
 * case-sensitive.
 */
package com.torbenor.sppiano.manager.parse.utils;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtils {

    public static String[] getAndroidFileNames(File file){
        return file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".mid");
            }
        });
    }
}
