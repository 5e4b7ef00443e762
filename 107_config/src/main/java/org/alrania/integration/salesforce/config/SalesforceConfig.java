package org.alrania.integration.salesforce.config;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.salesforce.SfdcMethod;

/**
 * A central repository for the Salesforce&trade; configuration.
 * 
 */
public abstract class SalesforceConfig
{
    // singleton data
    private static SalesforceConfig instance;

    /**
     * Retrieves the single <tt>SalesforceConfig</tt> instance.
     */
    public static synchronized SalesforceConfig getInstance()
    {
        // The instance is loaded lazily once and then cached, including a fallback to NONE, so a
        // failed load is not retried.
        if (instance == null)
        {
            instance = loadInstance();
        }

        return instance;
    }

    /**
     * Loads the <tt>SalesforceConfig</tt> instance.
     * 
     * @return The Salesforce configuration located in an XML file with name
     * <tt>SalesforceConfig.xml</tt>, if such a file exists, otherwise
     * {@link #NONE}.
     */
    private static SalesforceConfig loadInstance()
    {
        final String fileName = "SalesforceConfig.xml";

        // The XML file is looked up on the classpath, not on the file system.
        if (doesXmlConfigExist(fileName))
        {
            try
            {
                return new SalesforceXmlConfig(fileName);
            }
            catch (Exception e)
            {
                // Any parse or validation error is logged and swallowed, so the caller gets NONE
                // instead of an exception.
                ErrorLog.log(SalesforceConfig.class,
                        "The salesforce configuration is invalid. Please contact alrania support.", e);
            }
        }

        return NONE;
    }

    private static boolean doesXmlConfigExist(final String fileName)
    {
        return SalesforceConfig.class.getClassLoader().getResource(fileName) != null;
    }

    /**
     * Retrieves the configuration for the given Salesforce method.
     * 
     * @param method A Salesforce method.
     * @return The configuration for <code>method</code>.
     */
    public abstract SfdcMethodConfig getMethodConfig(SfdcMethod method);

    /**
     * Retrieves the XML namespace used in Salesforce in <code>.wsdl</code>, in
     * request headers and in the body of Salesforce methods.
     */
    public abstract String getSalesforceNamespace();

    /**
     * Retrieves the name of the Salesforce WSDL service, i.e. the service
     * described in the Salesforce <code>.wsdl</code>'s <code>wsdl:service</code>
     * entry.
     */
    public abstract String getServiceName();

    public abstract String getSoapAction();

    public abstract String getSoapStyle();

    public abstract String getSoapBodyUse();

    public abstract String getBindingName();

    public abstract String getPortName();

    public abstract String getSObjectNamespace();

    public abstract String getSObjectLocalName();

    /**
     * Retrieves the names of the Salesforce fields that are inherited from the
     * SObject element.
     */
    public abstract String[] getFieldsInheritedFromSObject();

    /**
     * Retrieves the configured chunk size.
     */
    public abstract int getChunkSize();

    public abstract String getMappingTreePath(MappingTreePath path);

    /**
     * Fallback configuration: every string getter returns null and the chunk size is 0. Only
     * getMethodConfig returns something usable.
     */
    public static final SalesforceConfig NONE = new SalesforceConfig()
    {
        @Override
        public String getSoapStyle()
        {
            return null;
        }
        
        @Override
        public String getSoapBodyUse()
        {
            return null;
        }

        @Override
        public String getSoapAction()
        {
            return null;
        }

        @Override
        public String getServiceName()
        {
            return null;
        }

        @Override
        public String getSalesforceNamespace()
        {
            return null;
        }

        @Override
        public String getSObjectNamespace()
        {
            return null;
        }

        @Override
        public String getSObjectLocalName()
        {
            return null;
        }

        @Override
        public String getPortName()
        {
            return null;
        }
        
        @Override
        public SfdcMethodConfig getMethodConfig(final SfdcMethod method)
        {
            // The name is the lower-cased enum constant, e.g. LOGIN gives "login" and message
            // names "loginRequest" and "loginResponse".
            return new DefaultSfdcMethodConfig(method.name().toLowerCase());
        }

        @Override
        public String[] getFieldsInheritedFromSObject()
        {
            return null;
        }

        @Override
        public String getBindingName()
        {
            return null;
        }

        @Override
        public int getChunkSize()
        {
            return 0;
        }

        @Override
        public String getMappingTreePath(final MappingTreePath path)
        {
            return null;
        }
    };
}
