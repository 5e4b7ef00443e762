/*
 * Writes each object's tree to its own file through XmlPersistor and reads every XML file in the
 * folder back through a factory. The path comes from getFileForPersistable, which a subclass can
 * override; load does not use it and takes every file ending in the extension.
 */
package org.alrania.util.persist;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores each object as one XML file in a folder, by default named after the object's id, for
 * example "1300000000000.xml". Errors are printed, not thrown: an object that cannot be written is
 * lost, and a file that cannot be read is skipped.
 */
public class XmlPersistorStore<T extends Persistable> implements PersistorStore<T> {

    private static final String EXTENSION = ".xml";

    private final File rootDir;

    public XmlPersistorStore(File rootDir) {
        this.rootDir = rootDir;
    }

    protected File getFileForPersistable(File rootDir, T persistable) {
        return new File(rootDir, persistable.getId() + EXTENSION);
    }

    @Override
    public void store(T persistable, String name) {
        XmlPersistor root = XmlPersistor.newRoot(name);
        persistable.save(root);
        try {
            // Writing to the id's path overwrites an earlier file with the same id.
            root.store(getFileForPersistable(rootDir, persistable));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove(T persistable) {
        getFileForPersistable(rootDir, persistable).delete();
    }

    /**
     * Files are read in name order.
     */
    @Override
    public List<T> load(PersistableFactory<T> factory) {
        List<T> result = new ArrayList<T>();
        // Only regular files ending in .xml are taken; folders are skipped even if their names end
        // that way.
        File[] files = rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(EXTENSION);
            }
        });
        // listFiles gives null when the path is not a folder or an I/O error occurs, and the
        // result is then empty.
        if (files == null) {
            return result;
        }
        // Sorting by path keeps the load order the same between runs.
        Arrays.sort(files);
        for (File file : files) {
            try {
                result.add(factory.restore(XmlPersistor.load(file)));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
