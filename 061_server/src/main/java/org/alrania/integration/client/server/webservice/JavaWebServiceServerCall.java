/*
 * Base for server calls configured through a JavaWebServiceConfiguration; it only fixes the
 * generic type.
 */
package org.alrania.integration.client.server.webservice;

public abstract class JavaWebServiceServerCall extends WebServiceServerCall<JavaWebServiceConfiguration>
{
    protected JavaWebServiceServerCall( JavaWebServiceConfiguration configuration )
    {
        super( configuration );
    }
}
