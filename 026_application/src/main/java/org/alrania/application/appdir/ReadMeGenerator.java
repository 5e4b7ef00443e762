/*
 * Writes a read-only README into a folder to mark it as application data, once per folder.
 */
package org.alrania.application.appdir;

import java.io.File;
import java.io.IOException;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.io.KongaIoUtils;

public final class ReadMeGenerator {
    public static final String NAME = "README.txt";
    
    public static void generate(File applicationDirectory) {
        if (applicationDirectory == null) {
            return;
        }
        
        File readmeFile = new File(applicationDirectory, NAME);
        // An existing README is left untouched, so repeated calls do not rewrite it.
        if (!readmeFile.exists()) {
            create(readmeFile);
        }
    }
    
    private static void create(File readme) {
        String text = "This folder contains application data for the " + ApplicationConfiguration.getProductName() 
            + ". Modifying the files and subfolders in this folder may lead to"
            + " unexpected results when running the " + ApplicationConfiguration.getProductName() + ".";
        try {
            KongaIoUtils.createAndWrite(readme, text);
            // Read-only is applied only after a successful write; a failed write is ignored.
            readme.setReadOnly();
        } catch (IOException e) {
            // this is not critical to pay attention to
            return;
        }
    }

    private ReadMeGenerator() {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException();
    }
}
