/*
 * Holds the endpoint settings for the SAP connector type: host, port, credentials, system number,
 * client and language, all kept in the property store. getConnectionParameters reads these back as
 * EndpointParameters under the data lock, and returns null when nothing can be read. Validation
 * and the caching key both use that result and handle the null case. getNamesOfCachedProperties
 * returns a fixed, instance-independent list of names.
 */
package org.alrania.integration.data.connector;

import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hasher;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.SapEndpointId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.util.version.Version;

public final class SapEndpoint
    extends
        ConnectorEndpoint
{

    @IdProperty
    public static final String SAP_ENDPOINT_ID = "sapendpoint_id";
    @NameProperty
    public static final String SAP_ENDPOINT_NAME = "sapendpoint_name";
    /**
     * Each of these keys serves both as a stored property name and as an additional-parameter name
     * passed to EndpointParameters.
     */
    public static final String SYSTEM_NUMBER = "systemnumber";
    public static final String CLIENT = "client";
    public static final String LANG = "lang";

    public SapEndpoint(final String name)
    {
        this(
            null,
            name);
    }

    public SapEndpoint(final SapEndpointId id, final String name)
    {
        super(
            EntityType.SapEndpoint,
            id,
            name,
            "SAP");
    }

    @Override
    public SapEndpointId getID()
    {
        return (SapEndpointId)super.getID();
    }

    /**
     * Lists every persisted key for this endpoint; host, port, user and password appear as
     * literals.
     */
    public String[] getPropertyKeys()
    {
        return new String[] {
                SAP_ENDPOINT_ID,
                SAP_ENDPOINT_NAME,
                "host",
                "port",
                "user",
                "password",
                SYSTEM_NUMBER,
                CLIENT,
                LANG
        };
    }

    public Version getRequiredVersion()
    {
        return VersionFactory.newVersion(5, 0, 0, 300);
    }

    @Override
    public EndpointParameters getConnectionParameters()
    {
        // Reads under the data lock, which contributeToCachingKey already holds when it calls
        // here. orNull turns an absent result into null.
        synchronized (getDataLock()) {
            return EndpointParameters.readFromKeyValueStore(
                getData(),
                new String[] {
                    SYSTEM_NUMBER,
                    CLIENT,
                    LANG
                }).orNull();
        }
    }

    @Override
    public SapEndpoint clone()
    {
        return (SapEndpoint)super.clone();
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
        // System number and client are the extra keys passed for hashing; lang is read into the
        // parameters but not passed here. When no parameters can be read, nothing is added to the
        // hasher.
        synchronized (getDataLock()) {
            final EndpointParameters params =
                getConnectionParameters();
            if (params != null) {
                params.contributeToCachingKey(
                    hasher,
                    SYSTEM_NUMBER,
                    CLIENT);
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
            SYSTEM_NUMBER,
            CLIENT,
            LANG);
    }
}
