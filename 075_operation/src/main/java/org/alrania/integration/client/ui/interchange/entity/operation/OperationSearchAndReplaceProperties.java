/*
 * Describes the operation fields that search and replace can work with: the activity type, the
 * data location types of the source and target, whether a schedule is assigned, two flags held in
 * the operation's options, and a source-file validation flag identified by a string key. The
 * read-only properties extend AbstractSearchableProperty and only supply getValue. The two option
 * properties implement ReplaceableProperty and read or rewrite the options object while holding
 * the entity's data lock.
 */
package org.alrania.integration.client.ui.interchange.entity.operation;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.client.entity.search.KeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

final class OperationSearchAndReplaceProperties extends SearchAndReplaceMetaData {

    public OperationSearchAndReplaceProperties() {
        super(new SearchableProperty[] {
                new OperationTypeProperty(),
                new SourceTypeProperty(),
                new TargetTypeProperty(),
                new RunsOnScheduleProperty(),
                new DebugModeProperty(),
                new SourceHistoryProperty(),
                new KeyValueBooleanProperty("Validate source file",
                                            "validate_source_text_file",
                                            false)});
    }

    private static final class OperationTypeProperty
            extends AbstractSearchableProperty<OperationType> {

        public OperationTypeProperty() {
            super("Activity", OperationType.class);
        }

        @Override
        public OperationType getValue(IntegrationEntity entity) {
            return ((Operation)entity).getOperationType();
        }
    }

    private static abstract class LocatableTypeProperty
            extends AbstractSearchableProperty<DataLocationType> {

        public LocatableTypeProperty(String name) {
            super(name, DataLocationType.class);
        }

        @Override
        public final DataLocationType getValue(IntegrationEntity entity) {
            // Source and target ids are resolved through the project, so an entity not attached to
            // a project yields null.
            IntegrationProject project = ProjectUtils.getProject(entity);

            if (project == null) {
                return null;
            }

            IntegrationEntityId locatableId = getLocatableId((Operation)entity);
            // The cast assumes the referenced entity is Locatable. If the lookup finds nothing for
            // the id, the property value is null rather than an exception.
            Locatable locatable = (Locatable)project.getItemLookup().getEntity(locatableId);

            return locatable != null ? locatable.getLocation().getDataLocationType() : null;
        }

        /**
         * Subclasses only choose which id to resolve: the source or the target.
         */
        protected abstract IntegrationEntityId getLocatableId(Operation operation);
    }

    private static final class SourceTypeProperty extends LocatableTypeProperty {

        public SourceTypeProperty() {
            super("Source type");
        }

        @Override
        protected IntegrationEntityId getLocatableId(Operation operation) {
            return operation.getSourceId();
        }
    }

    private static final class TargetTypeProperty extends LocatableTypeProperty {

        public TargetTypeProperty() {
            super("Target type");
        }

        @Override
        protected IntegrationEntityId getLocatableId(Operation operation) {
            return operation.getTargetId();
        }
    }

    private static final class RunsOnScheduleProperty
            extends AbstractSearchableProperty<Boolean> {

        public RunsOnScheduleProperty() {
            super("Run on schedule", Boolean.class);
        }

        @Override
        public Boolean getValue(IntegrationEntity entity) {
            // True exactly when a schedule id is set; this does not check that the schedule still
            // exists in the project.
            return ((Operation)entity).getScheduleId() != null;
        }
    }

    private static abstract class BooleanOperationOptionProperty
            implements ReplaceableProperty<Boolean> {

        private final String name;

        public BooleanOperationOptionProperty(String name) {
            this.name = name;
        }

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final Class<Boolean> getValueType() {
            return Boolean.class;
        }

        @Override
        public final Boolean getValue(IntegrationEntity entity) {
            // Reading under the entity's data lock keeps this read from interleaving with
            // setValue, which holds the same lock.
            synchronized (entity.getDataLock()) {
                Operation operation = (Operation)entity;
                OperationOptions opOptions = operation.getOperationOptions();
                return getValue(opOptions);
            }
        }

        protected abstract Boolean getValue(OperationOptions options);

        @Override
        public final void setValue(IntegrationEntity entity, Boolean value) {
            synchronized (entity.getDataLock()) {
                Operation operation = (Operation)entity;
                // Read, transform and store happen in one synchronized block, so a change made
                // under the same lock cannot slip in between the read and the write and be lost.
                OperationOptions old = operation.getOperationOptions();
                // Subclasses derive the options to store from the old ones through the
                // with-methods, and setOperationOptions writes them back.
                OperationOptions updated = applyValue(old, value);
                operation.setOperationOptions(updated);
            }
        }

        protected abstract OperationOptions applyValue(OperationOptions options,
                                                       Boolean value);
    }

    private static final class DebugModeProperty extends BooleanOperationOptionProperty {

        public DebugModeProperty() {
            super("Run in debug mode");
        }

        @Override
        protected OperationOptions applyValue(OperationOptions options,
                                              Boolean value) {
            return options.withDebugOption(value);
        }

        @Override
        protected Boolean getValue(OperationOptions options) {
            return options.getDebugOption().isDebugModeEnabled();
        }
    }

    private static final class SourceHistoryProperty
            extends BooleanOperationOptionProperty {

        public SourceHistoryProperty() {
            // The displayed name "Do not use processed files" is backed by the source history
            // option: its value is the option's history-checked flag.
            super("Do not use processed files");
        }

        @Override
        protected OperationOptions applyValue(OperationOptions options,
                                              Boolean value) {
            return options.withSourceHistoryOption(value);
        }

        @Override
        protected Boolean getValue(OperationOptions options) {
            return options.getSourceHistoryOption().isHistoryChecked();
        }
    }
}
