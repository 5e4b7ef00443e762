/*
 * Reads the descriptor of a TrueZip-built jpk, which may be password protected. The archive must
 * hold exactly one top-level entry, the project folder, and the header properties are read from
 * inside it.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;
import org.alrania.io.KongaIoUtils;

class V110_DescriptorDataFactory extends DescriptorDataFactory {

    private final String headerFileName;
    private final char[] password;

    public V110_DescriptorDataFactory(String headerFileName, char[] password) {
        this.headerFileName = headerFileName;
        this.password = password;
    }

    @Override
    public DescriptorData create(File jpkFile)
    throws IOException, IllegalDataFormatException {

        // Checked on the raw file before TrueZip opens it, and stored as the descriptor's
        // encrypted flag.
        boolean isEncrypted = EncryptionChecker.isPossibleEncryptedJitterPack(jpkFile);

        de.schlichtherle.io.File sourceZip = new de.schlichtherle.io.File(
                jpkFile, TrueZipUtils.getArchiveDetector(password) );

        // listFiles gives null when the path is not seen as a directory or archive. Both that and
        // any entry count other than one are rejected.
        File[] files = sourceZip.listFiles();
        if(files == null || files.length != 1)
            throw new IllegalDataFormatException();

        File projectFolder = files[0];
        InputStream headerData = null;
        try {
            // Builds a new detector from the same password to open the header inside the project
            // folder, and the finally block closes the stream.
            headerData = TrueZipUtils.getInputStream(projectFolder, headerFileName, password);
            Properties props = new Properties();
            props.load(headerData);
            return new DescriptorData(projectFolder.getName(), props, isEncrypted);

        } finally {
            KongaIoUtils.close(headerData);
        }
    }
}
