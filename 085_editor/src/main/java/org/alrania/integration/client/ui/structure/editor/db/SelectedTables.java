package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.alrania.collections.Pair;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.DbTablesFactory;
import org.alrania.integration.data.structure.database.ObjectAliasGenerator;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Selected tables. A data modeler class.
 */
public final class SelectedTables {

    /**
     * Insertion order is the order tables were first included. getIncludedTables, getTableUsage
     * and alias expansion all follow it. Values are usage counts per table.
     */
    private final LinkedHashMap<DatabaseObject, Integer> usage;

    /**
     * Constructs an empty set.
     */
    public SelectedTables() {
        this.usage = Maps.newLinkedHashMap();
    }

    /**
     * Constructs an identical set.
     * 
     * @param selected selected tables
     */
    public SelectedTables(SelectedTables selected) {
        // The copy has its own map but shares the DatabaseObject instances.
        this.usage = Maps.newLinkedHashMap(selected.usage);
    }

    /**
     * Determines if this set is empty.
     * 
     * @return {@code true} if this set is empty, otherwise {@code false}
     */
    public boolean isEmpty() {
        return this.usage.isEmpty();
    }

    /**
     * Returns whether this set is a single table used only once.
     * 
     * @return {@code true} if this is a single table used once,
     *         otherwise {@code false}
     */
    public boolean isSingleTable() {
        if (this.usage.size() == 1) {
            // True only for exactly one table with a count of 1. One table used twice is not a
            // single table.
            return this.usage.values().iterator().next() == 1;
        }

        return false;
    }

    /**
     * Updates the usage count of the given table.
     * 
     * @param object table
     * @param count usage count
     */
    public void updateCount(DatabaseObject object, int count) {
        // Each failed check throws IllegalArgumentException; valid counts are 1 to 100.
        Preconditions.checkArgument(isTableIncluded(object),
                                    "table is not included");
        Preconditions.checkArgument(count > 0,
                                    "count must be > 0");
        Preconditions.checkArgument(count <= 100,
                                    "count must be <= 100");
        this.usage.put(object, count);
    }

    /**
     * Returns the included tables.
     * 
     * @return included tables
     */
    public DatabaseObject[] getIncludedTables() {
        Collection<DatabaseObject> objects = this.usage.keySet();
        return objects.toArray(new DatabaseObject[objects.size()]);
    }

    /**
     * Returns whether the given table is included.
     * 
     * @param object table
     */
    public boolean isTableIncluded(DatabaseObject object) {
        return this.usage.containsKey(object);
    }

    /**
     * Sets the table usage.
     * 
     * @param object table
     * @param count usage count
     */
    public void setTableUsage(DatabaseObject object, int count) {
        // Unlike updateCount, this checks nothing and adds the table if it is absent.
        this.usage.put(object, count);
    }

    /**
     * Returns the usage of each table.
     * 
     * @return table usage
     */
    public List<Pair<DatabaseObject, Integer>> getTableUsage() {
        List<Pair<DatabaseObject, Integer>> list = Lists.newArrayList();
        for (Map.Entry<DatabaseObject, Integer> entry : this.usage.entrySet()) {
            list.add(Pair.of(entry));
        }
        return list;
    }

    /**
     * Applies this data to a given database structure.
     * 
     * @param structure structure
     * @param beginEndQuote begin and end quote characters
     * @param includeSchemaName include schema name
     */
    public void applyTo(DatabaseStructure structure,
                        BeginEndQuote beginEndQuote,
                        boolean includeSchemaName) {
        // The same map is passed to both setDbTables and setDatabaseObjectsUsage, so both see the
        // same keys.
        Map<DatabaseObject, Integer> usage = getEffectiveTableUsage(includeSchemaName);

        DbTables tables = toDbTables(usage, beginEndQuote);
        structure.setDbTables(tables);
        structure.setDatabaseObjectsUsage(usage);
    }

    private Map<DatabaseObject, Integer> getEffectiveTableUsage(boolean includeSchemaName) {
        if (!includeSchemaName) {
            return Maps.newHashMap(this.usage);
        }

        Map<DatabaseObject, Integer> map = Maps.newHashMap();
        for (Map.Entry<DatabaseObject, Integer> entry : this.usage.entrySet()) {
            map.put(entry.getKey().createCopy(entry.getKey().getName()),
                    entry.getValue());
        }
        return map;
    }

    private DbTables toDbTables(Map<DatabaseObject, Integer> usage,
                                BeginEndQuote beginEndQuote) {
        // Aliases are generated over the included tables in insertion order.
        ObjectAliasGenerator generator = new ObjectAliasGenerator(beginEndQuote,
                                                                  getIncludedTables());
        generator.setTableUsage(usage);

        DbTablesFactory creator = new DbTablesFactory(generator);

        return creator.create(usage, beginEndQuote);
    }

    /**
     * Includes the given tables.
     * 
     * @param objects tables
     */
    public void includeTables(Iterable<DatabaseObject> objects) {
        for (DatabaseObject object : objects) {
            if (!isTableIncluded(object)) {
                this.usage.put(object, 1);
            }
        }
    }

    /**
     * Removes the given tables.
     * 
     * @param objects tables
     */
    public void removeTables(Iterable<DatabaseObject> objects) {
        for (DatabaseObject object : objects) {
            this.usage.remove(object);
        }
    }

    /**
     * Replaces table instances by table with info.
     * 
     * @param objects objects
     */
    public void replaceTableInstances(DatabaseObject[] objects) {
        for (DatabaseObject object : objects) {
            // Removing before putting matters. put on an existing key keeps the old key instance,
            // so without the remove the object that carries the downloaded info would not be
            // stored. The entry also moves to the end of the order. A count of 0 becomes 1.
            Integer count = this.usage.remove(object);
            if (count == 0) {
                count = 1;
            }

            this.usage.put(object, count);
        }
    }

    /**
     * Returns the usage count of the given table.
     * 
     * @param object table
     * @return usage count
     */
    public int getUsageCount(DatabaseObject object) {
        // An unknown table throws instead of reporting 0.
        Integer count = this.usage.get(object);
        if (count == null) {
            throw new IllegalArgumentException("Unknown table: " + object);
        }

        return count;
    }

    /**
     * Equality compares tables and counts; LinkedHashMap equality ignores order.
     */
    @Override
    public int hashCode() {
        return this.usage.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof SelectedTables) {
            return this.usage.equals(((SelectedTables)o).usage);
        }

        return false;
    }

    /**
     * Returns the tables including alias tables. The returned array includes
     * duplicates of tables if such a table has a usage count over one.
     * 
     * @param beginEndQuote begin and end quote
     * @return object
     */
    public DatabaseObject[] getTablesIncludingAliases(BeginEndQuote beginEndQuote) {
        // Each table appears once, followed by count - 1 aliased copies. ORDERS with count 3
        // yields ORDERS plus two copies named by the alias generator; a count of 1 adds no copy.
        DatabaseObject[] included = this.getIncludedTables();
        ObjectAliasGenerator aliases =
                new ObjectAliasGenerator(beginEndQuote,
                                         included);

        List<DatabaseObject> objects = Lists.newArrayList();
        for (DatabaseObject object : included) {
            objects.add(object);

            int count = getUsageCount(object);
            for (int i = 1; i < count; ++i) { // we skip the first instance
                objects.add(object.createCopy(aliases.getAlias(object)));
            }
        }

        return objects.toArray(new DatabaseObject[objects.size()]);
    }

    /**
     * Returns a set of tables with schema name included.
     * 
     * @param beginEndQuote begin and end quote
     * @return set
     */
    public SelectedTables withSchemaName(BeginEndQuote beginEndQuote) {
        // Tables whose names already carry a schema are kept as they are. The others are
        // copied under their qualified name with the same count.
        SelectedTables tables = new SelectedTables();
        for (Map.Entry<DatabaseObject, Integer> entry : this.usage.entrySet()) {
            DatabaseObject object = entry.getKey();
            if (isSchemaNameIncluded(object, beginEndQuote)) {
                tables.setTableUsage(object, entry.getValue());
                continue;
            }

            object = object.createCopy(beginEndQuote.getQualifiedName(object));
            tables.setTableUsage(object, entry.getValue());
        }

        return tables;
    }

    private static boolean isSchemaNameIncluded(DatabaseObject object,
                                                BeginEndQuote beginEndQuote) {
        String name = object.getName();

        // With double quotes, "dbo"."ORDERS" counts as schema-qualified because it contains the
        // end quote, a dot and the begin quote in a row. "ORDERS" and an unquoted dbo.ORDERS do
        // not.
        if (!beginEndQuote.isEnclosingName(name)) {
            return false;
        }

        if (name.contains(beginEndQuote.end + "." + beginEndQuote.begin)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the tables without column information.
     * 
     * @return tables
     */
    public DatabaseObject[] getTablesWithoutColumnInformation() {
        List<DatabaseObject> list = Lists.newArrayList();
        for (DatabaseObject object : getIncludedTables()) {
            // Zero columns is taken to mean column information has not been downloaded yet.
            if (object.getNumberOfColumns() == 0) {
                list.add(object);
            }
        }

        return list.toArray(new DatabaseObject[0]);
    }
}
