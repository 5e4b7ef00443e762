/*
 * Declares which MSCrmEndpoint values search-and-replace can read and write: the organization
 * unique name, the domain and the connectivity type. The two string values are looked up by key
 * ("organizationUniqueName", "domain"), which are the keys the parameters panel uses for the same
 * fields.
 */
package org.alrania.integration.client.ui.connector.mscrm.endpoint;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.ui.connector.EndpointSearchAndReplaceMetaData;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class MSCrmEndpointSearchAndReplaceProperties extends EndpointSearchAndReplaceMetaData {
    public MSCrmEndpointSearchAndReplaceProperties() {
        super(new ReplaceableKeyValueStringProperty("Organization Unique Name", "organizationUniqueName"), new ReplaceableKeyValueStringProperty("Domain Name", "domain"), new ConnectivityTypeProperty());
    }

    /**
     * Handles the connectivity type as a whole enum value rather than as text, going through the
     * endpoint's typed getter and setter.
     */
    private static final class ConnectivityTypeProperty extends AbstractSearchableProperty<MSCrmEndpoint.ConnectivityType> implements ReplaceableProperty<MSCrmEndpoint.ConnectivityType> {
        public ConnectivityTypeProperty() {
            super("Connectivity type", MSCrmEndpoint.ConnectivityType.class);
        }

        @Override
        public MSCrmEndpoint.ConnectivityType getValue(IntegrationEntity integrationEntity) {
            // Any entity that is not an MSCrmEndpoint fails here with a ClassCastException;
            // setValue below casts the same way.
            MSCrmEndpoint mscrmendPoint = (MSCrmEndpoint) integrationEntity;
            return mscrmendPoint.getConnectivityType();
        }

        @Override
        public void setValue(IntegrationEntity integrationEntity, MSCrmEndpoint.ConnectivityType connectivityType) {
            MSCrmEndpoint mscrmendPoint = (MSCrmEndpoint) integrationEntity;
            mscrmendPoint.setConnectivityType(connectivityType);
        }
    }
}
