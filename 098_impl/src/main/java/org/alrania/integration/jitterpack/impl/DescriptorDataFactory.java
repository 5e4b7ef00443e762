package org.alrania.integration.jitterpack.impl;

import de.schlichtherle.io.ArchiveDetector;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;

/**
 * Chooses how descriptor data is read from a Jitterpak archive. Each subclass handles one archive
 * layout.
 */
abstract class DescriptorDataFactory {

    // ~ Methods ---------------------------------------------------------------------------------

    /** Creates DescriptorData from given archive file. */
    public abstract DescriptorData create(File archiveFile)
            throws IOException, IllegalDataFormatException;

    /**
     * Creates a factory for either encrypted or unencrypted Jitterpacks data.
     *
     * @param   archiveFile  the Jitterpak data archive file.
     * @param   password     the Jitterpak password. Expected to be <code>null</code> for unencrypted
     *                       Jitterpacks.
     *
     * @throws  IllegalDataFormatException  if no password is given and <code>archiveFile</code>
     *                                      cannot be listed or has no entries.
     */
    public static DescriptorDataFactory newInstance(File archiveFile, char[] password,
            String descriptorDataPath) throws IllegalDataFormatException {
        // A non-null password always selects the 1.1.0 factory without opening the archive. Only
        // unencrypted packs are listed to detect their layout.
        if (password == null) {
            return getFactoryForUnencryptedPack(archiveFile, descriptorDataPath);
        } else {
            return new V110_DescriptorDataFactory(descriptorDataPath, password);
        }
    }

    private static DescriptorDataFactory getFactoryForUnencryptedPack(File archiveFile,
            String descriptorDataPath) throws IllegalDataFormatException {
        // The detector lets TrueZip treat the archive file as a directory whose top-level entries
        // can be listed.
        ArchiveDetector detector = TrueZipUtils.getArchiveDetector(null);
        File[] entries = new de.schlichtherle.io.File(archiveFile, detector).listFiles();
        if (entries != null) {
            // A single top level entry means the 1.1.0 layout, several entries the 1.0.0 layout
            if (entries.length == 1) {
                return new V110_DescriptorDataFactory(descriptorDataPath, null);
            }
            if (entries.length > 1) {
                return new V100_DescriptorDataFactory(descriptorDataPath);
            }
        }
        // Reached when the archive cannot be listed (null) or has no entries at all.
        throw new IllegalDataFormatException();
    }

}
