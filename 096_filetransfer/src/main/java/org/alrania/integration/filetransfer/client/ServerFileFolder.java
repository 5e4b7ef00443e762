/*
 * Holds a named, described set of server files indexed by path. It offers lookup by path and
 * listings in insertion order or case-insensitive path order. Equality depends on the name alone.
 */
package org.alrania.integration.filetransfer.client;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Comparator;

import org.alrania.collections.Iterables2;
import org.alrania.system.ArgCheck;

public final class ServerFileFolder implements Serializable {

    private final String name;
    private final String description;
    private final ImmutableMap<String, ServerFile> files;

    public ServerFileFolder(String name, String description, Iterable<ServerFile> files) {
        this.name = ArgCheck.checkNotEmpty(name);
        // A null description is stored as an empty string.
        this.description = Strings.nullToEmpty(description);

        ImmutableMap.Builder<String, ServerFile> filesBuilder = ImmutableMap.builder();
        for (ServerFile file : files) {
            // Guava's builder rejects a second file with the same path when build is called, so
            // paths must be unique.
            filesBuilder.put(file.getFilePath(), file);
        }
        this.files = filesBuilder.build();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Iterable<ServerFile> allFiles() {
        // Returns a fresh mutable copy in the order the files were given.
        return Lists.newArrayList(files.values());
    }

    public Iterable<ServerFile> allFilesAlphabetically() {
        return Iterables2.sortedCopy(files.values(),
                new Comparator<ServerFile>() {
                    @Override
                    public int compare(ServerFile f1, ServerFile f2) {
                        // Case is ignored, so "a.txt" sorts before "B.txt".
                        return f1.getFilePath().compareToIgnoreCase(f2.getFilePath());
                    }
                });
    }

    public ServerFile getFile(String filePath) {
        return files.get(filePath);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Files are not compared; two folders with the same name are equal.
        if (other instanceof ServerFileFolder) {
            return Objects.equal(name, ((ServerFileFolder) other).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
