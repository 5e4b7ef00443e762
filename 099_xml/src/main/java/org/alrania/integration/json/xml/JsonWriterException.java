/*
 * Wraps an IOException as unchecked. getIOException's cast holds because the constructor accepts
 * only IOException.
 */
package org.alrania.integration.json.xml;

import java.io.IOException;

final class JsonWriterException extends RuntimeException
{
    public JsonWriterException(IOException cause)
    {
        super(cause);
    }

    public IOException getIOException()
    {
        return (IOException) getCause();
    }
}
