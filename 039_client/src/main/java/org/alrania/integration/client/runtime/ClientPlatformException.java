/*
 * Unchecked exception for client platform failures, such as reading or storing the client id, with
 * message and cause constructors.
 */
package org.alrania.integration.client.runtime;

public class ClientPlatformException extends RuntimeException
{
    public ClientPlatformException(String message)
    {
        super(message);
    }

    public ClientPlatformException(Throwable cause)
    {
        super(cause);
    }

    public ClientPlatformException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
