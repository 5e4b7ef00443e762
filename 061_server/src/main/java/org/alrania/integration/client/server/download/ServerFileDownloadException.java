/*
 * Checked exception for failed downloads, carrying a message, a cause, or both.
 */
package org.alrania.integration.client.server.download;

public final class ServerFileDownloadException extends Exception {

    public ServerFileDownloadException(String message) {
        super(message);
    }

    /**
     * Used to wrap I/O and protocol failures.
     */
    public ServerFileDownloadException(Throwable cause) {
        super(cause);
    }

    public ServerFileDownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
