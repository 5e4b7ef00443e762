/*
 * Keeps the set of cached plugin ids in a file named contents inside the cache folder. The set is
 * loaded once when the object is built, and the whole file is rewritten from the in-memory set
 * after each change. Read and write failures are printed and not rethrown, so the set and the file
 * can then differ.
 */
package org.alrania.integration.client.plugin.pipeline.cache;

import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.alrania.io.KongaIoUtils;

final class CacheContentFile {

    private static final String FILE_NAME = "contents";

    private final File file;
    private final Set<String> ids;

    CacheContentFile(File folderFor) {
        this.file = new File(folderFor, FILE_NAME);
        this.ids = Sets.newHashSet();
        load();
    }

    private void load() {
        if (!file.exists()) return;
        try {
            for (String id : KongaIoUtils.readLines(file)) {
                ids.add(id);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void store() {
        try {
            KongaIoUtils.createAndWrite(file, getAll(), false);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    void clear() {
        ids.clear();
        // Only an existing file is rewritten, so clearing never creates one.
        if (file.exists()) store();
    }

    void add(Object id) {
        ids.add(id.toString());
        store();
    }

    String[] getAll() {
        return ids.toArray(new String[ids.size()]);
    }
}
