/*
 * Holds the state of a table-selection editor as named properties: the available database object
 * containers, the selected tables with their use counts, whether schema names are shown, and the
 * table search filter. The database location and the source and target ids are fixed at
 * construction. Arrays and SelectedTables instances are copied on the way in and out, so callers
 * can only change stored state through the property setters. The current server job is kept in a
 * separate volatile field that is not a property.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

final class TableSelectionModel extends AbstractPropertyBasedModel {
    /**
     * Property keys, passed to newProperty and used by bindings such as the use-count table to
     * name the property they follow.
     */
    public static final String AVAILABLE_TABLES = "availab...";
    public static final String USAGE_COUNT = "ho ho ho";
    public static final String INCLUDE_SCHEMA = "merry";
    public static final String SEARCH_FILTER = "filter";

    private final DatabaseLocation dbLocation;
    private final SourceId sourceId;
    private final TargetId targetId;
    private final Property<DatabaseObjectContainer[]> availableObjects;
    private final Property<SelectedTables> usageCount;
    private final Property<Boolean> includeSchema;
    private final Property<TableSearchFilter> filter;
    
    /**
     * A reference to the model's current server interaction.
     */
    private volatile UiJob currentServerInteraction;
    
    /**
     * dbLocation must be assigned before the includeSchema property is created, because its
     * default comes from isProbablyOracle, which reads dbLocation.
     */
    public TableSelectionModel(DatabaseLocation dbLocation, SourceId sourceId, TargetId targetId) {
        this.dbLocation = dbLocation;
        this.sourceId = sourceId;
        this.targetId = targetId;

        availableObjects = newProperty(AVAILABLE_TABLES, new DatabaseObjectContainer[]{});
        // Each property refuses null, so every getter below can dereference the stored value
        // without a null check.
        availableObjects.setAllowsNull(false);

        usageCount = newProperty(USAGE_COUNT, new SelectedTables());
        usageCount.setAllowsNull(false);

        // Schema names are shown by default only when the driver reports that it is probably
        // Oracle.
        includeSchema = newProperty(INCLUDE_SCHEMA, isProbablyOracle());
        includeSchema.setAllowsNull(false);

        filter = newProperty(SEARCH_FILTER, TableSearchFilter.TABLE_AND_VIEWS);
        filter.setAllowsNull(false);
    }
    
    public DatabaseLocation getDbLocation() {
        return dbLocation;
    }
    
    public boolean isProbablyOracle() {
        return dbLocation.getDriver().isProbablyOracle();
    }
    
    public SourceId getSourceId() {
        return sourceId;
    }
    
    public TargetId getTargetId() {
        return targetId;
    }

    public DatabaseObjectContainer[] getAvailableObjects() {
        // Returns a copy of the array, so reordering or replacing entries in the result does not
        // touch the stored array.
        return availableObjects.get().clone();
    }
    
    public void setAvailableObjects(DatabaseObjectContainer[] containers) {
        // The argument is cloned before it is stored; a null array throws NullPointerException
        // here, before the property is reached.
        availableObjects.set(containers.clone());
    }

    public SelectedTables getUsageCount() {
        // Returns a fresh SelectedTables built from the stored one, so callers can modify it
        // freely and must call setUsageCount to store the change.
        return new SelectedTables(usageCount.get());
    }

    public void setUsageCount(SelectedTables value) {
        usageCount.set(new SelectedTables(value));
    }

    public boolean isTableIncluded(DatabaseObject object) {
        // Reads the stored instance directly without copying, since the call only queries it.
        return usageCount.get().isTableIncluded(object);
    }

    public void includeTables(Iterable<DatabaseObject> objects) {
        // The stored instance is never modified in place: a copy is changed and then set as the
        // new value, so the property always receives a new object.
        SelectedTables tableUsageCount = getUsageCount();
        tableUsageCount.includeTables(objects);
        usageCount.set(tableUsageCount);
    }

    public void removeTables(Iterable<DatabaseObject> objects) {
        SelectedTables tableUsageCount = getUsageCount();
        tableUsageCount.removeTables(objects);
        usageCount.set(tableUsageCount);
    }

    public boolean isSchemaNameIncluded() {
        return includeSchema.get();
    }

    public void setIncludeSchemaName(boolean flag) {
        includeSchema.set(flag);
    }

    public BeginEndQuote getBeginEndQuotes() {
        return dbLocation.getBeginEndQuote();
    }

    public String getQualifiedName(DatabaseObject object) {
        BeginEndQuote quotes = getBeginEndQuotes();

        // The schema and the name are escaped separately with the location's quote rules and then
        // joined with a dot.
        return quotes.escapeName(object.getSchema()) + "." + quotes.escapeName(object.getName());
    }
    
    public TableSearchFilter getSearchFilter() {
        return filter.get();
    }
    
    public void setSearchFilter(TableSearchFilter filter) {
        this.filter.set(filter);
    }

    public UiJob getCurrentServerInteraction() {
        return currentServerInteraction;
    }

    public void setCurrentServerInteraction(UiJob currentServerInteraction) {
        this.currentServerInteraction = currentServerInteraction;
    }
}
