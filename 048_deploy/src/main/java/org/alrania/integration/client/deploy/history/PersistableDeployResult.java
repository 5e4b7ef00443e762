/*
 * Wraps a deployment result as a storable record: save writes the identifying fields, the deployed
 * entity tree, any failure exception and every warning into a Persistor, and the nested Factory
 * reads those same keys back to rebuild an equal-looking result. The key constants are shared by
 * both directions, so writing and reading stay in step only while save and Factory.restore agree
 * on them. The persist name is derived from the content, with failure taking precedence over
 * warnings, and warnings over success. The timestamp is held as epoch milliseconds and handed out
 * as a fresh Date.
 */
package org.alrania.integration.client.deploy.history;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;

import java.util.Date;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.exception.ExceptionPersistor;
import org.alrania.util.persist.Persistable;
import org.alrania.util.persist.PersistableFactory;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;

public final class
PersistableDeployResult
  implements Persistable, DeployResult {
    /**
     * Key names in the stored record; restore looks values up by these same strings, so changing
     * one leaves records written under the old key unreadable.
     */
    private static final String ID = "ResultId";
    private static final String TIMESTAMP = "Time";
    private static final String SERVER_NAME = "ServerName";
    private static final String SERVER_ID = "ServerId";
    private static final String SERVER_VERSION = "ServerVersion";
    private static final String USER = "User";
    private static final String DATA_ROOT = "DataRoot";
    private static final String VALUE = "Value";
    private static final String GLOBAL_WARNING = "GlobalWarning";
    private static final String ITEM_WARNING = "ItemWarning";
    private static final String ENTITY_TYPE = "EntityType";
    private static final String ENTITY_ID = "EntityId";

    private final String id;
    /**
     * Kept as epoch milliseconds so the stored instant cannot be altered through a Date a caller
     * holds.
     */
    private final long timestamp;
    private final ServerInfo server;
    private final String user;
    private final DeployedEntityDescriptor deployedDataRoot;
    /**
     * Null when the deployment did not fail; a non-null value makes this a failure record even if
     * warnings are present.
     */
    private final Exception cause;
    private final ImmutableSet<String> globalWarnings;
    private final ImmutableSet<EntityWarning> entityWarnings;

    /**
     * Copies every field from any DeployResult, taking each getter's value as returned.
     */
    public PersistableDeployResult(final DeployResult deployResult) {
        this(
            deployResult.getId(),
            deployResult.getTimestamp(),
            deployResult.getServer(),
            deployResult.getUser(),
            deployResult.getDeployedDataRoot(),
            deployResult.getCause(),
            deployResult.getGlobalWarnings(),
            deployResult.getEntityWarnings()
        );
    }

    /**
     * timestamp is dereferenced here, so it must be non-null; the warning sets must be non-null
     * because hasWarnings and save iterate them, and server with its guid and version must be
     * non-null for save.
     */
    public PersistableDeployResult(
        final String id,
        final Date timestamp,
        final ServerInfo server,
        final String user,
        final DeployedEntityDescriptor deployedDataRoot,
        final Exception cause,
        final ImmutableSet<String> globalWarnings,
        final ImmutableSet<EntityWarning> entityWarnings
    ) {
        this.id = id;
        this.timestamp = timestamp.getTime();
        this.server = server;
        this.user = user;
        this.deployedDataRoot = deployedDataRoot;
        this.cause = cause;
        this.globalWarnings = globalWarnings;
        this.entityWarnings = entityWarnings;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public String getPersistName() {
        // Failure is checked first, so a result with both a cause and warnings is named
        // DeployFailure; this matches the order in DeployResultVisitor.visit.
        if (cause != null) {
            return "DeployFailure";
        } else if (hasWarnings()) {
            return "DeployWarnings";
        } else {
            return "DeploySuccess";
        }
    }

    private boolean hasWarnings() {
        return !globalWarnings.isEmpty() || !entityWarnings.isEmpty();
    }

    @Override
    public void save(final Persistor persistor) {
        persistor.putString(ID, id);
        persistor.putLong(TIMESTAMP, timestamp);
        // The server is split into name, guid string and version string; restoreServerInfo parses
        // the last two back.
        persistor.putString(SERVER_NAME, server.getName());
        persistor.putString(SERVER_ID, server.getGuid().toString());
        persistor.putString(SERVER_VERSION, server.getVersion().toString());
        persistor.putString(USER, user);

        saveDataTree(persistor);

        // Nothing is written for a successful deployment; on restore, ExceptionPersistor.restore
        // is turned back into null through orNull.
        if (cause != null) {
            ExceptionPersistor.persist(cause, persistor);
        }

        saveGlobalWarnings(persistor);
        saveEntityWarnings(persistor);
    }

    private void saveDataTree(final Persistor persistor) {
        final DeployedEntityDescriptorPersistor entityDescriptorPersistor = new DeployedEntityDescriptorPersistor();

        // A DATA_ROOT child is always created, because restoreDataRoot rejects any record without
        // one.
        final Persistor dataTreePersistor = persistor.createChild(DATA_ROOT);

        entityDescriptorPersistor.persist(deployedDataRoot, dataTreePersistor);
    }

    private void saveGlobalWarnings(final Persistor persistor) {
        for (final String warning : globalWarnings) {
            // Each warning gets its own GLOBAL_WARNING child holding the text under VALUE.
            final Persistor warningPersistor = persistor.createChild(GLOBAL_WARNING);
            warningPersistor.putString(VALUE, warning);
        }
    }

    private void saveEntityWarnings(final Persistor persistor) {
        for (final EntityWarning warning : entityWarnings) {
            // One ITEM_WARNING child per entity warning, holding the entity type, the entity id
            // and the text side by side.
            final Persistor idPersistor = persistor.createChild(ITEM_WARNING);
            saveEntityId(warning.getIntegrationEntityId(), idPersistor);
            idPersistor.putString(VALUE, warning.getWarning());
        }
    }

    private void saveEntityId(final IntegrationEntityId id, final Persistor persistor) {
        // The id must be non-null here; its type is stored by enum name and its id by toString,
        // which restoreEntityId feeds back into valueOf and getIntegrationId.
        persistor.putString(ENTITY_TYPE, id.getEntityType().name());
        persistor.putString(ENTITY_ID, id.toString());
    }

    @Override
    public final ServerInfo getServer() {
        return server;
    }

    @Override
    public final String getUser() {
        return user;
    }

    @Override
    public final Date getTimestamp() {
        // A new Date per call, so callers that mutate it do not change this result.
        return new Date(timestamp);
    }

    @Override
    public final DeployedEntityDescriptor getDeployedDataRoot() {
        return deployedDataRoot;
    }

    @Override
    public Exception getCause() {
        return cause;
    }

    @Override
    public ImmutableSet<String> getGlobalWarnings() {
        return globalWarnings;
    }

    @Override
    public ImmutableSet<EntityWarning> getEntityWarnings() {
        return entityWarnings;
    }

    /**
     * Reads a record written by save and builds a new PersistableDeployResult from it; each field
     * is read by key, so reading order does not need to match writing order.
     */
    public static final class
    Factory implements PersistableFactory<PersistableDeployResult> {
        @Override
        public PersistableDeployResult restore(final Persistor persistor) {
            final String id = restoreId(persistor);
            final Date timestamp = restoreTimestamp(persistor);
            final ServerInfo server = restoreServerInfo(persistor);
            final String user = restoreUser(persistor);
            final DeployedEntityDescriptor dataRoot = restoreDataRoot(persistor);
            final Exception cause = ExceptionPersistor.restore(persistor).orNull();
            final ImmutableSet<String> globalWarnings = restoreGlobalWarnings(persistor);
            final ImmutableSet<EntityWarning> entityWarnings = restoreItemWarnings(persistor);

            return new PersistableDeployResult(id, timestamp, server, user, dataRoot, cause, globalWarnings, entityWarnings);
        }

        private Date restoreTimestamp(final Persistor persistor) {
            return new Date(persistor.getLong(TIMESTAMP));
        }

        private String restoreId(final Persistor persistor) {
            return persistor.getString(ID);
        }

        private String restoreUser(final Persistor persistor) {
            final String user = persistor.getString(USER);

            // A missing user becomes an empty string, so restored results never report a null
            // user.
            return user != null ? user : "";
        }

        private ServerInfo restoreServerInfo(final Persistor persistor) {
            final String serverName = persistor.getString(SERVER_NAME);
            final String serverId = persistor.getString(SERVER_ID);

            // An unparsable version string falls back to Version.UNKNOWN after printing the stack
            // trace, so one bad version does not abort the whole restore.
            Version version;
            try {
                version = VersionFactory.fromString(persistor.getString(SERVER_VERSION));
            } catch (final IllegalVersionException e) {
                e.printStackTrace();
                version = Version.UNKNOWN;
            }

            return new ServerInfo(new ServerGuid(serverId), serverName, version);
        }

        private DeployedEntityDescriptor restoreDataRoot(final Persistor persistor) {
            final Persistor dataRoot = persistor.getFirstChild(DATA_ROOT);
            // Without a DATA_ROOT child this throws IllegalArgumentException and the record cannot
            // be restored.
            Preconditions.checkArgument(dataRoot != null, "Invalid persistor");

            final DeployedEntityDescriptorPersistor entityDescriptorPersistor = new DeployedEntityDescriptorPersistor();

            return entityDescriptorPersistor.restore(dataRoot);
        }

        private ImmutableSet<String> restoreGlobalWarnings(final Persistor persistor) {
            // Takes the VALUE of every GLOBAL_WARNING child; building an ImmutableSet drops
            // repeated texts.
            return FluentIterable.from(persistor.getChildren(GLOBAL_WARNING))
                .transform(new Function<Persistor, String>() {
                    @Override
                    public String apply(final Persistor persistor) {
                        return persistor.getString(VALUE);
                    }
                })
                .toImmutableSet();
        }

        private ImmutableSet<EntityWarning> restoreItemWarnings(final Persistor persistor) {
            final ImmutableSet.Builder<EntityWarning> warnings = ImmutableSet.builder();
            // Each entry becomes an anonymous EntityWarning, which uses identity equality, so the
            // set keeps every entry even when two have the same id and text.
            for (final Persistor warningPersistor : persistor.getChildren(ITEM_WARNING)) {
                final IntegrationEntityId entityId = restoreEntityId(warningPersistor);
                final String warning = warningPersistor.getString(VALUE);

                warnings.add(new EntityWarning() {
                    @Override
                    public IntegrationEntityId getIntegrationEntityId() {
                        return entityId;
                    }

                    @Override
                    public String getWarning() {
                        return warning;
                    }
                });
            }

            return warnings.build();
        }

        private IntegrationEntityId restoreEntityId(final Persistor persistor) {
            final String entityTypeName = persistor.getString(ENTITY_TYPE);

            // The type name must be present, since a null here would fail at equals.
            if (entityTypeName.equals("User") || entityTypeName.equals("Group")) {
                // User and Group entries have no integration entity id
                return null;
            }

            final EntityType entityType;

            if (entityTypeName.equals("InterchangeProject")) {
                // 'InterchangeProject' is read as 'Project'
                entityType = EntityType.Project;
            } else {
                // A name that is not an EntityType constant makes valueOf throw
                // IllegalArgumentException, failing the restore.
                entityType = EntityType.valueOf(entityTypeName);
            }

            // For example, type "InterchangeProject" with id string s becomes
            // EntityType.Project.getIntegrationId(s).
            return entityType.getIntegrationId(persistor.getString(ENTITY_ID));
        }
    }
}
