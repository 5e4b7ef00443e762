/*
 * Checked exception for failures while loading the project XML files; the single-argument wrapping
 * constructor reuses the cause's message as its own.
 */
package org.alrania.integration.client.project.persistor.v10;

public class XmlLoadingException extends Exception{

    public XmlLoadingException(String message) {
        super(message);
    }

    public XmlLoadingException(String message, Exception cause) {
        super(message, cause);
    }

    public XmlLoadingException(Exception source) {
        super(source.getMessage(), source);
    }

}
