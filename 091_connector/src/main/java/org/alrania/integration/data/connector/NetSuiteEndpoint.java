/*
 * Holds the endpoint settings for the NETSUITE connector type: the credentials plus the email,
 * WSDL download URL and sandbox values, all kept in the property store. getConnectionParameters is
 * the one path from stored properties to an EndpointParameters object. It returns null when
 * nothing can be read, and each caller here checks for that null before using the result. The
 * parameters feed validation, the WSDL URL and the caching key. getNamesOfCachedProperties is
 * static and returns a fixed list that does not depend on any instance.
 */
package org.alrania.integration.data.connector;

import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hasher;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.NetSuiteEndpointId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.design.netsuite.NetSuiteWsdlDownloadUrl;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.util.version.Version;

public final class NetSuiteEndpoint
    extends
        ConnectorEndpoint
{

    @IdProperty
    public static final String NETSUITE_ENDPOINT_ID = "netsuiteendpoint_id";
    @NameProperty
    public static final String NETSUITE_ENDPOINT_NAME = "netsuiteendpoint_name";
    /**
     * Each of these keys serves both as a stored property name and as an additional-parameter name
     * read back through EndpointParameters.
     */
    public static final String EMAIL = "email";
    public static final String SANDBOX = "sandbox";
    public static final String WSDLDOWNLOADURL = "wsdldownloadurl";

    public NetSuiteEndpoint(final String name)
    {
        this(
            null,
            name);
    }

    public NetSuiteEndpoint(final NetSuiteEndpointId id, final String name)
    {
        super(
            EntityType.NetSuiteEndpoint,
            id,
            name,
            "NETSUITE");
    }

    @Override
    public NetSuiteEndpointId getID()
    {
        return (NetSuiteEndpointId)super.getID();
    }

    /**
     * Lists every persisted key for this endpoint; user and password appear as literals rather
     * than constants.
     */
    public String[] getPropertyKeys()
    {
        return new String[] {
            NETSUITE_ENDPOINT_ID,
            NETSUITE_ENDPOINT_NAME,
            "user",
            "password",
            EMAIL,
            WSDLDOWNLOADURL,
            SANDBOX
        };
    }

    public Version getRequiredVersion()
    {
        return VersionFactory.newVersion(5, 3, 0, 1);
    }

    @Override
    public EndpointParameters getConnectionParameters()
    {
        // Reads under the data lock, the same lock that contributeToCachingKey already holds when
        // it calls here. The leading false is passed to readFromKeyValueStore unchanged, and
        // orNull turns an absent result into null.
        synchronized (getDataLock()) {
            return EndpointParameters.readFromKeyValueStore(
                false,
                getData(),
                new String[] {
                    EMAIL,
                    WSDLDOWNLOADURL,
                    SANDBOX
                }).orNull();
        }
    }

    /**
     * Returns the WSDL download URL specified in this endpoint.
     */
    public NetSuiteWsdlDownloadUrl getNetSuiteWsdlDownloadUrl()
    {
        final EndpointParameters params =
            getConnectionParameters();

        // With no parameters the URL string is null but still gets wrapped, so this method never
        // returns null itself.
        final String urlStr =
            (params == null) ?
                null :
                params.getAdditionalParam(WSDLDOWNLOADURL);

        return new NetSuiteWsdlDownloadUrl(urlStr);
    }

    /**
     * Returns the NetSuite account used for this endpoint.
     */
    public String getAccount()
    {
        // Reads the user property directly, so this works even when getConnectionParameters
        // returns null.
        return getProperty("user");
    }

    @Override
    public NetSuiteEndpoint clone()
    {
        return (NetSuiteEndpoint)super.clone();
    }

    protected void validateOtherPropertiesThanTheName(
            final ValidationMessageCollector col)
    {
        final EndpointParameters params =
            getConnectionParameters();

        // Missing parameters and an empty user name each add an INVALID message. The empty-name
        // check runs only when parameters exist.
        if (params == null) {
            col.addMessage(
                "No connection parameters have been defined.",
                ValidationStatus.INVALID);
        }
        else {
            if (params.getUserCredentials().getUsername().isEmpty()) {
                col.addMessage("No user name.", ValidationStatus.INVALID);
            }
        }
    }

    @Override
    public void contributeToCachingKey(final Hasher hasher)
    {
        // Only the WSDL download URL and sandbox keys are passed as extra keys. When no parameters
        // can be read, nothing is added to the hasher.
        synchronized (getDataLock()) {
            final EndpointParameters params =
                getConnectionParameters();
            if (params != null) {
                params.contributeToCachingKey(
                    hasher,
                    WSDLDOWNLOADURL,
                    SANDBOX);
            }
        }
    }

    /**
     * Returns a fixed set of property names; it does not read any instance state.
     */
    public static ImmutableSet<String> getNamesOfCachedProperties()
    {
        return ImmutableSet.of(
            "host",
            "user",
            EMAIL,
            WSDLDOWNLOADURL);
    }
}
