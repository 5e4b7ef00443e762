package org.alrania.io;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public final class FileUtils {

    public static final FileFilter DIRECTORIES = new FileFilter() {
        @Override
        public boolean accept(final File file) {
            return file.isDirectory();
        }
    };

    public static final FileFilter ALL_FILES = new FileFilter() {
        @Override
        public boolean accept(final File file) {
            return file.isFile();
        }
    };

    public static final FileFilter ACCEPT_ALL = new FileFilter() {
        @Override
        public boolean accept(final File file) {
            return true;
        }
    };

    public static String getExtension(final File file) {
        return getExtension(file, false);
    }

    public static String getExtension(final File file, final boolean withDot) {
        final String extension = StringUtils.substringAfterLast(file.getName(), ".").toLowerCase();
        if (extension.isEmpty()) {
            return null;
        }
        return withDot ? "." + extension : extension;
    }

    public static String getExtension(String absoluteFilePath, final boolean withDot) {
        return getExtension(new File(absoluteFilePath), withDot);
    }

    /**
     * Gets the containing folder of a given file. If given file is a directory
     * then it's returned as path.
     *
     * @param file
     *            the file path.
     * @return the containing folder.
     */
    public static String getFileDir(final File file) {
        if (file.isDirectory()) {
            return file.getPath() + File.separator;
        } else if (file.isFile() && file.getParentFile() != null) {
            return file.getParent() + File.separator;
        }
        return null;
    }

    public static String stripExtension(final File file) {
        return FilenameUtils.removeExtension(file.getName());
    }

    public static int countFilesRecursively(final File srcDir, final FileFilter filter) {
        int nbrFiles = 0;
        if (srcDir.isDirectory()) {
            for (final File file : srcDir.listFiles(filter)) {
                if (file.isDirectory()) {
                    nbrFiles += countFilesRecursively(file, filter);
                } else {
                    nbrFiles++;
                }
            }
        }
        return nbrFiles;
    }

    public static void deleteFilesRecursively(final File srcDir) {
        for (final File file : srcDir.listFiles()) {
            if (file.isDirectory()) {
                deleteFilesRecursively(file);
            }
            file.delete();
        }
    }

    /**
     * Gets the root folder of the folder structure.
     *
     * @param folder
     * @return the root folder of this structure
     */
    public static File getRootFolder(final File folder) {
        File rootFolder = folder.getParentFile(); //top folder of the structure is up 1 level.
        if (rootFolder != null) {
            File parent = rootFolder.getParentFile();
            while (parent != null) {
                rootFolder = parent;
                parent = rootFolder.getParentFile();
            }
        } else {
            rootFolder = folder; //if there is no parent, there is only 1 folder (folder itself)
        }
        return rootFolder;
    }

    /**
     * Removes the folder structure inside 'srcDir'.
     *
     * @param excludeFolders True if only files should be removed.
     */
    public static void cleanFolderStructure(final File srcDir, final boolean excludeFolders) throws IOException {
        if (!srcDir.isDirectory()) {
            return;
        }

        //call the recursive function to get the deepest level
        File[] subdir = srcDir.listFiles(FileFilters.DIRECTORIES_ONLY);
        if (subdir != null) {
            for (File folder : subdir) {
                cleanFolderStructure(folder, excludeFolders);
            }
        }

        if (excludeFolders) {
            // Do not delete folders, only files.
            File[] files = srcDir.listFiles(FileFilters.FILES_ONLY);
            if (files != null) {
                for (File file : files) {
                    org.apache.commons.io.FileUtils.forceDelete(file);
                }
            }
        } else {
            org.apache.commons.io.FileUtils.cleanDirectory(srcDir);
        }
    }

    public static String base64EncodeFile(final File file) throws IOException {
        byte[] content = Files.toByteArray(file);
        byte[] encoded = Base64.encodeBase64Chunked(content);
        return new String(encoded, Charsets.UTF_8);
    }

    public static String getSafeFileName(final String name, final char replacementChar) {
        Preconditions.checkArgument(replacementChar != '\u0000', "replacement cannot be 0");
        String safeName = name;
        for (char illegalChar : ILLEGAL_CHARS) {
            Preconditions.checkArgument(illegalChar != replacementChar, "The replacement character is not allowed");
            safeName = safeName.replace(illegalChar, replacementChar);
        }
        return safeName;
    }

    private static final char[] ILLEGAL_CHARS = { '\\', '/', ':', '?', '*', '"', '<', '>', '|' };

    public static char[] illegalChars() {
        return ILLEGAL_CHARS.clone();
    }

    public static boolean isFolderEmpty(final File folder) {
        if (!folder.isDirectory()) {
            throw new IllegalArgumentException(folder + " is not a folder");
        }
        final String[] files = folder.list();
        return files == null || files.length == 0;
    }

    public static String joinPath(final String... elems) {
        return join(elems).getAbsolutePath();
    }

    public static File join(final String... pathComponents) {
        final File file = new File(pathComponents[0]);
        return pathComponents.length > 1 ? appendToPath(file, Arrays.copyOfRange(pathComponents, 1, pathComponents.length)) : file;
    }

    public static File appendToPath(final File root, final String... elems) {
        File abspath = root;
        for (final String elem : elems) {
            abspath = new File(abspath, elem);
        }
        return abspath;
    }

    public static String leftTrimPath(final File file, final int maxLength) {
        final String path = file.getAbsolutePath();
        final int pathLen = path.length();
        if (path.length() <= maxLength) {
            return path;
        }
        final String ellipsis = "...";
        int start = pathLen - maxLength + ellipsis.length();
        final int firstSeparator = path.indexOf(File.separator, start);
        if (firstSeparator >= 0) {
            start = firstSeparator;
        }
        return ellipsis + path.substring(start);
    }

    /**
     * Creates a file name that does not exist yet by appending an incrementing
     * number to the postfix.
     *
     * @param filename
     *            filename to be created
     * @param postfix
     *            postfix
     * @param extension
     *            extension
     * @return new file name
     */
    public static String getNewPostfixFilename(final String filename, final String postfix, final String extension) {
        String newFilename = getPostfixFilename(filename, postfix, extension);
        Integer appendNbr = 0;
        File newFile = new File(newFilename);
        while (newFile.exists()) {
            newFilename = getPostfixFilename(filename, postfix + '_' + ++appendNbr, extension);
            newFile = new File(newFilename);
        }
        return newFilename;
    }

    /**
     * Creates a file name that does not exist yet by appending an incrementing
     * number to the postfix.
     *
     * @param filename
     *            filename to be created
     * @param postfix
     *            postfix
     * @return new file name
     */
    public static String getNewPostfixFilename(final String filename, final String postfix) {
        return getNewPostfixFilename(filename, postfix, null);
    }

    /**
     * Gets post fix filename with specified postfix.
     * 
     * @param filename
     *            filename to be created
     * @param postfix
     *            postfix
     * @return post fix filename
     */
    public static String getPostfixFilename(final String filename, final String postfix) {
        return getPostfixFilename(filename, postfix, null);
    }

    /**
     * Gets the postfix filename.
     *
     * @param filename
     *            filename to be created
     * @param postfix
     *            postfix
     * @param extension
     *            extension
     * @return post fix filename
     */
    public static String getPostfixFilename(final String filename, final String postfix, final String extension) {
        final String begin = getExtension(filename, true);
        String newFilename;
        if (Strings.isNullOrEmpty(begin)) {
            if (Strings.isNullOrEmpty(extension)) {
                newFilename = filename + postfix;
            } else {
                newFilename = filename + postfix + extension;
            }
        } else {
            newFilename = filename.substring(0, filename.length() - begin.length()) + postfix + begin;
        }
        return newFilename;
    }

    public static String getFilenameWithoutExtension(final String filename) {
        final String extension = getExtension(filename, true);

        if (Strings.isNullOrEmpty(extension)) {
            return filename;
        }

        return filename.substring(0, filename.length() - extension.length());
    }

    public static String getPostfixFilenameWithSpecifiedExtension(final String filename, final String postfix,
            final String newExtension) {
        String newFilename = getFilenameWithoutExtension(filename) + postfix;

        if (Strings.isNullOrEmpty(newExtension)) {
            return newFilename;
        }

        return newFilename + newExtension;
    }

    /**
     * Gets the postfix filename with extension ".xml".
     *
     * @param filename
     *            filename to be created
     * @param postfix
     *            postfix
     * @return post fix filename
     */
    public static String getPostfixFilenameXml(final String filename, final String postfix) {
        return getPostfixFilenameWithSpecifiedExtension(filename, postfix, ".xml");
    }

    public static boolean createFileDirIfNotExists(final String filenameWithDir, final boolean overWrite) {
        return createFileDirIfNotExists(new File(filenameWithDir), overWrite);
    }

    public static boolean createFileDirIfNotExists(final File file, final boolean overWrite) {
        if (file.getParentFile() == null) {
            //this is the case when the file is only in the current dir, so nothing to do
            return true;
        }

        if (file.getParentFile().exists()) {
            if (overWrite && file.exists() && file.isFile()) {
                file.delete();
            }
            return true;
        }

        return file.getParentFile().mkdirs();
    }

    /**
     * Move the source file to the destination file.
     *
     * @param destFile destination file path
     * @param srcFile  source file path
     * @return true - if file has been moved, false otherwise
     */
    public static boolean moveFile(final String destFile, final String srcFile, final boolean overWrite) throws IOException {
        return moveFile(new File(destFile), new File(srcFile), overWrite);
    }

    /**
     * Move the source file to the destination file.
     *
     * @param destFile destination file path
     * @param srcFile  source file path
     * @return true - if file has been moved, false otherwise
     */
    public static boolean moveFile(final File destFile, final File srcFile, final boolean overWrite) throws IOException {

        if (!srcFile.exists()) {
            return false;
        }
        if (destFile.exists()) {
            if (overWrite) {
                if (!destFile.delete()) {
                    throw new IOException("File " + destFile.getAbsolutePath() + " cannot be overwritten!");
                }
            } else {
                return false;
            }
        }
        return srcFile.renameTo(destFile);
    }


    /**
     * Appends a file to the end of the target file. If the source file does not exist, does nothing.
     *
     * @param targetFile target file, where to append the source file
     * @param srcFile    resouce file that will be appended to the end of destination file.
     * @return true if resouce was appended
     */
    public static boolean appendFile(final String targetFile, final String srcFile) throws IOException {

        final File src = new File(srcFile);
        if (!src.exists()) {
            return false;
        }
        boolean isFileReady = FileUtils.createFileDirIfNotExists(targetFile, false);
        if (!isFileReady) {
            return false;
        }
        final File target = new File(targetFile);
        Files.copy(src, Files.newOutputStreamSupplier(target, true));
        return true;
    }

    public static Iterable<String> listNames(final File folder) {
        final String[] names = folder.list();
        if (names == null) {
            return Collections.emptyList();
        }
        return ImmutableList.copyOf(names);
    }

    private FileUtils() {}

}
