/*
 * Holds the tables of one database-backed entity, each mapped to its list of columns, plus an
 * optional override for the quote characters, and notifies listeners of each change. setTables
 * replaces the whole map and fires modelChanged, setColumns updates one entry and fires
 * tableChanged, and setBeginEndQuotes fires beginEndQuotesChanged only when the value actually
 * changes. getTables and getColumns return new collections, so callers cannot change the map
 * through them. Listeners sit in a CopyOnWriteArrayList, so they may be added or removed while an
 * event is being sent.
 */
package org.alrania.integration.client.database.ui.sqlbuilder;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Models a set of database tables including their columns.
 */
public final class DbObjectsModel {

    private final Locatable db;
    /**
     * setTables replaces this map as a whole, and the volatile field publishes the new map.
     * setColumns, by contrast, changes the current HashMap in place.
     */
    private volatile Map<DatabaseObject, List<DatabaseColumn>> objects;
    private final List<DbObjectsModelListener> listeners;
    private volatile BeginEndQuote beginEndQuotes;

    /**
     * The entity's location must be a DatabaseLocation, because getDatabase later casts to it;
     * otherwise an IllegalArgumentException is thrown. The map starts out empty.
     */
    public DbObjectsModel(Locatable db) {
        Preconditions.checkArgument((Object) db.getLocation() instanceof DatabaseLocation,
                "db must represent a DatabaseLocation");
        this.db = db;
        this.objects = Maps.newHashMap();
        this.listeners = new CopyOnWriteArrayList<DbObjectsModelListener>();
    }

    /**
     * This throws ClassCastException if the entity is not an IntegrationEntity.
     */
    public IntegrationEntity getProjectItem() {
        return (IntegrationEntity) db;
    }

    public DatabaseLocation getDatabase() {
        return (DatabaseLocation) (Object) db.getLocation();
    }

    public DriverDescriptor getDriver() {
        return getDatabase().getDriver();
    }

    /**
     * Returns this database's begin and end quote.
     * 
     * @return The database's begin and end quote or {@code null} if unknown.
     */
    public BeginEndQuote getBeginEndQuotes() {
        // A quote set through setBeginEndQuotes takes precedence; while it is null, the location's
        // own quote is returned.
        if (beginEndQuotes != null) {
            return beginEndQuotes;
        }
        return getDatabase().getBeginEndQuote();
    }

    public void setBeginEndQuotes(BeginEndQuote beginEndQuotes) {
        // Objects.equal treats two nulls as equal, so setting null again fires no event.
        if (!Objects.equal(beginEndQuotes, this.beginEndQuotes)) {
            this.beginEndQuotes = beginEndQuotes;
            fireBeginEndQuotesChanged(beginEndQuotes);
        }
    }

    private void fireBeginEndQuotesChanged(BeginEndQuote beginEndQuotes) {
        for (DbObjectsModelListener listener : listeners) {
            listener.beginEndQuotesChanged(this, beginEndQuotes);
        }
    }

    public SourceId getSourceId() {
        // Returns null unless the entity is a Source; getTargetId works the same way for Target.
        return (db instanceof Source) ? (SourceId) (Object) db.getID() : null;
    }

    public TargetId getTargetId() {
        return (db instanceof Target) ? (TargetId) (Object) db.getID() : null;
    }

    public Collection<DatabaseObject> getTables() {
        return Sets.newHashSet(objects.keySet());
    }

    public List<DatabaseColumn> getColumns(DatabaseObject table) {
        // The table must be in the model: for an unknown key the map returns null, and copying
        // null throws NullPointerException.
        return Lists.newArrayList(objects.get(table));
    }

    public void setTables(Collection<DatabaseObject> tables) {
        objects = Maps.newHashMap();
        for (DatabaseObject table : tables) {
            // Each table starts with its own column list; setColumns can later replace a single
            // entry.
            objects.put(table, table.getAllColumns());
        }
        fireModelChanged();
    }

    private void fireModelChanged() {
        for (DbObjectsModelListener listener : listeners) {
            listener.modelChanged(this);
        }
    }

    public void setColumns(DatabaseObject table, List<DatabaseColumn> columns) {
        // A table that is not yet a key is added as a new entry.
        objects.put(table, columns);
        fireTableChanged(table);
    }

    private void fireTableChanged(DatabaseObject table) {
        for (DbObjectsModelListener listener : listeners) {
            listener.tableChanged(this, table);
        }
    }

    public void addModelListener(DbObjectsModelListener listener) {
        listeners.add(listener);
    }

    public void removeModelListener(DbObjectsModelListener listener) {
        listeners.remove(listener);
    }
}
