/*
 * Unchecked error raised when the NetSuite definition is at fault; each of its three constructors
 * passes a message, a cause, or both straight on to ConnectorRuntimeException.
 */
package org.alrania.integration.design.exception;

/**
 * Unchecked exception for errors in the NetSuite definition.
 * 
 */
public class ConnectorNetSuiteDefinitionError extends ConnectorRuntimeException
{
    public ConnectorNetSuiteDefinitionError( String message )
    {
        super( message );
    }

    public ConnectorNetSuiteDefinitionError( String message , Throwable throwable )
    {
        super( message, throwable );
    }

    public ConnectorNetSuiteDefinitionError( Throwable throwable )
    {
        super( throwable );
    }
}
