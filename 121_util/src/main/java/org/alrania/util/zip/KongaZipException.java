/*
 * Checked exception for zip failures; the two-argument form keeps the underlying cause, as
 * ZipFileWriter does when it cannot create the file.
 */
package org.alrania.util.zip;

/**
 * Thrown when zipping or unzipping fails.
 */
public class KongaZipException extends Exception {

    private static final long serialVersionUID = 1L;

    public KongaZipException(String message) {
        super(message);
    }

    public KongaZipException(String message, Throwable cause) {
        super(message, cause);
    }
}
