/*
 * Keeps the data files the server returned for one transformation in a folder named after its ID,
 * with a serialized DataFilesInfo in DataFile.Info describing them. The source-load and
 * test-transformation store calls first check that the result belongs to this transformation and
 * build the new info. Then, under the store's lock, they delete old files, write the info to
 * memory and disk, and decode each returned file's Base64 text to disk. Reads go through
 * getCurrentFilesInfo, which loads the info file lazily, and return wrappers that inflate the ZIP
 * data to a temporary file on open, pretty-printing XML, and delete it on close.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.debug.client.TestOperationResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.integration.debug.client.file.DataFilesInfoBuilder;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.io.Folder;
import org.alrania.util.KongaSerializationUtils;
import org.alrania.util.id.KongaGuid;
import org.alrania.util.zip.ZipUtils;
import org.alrania.xml.XmlPrettyPrinter;

/**
 * A disk-based store for server log data files and related information. Belongs to a specific transformation.
 */
public final class TransformationFileStoreImpl implements TransformationFileStore {

    /**
     * The transformation whose ID names the folder and checks incoming results; containsFile also
     * synchronizes on it, while the other methods lock on this store.
     */
    private final Transformation tx;
    private final Folder locationOnDisk;
    private final File infoFile;
    /**
     * Cached files info: null when not yet loaded, absent on disk or cleared; set by setFilesInfo
     * and by the lazy load in getCurrentFilesInfo.
     */
    private DataFilesInfo info;

    public TransformationFileStoreImpl(Transformation tx, Folder folder) {
        this.tx = tx;
        this.locationOnDisk = folder.subFolder(tx.getID().toString());
        // The folder is created at construction, so later writes into it find it present.
        this.locationOnDisk.createOnDisk();
        this.infoFile = locationOnDisk.getFile("DataFile.Info");
    }

    @Override
    public boolean containsFile(DataFileIdentifier fileId) {
        // Takes the transformation's lock here; getCurrentFilesInfo then takes the store's own
        // lock inside it.
        synchronized (tx) {
            DataFilesInfo filesInfo = getCurrentFilesInfo();
            return filesInfo != null && filesInfo.contains(fileId);
        }
    }

    /**
     * Returns <code>null</code> if no info is found for such files.
     */
    @Override
    public DataFilesInfo getCurrentFilesInfo() {
        synchronized (this) {
            // The file is read only while the cache is null; after a successful load the cached
            // value is returned until it is replaced or cleared.
            if (info == null && infoFile.exists()) {
                try {
                    info = KongaSerializationUtils.deserializeFromFile(infoFile, DataFilesInfo.class);
                } catch (Exception e) {
                    ErrorLog.log(this, "Corrupt project data.", e);
                    // A corrupt info file is deleted, so the next call finds no file and returns
                    // null instead of failing again.
                    infoFile.delete();
                }
            }
            return info;
        }
    }

    @Override
    public TransformationDataFile getFile(DataFileIdentifier fileId) {
        synchronized (this) {
            // Loads the cached info from disk first if it has not been loaded or stored yet.
            DataFilesInfo filesInfo = getCurrentFilesInfo();
            // Both the info entry and the file on disk must exist; otherwise the NULL file is
            // returned, whose open gives null.
            if (filesInfo != null && filesInfo.contains(fileId)) {
                String fileName = DataFileName.fromIdentifier(fileId);
                File file = locationOnDisk.getFile(fileName);
                if (file.exists()) {
                    boolean isXml = isXml(fileId);
                    return new TransformationDataFileImpl(fileId, file, isXml);
                }
            }
        }
        return TransformationDataFile.NULL;
    }

    /**
     * Determines if the transformation data file represented by the <code>fileId</code> is (presumably) XML-based, and
     * thus can benefit from prettification in {@link TransformationDataFileImpl#open()}. In essence, it is based on the
     * {@link #isXml(DataStructure)} method when querying the data structure to which the {@link DataFileType} is bound.
     *
     * @param fileId The identifier representing the data file in question.
     *
     * @return <code>true</code> if the data file is presumably XML; <code>false</code> if it is not.
     */
    private boolean isXml(DataFileIdentifier fileId) {
        // SOURCE files follow the input structure and TARGET files the output structure; LINK
        // files are never treated as XML, and any other type throws.
        switch (fileId.type) {
        case SOURCE:
            return isXml(tx.getInputStructure());

        case TARGET:
            return isXml(tx.getOutputStructure());

        case LINK:
            return false;

        default:
            throw new RuntimeException("Unexpected file type: " + fileId.type);
        }
    }

    /**
     * Determines if the data structure is (presumably) XML-based, as reported by its structure type.
     *
     * @param structure The data structure in question.
     *
     * @return <code>true</code> if the data structure is presumably XML; <code>false</code> if it is not.
     */
    private static boolean isXml(DataStructure structure) {
        return structure.getStructureType().isXmlBased();
    }

    @Override
    public TransformationDataFile addDataFile(KongaGuid operationGuid, DataFileIdentifier fileId, DataFile fileDto) {
        synchronized (this) {
            // Checks the cached field, not the info file, so info must have been set or loaded
            // earlier in this session.
            if (info == null) {
                throw new IllegalStateException("No file info");
            }

            // Example: if the current info was built for guid A and a file arrives tagged with
            // guid B, nothing is written and NULL is returned.
            if (!info.getGuid().equals(operationGuid)) {
                return TransformationDataFile.NULL;
            }

            String fileName = DataFileName.fromIdentifier(fileId);
            return writeDataFileToProjectResource(fileId, fileDto, locationOnDisk.getFile(fileName));
        }
    }

    /**
     * Writes a given data file to a resource in the current Konga project.
     *
     * @param fileId The identifier representing the file.
     * @param fileDto The file's data transfer object (a ZIP-compressed-and-Base64-encoded <code>String</code>).
     * @param file The <code>File</code> handle to which the file's contents will be written.
     * @return A {@link TransformationDataFile} pointing to the specified <code>fileId</code>
     *         (or <code>TransformationDataFile.NULL</code> in the event of failure).
     */
    private TransformationDataFile writeDataFileToProjectResource(DataFileIdentifier fileId, DataFile fileDto, File file) {
        // Only the Base64 layer is removed here; the bytes stay ZIP-compressed on disk and are
        // inflated when the file is opened.
        byte[] contents = Base64.decodeBase64(fileDto.compressedContents.getBytes());

        try {
            // Overwrites any earlier file of the same name.
            Files.write(contents, file);
            boolean isXml = isXml(fileId);

            return new TransformationDataFileImpl(fileId, file, isXml);
        } catch (IOException e) {
            ErrorLog.log(this, "Failed to store a transformation data file to disk in the project.", e);
            return TransformationDataFile.NULL;
        }
    }

    @Override
    public DataFilesInfo storeSourceData(LoadSourceDataResult result) {
        // A result for another transformation throws IllegalArgumentException before anything on
        // disk is touched.
        checkLoadSourceDataResult(result);

        KongaGuid guid = null;
        DataFilesInfo info;

        // A null result clears the store: all data files are deleted, the cached info is set to
        // null and the info file is removed.
        if (result != null) {
            SourceDataIdentifier identifier = result.getIdentifier();
            guid = identifier.getGuid();
            info = new DataFilesInfoBuilder(identifier.getServerInfo()).buildForLoadSource(guid, result.getTransformationId());
        } else {
            info = null;
        }

        // Deleting, setting info and adding the source file are done under one lock; the info must
        // be set before addDataFile, which checks the operation guid against it.
        synchronized (this) {
            deleteAllDataFiles();
            setFilesInfo(info);

            if (result != null) {
                addDataFile(guid, DataFileIdentifier.forLoadSource(result.getTransformationId()),
                        result.getSourceData());
            }
        }

        return info;
    }

    private void checkLoadSourceDataResult(LoadSourceDataResult result) {
        if (result != null && !result.getTransformationId().equals(tx.getID())) {
            throwWrongTransformationIdException(result.getTransformationId());
        }
    }

    private void throwWrongTransformationIdException(TransformationId id) throws IllegalArgumentException {
        throw new IllegalArgumentException("This file store expects files for the transformation with ID = "
                + tx.getID() + ", but got files for the transformation with ID " + id + ".");
    }

    private void deleteAllDataFiles() {
        deleteDataFiles(new AllDataFiles());
    }

    private void deleteDataFiles(FileFilter filter) {
        locationOnDisk.deleteFiles(filter);
    }

    private void setFilesInfo(DataFilesInfo info) {
        synchronized (this) {
            this.info = info;

            try {
                if (info == null) {
                    infoFile.delete();
                } else {
                    KongaSerializationUtils.serializeToFile(info, infoFile);
                }
            } catch (IOException e) {
                ErrorLog.log(this, "Failed to store information about returned data files.", e);
            }
        }
    }

    @Override
    public SourceDataIdentifier getSourceDataIdentifier() {
        synchronized (this) {
            DataFilesInfo filesInfo = getCurrentFilesInfo();

            if (filesInfo != null) {
                OperationId operationId = filesInfo.getOperationId();
                // Source data is looked up as a SOURCE file for the info's operation ID, with both
                // numeric fields set to 1; null is returned unless the info lists that exact
                // identifier.
                DataFileIdentifier id = new DataFileIdentifier(operationId, tx.getID(), DataFileType.SOURCE, 1, 1);

                if (filesInfo.contains(id)) {
                    return new SourceDataIdentifier(filesInfo.getServerInfo(), filesInfo.getGuid());
                }
            }
        }

        return null;
    }

    @Override
    public DataFilesInfo storeTestTransformationResult(TestTransformationResult result) {
        checkTestTransformationResult(result);

        final KongaGuid guid;
        final DataFilesInfo info;

        if (result != null) {
            info = DataFilesInfoBuilder.buildForTestTransformation(result);
            // The guid comes from the built info, so both files added below pass addDataFile's
            // guid check.
            guid = info.getGuid();
        } else {
            info = null;
            guid = null;
        }

        synchronized (this) {
            // Unlike storeSourceData, only files other than the load-source file are deleted, so
            // loaded source data stays on disk through a test run.
            removeTargetFiles();
            setFilesInfo(info);

            if (result != null) {
                // The link and target files are registered with a null operation ID.
                addDataFile(
                        guid,
                        new DataFileIdentifier(null, tx.getID(), DataFileType.LINK, 1, 1),
                        result.getLinkFile());

                addDataFile(
                        guid,
                        new DataFileIdentifier(null, tx.getID(), DataFileType.TARGET, 1, 1),
                        result.getTargetFile());
            }
        }

        return info;
    }

    private void checkTestTransformationResult(TestTransformationResult result) {
        if (result != null && !result.getDebuggeeId().equals(tx.getID())) {
            throwWrongTransformationIdException(result.getDebuggeeId());
        }
    }

    @Override
    public DataFilesInfo storeTestOperationResult(TestOperationResult testResult) {
        // Takes this transformation's entry from the result's map; if there is none, nothing
        // changes and null is returned. When present, old data files are deleted and only the info
        // is stored; no files are written here.
        DataFilesInfo info = testResult.getDataFilesInfo().get(tx.getID());

        if (info != null) {
            synchronized (this) {
                deleteAllDataFiles();
                setFilesInfo(info);
            }
        }

        return info;
    }

    @Override
    public void removeAll() {
        synchronized (this) {
            deleteAllDataFiles();
            // Both the info file and the cache are cleared, so the next getCurrentFilesInfo
            // returns null.
            infoFile.delete();
            info = null;
        }
    }

    /**
     * Deletes everything related to this file store on disk.
     */
    public void deleteFolderFromDisk() {
        synchronized (this) {
            locationOnDisk.delete();
        }
    }

    @Override
    public void removeTargetFiles() {
        synchronized (this) {
            // Every file in the folder whose name does not map to the load-source identifier is
            // deleted.
            deleteDataFiles(new AllFilesOtherThanLoadSourceFile(tx.getID()));
        }
    }

    private static class AllDataFiles implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Matching ignores case: names must start with datafile and end with .dat, so
            // DataFile.Info, which ends in .info, is kept.
            String name = file.getName().toLowerCase();
            return name.startsWith("datafile") && name.endsWith(".dat");
        }
    }

    private static class AllFilesOtherThanLoadSourceFile implements FileFilter {

        private final TransformationId txId;
        private final DataFileIdentifier loadSourceId;

        public AllFilesOtherThanLoadSourceFile(TransformationId txId) {
            this.txId = txId;
            this.loadSourceId = DataFileIdentifier.forLoadSource(txId);
        }

        @Override
        public boolean accept(File file) {
            DataFileIdentifier identifier = DataFileName.toIdentifier(file.getName(), txId);
            return !loadSourceId.equals(identifier);
        }
    }

    /**
     * Wraps one stored compressed file; the inflated copy is made on the first open and returned
     * by later opens until close deletes it.
     */
    private static class TransformationDataFileImpl implements TransformationDataFile {

        private final DataFileIdentifier fileId;
        private final File compressedFile;
        private final boolean isXml;
        private File inflatedFile;
        private final Object lock;

        public TransformationDataFileImpl(DataFileIdentifier fileId, File compressedFile, boolean isXml) {
            this.fileId = fileId;
            this.compressedFile = compressedFile;
            this.isXml = isXml;
            this.lock = new Object();
        }

        @Override
        public DataFileIdentifier getFileId() {
            return fileId;
        }

        @Override
        public File open() throws IOException {
            // A second open returns the same inflated file without inflating again.
            if (inflatedFile == null) {
                File file = unzipFile();
                // For XML data the pretty-printed copy takes the place of the raw inflated file.
                inflatedFile = isXml ? prettyPrintXml(file) : file;
            }

            return inflatedFile;
        }

        @Override
        public void close() {
            // When deletion fails, the failure is logged and inflatedFile stays set, so a later
            // close tries again.
            if (!tryToDelete()) {
                ErrorLog.internal(this, null, new Exception("Could not delete the internal file " + inflatedFile));
            }
        }

        private File unzipFile() throws IOException {
            // A random UUID name keeps temporary copies from clashing; deleteOnExit removes any
            // left behind when the JVM exits.
            File file = ApplicationTempFolder.newFile(UUID.randomUUID().toString() + ".dat");
            file.deleteOnExit();
            ZipUtils.inflateToFile(Files.toByteArray(compressedFile), file);
            return file;
        }

        private File prettyPrintXml(File file) {
            try {
                // The pretty file is the inflated path plus .xml, so abc.dat becomes abc.dat.xml;
                // the raw file is deleted once printing succeeds.
                File prettyFile = new File(file.getAbsolutePath() + ".xml");
                XmlPrettyPrinter.withIndent(2).prettyPrint(file, prettyFile);
                file.delete();

                return prettyFile;
            } catch (Exception e) {
                ErrorLog.internal(getClass(),
                        "Failed to create a prettified version of a data file that is presumably XML.", e);
                return file;
            }
        }

        private boolean tryToDelete() {
            // Having nothing to delete counts as success, so closing a file that was never opened
            // logs nothing.
            boolean deleted = true;

            synchronized (lock) {
                if (inflatedFile != null) {
                    deleted = inflatedFile.delete();

                    if (deleted) {
                        inflatedFile = null;
                    }
                }
            }

            return deleted;
        }
    }
}
