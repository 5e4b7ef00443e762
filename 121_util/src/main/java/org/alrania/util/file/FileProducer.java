package org.alrania.util.file;

import java.io.File;

/**
 * Supplies a file to read from or write to, for example by asking the user.
 */
public interface FileProducer {

    /**
     * @return the file, or null if none was given (e.g. a cancelled dialog)
     */
    File getFile();
}
