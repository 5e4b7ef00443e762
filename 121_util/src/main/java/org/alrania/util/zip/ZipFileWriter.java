/*
 * Streams files from disk into a new zip archive. The constructor opens the target through a
 * buffered ZipOutputStream, and add copies one file into one entry. closeZipFile must be called
 * last, to write the archive's directory and release the file. All entries share the single
 * stream, so add calls must not overlap.
 */
package org.alrania.util.zip;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Writes files into a new zip file, one entry at a time.
 */
public final class ZipFileWriter {

    /**
     * The one stream every entry is written to; it is owned by this object and only closeZipFile
     * closes it.
     */
    private final ZipOutputStream out;

    /**
     * Creates the zip file, replacing any file of that name.
     */
    public ZipFileWriter(String zipFileName) throws KongaZipException {
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
        } catch (FileNotFoundException e) {
            // The original exception stays attached as the cause, and its message is added to the
            // text.
            throw new KongaZipException("Could not create the zip file \"" + zipFileName + "\". " + e.getMessage(), e);
        }
    }

    /**
     * Adds the contents of a file as an entry.
     *
     * @param fileName the file to add
     * @param entryName the entry's name in the zip file, with '/' between folders
     */
    public void add(String fileName, String entryName) throws IOException {
        // Opened before the entry starts, so a missing source file throws before anything is
        // written to the zip.
        InputStream in = new FileInputStream(fileName);
        try {
            // Backslashes become '/', so a Windows-style name such as "a\b.txt" is stored as
            // "a/b.txt".
            out.putNextEntry(new ZipEntry(entryName.replace('\\', '/')));
            IOUtils.copy(in, out);
            // Ends the entry so that its size and CRC are recorded before the next entry begins.
            out.closeEntry();
        } finally {
            // The source file is closed even when copying fails; the zip stream stays open for
            // later entries or closeZipFile.
            in.close();
        }
    }

    /**
     * Finishes and closes the zip file.
     */
    public void closeZipFile() throws IOException {
        out.close();
    }
}
