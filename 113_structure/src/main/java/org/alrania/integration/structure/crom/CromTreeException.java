/*
 * Unchecked exception, so methods can throw it without declaring it; constructors take a message,
 * a cause or both.
 */
package org.alrania.integration.structure.crom;

public class CromTreeException extends RuntimeException {

    public CromTreeException(String message, Throwable cause) {
        super(message, cause);
    }

    public CromTreeException(String string) {
        super(string);
    }

    public CromTreeException(Throwable cause) {
        super(cause);
    }
}
