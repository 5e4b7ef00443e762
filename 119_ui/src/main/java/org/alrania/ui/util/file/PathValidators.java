package org.alrania.ui.util.file;

import com.google.common.base.Preconditions;

/**
 * Implementations of <code>PathValidator</code> that can be used with a <code>
 * FileSelectorPanel</code>.
 * 
 *
 */
public enum PathValidators implements PathValidator {
    /**
     * A <code>PathValidator</code> that accepts every non-null path.
     */
    ALWAYS_VALID {
        @Override
        public boolean isValid(final String path) {
            // A null path throws NullPointerException instead of returning false.
            Preconditions.checkNotNull(path);
            return true;
        }
    },

    /**
     * A <code>PathValidator</code> that checks whether the path is meant to
     * be a physical file, as opposed to a folder path. This is implemented by
     * making sure the path does not end with a path separator.
     */
    FILES_ONLY {
        @Override
        public boolean isValid(final String path) {
            // Both separators are rejected on every OS, and a null path throws
            // NullPointerException.
            return !path.endsWith("/") && !path.endsWith("\\");
        }
    }
}
