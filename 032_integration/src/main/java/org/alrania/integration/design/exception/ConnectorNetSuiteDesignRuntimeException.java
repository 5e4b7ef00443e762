package org.alrania.integration.design.exception;

/**
 * Exception for NetSuite design time errors.
 */
public class ConnectorNetSuiteDesignRuntimeException extends ConnectorRuntimeException
{
    /**
     * constructor of ConnectorNetSuiteDesignRuntimeException
     * @param message the risen exception message
     */
    public ConnectorNetSuiteDesignRuntimeException( String message )
    {
        // Extends ConnectorRuntimeException, so this stays unchecked;
        // ConnectorNetSuiteDesignNotSupportedRuntimeException narrows it to features the connector
        // cannot support.
        super( message );
    }

    /**
     * constructor of ConnectorNetSuiteDesignRuntimeException
     * @param message the risen exception message
     * @param e the risen Throwable 
     */
    public ConnectorNetSuiteDesignRuntimeException( String message , Throwable e )
    {
        super( message , e );
    }

    /**
     * constructor of ConnectorNetSuiteDesignRuntimeException
     * @param e the risen Throwable 
     */
    public ConnectorNetSuiteDesignRuntimeException( Throwable e )
    {
        super( e );
    }
}
