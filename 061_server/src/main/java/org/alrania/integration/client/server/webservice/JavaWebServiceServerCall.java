package org.alrania.integration.client.server.webservice;

public abstract class JavaWebServiceServerCall extends WebServiceServerCall
{
    protected JavaWebServiceServerCall( JavaWebServiceConfiguration configuration )
    {
        super( configuration );
    }
}
