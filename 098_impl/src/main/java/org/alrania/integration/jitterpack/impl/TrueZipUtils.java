/*
 * Packs a project folder into a jpk archive and reads such archives back through the TrueZip
 * library, with an optional password that switches to a RAES-encrypted zip driver. zip creates the
 * archive as a directory-like TrueZip File, copies subfolders (through the packing filter,
 * recursively) and top-level files into it, then commits. unzip and both getInputStream overloads
 * read through the same password-dependent detector. The static block changes the library-wide
 * default detector, which every TrueZip File built without an explicit detector uses, including
 * the source files here.
 */
package org.alrania.integration.jitterpack.impl;

import de.schlichtherle.crypto.io.raes.RaesParameters;
import de.schlichtherle.crypto.io.raes.Type0RaesParameters;
import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.ArchiveException;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.archive.Archive;
import de.schlichtherle.io.archive.zip.Zip32Driver;
import de.schlichtherle.io.archive.zip.raes.SafeZip32RaesDriver;

import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.PackingFileFilter;
import org.alrania.io.FileUtils;

/**
 * Utils for working with the TrueZip library.
 *
 */
final class TrueZipUtils {

    /**
     * Throwing as well as being private stops instantiation even through reflection.
     */
    private TrueZipUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Shared detector for unencrypted archives: the jpk suffix is handled by the plain 32-bit zip
     * driver.
     */
    private static final ArchiveDetector STANDARD =
            new DefaultArchiveDetector("jpk", new Zip32Driver());

    static {
        // Global state: every TrueZip File created without its own detector, such as the source
        // paths below, now uses ArchiveDetector.ALL.
        de.schlichtherle.io.File.setDefaultArchiveDetector(ArchiveDetector.ALL);
    }


    private static final FileFilter FILES_ONLY = new FileFilter() {
        @Override
        public boolean accept(java.io.File file) {
            return file.isFile();
        }
    };

    /**
     * File.delete only succeeds on a file or an empty directory, so an existing non-empty destDir
     * ends in the IOException. The archive itself is created at destDir/<sourceFolder name>.
     */
    static void zip(java.io.File sourceFolder, java.io.File destDir, ExportParameters params)
            throws ArchiveException, IOException {

        if (destDir.exists() && !destDir.delete())
            throw new IOException("Failed to overwrite existing file.");

        // A null password gives the shared plain-zip detector, and any non-null array, even an
        // empty one, gives an encrypted one.
        final ArchiveDetector detector = getArchiveDetector(params.getPassword());

        java.io.File jpk = new java.io.File(destDir, sourceFolder.getName());
        File topLevelArchive = new File(jpk, detector);
        if(!topLevelArchive.mkdirs())
            throw new IOException("Failed to create the file.");

        PackingFileFilter filter = params.getFileFilter();

        // Zip all directories
        for (java.io.File dir : sourceFolder.listFiles(FileUtils.DIRECTORIES)) {
            zipFolderImpl(topLevelArchive, detector, dir, filter);
        }

        // Zip all top-level files
        for (java.io.File file : sourceFolder.listFiles(FILES_ONLY)) {
            archiveFile(topLevelArchive, file);
        }

        // Write everything
        de.schlichtherle.io.File.update();
    }

    /**
     * EXCLUDE returns before anything is created. INCLUDE copies the whole tree at once.
     * INCLUDE_SELECTIVELY copies the directory entry and then decides per subfolder (recursively)
     * and per file. Any other result leaves just the empty folder created by mkdirs.
     */
    private static void zipFolderImpl(de.schlichtherle.io.File parent, ArchiveDetector detector,
            java.io.File folder, PackingFileFilter filter) throws IOException {

        PackingFileFilter.Result result = filter.evaluateDirectory(folder);
        if (result == PackingFileFilter.EXCLUDE)
            return;

        de.schlichtherle.io.File folderToZip = new de.schlichtherle.io.File(folder.getCanonicalPath());
        de.schlichtherle.io.File folderToZipArchive = new File(parent, folder.getName(), detector);
        folderToZipArchive.mkdirs();

        if (result == PackingFileFilter.INCLUDE) {
            folderToZipArchive.archiveCopyAllFrom(folderToZip);

        } else if (result == PackingFileFilter.INCLUDE_SELECTIVELY) {
            folderToZipArchive.archiveCopyFrom(folderToZip);

            for (java.io.File subfolder : folder.listFiles(FileUtils.DIRECTORIES)) {
                zipFolderImpl(folderToZipArchive, detector, subfolder, filter);
            }

            for (java.io.File file : folder.listFiles(FILES_ONLY)) {
                // Only files rated INCLUDE are added, and every other result skips the file.
                if (filter.evaluateFile(file) == PackingFileFilter.INCLUDE)
                    archiveFile(folderToZipArchive, file);
            }
        }
    }

    /**
     * Returns archiveCopyFrom's success flag, which both callers ignore.
     */
    private static boolean archiveFile(de.schlichtherle.io.File destDir, java.io.File file)
            throws IOException {

        return new File(destDir, file.getName())
            .archiveCopyFrom(new File(file.getCanonicalPath()));
    }

    static void unzip(java.io.File file, java.io.File destDir, char[] password)
            throws ArchiveException, InvalidPasswordException {

        ArchiveDetector detector = getArchiveDetector(password);
        // Extracts the complete archive contents into destDir, then commits like zip does.
        new File(file, detector).archiveCopyAllTo(destDir);

        // Write everything
        de.schlichtherle.io.File.update();
    }

    /**
     * Opens the entry named filename inside archive. The caller owns and must close the returned
     * stream.
     */
    static InputStream getInputStream(java.io.File archive, String filename, char[] password)
    throws IOException, InvalidPasswordException {

        ArchiveDetector detector = getArchiveDetector(password);
        File archiveFile = new File(archive, filename, detector);
        return new FileInputStream(archiveFile);
    }

    static InputStream getInputStream(java.io.File archive, char[] password)
    throws IOException, InvalidPasswordException {

        ArchiveDetector detector = getArchiveDetector(password);
        File archiveFile = new File(archive, detector);
        return new FileInputStream(archiveFile);
    }

    static ArchiveDetector getArchiveDetector(char[] password) {
        return (password == null)
            ? STANDARD
            : new DefaultArchiveDetector(
                "jpk",
                new SafeZipRaesDriverWithPassword(password) );
    }

    private static class SafeZipRaesDriverWithPassword extends SafeZip32RaesDriver {

        private final char[] password;

        /**
         * Keeps the caller's array itself, so later changes to it by the caller affect this
         * driver.
         */
        public SafeZipRaesDriverWithPassword(char[] password) {
            this.password = password;
        }

        public RaesParameters getRaesParameters(Archive archive) {
            return new Type0RaesParameters() {

                public char[] getCreatePasswd() {
                    // Hands out a fresh copy on each call, so whatever the library does to the
                    // returned array leaves the stored password intact.
                    return password.clone();
                }

                public int getKeyStrength() {
                    // Fixed value, which stays constant because setKeyStrength below discards any
                    // change.
                    return 2;
                }

                public char[] getOpenPasswd() {
                    return password.clone();
                }

                // A rejected password ends the open attempt with InvalidPasswordException instead
                // of prompting again.
                public void invalidOpenPasswd() {
                    throw new InvalidPasswordException();
                }

                public void setKeyStrength(int keyStrength) { /* ignore */ }
            };
        }
    }
}
