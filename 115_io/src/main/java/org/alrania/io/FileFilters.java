/*
 * Provides shared FileFilter instances, one that accepts only regular files and one that accepts
 * only directories. It can also combine several filters into one that accepts a file when any of
 * them does.
 */
package org.alrania.io;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

public final class FileFilters {

    /**
     * The filters are copied when the combined filter is made, so later changes to the collection
     * have no effect. An empty collection gives a filter that accepts nothing.
     */
    public static FileFilter or(final Collection<? extends FileFilter> filters) {
        return new OrFilter(filters);
    }

    public static final FileFilter FILES_ONLY = new FileFilter() {
        @Override
        public boolean accept(final File file) {
            return file.isFile();
        }
    };

    public static final FileFilter DIRECTORIES_ONLY = new FileFilter() {
        @Override
        public boolean accept(final File file) {
            return file.isDirectory();
        }
    };

    private static final class OrFilter implements FileFilter {
        private final ImmutableList<FileFilter> parts;
        public OrFilter(final Collection<? extends FileFilter> filters) {
            // ImmutableList.copyOf throws on null elements, so a null filter fails here and not
            // during accept.
            this.parts = ImmutableList.copyOf(filters);
        }
        @Override
        public boolean accept(final File file) {
            // Stops at the first filter that accepts the file, so later filters are not consulted.
            for (final FileFilter filter : parts) {
                if (filter.accept(file)) {
                    return true;
                }
            }
            return false;
        }
        @Override
        public String toString() {
            return "Any of " + parts;
        }
    }

    private FileFilters() {}

}
