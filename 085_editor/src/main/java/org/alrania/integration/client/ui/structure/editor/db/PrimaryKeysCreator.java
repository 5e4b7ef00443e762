/*
 * Builds per-table primary key sets from the update-key entry stored in a transformation's
 * database structure. The constructor does all the work. It indexes every database object by name
 * and each object's columns by name. It then splits the comma-separated key list and removes the
 * begin and end quotes from entries that are enclosed. Each entry is split on dots into a table
 * part and a column part and resolved to a DatabaseColumn, and entries that do not resolve are
 * dropped. Resolved columns are grouped by their owning object in KeyMap, and getPrimaryKeys turns
 * each group into a Key, sorted by object name, building new arrays on every call.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.database.ui.primarykeys.PrimaryKeys;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.lang.KongaStringUtils;

/**
 * Creates the primary keys for a given database structure.
 */
public final class PrimaryKeysCreator {

    /**
     * Keyed by DatabaseObject.getName(). If two objects share a name, the later one replaces the
     * earlier.
     */
    private final Map<String, DbObjectMap> objects;
    private final KeyMap keyMap;

    /**
     * Constructs the object.
     * 
     * @param info database information
     */
    public PrimaryKeysCreator(TransformationDatabaseInfo info) {
        DatabaseObject[] allObjects = info.getDatabaseObjects();
        this.objects = createObjectMap(allObjects);
        this.keyMap = new KeyMap(allObjects);

        // The quote characters are read before the keys because unescape needs them for every
        // entry.
        BeginEndQuote beginEndQuote = getBeginEndQuote(info);
        String[] keys = getKeysAsStrings(info);
        for (String key : keys) {
            // getColumn may return null for an entry it cannot resolve, and addKey ignores null,
            // so such entries simply do not appear.
            DatabaseColumn column = getColumn(key, beginEndQuote);
            this.keyMap.addKey(column);
        }
    }

    /**
     * Returns the primary keys.
     * 
     * @return primary keys
     */
    public PrimaryKeys[] getPrimaryKeys() {
        return this.keyMap.getKeys();
    }

    private Map<String, DbObjectMap> createObjectMap(DatabaseObject[] objects) {
        Map<String, DbObjectMap> map = Maps.newHashMap();
        for (DatabaseObject object : objects) {
            map.put(object.getName(), new DbObjectMap(object));
        }
        return map;
    }

    private BeginEndQuote getBeginEndQuote(TransformationDatabaseInfo info) {
        return info.getStructure()
                .getDbLocation()
                .getBeginEndQuote();
    }

    private String[] getKeysAsStrings(TransformationDatabaseInfo info) {
        DbFields fields = info.getStructure().getDbFields();
        return getKeysAsStrings(fields);
    }

    private String[] getKeysAsStrings(DbFields fields) {
        // Only the update key entry of the fields is read. If that entry is absent, the structure
        // has no keys.
        DbFields.Entry entry = fields.getEntry(DbFields.UPDATE_KEYS);
        if (entry == null) {
            return new String[0];
        }

        // The split does not trim. An entry such as "T.A, T.B" yields " T.B", whose table part "
        // T" will not match a table named T.
        return entry.getKeyFields().split(",");
    }

    private DatabaseColumn getColumn(String column, BeginEndQuote beginEndQuote) {
        // Quotes are removed only when the whole entry is enclosed, and only the outer pair. The
        // dot split then applies to what is left.
        String[] parts = unescape(column, beginEndQuote).split("\\.");
        // An entry without a dot has no table part, so it cannot be resolved.
        if (parts.length < 2) {
            return null;
        }

        String name;
        // Two parts mean table.column. Three or more mean schema.table.column, so "S.T.C" looks up
        // table "S.T" and column "C". With "A.B.C.D" the table is "A.B" and the column is "D", the
        // last part.
        if (parts.length == 2) {
            name = parts[0];
        } else {
            name = parts[0] + "." + parts[1];
        }

        DbObjectMap map = objects.get(name);
        // A missing table or a missing column both give null.
        return map != null ? map.getColumn(parts[parts.length - 1]) : null;
    }

    private String unescape(String column, BeginEndQuote beginEndQuote) {
        if (beginEndQuote.isEnclosingName(column)) {
            return KongaStringUtils.removeStartAndEnd(column,
                                                      beginEndQuote.begin,
                                                      beginEndQuote.end);
        }

        return column;
    }

    /**
     * Column lookup for one database object, matching names exactly.
     */
    private static final class DbObjectMap {

        private final Map<String, DatabaseColumn> columns;

        public DbObjectMap(DatabaseObject object) {
            this.columns = Maps.newHashMap();
            // getAllColumns is cast through the raw List type so that it can be iterated as
            // DatabaseColumn.
            for (DatabaseColumn column : (List<DatabaseColumn>) (List) object.getAllColumns()) {
                this.columns.put(column.getName(), column);
            }
        }

        public DatabaseColumn getColumn(String name) {
            return this.columns.get(name);
        }
    }

    private static final class KeyMap {

        /**
         * ArrayListMultimap keeps every put, so a key listed twice appears twice here. Key removes
         * the duplicate.
         */
        private final Multimap<DatabaseObject, DatabaseColumn> keys;

        public KeyMap(DatabaseObject[] objects) {
            this.keys = ArrayListMultimap.create();
        }

        public void addKey(DatabaseColumn column) {
            if (column != null) {
                // Columns are grouped by the object each column reports as its owner, not by the
                // name used to find it.
                this.keys.put(column.getDatabaseObject(), column);
            }
        }

        public PrimaryKeys[] getKeys() {
            List<PrimaryKeys> all = Lists.newArrayList();
            for (DatabaseObject object : this.keys.keySet()) {
                all.add(new Key(object, this.keys.get(object)));
            }

            // Sorting by object name makes the output order independent of the multimap's key
            // order and of the order of the key entries. Collections.sort is stable, so objects
            // with equal names keep their relative order.
            Collections.sort(all, new Comparator<PrimaryKeys>() {

                @Override
                public int compare(PrimaryKeys one, PrimaryKeys two) {
                    return one.getDatabaseObject().getName().compareTo(
                            two.getDatabaseObject().getName());
                }

            });

            return all.toArray(new PrimaryKeys[all.size()]);
        }
    }

    private static final class Key
            implements PrimaryKeys {

        private final DatabaseObject object;
        private final Set<DatabaseColumn> columns;

        public Key(DatabaseObject object, Collection<DatabaseColumn> columns) {
            this.object = object;
            // LinkedHashSet drops repeated columns and keeps the order in which each column was
            // first listed.
            this.columns = new LinkedHashSet<DatabaseColumn>(columns);
        }

        @Override
        public DatabaseObject getDatabaseObject() {
            return this.object;
        }

        @Override
        public DatabaseColumn[] getPrimaryKeys() {
            return this.columns.toArray(new DatabaseColumn[this.columns.size()]);
        }
    }
}
