/*
 * Keeps a list of known SFDC WSDLs, each paired with login credentials: local WSDL files copied
 * into a storage folder, and remote http or https URLs. The list is a serialized table of contents
 * in a ".contents" file in that same folder. It is read from disk only on first use, then held in
 * memory. Adds and credential updates change the in-memory list and then rewrite the whole file.
 * Listing holds the read lock, and every change holds the write lock. No IOException leaves a
 * public method: each one logs it, reports it, or cleans up.
 */
package com.alrania.integration.client.ui.sfdc.wsdl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.io.Files.write;
import static org.alrania.application.errorlog.ErrorLog.internal;
import static org.alrania.application.errorlog.ErrorLog.log;
import static org.alrania.application.filestore.FileCollisionResolver.REPLACE_EXISTING;
import static org.alrania.integration.client.wsdl.WsdlUtils.uploadRemoteWsdlSynchronously;

import com.google.common.io.Files;
import com.alrania.integration.salesforce.wsdl.KnownWsdl;
import com.alrania.integration.salesforce.wsdl.KnownWsdlsContentsList;
import com.alrania.integration.salesforce.wsdl.KnownWsdlsStore;
import com.alrania.integration.salesforce.wsdl.WsdlWithCredentials;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.alrania.application.filestore.DummyFileStore;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.client.wsdl.upload.WsdlUploader;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.io.Folder;
import org.alrania.system.callback.CallbackResultAdapter;
import org.alrania.util.KongaSerializationUtils;

/**
 * Package-private; other code gets instances through
 * KnownWsdlsStoreFactory.fileBasedImplementation.
 */
class FileBasedKnownWsdlsStore implements KnownWsdlsStore {

    private final Folder storageDirectory;
    /**
     * Null until the first getTableOfContents call. From then on it is the one in-memory list that
     * every method reads or changes, and that writeTableOfContentsToFile saves.
     */
    private KnownWsdlsContentsList toc;
    private final File tocFile;
    /**
     * One lock guards both the cached list and the WSDL files in the storage folder.
     */
    private final ReadWriteLock lock;

    public FileBasedKnownWsdlsStore(File storageDirectory) {
        this.storageDirectory = new Folder(storageDirectory);
        this.tocFile = this.storageDirectory.getFile(".contents");
        this.lock = new ReentrantReadWriteLock();
    }

    @Override
    public Iterable<KnownWsdl> getKnownWsdls() {
        // The result is built under the lock but returned as a separate list, so callers can
        // iterate it after the lock is released.
        List<KnownWsdl> wsdls = newArrayList();

        lock.readLock().lock();
        try {
            collectWsdlsFromTableOfContents(wsdls);
        } finally {
            lock.readLock().unlock();
        }

        return wsdls;
    }

    private void collectWsdlsFromTableOfContents(List<KnownWsdl> wsdls) {
        try {
            // Only getTableOfContents can throw here, before anything is added, so on failure the
            // caller gets an empty list and the error is logged.
            for (WsdlWithCredentials wsdlWithCredentials : getTableOfContents().getWsdlsWithCredentials()) {
                KnownWsdl wsdl = createWsdl(wsdlWithCredentials);
                if (wsdl != null) {
                    wsdls.add(wsdl);
                }
            }
        } catch (IOException e) {
            log(FileBasedKnownWsdlsStore.class, "Failed to retrieve the list of known SFDC WSDLs.", e);
        }
    }

    private KnownWsdlsContentsList getTableOfContents() throws IOException {
        // Loaded once per store object; later changes to the file on disk by anything else are not
        // seen.
        if (toc == null) {
            toc = readTableOfContentsFromFile();
        }
        return toc;
    }

    private KnownWsdlsContentsList readTableOfContentsFromFile() throws IOException {
        // A missing or unreadable file gives an empty list, as on a first run before any add. A
        // ClassNotFoundException also gives an empty list after logging, but an IOException from
        // deserializing propagates to the caller.
        if (tocFile.exists() && tocFile.canRead())  {
            try {
                return KongaSerializationUtils.deserializeFromFile(
                        tocFile, KnownWsdlsContentsList.class);
            } catch (ClassNotFoundException e) {
                log(FileBasedKnownWsdlsStore.class, "Failed to retrieve the list of known SFDC WSDLs.", e);
            }
        }
        return new KnownWsdlsContentsList();
    }

    private KnownWsdl createWsdl(WsdlWithCredentials wsdlWithCredentials) {
        String wsdl = wsdlWithCredentials.wsdl;

        // Entries with an empty name are dropped; the caller filters out the null.
        if (wsdl.isEmpty()) {
            return null;
        }

        if (isRemote(wsdl)) {
            return new RemoteWsdl(wsdl, wsdlWithCredentials.credentials);
        } else {
            File file = storageDirectory.getFile(wsdl);
            // A local entry whose file is gone or unreadable is left out of the result, but it
            // stays in the table of contents.
            if (file.exists() && file.canRead()) {
                return new LocalWsdl(file, wsdlWithCredentials.credentials);
            }
            return null;
        }
    }

    private boolean isRemote(String wsdlName) {
        String lowerCaseName = wsdlName.toLowerCase();
        return lowerCaseName.startsWith("http://") || lowerCaseName.startsWith("https://");
    }

    public void addLocalWsdl(String name, byte[] contents, LoginCredentials credentials) {
        checkNotNull(name, "name");
        checkNotNull(contents, "contents");
        checkNotNull(credentials, "credentials");

        lock.writeLock().lock();
        try {
            // Order matters: the folder must exist before the WSDL file and the table of contents
            // can be written. If writing the WSDL file throws, the table of contents is left
            // unchanged.
            ensureLocationExists();
            write(contents, storageDirectory.getFile(name));
            addToTableOfContents(name, credentials);
        } catch (IOException e) {
            log(FileBasedKnownWsdlsStore.class,
                    "Failed to add known SFDC WSDL to the client's local store.", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void addToTableOfContents(String name, LoginCredentials credentials) throws IOException {
        // The cached list is changed before the file is written, so if serializing fails, memory
        // already holds the change that disk lacks. Also used by updateCredentials for names
        // already listed.
        getTableOfContents().addWsdl(name, credentials);
        writeTableOfContentsToFile();
    }

    private void writeTableOfContentsToFile() throws IOException {
        // Writes the cached field directly. This is correct only because every caller first calls
        // getTableOfContents in the same locked section, so toc is loaded.
        KongaSerializationUtils.serializeToFile(toc, tocFile);
    }

    public void replaceLocalWsdl(String name, File file) {
        // An unreadable source returns at once, without taking the lock or touching the store.
        if (!file.canRead()) {
            return;
        }

        lock.writeLock().lock();
        try {
            // Only names already in the table of contents are overwritten; unknown names are
            // ignored. The table of contents is not rewritten because the name and credentials
            // stay the same.
            if (getTableOfContents().contains(name)) {
                Files.copy(file, storageDirectory.getFile(name));
            }
        } catch (IOException e) {
            // After a failed copy, both the entry and the stored file are removed, so a partly
            // copied file is never listed.
            deleteFromTableOfContents(name);
            deleteFile(name);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void deleteFromTableOfContents(String name) {
        try {
            // The file is rewritten only when the entry was actually present and removed. Failures
            // are reported through internal instead of being thrown.
            if (getTableOfContents().remove(name)) {
                writeTableOfContentsToFile();
            }
        } catch (IOException e1) {
            // Too bad. The TOC will stay corrupt.
            internal(getClass(), null, new Exception("The local cache of known SFDC WSDLs is corrupted."));
        }
    }

    private void deleteFile(String name) {
        File file = storageDirectory.getFile(name);
        // An absent file is not an error; only a failed delete of an existing file is reported.
        if (file.exists()) {
            if (!file.delete()) {
                internal(getClass(), null, new Exception("The local cache of known SFDC WSDLs is corrupted."));
            }
        }
    }

    public void addRemoteWsdl(String url, LoginCredentials credentials) {
        checkNotNull(url, "url");
        checkNotNull(credentials, "credentials");

        lock.writeLock().lock();
        try {
            // Nothing is downloaded; only the URL and credentials are recorded. The folder is
            // still created because the table of contents file lives in it.
            ensureLocationExists();
            addToTableOfContents(url, credentials);
        } catch (IOException e) {
            log(FileBasedKnownWsdlsStore.class,
                    "Failed to add known SFDC WSDL URL to the client's local store.", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void ensureLocationExists() throws IOException {
        if (!storageDirectory.createOnDisk()) {
            // The IOException is caught and logged by the public method that called this.
            throw new IOException("Failed to create the folder \"" + storageDirectory.getAbsolutePath() + "\".");
        }
    }

    @Override
    public void updateCredentials(String name, LoginCredentials credentials) {
        lock.writeLock().lock();
        try {
            // Credentials for a name not in the table of contents are ignored.
            if (getTableOfContents().contains(name)) {
                addToTableOfContents(name, credentials);
            }
        } catch (IOException e) {
            log(getClass(), "Failed to update the credentials for the WSDL " + name, e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Holds the name shown by toString and the credentials list, stored as passed in.
     * getListOfCredentials returns a new copy on each call, so callers can change the copy without
     * affecting the stored list.
     */
    private static abstract class AbstractKnownWsdl implements KnownWsdl {

        private final String name;
        private final List<LoginCredentials> knownCredentials;

        public AbstractKnownWsdl(String name, List<LoginCredentials> knownCredentials) {
            this.name = name;
            this.knownCredentials = knownCredentials;
        }

        public final String getName() {
            return name;
        }

        public final List<LoginCredentials> getListOfCredentials() {
            return newArrayList(knownCredentials);
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    private static final class LocalWsdl extends AbstractKnownWsdl {

        private final File file;

        public LocalWsdl(File file, List<LoginCredentials> knownCredentials) {
            // The name is the file's bare name, the same name it is stored under in the folder.
            super(file.getName(), knownCredentials);
            this.file = file;
        }

        public void addToProjectFiles(FileStore fileStore) throws FileStoreException {
            // Copies the file into the project store under its own name, replacing any file
            // already there with that name.
            fileStore.addFile(file, file.getName(), REPLACE_EXISTING);
        }

        public void uploadToServer() {
            WsdlProvider wsdlProvider = IntegrationServer.getInstance().getServerCall(WsdlProvider.class);
            FileStore fileStoreForReferencedFiles = new DummyFileStore(new File(""));

            // The callback adapter is empty, so the upload result is not acted on here.
            new WsdlUploader(wsdlProvider, fileStoreForReferencedFiles).upload(file, new CallbackResultAdapter() {});
        }
    }

    private static class RemoteWsdl extends AbstractKnownWsdl {

        public RemoteWsdl(String url, List<LoginCredentials> knownCredentials) {
            // For a remote entry, the name is the URL itself.
            super(url, knownCredentials);
        }

        /**
         * A remote WSDL has no local file, so there is nothing to copy into the project.
         */
        public void addToProjectFiles(FileStore fileStore) {
            // Nothing to do.
        }

        public void uploadToServer() {
            // Uploads by URL synchronously. All three callback methods are empty, so the result,
            // errors and cancellation are discarded.
            uploadRemoteWsdlSynchronously(getName(), new UploadServerFileCallback() {
                public void fileWasUploaded(ServerFileUploadResult result) {}

                public void caught(Throwable t) {}

                public void cancelled() {}
            });
        }
    }
}
