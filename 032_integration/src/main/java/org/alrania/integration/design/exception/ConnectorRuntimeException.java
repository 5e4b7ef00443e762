package org.alrania.integration.design.exception;

/**
 * Super class for the connector runtime exceptions
 */
public class ConnectorRuntimeException extends RuntimeException
{
    /**
     * constructor of ConnectorRuntimeException
     * @param message the risen exception message
     */
    public ConnectorRuntimeException( String message )
    {
        // Extends RuntimeException, so neither this nor any subclass has to appear in throws
        // clauses; every constructor passes its arguments straight up.
        super( message );
    }

    /**
     * constructor of ConnectorRuntimeException
     * @param message the risen exception message
     * @param e the risen Throwable
     */
    public ConnectorRuntimeException( String message , Throwable e )
    {
        super( message , e );
    }

    /**
     * constructor of ConnectorRuntimeException
     * @param e the risen Throwable
     */
    public ConnectorRuntimeException( Throwable e )
    {
        super( e );
    }
}
