/*
 * Remembers the name of the latest file of one folder in a properties file kept inside that
 * folder, under the key "name". The properties are read once at construction, kept in memory and
 * rewritten in full on every change. Read and write failures are only printed, so a missing or
 * broken file just means there is no latest entry.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.alrania.io.Folder;
import org.alrania.ui.util.file.FileUi;
import org.alrania.util.properties.PropertiesReader;
import org.alrania.util.properties.PropertiesWriter;

/**
 * Keeps track of the latest file in a folder.
 */
public final class LatestFile {

    private static final String PROPERTIES_FILE_NAME = ".latest.properties";
    private static final String KEY = "name";

    private final Folder parent;
    private final Properties properties;

    public LatestFile(Folder parent) {
        this.parent = parent;
        properties = loadProperties();
    }

    private Properties loadProperties() {
        try {
            File propertiesFile = getPropertiesFile();
            // An absent or unreadable file falls through to empty properties, so getLatest then
            // returns null.
            if (propertiesFile.canRead())
                return PropertiesReader.read(propertiesFile);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return new Properties();
    }

    private File getPropertiesFile() {
        return parent.getFile(PROPERTIES_FILE_NAME);
    }

    public boolean isPropertyFile(File file) {
        // Lets callers tell the bookkeeping file apart from real files in the same folder.
        return parent.contains(file) && PROPERTIES_FILE_NAME.equals(file.getName());
    }

    public FileUi getLatest() {
        String name = properties.getProperty(KEY);
        if (name != null) {
            File file = parent.getFile(name);
            // The stored name is resolved inside the folder without checking that the file still
            // exists.
            return new FileUi(file, parent.asJavaFile());
        }
        return null;
    }

    public void update(File file) {
        setLatestFileName(file.getName());
    }

    private void setLatestFileName(String name) {
        try {
            if (name != null)
                properties.setProperty(KEY, name);
            else
                properties.remove(KEY);
            File propertiesFile = getPropertiesFile();
            PropertiesWriter.write(properties, propertiesFile);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteFile(File file) {
        // Clears the entry only when the deleted file is the remembered one; deleting any other
        // file leaves the entry alone and writes nothing.
        if (file.getName().equals(properties.getProperty(KEY)))
            setLatestFileName(null);
    }
}
