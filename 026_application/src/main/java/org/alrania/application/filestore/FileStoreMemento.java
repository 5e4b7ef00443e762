/*
 * Takes a snapshot of chosen file store entries so they can be put back later. The constructor
 * looks up each distinct path, copies that entry's physical file to a temporary file with a random
 * name, and keeps the path with its copy. restore writes each copy back at its path, replacing
 * what is there, and forget deletes the copies. The empty memento holds no entries and no store,
 * so restore and forget do nothing on it.
 */
package org.alrania.application.filestore;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.alrania.application.appdir.ApplicationTempFolder;

public final class FileStoreMemento {

    private final FileStore fileStore;
    private final ImmutableList<Atom> atoms;

    /*
     * Empty memento factory method.
     */
    public static FileStoreMemento empty() {
        return new FileStoreMemento();
    }

    public FileStoreMemento(FileStore fileStore, Iterable<String> paths) throws FileStoreException {
        this.fileStore = Preconditions.checkNotNull(fileStore, "fileStore");
        atoms = buildAtoms(paths);
    }

    /*
     * Constructor for the empty memento.
     */
    private FileStoreMemento() {
        fileStore = null;
        atoms = ImmutableList.of();
    }

    private ImmutableList<Atom> buildAtoms(Iterable<String> paths) throws FileStoreException {
        ImmutableList.Builder<Atom> builder = ImmutableList.builder();
        // Paths pass through a set first, so a duplicate path yields a single copy, and the atoms
        // do not keep the input order.
        for (String path : Sets.newHashSet(paths)) {
            Atom atom = remember(path);
            // A file in the list of paths may not exist in the
            // file store.
            if (atom != null) {
                builder.add(atom);
            }
        }
        return builder.build();
    }

    private Atom remember(String path) throws FileStoreException {
        try {
            FileStoreFile file = fileStore.getFile(path);
            if (file == null) {
                return null;
            }
            File folder = ApplicationTempFolder.newFolder("FileStoreMemento", true);
            // The random UUID name keeps copies of two entries that share a file name from
            // overwriting each other.
            File copy = new File(folder, UUID.randomUUID().toString());
            Files.copy(file.getPhysicalRepresentation(), copy);

            return new Atom(file, copy);
        } catch (IOException e) {
            // A failed copy aborts the whole constructor, wrapped as a FileStoreException.
            throw new FileStoreException(e);
        }
    }

    /**
     * Atoms are restored one after another; if one addFile throws, the loop stops and the
     * remaining atoms are not restored.
     */
    public void restore() throws FileStoreException {
        for (Atom atom : atoms) {
            atom.restoreTo(fileStore);
        }
    }

    public void forget() {
        for (Atom atom : atoms) {
            atom.forget();
        }
    }

    private static class Atom {

        private final String path;
        private final File copy;

        public Atom(FileStoreFile file, File copy) {
            this.path = file.getPath();
            this.copy = copy;
        }
        
        public void restoreTo(FileStore fileStore) throws FileStoreException {
            // REPLACE_EXISTING makes the copy overwrite whatever is now at the path; the copy
            // stays on disk until forget deletes it.
            fileStore.addFile(copy, path, FileCollisionResolver.REPLACE_EXISTING);
        }

        public void forget() {
            // The result of delete is ignored, so a copy that cannot be removed is left behind
            // without notice.
            copy.delete();
        }
    }
}
