package org.alrania.integration.data.connector;

import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hasher;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.EBSEndpointId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.util.version.Version;

public final class EBSEndpoint extends ConnectorEndpoint {

	@IdProperty
	public static final String EBS_ENDPOINT_ID = "ebsendpoint_id";

	@NameProperty
	public static final String EBS_ENDPOINT_NAME = "ebsendpoint_name";

	public static final String CONNECT_URL = "connecturl";

	/**
	 * A null ID is passed on to the entity constructor.
	 */
	public EBSEndpoint(String name) {
		this(null /* id */, name);
	}

	public EBSEndpoint(EBSEndpointId id, String name) {
		super(EntityType.EBSEndpoint, id, name, ConnectorRegistry.EBS);
	}

	@Override
	public EBSEndpointId getID() {
		return (EBSEndpointId) super.getID();
	}

	@Override
	public String[] getPropertyKeys() {
		return new String[] { EBS_ENDPOINT_ID, EBS_ENDPOINT_NAME, "user", "password", CONNECT_URL };
	}

	@Override
	public Version getRequiredVersion() {
		return VersionFactory.newVersion(5, 2, 0, 0);
	}

	@Override
	public EndpointParameters getConnectionParameters() {
		synchronized (getDataLock()) {
			// orNull turns an absent result into null, which validation and contributeToCachingKey
			// both check for.
			return EndpointParameters.readFromKeyValueStore(false /* isHostRequired */, getData(),
					CONNECT_URL).orNull();
		}
	}

	@Override
	public EBSEndpoint clone() {
		return (EBSEndpoint) super.clone();
	}

	@Override
	protected void validateOtherPropertiesThanTheName(ValidationMessageCollector messages) {
		EndpointParameters endpointParameters = getConnectionParameters();
		// Missing parameters and an empty user name each add one INVALID message; the name is
		// validated elsewhere.
		if (endpointParameters == null) {
			messages.addMessage("No connection parameters have been defined.", ValidationStatus.INVALID);
		} else {
			String username = endpointParameters.getUserCredentials().getUsername();
			if (username.isEmpty()) {
				messages.addMessage("No user name.", ValidationStatus.INVALID);
			}
		}
	}

	@Override
	public void contributeToCachingKey(Hasher hasher) {
		// getConnectionParameters takes the same lock again, which Java's reentrant monitors
		// allow, so the read and the hashing see one state.
		synchronized (getDataLock()) {
			EndpointParameters endpointParameters = getConnectionParameters();
			if (endpointParameters != null) {
				// With no parameters nothing is added to the hasher.
				endpointParameters.contributeToCachingKey(hasher);
			}
		}
	}

	public static ImmutableSet<String> getNamesOfCachedProperties() {
		// Unlike MSAXEndpoint, "user" is not among these names.
		return ImmutableSet.of("host", CONNECT_URL);
	}

}
