package org.alrania.util.file;

import java.util.Iterator;

/**
 * A file filter that accepts files by their extensions.
 */
public interface ExtensionBasedFileFilter {

    /**
     * The extensions this filter accepts, the preferred one first. An extension may be given
     * with or without its leading dot.
     */
    Iterator<String> getExtensions();
}
