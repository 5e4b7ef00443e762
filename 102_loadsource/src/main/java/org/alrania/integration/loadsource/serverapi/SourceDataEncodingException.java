/*
 * Checked exception for failed source data encoding, whose three constructors take a message, an
 * underlying cause, or both.
 */
package org.alrania.integration.loadsource.serverapi;

public final class SourceDataEncodingException
extends Exception
{
    public SourceDataEncodingException(String message, Throwable e)
    {
        super(message, e);
    }
    
    public SourceDataEncodingException(String message)
    {
        super(message);
    }

    public SourceDataEncodingException(Throwable e)
    {
        super(e);
    }
}
