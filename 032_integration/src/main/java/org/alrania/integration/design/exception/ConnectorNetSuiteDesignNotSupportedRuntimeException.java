package org.alrania.integration.design.exception;

/**
 * This exception can occur when user try a feature which can't be supported by NetSuite
 * Connector
 *
 */
public class ConnectorNetSuiteDesignNotSupportedRuntimeException extends ConnectorNetSuiteDesignRuntimeException
{

    /**
     * Only a message constructor exists here, so no cause can be attached.
     */
    public ConnectorNetSuiteDesignNotSupportedRuntimeException( String message )
    {
        super( message );
    }

}
