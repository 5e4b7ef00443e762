/*
 * Builds a WsdlParser for a WsdlFile: a remote WSDL is parsed straight from its bytes, while a
 * local one is first written to a fresh temporary folder with every file it transitively requires
 * from the FileStore, so that WebServiceInfoBuilder can read it from disk alongside its
 * dependencies. Callers call parse and then dispose, which deletes the local parser's folder; the
 * remote parser holds nothing to release.
 */
package org.alrania.integration.client.wsdl;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

public final class WsdlParserFactory {

    /**
     * The fileStore argument is used only by the local variant.
     */
    public static WsdlParser newParser(WsdlFile wsdl, FileStore fileStore) {
        if (wsdl.isRemote()) {
            return new RemoteWsdlParser();
        }
        else {
            return new LocalWsdlParser(wsdl, fileStore);
        }
    }
    
    private WsdlParserFactory() {
        // prohibit instantiation
    }
    
    private static final class RemoteWsdlParser implements WsdlParser {
        
        public WebServiceInfo parse(byte[] wsdl) throws WsdlParserException {
            return new WebServiceInfoBuilder().build(wsdl);
        }
        
        public void dispose() {
            // nothing
        }
    }
    
    private static final class LocalWsdlParser implements WsdlParser {

        private final WsdlFile wsdl;
        private final FileStore fileStore;
        /**
         * Set by parse and cleared by a successful dispose; null means there is nothing to delete.
         */
        private File tmpDir;
        
        public LocalWsdlParser(WsdlFile wsdl, FileStore fileStore) {
            this.wsdl = wsdl;
            this.fileStore = fileStore;
        }
        
        /**
         * The folder is stored in the field first because copyFilesToTmpDir reads it, and dispose
         * must find it even if copying or parsing then throws.
         */
        public WebServiceInfo parse(byte[] wsdlAsBytes) throws WsdlParserException {
            File tmpDir = createTempDirectory();
            this.tmpDir = tmpDir;
            File tmpWsdl = copyFilesToTmpDir(wsdlAsBytes);
            return parseTmpWsdl(tmpWsdl);
        }
        
        /**
         * A random UUID name keeps parsers running at the same time apart; mkdirs returning false,
         * including when the folder already exists, becomes a WsdlParserException.
         */
        private File createTempDirectory() throws WsdlParserException {
            File tmpDir = ApplicationTempFolder.newFile(UUID.randomUUID().toString());
            if (!tmpDir.mkdirs()) {
                String error = "Failed to create temporary directory " + tmpDir.getAbsolutePath();
                error += " for parsing";
                throw new WsdlParserException(error);
            }
            return tmpDir;
        }
        
        private File copyFilesToTmpDir(byte[] wsdlAsBytes)
                throws WsdlParserException {

            try {
                // The given bytes are written under the locator name, and each dependency is
                // copied flat into the same folder under its own file name.
                File tmpWsdl = new File(tmpDir, wsdl.getLocator());
                com.google.common.io.Files.write(wsdlAsBytes, tmpWsdl);
                for (File file : getRequiredFiles()) {
                    FileUtils.copyFileToDirectory(file, tmpDir);
                }
                return tmpWsdl;
            }
            catch (IOException e) {
                String error = "Failed to copy the WSDL file to parse to a temporary folder: " + e.getMessage();
                throw new WsdlParserException(error, e);
            }
            catch (FileStoreException e) {
                String error = "Failed to read file dependencies from the project file store: " + e.getMessage();
                throw new WsdlParserException(error, e);
            }
        }
        
        /**
         * The set is empty when the locator is not in the store, so only the WSDL itself is
         * written.
         */
        private Collection<File> getRequiredFiles() throws FileStoreException {
            Set<File> allFiles = new HashSet<File>();
            FileStoreFile wsdlFile = fileStore.getFile(wsdl.getLocator());
            if (wsdlFile != null) {
                collectDependencies(fileStore, wsdlFile, allFiles);
            }
            return allFiles;
        }
        
        /**
         * Depth-first walk; a file already in the set is neither added nor descended into again,
         * so shared or cyclic dependencies end the recursion and each is copied once.
         */
        private void collectDependencies(FileStore fileStore, FileStoreFile parent, Set<File> files)
                throws FileStoreException {
            List<? extends FileStoreFile> children = fileStore.getRequiredFiles(parent.getPath());
            for (FileStoreFile eachChild : children) {
                File file = eachChild.getPhysicalRepresentation();
                if (!files.contains(file)) {
                    files.add(file);
                    collectDependencies(fileStore, eachChild, files);
                }
            }
        }
        
        private WebServiceInfo parseTmpWsdl(File wsdlFile) throws WsdlParserException {
            return new WebServiceInfoBuilder().build(wsdlFile);
        }
        
        public void dispose() {
            if (tmpDir == null) {
                return;
            }
            try {
                FileUtils.deleteDirectory(tmpDir);
                tmpDir = null;
            }
            catch (IOException e) {
                // tmpDir stays set after a failed delete, so a later dispose tries again.
                ErrorLog.log(LocalWsdlParser.class, "Failed to remove the temporary folder " + tmpDir.getAbsolutePath(), e);
            }
        }

    }
    
}
