/*
 * Reads the descriptor of an older, plain zip jpk using java.util.zip. The header entry is found
 * by file name and loaded as Properties, and the project name is taken from the first entry's root
 * folder. The result is always marked unencrypted.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;
import org.alrania.io.FileUtils;
import org.alrania.io.KongaIoUtils;
import org.alrania.util.zip.ZipUtils;

class V100_DescriptorDataFactory extends DescriptorDataFactory {

    private final String headerFileName;

    public V100_DescriptorDataFactory(String headerFileName) {
        this.headerFileName = headerFileName;
    }

    @Override
    public DescriptorData create(File jpk)
            throws IOException, IllegalDataFormatException {

        // Starts as null so the finally block closes the zip only if opening succeeded.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(jpk);
            // Loading the header first means an archive without one fails before the folder name
            // is derived.
            Properties props = loadDataFromZipFile(zipFile);
            String jitterpakName = extractProjectFolderNameFromZipFile(zipFile);
            return new DescriptorData(jitterpakName, props, false);

        } finally {
            // A failure while closing is printed and swallowed, so it cannot replace the returned
            // result or an exception already in flight.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Ignore
                }
            }
        }
    }

    private Properties loadDataFromZipFile(ZipFile zipFile)
            throws IllegalDataFormatException, IOException {

        ZipEntry headerEntry = getHeaderZipEntry(zipFile);

        InputStream is = null;
        try {
            is = zipFile.getInputStream(headerEntry);
            Properties props = new Properties();
            props.load(is);
            return props;

        } finally {
            // Closes only the entry stream; the ZipFile is closed by create.
            KongaIoUtils.close(is);
        }
    }

    /**
     * Relies on the first entry in the archive's order, and FileUtils.getRootFolder of its path
     * supplies the name. An archive with no entries is rejected.
     */
    private String extractProjectFolderNameFromZipFile(ZipFile zipFile)
            throws IllegalDataFormatException {

        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        if (entries.hasMoreElements()) {
            ZipEntry first = entries.nextElement();
            File firstFile = new File(ZipUtils.getPlatformIndependentName(first));
            return FileUtils.getRootFolder(firstFile).getName();
        }
        throw new IllegalDataFormatException(getErrorMessageHeader() + "Invalid file contents.");
    }

    /**
     * Matches on the last path component only, so an entry at any depth whose file name equals
     * headerFileName qualifies. The first match in entry order wins.
     */
    private ZipEntry getHeaderZipEntry(ZipFile zipFile)
            throws IllegalDataFormatException {

        for (Enumeration<? extends ZipEntry> i = zipFile.entries(); i.hasMoreElements();) {
            ZipEntry entry = i.nextElement();

            String platformIndependentName = ZipUtils.getPlatformIndependentName(entry);

            File file = new File(platformIndependentName);
            if (file.getName().equals(headerFileName))
                return entry;
        }

        throw new IllegalDataFormatException(getErrorMessageHeader() + "Missing header information.");
    }

    private static String getErrorMessageHeader() {
        return "Not a valid Jitterpak: ";
    }
}
