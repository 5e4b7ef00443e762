package org.alrania.integration.data.connector;

import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hasher;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSAXEndpointId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.util.version.Version;

public final class MSAXEndpoint extends ConnectorEndpoint {

	@IdProperty
	public static final String MSAX_ENDPOINT_ID = "msaxendpoint_id";

	@NameProperty
	public static final String MSAX_ENDPOINT_NAME = "msaxendpoint_name";

	public static final String DOMAIN = "domain";

	public static final String WSDL_URLS = "wsdl_urls";

	public static final String SERVICE_URL = "service_url";

	/**
	 * Passed as the isHostRequired argument when reading the parameters.
	 */
	private static final boolean isHostRequired = false;

	public MSAXEndpoint(String name) {
		this(null /* id */, name);
	}

	public MSAXEndpoint(MSAXEndpointId id, String name) {
		super(EntityType.MSAXEndpoint, id, name, ConnectorRegistry.MSAX);
	}

	@Override
	public MSAXEndpointId getID() {
		return (MSAXEndpointId) super.getID();
	}

	@Override
	public String[] getPropertyKeys() {
		return new String[] { MSAX_ENDPOINT_ID, MSAX_ENDPOINT_NAME,
				SERVICE_URL, DOMAIN, WSDL_URLS, "user", "password" };
	}

	@Override
	public Version getRequiredVersion() {
		return VersionFactory.newVersion(5, 1, 0, 3);
	}

	@Override
	public EndpointParameters getConnectionParameters() {
		synchronized (getDataLock()) {
			// Service URL, domain and WSDL URLs are read as extra keys; orNull gives null when no
			// parameters can be read.
			return EndpointParameters.readFromKeyValueStore(isHostRequired, getData(),
					SERVICE_URL, DOMAIN, WSDL_URLS).orNull();
		}
	}

	@Override
	public MSAXEndpoint clone() {
		return (MSAXEndpoint) super.clone();
	}

	@Override
	protected void validateOtherPropertiesThanTheName(ValidationMessageCollector messages) {
		EndpointParameters endpointParameters = getConnectionParameters();
		if (endpointParameters == null) {
			// Missing parameters and an empty user name each add one INVALID message.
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
		// The nested lock in getConnectionParameters is reentrant, so the read and the hashing see
		// one state.
		synchronized (getDataLock()) {
			EndpointParameters endpointParameters = getConnectionParameters();
			if (endpointParameters != null) {
				endpointParameters.contributeToCachingKey(hasher);
			}
		}
	}

	public static ImmutableSet<String> getNamesOfCachedProperties() {
		// Unlike EBSEndpoint, "user" is included along with the three connection keys.
		return ImmutableSet.of("host", "user",
				SERVICE_URL, DOMAIN, WSDL_URLS);
	}

}
