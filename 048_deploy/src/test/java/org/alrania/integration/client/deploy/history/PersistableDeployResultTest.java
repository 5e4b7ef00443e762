/*
 * Round-trips PersistableDeployResult through XML. The first test stores a complete failed result
 * with an XmlPersistorStore in a temporary folder and reads it back through
 * PersistableDeployResult.Factory, comparing every field including the descriptor tree. The second
 * test builds an XmlPersistor record by hand, using older type names and leaving fields out, and
 * restores it through the factory. It shows how missing or unreadable values are filled in.
 */
package org.alrania.integration.client.deploy.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.util.Date;
import java.util.UUID;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.alrania.util.persist.XmlPersistorStore;
import org.alrania.util.version.Version;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistableDeployResultTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFailedDeployWithWarningsIsStoredAndReadBackWhole() {
        final IntegrationProjectId projectId = new IntegrationProjectId();
        final OperationId operationId = new OperationId();
        // The GUID is random on each run; after the reload the server is compared whole, then by
        // name and version.
        ServerInfo server = new ServerInfo(new ServerGuid(UUID.randomUUID().toString()), "Prod",
                VersionFactory.newVersion(5, 3, 0));
        EntityWarning warning = new EntityWarning() {
            @Override
            public IntegrationEntityId getIntegrationEntityId() {
                return operationId;
            }

            @Override
            public String getWarning() {
                return "No schedule";
            }
        };
        // Carries a failure cause plus one global and one entity warning. The descriptor tree has
        // the project at its root and one operation below it. The timestamp is a fixed millisecond
        // value so it can be compared exactly.
        PersistableDeployResult result = new PersistableDeployResult("r1", new Date(1300000000000L), server, "ann",
                descriptor(projectId, "Orders", descriptor(operationId, "Load")),
                new IllegalStateException("agent down"), ImmutableSet.of("slow agent"), ImmutableSet.of(warning));

        XmlPersistorStore<PersistableDeployResult> store = new XmlPersistorStore<PersistableDeployResult>(tmp.getRoot());
        // Stored under the result's own persist name, then loaded back as the store's only entry.
        store.store(result, result.getPersistName());
        PersistableDeployResult back = Iterables.getOnlyElement(store.load(new PersistableDeployResult.Factory()));

        // A result with a cause is named DeployFailure. The second test shows a record without a
        // cause but with a warning being named DeployWarnings.
        assertEquals("DeployFailure", back.getPersistName());
        assertEquals("r1", back.getId());
        assertEquals(new Date(1300000000000L), back.getTimestamp());
        assertEquals(server, back.getServer());
        assertEquals("Prod", back.getServer().getName());
        assertEquals(VersionFactory.newVersion(5, 3, 0), back.getServer().getVersion());
        assertEquals("ann", back.getUser());
        // Only the cause's message is checked after the reload, not its exception class.
        assertEquals("agent down", back.getCause().getMessage());
        assertEquals(ImmutableSet.of("slow agent"), back.getGlobalWarnings());
        EntityWarning backWarning = Iterables.getOnlyElement(back.getEntityWarnings());
        assertEquals(operationId, backWarning.getIntegrationEntityId());
        assertEquals("No schedule", backWarning.getWarning());

        // The restored tree keeps IDs, names and types. The child's type is Operation because the
        // descriptor helper takes the type from the ID.
        DeployedEntityDescriptor root = back.getDeployedDataRoot();
        assertEquals(projectId, root.getId());
        assertEquals("Orders", root.getName());
        DeployedEntityDescriptor child = Iterables.getOnlyElement(root.getChildren());
        assertEquals(EntityType.Operation, child.getType());
        assertEquals("Load", child.getName());
    }

    @Test
    public void olderRecordsNamingInterchangeProjectsAndUsersStillLoad() {
        IntegrationProjectId projectId = new IntegrationProjectId();
        // The root element is named DeploySuccess, yet the restored persist name below is
        // DeployWarnings. The name therefore follows the content: no cause, one warning.
        XmlPersistor persistor = XmlPersistor.newRoot("DeploySuccess");
        persistor.putString("ResultId", "old");
        persistor.putLong("Time", 1L);
        persistor.putString("ServerName", "Prod");
        persistor.putString("ServerId", UUID.randomUUID().toString());
        // A version string that cannot be parsed is restored as Version.UNKNOWN instead of failing
        // the load.
        persistor.putString("ServerVersion", "not a version");
        Persistor node = persistor.createChild("DataRoot").createChild("EntityDescriptor");
        // The older type name InterchangeProject is read back as EntityType.Project.
        node.putString("EntityType", "InterchangeProject");
        node.putString("EntityId", projectId.toString());
        node.putString("EntityName", "Orders");
        // A warning on a User entity has no entity ID to restore, so the ID comes back null while
        // the warning itself is kept.
        Persistor userWarning = persistor.createChild("ItemWarning");
        userWarning.putString("EntityType", "User");
        userWarning.putString("Value", "No e-mail address");

        PersistableDeployResult back = new PersistableDeployResult.Factory().restore(persistor);

        // No user was written, so the user reads as the empty string; no cause was written, so the
        // cause is null.
        assertEquals("", back.getUser());
        assertNull(back.getCause());
        assertEquals(projectId, back.getDeployedDataRoot().getId());
        assertEquals(EntityType.Project, back.getDeployedDataRoot().getType());
        assertNull(Iterables.getOnlyElement(back.getEntityWarnings()).getIntegrationEntityId());
        assertEquals("DeployWarnings", back.getPersistName());
        assertEquals(Version.UNKNOWN, back.getServer().getVersion());
    }

    /**
     * The descriptor's type is taken from the ID's entity type, so a project ID gives a project
     * node and an operation ID an operation node.
     */
    private static DeployedEntityDescriptor descriptor(final IntegrationEntityId id, final String name,
            final DeployedEntityDescriptor... children) {
        return new DeployedEntityDescriptor() {
            @Override
            public IntegrationEntityId getId() {
                return id;
            }

            @Override
            public EntityType getType() {
                return id.getEntityType();
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public Iterable<DeployedEntityDescriptor> getChildren() {
                return ImmutableList.copyOf(children);
            }
        };
    }
}
