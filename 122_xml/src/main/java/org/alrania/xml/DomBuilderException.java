package org.alrania.xml;

/**
 * An unchecked exception to be thrown when illegal XML processor configurations
 * or illegal DOM operations are encountered during or for use in the class(es)
 * mentioned in the package documentation.
 */
public class DomBuilderException extends RuntimeException
{
    public DomBuilderException()
    {
        super();
    }

    /**
     * Used to keep a message for context while carrying a checked or DOM exception as cause.
     */
    public DomBuilderException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DomBuilderException(String message)
    {
        super(message);
    }

    public DomBuilderException(Throwable cause)
    {
        super(cause);
    }
}
