/*
 * Generic base for server calls bound to one web service configuration type. It stores the
 * configuration for subclasses and converts RemoteExceptions through it, so a configuration
 * subclass can tailor the error text.
 */
package org.alrania.integration.client.server.webservice;

import com.google.common.base.Preconditions;

import java.rmi.RemoteException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCall;

public abstract class WebServiceServerCall<C extends WebServiceConfiguration> implements ServerCall
{
    private final C configuration;
    
    protected WebServiceServerCall( C configuration )
    {
        // A null configuration fails with the message "config" at construction, so
        // getConfiguration and convert never see null.
        this.configuration = Preconditions.checkNotNull( configuration, "config" );
    }
    
    protected final C getConfiguration()
    {
        return configuration;
    }
    
    protected final IntegrationServerException convert( RemoteException e )
    {
        return configuration.convertToIntegrationServerException( e );
    }
}
