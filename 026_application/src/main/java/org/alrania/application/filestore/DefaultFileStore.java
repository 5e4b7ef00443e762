package org.alrania.application.filestore;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.alrania.application.errorlog.ErrorLog;

/**
 * Stores files under location/root and mirrors them in a DefaultFile tree, with dependencies kept
 * in location/.dependencies. The tree is read from disk once, at construction.
 */
public final class DefaultFileStore implements FileStore {
    private static final String DEPENDENCIES_FILE_NAME = ".dependencies";
    private static final String FILE_ROOT = "root";
    
    private final DefaultFile rootFile;
    private final String rootPath;
    
    private FileCollisionResolver collisionResolver;
    /**
     * Its digest is compared byte for byte against the existing file's MD5 digest in isIdentical.
     */
    private final HashFunction md5 = Hashing.md5();
    private final DependencyManager dependencyManager;
    
    public DefaultFileStore(File location) {
        Preconditions.checkNotNull(location, "location");
        File root = new File(location, FILE_ROOT);
        // A failed mkdirs is ignored. buildStore then finds no directory and the tree stays empty.
        ensureRootExists(root);
        rootFile = new DefaultFile(null, root.getAbsolutePath());
        // The trailing separator lets buildStore cut the prefix cleanly: "/s/root/" and
        // "/s/root/a/b" give "a/b".
        rootPath = getRootPath(root);
        dependencyManager = loadDependencies(location);
        // Must run after rootPath is set, because buildStore uses it.
        buildStore(rootFile);
    }


    /**
     * Returns the path to "root".  If the input ends with separator then that string is returned,
     * otherwise the separator is added to the end of the string.
     * @param root
     * @return 
     */
    private String getRootPath(File root) {
        String path = root.getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }

    /**
     * Ensures that the root folder created under the specified location 
     * exists. If such folder does not exist, this method attempt to create it.
     * 
     * @param root the root folder
     */
    private void ensureRootExists(File root) {
        if (!root.exists()) {
            if (!root.mkdirs()) {
                // a failure to create the root folder is ignored
            }
        }
    }
    
    /**
     * Loads the dependencies encoded in the .dependencies file.
     * 
     * @param location base location for the FileStore
     * @return a DependencyManager instance holding dependencies contained
     * in the loaded .dependencies file.
     */
    private DependencyManager loadDependencies(File location) {
        File dependencies = new File(location, DEPENDENCIES_FILE_NAME);
        return new XmlBasedDependencyManager(dependencies);
    }

    /**
     * Creates FileStore node objects from existing folder/file structure. 
     * 
     * @param parent the node whose folder is scanned
     */
    private void buildStore(DefaultFile parent) {
        File folder = parent.getPhysicalRepresentation();
        if (folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                // Nodes store paths relative to the root, as findChild expects.
                String childPath = file.getAbsolutePath().substring(rootPath.length());
                buildStore(createFile(parent, childPath));
            }
        }
    }

    /**
     * Creates a file node.
     * 
     * @param parent the parent node
     * @param relativePath the file path (relative to the FileStore root)
     * @return the created file
     */
    private DefaultFile createFile(DefaultFile parent, String relativePath) {
        return new DefaultFile(parent, relativePath);
    }

    @Override
    public FileStoreFile getRoot() {
        return rootFile;
    }
    
    @Override
    public DefaultFile getFile(String filePath) {
        return rootFile.findChild(FileStoreUtils.formatPath(filePath));
    }

    @Override
    public void deleteAll(boolean keepRoot) throws FileStoreException {
        // Deletes depth-first, so each folder is already empty when it is deleted. The first
        // failure aborts, and nodes deleted so far remain detached.
        deleteAllImpl(rootFile);
        if (!keepRoot) {
            deleteFile(rootFile);
        }
        // Dependencies are cleared only after every file deletion has succeeded.
        dependencyManager.deleteAll();
    }

    /**
     * Recursively deletes all descendants of the specified node.
     * 
     * @param parent the node whose descendants are deleted
     * @throws FileStoreException if a file cannot be deleted
     */
    private void deleteAllImpl(DefaultFile parent) throws FileStoreException {
        Iterator<FileStoreFile> children = parent.getChildren();
        while (children.hasNext()) {
            DefaultFile child = (DefaultFile)children.next();
            deleteAllImpl(child);
            deleteFile(child);
        }
    }

    /**
     * Deletes physical file represented by the specified node object and detaches
     * the node from the file store hierarchy.
     *
     * @param file the file
     */
    private void deleteFile(DefaultFile file) throws FileStoreException {
        // A file already missing on disk is still detached, without error.
        File f = file.getPhysicalRepresentation();
        if (f.exists() && !f.delete()) {
            throw new FileStoreException("Failed to delete the old file " + file.getPhysicalRepresentation().getAbsolutePath() + ".");
        }
        file.setParent(null);
    }
    
    @Override
    public void addDependency(String file, String requiredFile) {
        dependencyManager.add(file, requiredFile);
    }

    @Override
    public List<? extends FileStoreFile> getRequiredFiles(String file) {
        List<FileStoreFile> files = new ArrayList<FileStoreFile>();
        collectRequiredFiles(file, files);
        return files;
    }

    /**
     * Collects files required by the specified file.
     * 
     * @param file file's path
     * @param fileList files list
     */
    private void collectRequiredFiles(String file, List<FileStoreFile> fileList) {
        // Seeded with the file itself, so it is never listed as its own requirement. Only direct
        // requirements are collected, paths without a node are skipped, and the result order is
        // unspecified.
        Set<String> requiredFiles = new HashSet<String>();
        requiredFiles.add(file);
        collectRequiredFilePaths(file, requiredFiles);
        for (String requiredFile : requiredFiles) {
            // the original file itself is not included in the provided list
            if (!requiredFile.equals(file)) {
                DefaultFile f = getFile(requiredFile);
                if (f != null) {
                    fileList.add(f);
                }
            }
        }
    }

    /**
     * Collects paths of files required by the specified file.
     * 
     * @param file file's path
     * @param requiredFiles required files referenced so far
     */
    private void collectRequiredFilePaths(String file, Set<String> requiredFiles) {
        Set<String> required = dependencyManager.getRequiredFiles(file);
        for (String requiredFile : required) {
            if (!requiredFiles.contains(requiredFile)) {
                requiredFiles.add(requiredFile);
            }
        }
    }

    @Override
    public FileStoreFile addFile(String filePath, String fileContent, FileCollisionResolver collisionResolver) throws FileStoreException {
        // Text is stored as UTF-8 bytes.
        return addFile(filePath, fileContent.getBytes(Charsets.UTF_8), collisionResolver);
    }
    
    @Override
    public FileStoreFile addFile(String filePath, byte[] contents, FileCollisionResolver collisionResolver) throws FileStoreException {
        String formattedPath = FileStoreUtils.formatPath(filePath);
        String parentPath = new File(formattedPath).getParent();
        // Missing folder nodes are added to the tree before the disk folder is made. If the disk
        // step fails, those nodes remain.
        DefaultFile parent = getParentCreateIfNotExist(parentPath);
        ensureFolderExistsOnDisk(parent);
        // Kept detached, so a collision can discard it without touching the tree.
        DefaultFile file = new DefaultFile(null, formattedPath);
        // A node whose file is gone from disk counts as absent.
        DefaultFile existingFile = checkIfFileExists(rootFile, formattedPath);
        if (existingFile == null) {
            file.setParent(parent);
            createFileOnDisk(file, contents);
            return file;
        } else {
            return resolveCollision(existingFile, file, parent, contents, collisionResolver);
        }
    }
    
    /**
     * Gets the parent folder node by path.  Any intermediate folders will be created if they do not exist
     * with new DefaultFile objects as children.  No file system actions are performed.
     * 
     * @param path relative to root
     * @return the parent folder
     */
    private DefaultFile getParentCreateIfNotExist(String path) {
        DefaultFile parent;
        if (path == null || path.length() == 0) { // path represents root
            parent = rootFile;
        } else {
            parent = rootFile;
            // Separators come back as tokens, so sb rebuilds the running path. For "a/b" it holds
            // "a", then "a/", then "a/b", and only the name tokens are looked up.
            StringTokenizer st = new StringTokenizer(path, File.separator, true);
            StringBuilder sb = new StringBuilder();
            while (st.hasMoreTokens()) {
                String name = st.nextToken();
                sb.append(name);
                char firstChar = name.charAt(0);
                if (firstChar != File.separatorChar) {
                    DefaultFile child = parent.findChild(name);
                    if (child == null) {
                        child = createFile(parent, sb.toString());
                    }
                    parent = child;
                }                
            }
        }
        return parent;
    }
    
    /**
     * Ensures that the specified node represents a physical folder. If it does 
     * not, this method attempts to make it so. 
     * 
     * @param node the folder's node
     * @throws FileStoreException if the node does not represent a folder
     * or cannot create such folder.
     */
    private void ensureFolderExistsOnDisk(DefaultFile node) throws FileStoreException {
        File folder = node.getPhysicalRepresentation();
        // An existing file where a folder is needed is an error; it is not replaced.
        if (folder.exists()) {
            if (folder.isDirectory()) {
                return;
            }
            throw new FileStoreException("The path " + folder.getAbsolutePath() + " was expected to represent a folder, " +
                    "but the corresponding location on disk is a file.");
        }
        if (!folder.mkdirs()) {
            throw new FileStoreException("Failed to create the folder " + folder.getAbsolutePath() + ".");
        }
    }
    
    /**
     * Checks if the specified file already exists below the specified node
     * and on disk. 
     * 
     * @param parent the node being searched
     * @param path the file's path to check
     * @return a DefaultFile instance representing the file with the
     * specified path, or {@code null} if no such file exists.
     */
    private DefaultFile checkIfFileExists(DefaultFile parent, String path) {
        DefaultFile child = parent.findChild(path);
        return (child != null && child.getPhysicalRepresentation().exists() ? child : null);
    }
    
    /**
     * Creates a physical file representing the file node.
     * 
     * @param file the file node
     * @param fileContent file's content
     * @throws FileStoreException
     */
    private void createFileOnDisk(DefaultFile file, byte[] fileContent) throws FileStoreException {
        try {
            Files.write(fileContent, file.getPhysicalRepresentation());
        } catch (IOException e) {
            throw new FileStoreException("Failed to create the file " + file.getPhysicalRepresentation().getAbsolutePath() + ".", e);
        }
    }

    /**
     * Resolves file collision by applying the specified {@code collisionResolver}.
     * Default resolution always keeps existing file.
     * 
     * @param existingFile the file that already exists in the target FileStore
     * @param newFile the file being added to the FileStore
     * @param parent the parent folder of the file being added
     * @param content the file's binary content
     * @param collisionResolver the collision resolver that specified the collision
     * resolution
     * @return a FileStoreFile representing the added file (or any other
     * required file).
     * @throws FileStoreException if anything goes wrong while saving data
     */
    private FileStoreFile resolveCollision(DefaultFile existingFile, DefaultFile newFile, DefaultFile parent, byte[] content, FileCollisionResolver collisionResolver) throws FileStoreException {
        // Identical content returns before any resolver is asked, so an identical file is never
        // rewritten.
        if (isIdentical(existingFile, content)) {
            return existingFile;
        }
        // Without an explicit resolver, the store default is used, which keeps the existing file.
        FileCollisionResolver resolver = (collisionResolver != null ? collisionResolver : getCollisionResolver());
        FileCollisionResolution resolution = resolver.resolve(existingFile, content);
        switch(resolution.getAction()) {
            case USE_EXISTING:
                return existingFile;
            case REPLACE_EXISTING:
                return onReplaceExistingFile(existingFile, newFile, parent, content);
            case RENAME_AND_USE_NEW:
                // Re-enters addFile with the same resolver, so collision handling applies again to
                // the new name.
                return onRenameNewFile(resolution.getNewName(), parent, content, resolver);
            default:
                // An action without a case yields null.
                return null;
        }
    }
    
    private boolean isIdentical(DefaultFile existingFile, byte[] fileContents) throws FileStoreException {
        try {
            return existingFile.hasIdenticalContents(md5.hashBytes(fileContents).asBytes());
        } catch (Exception e) {
            throw new FileStoreException(e);
        }
    }
    
    private FileStoreFile onReplaceExistingFile(DefaultFile existingFile, DefaultFile newFile, DefaultFile parent, byte[] fileContents) throws FileStoreException {
        /* Delete old file */
        deleteFile(existingFile);
        // The old node is detached before the new one is attached. If the write then fails, the
        // old file is already gone.
        newFile.setParent(parent);
        createFileOnDisk(newFile, fileContents);
        return newFile;
    }
    
    private FileStoreFile onRenameNewFile(String newName, DefaultFile parent, byte[] fileContents, FileCollisionResolver collisionResolver) throws FileStoreException {
        // newName is a short name. It is placed in the original file's parent folder.
        return addFile(parent.getPath() + File.separator + newName, fileContents, collisionResolver);
    }
    
    @Override
    public FileStoreFile addFile(File file, String filePath, FileCollisionResolver collisionResolver) throws FileStoreException {
        try {
            return addFile(filePath, Files.toByteArray(file), collisionResolver);
        } catch (IOException e) {

            throw new FileStoreException("Failed to add the file " + filePath + ".", e);
        }
    }
    
    private FileCollisionResolver getCollisionResolver() {
        // Created on the first collision that arrives without an explicit resolver.
        if (collisionResolver == null) {
            collisionResolver = createCollisionResolver();
        }
        return collisionResolver;
    }
    
    /**
     * Creates default FileCollisionResolver. This implementation always 
     * keeps the existing file.
     * 
     * @return a FileCollisionResolver instance
     */
    protected FileCollisionResolver createCollisionResolver() {
        return new DefaultCollisionResolver();
    }
    
    /**
     * Reports all FileStore files (intended for debug purpose)
     */
    public void report(PrintStream stream) {
        report(rootFile, stream, "");
    }
    
    /**
     * Reports the file and its descendants to the stream.
     * 
     * @param file the file being reported
     * @param stream target PrintStream
     * @param prefix the prefix string that separates the reported files
     */
    private void report(FileStoreFile file, PrintStream stream, String prefix) {
        stream.println(prefix + file.getPath());
        String newPrefix = prefix + "    ";
        Iterator<FileStoreFile> children = file.getChildren();
        while (children.hasNext()) {
            report(children.next(), stream, newPrefix);
        }
    }
    
    @Override
    public boolean deleteFile(String path) {
        // A path without a node counts as deleted. A non-empty folder fails to delete on disk;
        // that failure is logged and reported as false.
        DefaultFile file = getFile(path);
        if (file == null) {
            return true;
        }
        try {
            deleteFile(file);
            return true;
        } catch (FileStoreException e) {
            ErrorLog.log(getClass(), null, e);
            return false;
        }
    }
    
    /**
     * Copies dependencies according to the specified file name mapping.
     * 
     * @param fileNameMap the file name mapping
     * @throws IOException 
     */
    @Override
    public void copyDependencies(Map<String, String> fileNameMap) throws IOException {
        dependencyManager.copy(fileNameMap);
    }
    
    /**
     * Always keeps the existing file by delegating to USE_EXISTING.
     */
    private static class DefaultCollisionResolver implements FileCollisionResolver {
        @Override
        public FileCollisionResolution resolve(FileStoreFile existingFile, String newFileContent) {
            return USE_EXISTING.resolve(existingFile, newFileContent);
        }

        @Override
        public FileCollisionResolution resolve(FileStoreFile existingFile, byte[] newFileContent) {
            return USE_EXISTING.resolve(existingFile, newFileContent);            
        }
    }

}
