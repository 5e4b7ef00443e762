/*
 * A checked exception that reports failures while generating or adjusting an XSD, carrying a
 * message, a cause or both.
 */
package org.alrania.integration.json.xml;

/**
 * Used to indicate errors during generation of the XSD.
 */
public final class XsdGeneratorException extends Exception {

    public XsdGeneratorException(String message) {
        super(message);
    }

    public XsdGeneratorException(Throwable t) {
        super(t);
    }

    public XsdGeneratorException(String message, Throwable t) {
        super(message, t);
    }
}
