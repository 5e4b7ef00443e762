/*
 * Checked exception signalling an unusable root element, with a message and optionally its cause.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

final class InvalidRootException extends Exception
{
    public InvalidRootException( String message )
    {
        super( message );
    }

    public InvalidRootException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
