package org.alrania.xml;

/**
 * An exception to be thrown when
 * illegal XML processor configurations or illegal DOM operations are
 * encountered during or for use in the class(es) mentioned in the package
 * documentation.
 */
public class KongaXmlException extends Exception {

    /**
     * Checked counterpart of DomBuilderException; the extractors pass parser and I/O failures as
     * cause with a message.
     */
    public KongaXmlException(String message, Throwable cause) {
        super(message, cause);
    }

    public KongaXmlException(String message) {
        super(message);
    }

    public KongaXmlException(Throwable cause) {
        super(cause);
    }
}
