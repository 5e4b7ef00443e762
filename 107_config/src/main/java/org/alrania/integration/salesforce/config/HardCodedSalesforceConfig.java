/*
 * Supplies a fixed Salesforce configuration entirely in code, with no file to read. WSDL names,
 * SOAP style settings, the chunk size and the mapping tree root paths are all constants. Each call
 * to getMethodConfig builds a new method configuration object, so callers never share an instance
 * between calls.
 */
package org.alrania.integration.salesforce.config;

import org.alrania.integration.salesforce.SfdcMethod;

/**
 * A <tt>SalesforceConfig</tt> that contains hard-coded configuration.
 */
public final class HardCodedSalesforceConfig extends SalesforceConfig
{
    public HardCodedSalesforceConfig()
    {
    }

    @Override
    public String getSoapAction()
    {
        return "";
    }

    @Override
    public String[] getFieldsInheritedFromSObject()
    {
        return new String[] { "fieldsToNull", "Id" };
    }

    @Override
    public String getBindingName()
    {
        return "SoapBinding";
    }

    @Override
    public SfdcMethodConfig getMethodConfig(final SfdcMethod method)
    {
        // LOGIN and LOGOUT get plain defaults whose message names are the method name plus Request
        // or Response, e.g. login gives loginRequest and loginResponse. QUERY, UPSERT and DELETE
        // get dedicated configuration classes that carry their own paths.
        switch (method)
        {
            case LOGIN:
                return new DefaultSfdcMethodConfig("login");
                
            case LOGOUT:
                return new DefaultSfdcMethodConfig("logout");

            case QUERY:
                return new QueryMethodConfig();

            case UPSERT:
                return new UpsertMethodConfig();

            case DELETE:
                return new DeleteMethodConfig();

            // Any other SfdcMethod constant fails here at runtime, so a constant added to that
            // enum needs a case here as well.
            default:
                throw new RuntimeException("Unhandled SFDC method: " + method);
        }
    }

    @Override
    public String getPortName()
    {
        return "Soap";
    }

    @Override
    public String getSalesforceNamespace()
    {
        return "urn:enterprise.soap.sforce.com";
    }

    @Override
    public String getServiceName()
    {
        return "SforceService";
    }

    @Override
    public String getSoapBodyUse()
    {
        return "literal";
    }

    @Override
    public String getSoapStyle()
    {
        return "document";
    }

    @Override
    public String getSObjectLocalName()
    {
        return "sObject";
    }

    @Override
    public String getSObjectNamespace()
    {
        return "urn:sobject.enterprise.soap.sforce.com";
    }

    @Override
    public int getChunkSize()
    {
        return 200;
    }

    @Override
    public String getMappingTreePath(final MappingTreePath path)
    {
        // The request's header and body roots differ from their copies in the response tree, which
        // sit under transaction.request. RESPONSE_BODY is the only path under
        // transaction.response.
        switch (path)
        {
            case REQUEST_HEADER:
                return "root$transaction.header$";

            case REQUEST_BODY:
                return "root$transaction.body$";

            case RESPONSE_BODY:
                return "root$transaction.response$body$";

            case REQUEST_HEADER_IN_RESPONSE:
                return "root$transaction.request$header$";

            case REQUEST_BODY_IN_RESPONSE:
                return "root$transaction.request$body$";

            default:
                throw new RuntimeException("Unexpected path: " + path);
        }
    }
}
