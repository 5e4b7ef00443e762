/*
 * Static helpers shared by the pack and unpack paths: they choose a format by version, read
 * descriptors, probe files for Jitterpak headers and clear unpack targets. Format choice falls
 * back to the running client's version when no descriptor or version is given. Several helpers
 * turn failures into null results or into JitterPackException so callers handle one error type.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.client.project.jitterpack.JitterPackParameters;
import org.alrania.integration.client.project.jitterpack.UnpackException;
import org.alrania.integration.client.project.jitterpack.VersionInfo;
import org.alrania.io.FileUtils;
import org.alrania.util.version.UnsupportedVersionException;
import org.alrania.util.version.Version;

final class JitterPackUtils {

    private JitterPackUtils() {}

    static JitterPack createFromFileSilently(File projectFile, Version jitterPackVersion,
            ImportParameters params) {
        // Any exception, including runtime ones such as the UnsupportedOperationException for
        // versions before 1.1.0, becomes a null result.
        try {
            return JitterPackUtils.createFromFile(projectFile, jitterPackVersion, params);
        } catch (Exception ex) {
            return null;
        }
    }

    static JitterPack createFromFile(File projectFile, Version jitterPackVersion,
            ImportParameters params)
            throws IOException, IllegalDataFormatException, UnsupportedVersionException {
        // The format is chosen from the supplied version, not from anything read out of the file.
        JitterPackDescriptor descriptor = JitterPackFormatFactory
                .getFormat(jitterPackVersion, params).extractDescriptor(projectFile);
        return new JitterPack(projectFile, descriptor);
    }

    /**
     * Returns null instead of throwing when the header cannot be read, is malformed or needs a
     * different password, so a null result means the file is not usable as a Jitterpak.
     */
    static VersionInfo isPossibleJitterPack(File projectFile, ImportParameters params) {
        try {
            return new DefaultJitterPackHeader(params).extractFromPackedData(projectFile)
                    .getVersionInfo();
        } catch (IllegalDataFormatException ignored) {
        } catch (IOException | InvalidPasswordException ignored) {
        }
        return null;
    }

    /**
     * A missing path is left alone; an existing file is deleted and an existing folder is emptied,
     * and either failure surfaces as UnpackException.
     */
    static void clearUnpackDestination(File existingFileOrFolder) throws UnpackException {
        if (existingFileOrFolder.exists()) {
            if (existingFileOrFolder.isFile()) {
                if (!existingFileOrFolder.delete()) {
                    throw new UnpackException(
                            "Failed to overwrite the existing file "
                                + existingFileOrFolder.getAbsolutePath() + ".");
                }
            } else if (existingFileOrFolder.isDirectory()) {
                try {
                    clearUnpackDestinationFolder(existingFileOrFolder);
                } catch (IOException ex) {
                    throw new UnpackException("Failed to overwrite the existing file "
                        + existingFileOrFolder.getAbsolutePath() + ".", ex);
                }
            }
        }
    }

    private static void clearUnpackDestinationFolder(File folder) throws IOException {
        // The first pass, with the flag set to true, must succeed; only the second pass with false
        // may fail silently.
        FileUtils.cleanFolderStructure(folder, true);
        try {
            // A failure of this second pass is ignored
            FileUtils.cleanFolderStructure(folder, false);
        } catch (IOException ignored) {
        }
    }

    static JitterPackFormat getPackFormat(JitterPackParameters params)
            throws JitterPackException {
        return getPackFormat(ClientInfo.getCurrentVersion(), params);
    }

    /**
     * A descriptor's creation version drives the choice, so a pack made by 1.1.x gets the 1.1.0
     * format even in a newer client.
     */
    static JitterPackFormat getPackFormat(JitterPackDescriptor desc, JitterPackParameters params)
            throws JitterPackException {
        if (desc == null) {
            return getPackFormat(params);
        } else {
            Version jpVersion = desc.getVersionInfo().createdIn();
            return getPackFormat(jpVersion, params);
        }
    }

    private static JitterPackFormat getPackFormat(Version version,
            JitterPackParameters params) throws JitterPackException {
        try {
            return JitterPackFormatFactory.getFormat(version, params);
        } catch (UnsupportedVersionException ex) {
            throw new JitterPackException("Failed to create the Jitterpak due to an "
                + "application configuration error. Please contact "
                + "Please contact product support: www.support.example", ex);
        }
    }

    static JitterPackDescriptor extractDescriptor(File jitterPak, ImportParameters params)
            throws JitterPackException {
        try {
            // With no password and an encrypted-looking header, the file is not decoded further
            // and the UNKNOWN_ENCRYPTED placeholder is returned, letting the caller ask for a
            // password first.
            if (EncryptionChecker.isPossibleEncryptedJitterPack(jitterPak)
                    && params.getPassword() == null) {
                return JitterPackDescriptor.UNKNOWN_ENCRYPTED;
            } else {
                // Here the format follows the current client version, because the pack's own
                // version is not known before its descriptor is read.
                JitterPackFormat format = JitterPackUtils.getPackFormat(params);
                return format.extractDescriptor(jitterPak);
            }
        } catch (IOException ex) {
            throw new JitterPackException("An IO error occurred: " + ex.getMessage(), ex);
        } catch (InvalidPasswordException ex) {
            throw new JitterPackException(ex.getMessage(), ex);
        }
    }

}
