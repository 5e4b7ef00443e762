package org.alrania.integration.client.server.webservice;

import com.google.common.base.Preconditions;

import java.rmi.RemoteException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCall;

public abstract class WebServiceServerCall implements ServerCall
{
    private final WebServiceConfiguration configuration;
    
    protected WebServiceServerCall( WebServiceConfiguration configuration )
    {
        this.configuration = Preconditions.checkNotNull( configuration, "config" );
    }
    
    protected final WebServiceConfiguration getConfiguration()
    {
        return configuration;
    }
    
    protected final IntegrationServerException convert( RemoteException e )
    {
        return configuration.convertToIntegrationServerException( e );
    }
}
