/*
 * Models an MSGP endpoint that holds a host, database name and service URL in the entity's
 * key-value store. getConnectionParameters assembles EndpointParameters from the store under the
 * data lock and returns null when no host is set. Validation and caching-key hashing both work
 * from that result, so an endpoint without a host fails validation and adds nothing to the cache
 * key. No user name or password is ever read for this endpoint type.
 */
package org.alrania.integration.data.connector;

import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hasher;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.VersionFactory;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSGPEndpointId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.util.net.Port;
import org.alrania.util.version.Version;

public final class MSGPEndpoint extends ConnectorEndpoint
{
    @SuppressWarnings("UseOfObsoleteCollectionType")
    @IdProperty
    public static final String MSGP_ENDPOINT_ID = "msgpendpoint_id";

    @SuppressWarnings("UseOfObsoleteCollectionType")
    @NameProperty
    public static final String MSGP_ENDPOINT_NAME = "msgpendpoint_name";

    /**
     * Passed, with SERVICE_URL, as an additional parameter to EndpointParameters.
     */
    public static final String DATABASE = "databasename";

    public static final String SERVICE_URL = "service_url";

    public MSGPEndpoint( final String endpointName ) {
        this(null, endpointName);
    }

    public MSGPEndpoint( final MSGPEndpointId id, final String endpointName ) {
        super(EntityType.MSGPEndpoint, id, endpointName, "MSGP");
    }

    @Override
    public MSGPEndpointId getID() {
        return (MSGPEndpointId)super.getID();
    }

    /**
     * The list has no "port" entry, although getConnectionParameters reads that key.
     */
    public String[] getPropertyKeys() {
        return new String[] {
                MSGP_ENDPOINT_ID, MSGP_ENDPOINT_NAME, DATABASE, "host", SERVICE_URL
        };
    }

    public Version getRequiredVersion() {
        return VersionFactory.newVersion(5,0,0,500);
    }

    @Override
    public EndpointParameters getConnectionParameters() {
        synchronized ( getDataLock() ) {
            final StringKeyValuePairs data = getData();
            final String host = data.get( "host" );

            // StringUtils.isEmpty is true for both null and "", so either makes the endpoint count
            // as unconfigured.
            if ( StringUtils.isEmpty( host ) ) {
                return null;
            }

            // When "port" is absent, the port of Port.DEFAULT is used instead.
            final int portNumber = data.getInt( "port", Port.DEFAULT.getPort() );

            // The credentials are a fixed empty user name and a null password, whatever the store
            // holds.
            final UserCredentials credentials = new UserCredentials( "" , (Password) null );
            final ServerParams serverParams = new ServerParams( host, portNumber );

            // Copies the database and service URL values into the Properties passed on with the
            // server settings.
            final Properties additionalParams =
                    EndpointParameters.readAdditionalParameters( data, DATABASE, SERVICE_URL );

            return new EndpointParameters( serverParams, credentials, additionalParams );
        }
    }

    @Override
    public MSGPEndpoint clone() {
        return (MSGPEndpoint)super.clone();
    }

    protected void validateOtherPropertiesThanTheName( final ValidationMessageCollector collector ) {
        // Only a missing host is reported here; an empty database or service URL passes
        // validation.
        final EndpointParameters connectionParameters = getConnectionParameters();

        if ( connectionParameters == null ) {
            collector.addMessage( "No connection parameters have been defined.",
                    ValidationStatus.INVALID );
        }
    }

    @Override
    public void contributeToCachingKey( final Hasher hasher ) {
        synchronized( getDataLock() ) {
            // Contributes nothing without a host, because getConnectionParameters returns null then.
            final EndpointParameters connectionParameters = getConnectionParameters();
            if ( connectionParameters != null ) {
                connectionParameters.contributeToCachingKey( hasher );
            }
        }
    }

    public static ImmutableSet<String> getNamesOfCachedProperties() {
        // Lists the host, database and service URL keys; no port key is included.
        return ImmutableSet.of( "host", DATABASE, SERVICE_URL );
    }
}
