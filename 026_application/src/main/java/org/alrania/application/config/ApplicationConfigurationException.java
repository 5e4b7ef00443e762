/*
 * Unchecked exception for configuration problems; its constructors pass the message, the cause or
 * both straight to RuntimeException.
 */
package org.alrania.application.config;

public class ApplicationConfigurationException extends RuntimeException
{
    public ApplicationConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationConfigurationException(String message)
    {
        super(message);
    }

    public ApplicationConfigurationException(Throwable cause)
    {
        super(cause);
    }
}
