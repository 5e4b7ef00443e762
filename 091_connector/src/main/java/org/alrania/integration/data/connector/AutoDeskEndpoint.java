/*
 * Endpoint entity for the AutoDesk connector that stores host, user and password as properties.
 * Connection parameters are parsed from the entity's whole key-value data on each request, under
 * the data lock. Validation, the caching key and the list of cached property names all build on
 * those parsed parameters.
 */
package org.alrania.integration.data.connector;

import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hasher;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.AutoDeskEndpointId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.util.version.Version;

public final class AutoDeskEndpoint
        extends ConnectorEndpoint {

    @IdProperty
    public static final String AUTODESK_ENDPOINT_ID = "autodeskendpoint_id";
    @NameProperty
    public static final String AUTODESK_ENDPOINT_NAME = "autodeskendpoint_name";

    public AutoDeskEndpoint(String name) {
        this(null, name);
    }

    public AutoDeskEndpoint(AutoDeskEndpointId id, String name) {
        // "AUTODESK" is the same string that AutoDeskFunction passes as the connector type id.
        super(EntityType.AutoDeskEndpoint,
              id,
              name,
              "AUTODESK");
    }

    @Override
    public AutoDeskEndpointId getID() {
        return (AutoDeskEndpointId) super.getID();
    }

    public Version getRequiredVersion() {
        return VersionFactory.newVersion(5, 1, 0, 1);
    }

    /**
     * The id and name keys come first, followed by the three connection properties.
     */
    public String[] getPropertyKeys() {
        return new String[] {
                        AUTODESK_ENDPOINT_ID,
                        AUTODESK_ENDPOINT_NAME,
                        "host",
                        "user",
                        "password"
        };
    }

    /**
     * readFromKeyValueStore yields an Optional, which becomes null when the stored data does not
     * form parameters.
     */
    @Override
    public EndpointParameters getConnectionParameters() {
        synchronized (getDataLock()) {
            return EndpointParameters.readFromKeyValueStore(getData()).orNull();
        }
    }

    @Override
    public AutoDeskEndpoint clone() {
        return (AutoDeskEndpoint) super.clone();
    }

    /**
     * Missing parameters give one INVALID message; otherwise an empty user name gives one. No
     * other checks are made.
     */
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        EndpointParameters connectionParameters = getConnectionParameters();

        if (connectionParameters == null) {
            collector.addMessage("No connection parameters have been defined.",
                                 ValidationStatus.INVALID);
        }
        else {
            if (connectionParameters.getUserCredentials().getUsername().isEmpty()) {
                collector.addMessage("No user name.",
                                     ValidationStatus.INVALID);
            }
        }
    }

    /**
     * The data lock is held across the read and the hashing so that the key reflects one
     * consistent read; the lock is re-entrant for the nested call. When there are no parameters,
     * nothing is added to the hasher.
     */
    @Override
    public void contributeToCachingKey(Hasher hasher) {
        synchronized (getDataLock()) {
            EndpointParameters connectionParameters = getConnectionParameters();
            if (connectionParameters != null) {
                connectionParameters.contributeToCachingKey(hasher);
            }
        }
    }

    /**
     * Lists host and user only; the password key is not among them.
     */
    public static ImmutableSet<String> getNamesOfCachedProperties() {
        return ImmutableSet.of("host", "user");
    }

}
