/*
 * Models an MSCRM endpoint whose host, user, password, authentication type, organization name and
 * domain live in the entity's key-value store. getConnectionParameters builds EndpointParameters
 * from that store under the data lock, and validation, caching-key hashing and the connectivity
 * accessors all start from it or from the authType property. ConnectivityType maps each stored API
 * name to an enum constant, with ONLINE_FEDERATION used when nothing is stored. Property-change
 * events fire only after the lock is released.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hasher;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSCrmEndpointId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.util.version.Version;

/**
 * Takes care of reading/writing endpoint data, for Connectware MSCRM Endpoints.
 */
public final class MSCrmEndpoint extends ConnectorEndpoint {

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@IdProperty
	public static final String MSCRM_ENDPOINT_ID = "mscrmendpoint_id";

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@NameProperty
	public static final String MSCRM_ENDPOINT_NAME = "mscrmendpoint_name";

	/**
	 * These three keys are passed to EndpointParameters as additional parameters beyond host, port
	 * and credentials.
	 */
	public static final String AUTH_TYPE = "authType";
	public static final String ORG_UNIQUE_NAME = "organizationUniqueName";
	public static final String DOMAIN = "domain";

	public enum ConnectivityType {
		NONE( "none", "None" ),
		ACTIVE_DIRECTORY( "activeDirectory", "Active Directory" ),
		FEDERATION( "federation", "Federation" ),
		LIVE_ID( "liveId", "Live ID" ),
		ONLINE_FEDERATION( "onlineFederation", "Online Federation" );

		private final String apiName;
		private final String displayName;

		ConnectivityType( final String apiName, final String displayName ) {
			this.apiName = apiName;
			this.displayName = displayName;
		}

		public String getApiName() {
			return apiName;
		}

		/**
		 * Matches on the exact, case-sensitive API name, so "LiveId" finds no constant.
		 */
		public static ConnectivityType fromApiName( final String name ) {
			for ( final ConnectivityType type : values() ) {
				if ( type.apiName.equals( name ) ) {
					return type;
				}
			}

			// A stored authType that matches no constant surfaces here, also from
			// getConnectivityType.
			throw new IllegalArgumentException( "Unknown API name: " + name );
		}

		@Override
		public String toString() {
			return displayName;
		}

		public static ConnectivityType defaultType() {
			return ONLINE_FEDERATION;
		}
	}

	public MSCrmEndpoint(String endpointName) {
		this(null, endpointName);
	}

	public MSCrmEndpoint(MSCrmEndpointId id, String endpointName) {
		super(EntityType.MSCrmEndpoint, id, endpointName, "MSCRM");
	}

	@Override
	public MSCrmEndpointId getID() {
		return (MSCrmEndpointId)super.getID();
	}

	public String[] getPropertyKeys() {
		return new String[] { MSCRM_ENDPOINT_ID, MSCRM_ENDPOINT_NAME, AUTH_TYPE, ORG_UNIQUE_NAME, DOMAIN,
                "host", "port",
				"user", "password" };
	}

	public Version getRequiredVersion() {
		return VersionFactory.newVersion(5, 0, 0, 310);
	}

	@Override
	public EndpointParameters getConnectionParameters() {
		synchronized (getDataLock()) {
			// orNull turns an absent result into null, which validation and contributeToCachingKey
			// both check for.
			return EndpointParameters.readFromKeyValueStore(getData(),
					AUTH_TYPE, ORG_UNIQUE_NAME, DOMAIN).orNull();
		}
	}

	@Override
	public MSCrmEndpoint clone() {
		return (MSCrmEndpoint)super.clone();
	}

	protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
		EndpointParameters connectionParameters = getConnectionParameters();
		if (connectionParameters == null) {
			collector.addMessage("No connection parameters have been defined.", ValidationStatus.INVALID);
		} else {
			// Only the user name is checked here; a missing password produces no message.
			if (connectionParameters.getUserCredentials().getUsername().isEmpty()) {
				collector.addMessage("No user name.", ValidationStatus.INVALID);
			}
			// The organization name counts as missing whether the key is absent or holds an empty
			// string.
			if (Strings.isNullOrEmpty(connectionParameters.getAdditionalParam(ORG_UNIQUE_NAME))) {
				collector.addMessage("No Organization Unique Name.", ValidationStatus.INVALID);
			}
		}
	}

	public ConnectivityType getConnectivityType() {
		final String authType;

		// Only the raw read needs the lock; the enum lookup works on the local copy.
		synchronized( getDataLock() ) {
			authType = getProperty( AUTH_TYPE );
		}

		if ( Strings.isNullOrEmpty( authType ) ) {
			// A missing or empty authType reads as ONLINE_FEDERATION, so endpoints stored without
			// the key behave as that type.
			return ConnectivityType.defaultType();
		} else {
			return ConnectivityType.fromApiName( authType );
		}

	}

	public void setConnectivityType( final ConnectivityType type ) {
		final ConnectivityType oldType;

		// Java monitors are reentrant, so the lock that getConnectivityType takes inside this
		// block does not deadlock.
		synchronized( getDataLock() ) {
			oldType = getConnectivityType();
			// A null type throws NullPointerException here, after the old type has been read and
			// before anything is stored.
			setProperty( AUTH_TYPE, type.getApiName() );
		}

		// With nothing stored, old reads as ONLINE_FEDERATION; setting ONLINE_FEDERATION then
		// writes "onlineFederation" but fires no event, because the enum values are equal.
		if ( type != oldType ) {
			firePropertyChange( AUTH_TYPE, oldType, type );
		}
	}

	@Override
	public void contributeToCachingKey(Hasher hasher) {
		synchronized (getDataLock()) {
			// Contributes nothing when no connection parameters are present.
			EndpointParameters connectionParameters = getConnectionParameters();
			if (connectionParameters != null) {
				connectionParameters.contributeToCachingKey(hasher);
			}
		}
	}

	public static ImmutableSet<String> getNamesOfCachedProperties() {
		// Port and password are not in this set, though the store holds them.
		return ImmutableSet.of( "host", "user", ORG_UNIQUE_NAME, DOMAIN );
	}
}
