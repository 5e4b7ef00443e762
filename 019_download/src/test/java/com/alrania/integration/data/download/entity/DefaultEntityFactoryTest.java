/*
 * Tests DefaultEntityFactory for the MSGPEndpoint type. createItem must build an entity of the
 * matching class from downloaded key-value pairs, taking its ID, name and host from them. A
 * missing name key must make createItem throw InvalidDownloadedDataException.
 */
package com.alrania.integration.data.download.entity;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.connector.MSGPEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.junit.Test;

import com.alrania.integration.data.download.InvalidDownloadedDataException;

public class DefaultEntityFactoryTest {

    @Test
    public void createsTheEntityOfTheTypeFromItsDownloadedKeys() throws Exception {
        // A random UUID makes the ID check show that the ID comes from the pairs rather than being
        // fixed.
        String id = UUID.randomUUID().toString();
        StringKeyValuePairs meta = new StringKeyValuePairs();
        meta.putString(MSGPEndpoint.MSGP_ENDPOINT_ID, id);
        meta.putString(MSGPEndpoint.MSGP_ENDPOINT_NAME, "gp");
        meta.putString("host", "gphost");

        IntegrationEntity entity = new DefaultEntityFactory(EntityType.MSGPEndpoint).createItem(meta);

        assertEquals(MSGPEndpoint.class, entity.getClass());
        assertEquals("gp", entity.getName());
        assertEquals(id, entity.getID().toString());
        // The host key ends up in the connection parameters' server, not on the entity itself.
        assertEquals("gphost", ((MSGPEndpoint) entity).getConnectionParameters().getServer().getHost());
    }

    @Test(expected = InvalidDownloadedDataException.class)
    public void anItemWithoutNameIsInvalid() throws Exception {
        StringKeyValuePairs meta = new StringKeyValuePairs();
        meta.putString(MSGPEndpoint.MSGP_ENDPOINT_ID, UUID.randomUUID().toString());
        // Only the ID key is set, so the name is missing and creation must fail.
        new DefaultEntityFactory(EntityType.MSGPEndpoint).createItem(meta);
    }
}
