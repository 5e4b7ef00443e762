/*
 * Captures a pipeline as plain data, namely its operation type plus, per activity, the type, id,
 * role, content id and read-only flag, and turns it back into a live pipeline. One constructor
 * snapshots an existing pipeline, the other reads entries from a Persistor tree that writeTo
 * produces. restorePipeline builds fresh empty activities from the entries and resolves content
 * ids through a lookup, so the restored pipeline holds new activity objects. Entries are
 * immutable, so one memento can restore any number of pipelines.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.util.id.KongaGuid;
import org.alrania.util.persist.Persistor;

public final class OperationPipelineMemento {

    public OperationPipelineMemento(OperationPipeline pipeline) {
        opType = pipeline.getType();
        entries = createEntries(pipeline);
    }

    private static ImmutableList<Entry> createEntries(OperationPipeline pipeline) {
        ImmutableList.Builder<Entry> builder = ImmutableList.builder();
        for (PipelineActivity activity : pipeline.getActivities()) {
            builder.add(new Entry(activity));
        }
        return builder.build();
    }

    /**
     * The operation type is passed in; the opType value that writeTo stores is not read here.
     */
    public OperationPipelineMemento(OperationType opType, Persistor persistor) {
        this.opType = opType;
        entries = restoreEntries(persistor);
    }

    private ImmutableList<Entry> restoreEntries(Persistor persistor) {
        ImmutableList.Builder<Entry> builder = ImmutableList.builder();
        // Expects an Activities child holding one child per activity in pipeline order, each named
        // after its activity type.
        Persistor entriesParent = persistor.getFirstChild("Activities");
        for (Persistor entryPersistor : entriesParent.getAllChildren()) {
            builder.add(restoreEntry(entryPersistor));
        }
        return builder.build();
    }

    private Entry restoreEntry(Persistor persistor) {
        PipelineActivityType type = PipelineActivityType.fromName(persistor.getName());
        String role = persistor.getString("role");
        KongaGuid id = KongaGuid.createGuid(persistor.getString("activityId"));
        IntegrationEntityId contentId = restoreContentId(type, persistor);
        boolean readOnly = restoreReadOnly(persistor);
        return new Entry(type, id, contentId, role, readOnly);
    }

    /**
     * Without a contentId the activity had no entity content; the entity type number may be absent
     * and is handed over as an Optional.
     */
    private IntegrationEntityId restoreContentId(PipelineActivityType type, Persistor persistor) {
        String contentIdString = persistor.getString("contentId");
        if (contentIdString == null) {
            return null;
        }
        Optional<Integer> entityType = Optional.fromNullable(persistor.getInteger("type"));
        return type.createEntityId(contentIdString, entityType);
    }

    private static boolean restoreReadOnly(Persistor persistor) {
        Boolean readOnly = persistor.getBoolean("readOnly");
        // Missing means false, matching writeTo, which stores the flag only when it is true.
        return readOnly == null ? false : readOnly;
    }

    public OperationPipeline restorePipeline(IntegrationEntityLookup lookup) {
        List<PipelineActivity> activities = Lists.newArrayList();
        for (Entry entry : entries) {
            activities.add(restoreActivity(entry, lookup));
        }
        return new OperationPipeline(opType, activities);
    }

    private PipelineActivity restoreActivity(Entry entry, IntegrationEntityLookup lookup) {
        // Only EntityActivity instances get content and the read-only flag back; other activity
        // kinds keep what restoreEmptyActivity gives them.
        PipelineActivity activity = entry.type.restoreEmptyActivity(entry.activityId, entry.role);
        if (activity instanceof EntityActivity) {
            EntityActivity entityActivity = (EntityActivity) activity;
            if (entry.contentId != null) {
                entityActivity.setContent(entry.contentId, lookup);
            }
            entityActivity.setReadOnly(entry.readOnly);
        }
        return activity;
    }

    public void writeTo(Persistor persistor) {
        persistor.putString("opType", opType.name());
        Persistor entriesParent = persistor.createChild("Activities");
        for (Entry entry : entries) {
            entry.writeTo(entriesParent);
        }
    }

    // region // Types

    private static class Entry {

        public final PipelineActivityType type;

        public final KongaGuid activityId;
        public final IntegrationEntityId contentId;
        public final String role;

        public final boolean readOnly;

        public Entry(PipelineActivity activity) {
            type = activity.getType();
            activityId = activity.getId();
            role = activity.getRole();

            Object content = activity.getContent();
            // Content that is not an IntegrationEntity, null included, is recorded as no content
            // and restores as empty.
            contentId = (content instanceof IntegrationEntity ? ((IntegrationEntity) content).getID() : null);

            readOnly = activity.isReadOnly();
        }

        public Entry(
            PipelineActivityType type,
            KongaGuid activityId,
            IntegrationEntityId contentId,
            String role,
            boolean readOnly)
        {
            this.type = type;
            this.activityId = activityId;
            this.contentId = contentId;
            this.role = role;
            this.readOnly = readOnly;
        }

        public void writeTo(Persistor parent) {
            // The child name is the activity type's name, which restoreEntry reads back through
            // fromName.
            Persistor persistor = parent.createChild(type.name());
            persistor.putString("role", role);
            persistor.putString("activityId", activityId.toString());
            if (contentId != null) {
                persistor.putString("contentId", contentId.toString());
                // Stores the entity type id next to the content id so restoreContentId can pass it
                // back when the id is rebuilt.
                persistor.putInteger("type", contentId.getEntityType().getId());
            }
            if (readOnly) {
                persistor.putBoolean("readOnly", readOnly);
            }
        }
    }

    // endregion

    // region // Fields

    private final OperationType opType;
    private final ImmutableList<Entry> entries;

    // endregion
}
