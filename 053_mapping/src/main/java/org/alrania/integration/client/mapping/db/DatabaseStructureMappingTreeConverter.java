/*
 * Converts a DatabaseStructure into a CROM-based mapping tree. It collects update keys, parses the
 * table list into key, schema, alias and SQL-name maps, and arranges the tables into a
 * parent/child tree from the relations. It then fetches column metadata through
 * DbColumnInfoCreator and builds one CROM node per table, with one leaf per column. Tables are
 * keyed as "owner:table" (or just "table") by getOwnerTableName, so relation names, table-list
 * entries and filter entries meet on the same key. updateProperties then attaches the manual SQL
 * statement, hierarchical filters, sort orders and a single-table where clause, and wraps the root
 * with a header that carries the quotes.
 */
package org.alrania.integration.client.mapping.db;

import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.BuildTree;
import org.alrania.collections.TreeItem;
import org.alrania.integration.client.database.DbColumnInfoCreator;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.InformixUtils;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_DB;
import org.alrania.integration.structure.crom.CROM_ext;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.mapping.CromBasedMappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

/**
 * Keeps parsing state in instance fields across the steps of convert, so every step reads the same
 * maps; initMaps fills them only while bInitialized is false.
 */
final class DatabaseStructureMappingTreeConverter {

    /**
     * Bare table name (no owner) to the column names chosen as update keys; filled in step 1 of
     * convert and looked up per table when column leaves are built.
     */
    private final Map<String, List<String>> map_UpdateKeys = Maps.newHashMap();
    private final Map<String, String> map_TableAlias = Maps.newHashMap(); // maps table alias to table name
    /**
     * Table key such as "dbo:Orders", and each of its aliases, to the schema; only set when the
     * parsed name had an owner part.
     */
    private final Map<String, String> map_Schema = Maps.newHashMap();
    /**
     * Table key to bare table name, e.g. "dbo:Orders" to "Orders"; read by getOwnerTableNames_old
     * for the old-style column lookup.
     */
    private final Map<String, String> map_Table = Maps.newHashMap();
    /**
     * Example value with square-bracket quotes: [dbo].[Orders]; a table key and its alias both map
     * to the same value.
     */
    private final Map<String, String> map_sqlTableName = Maps.newHashMap(); // maps table and alias to SQL table name (i.e. db.table)
    /**
     * Table keys in "owner:table" form, without aliases; with a manual SQL statement it holds the
     * statement text as its single entry.
     */
    private final Set<String> tableNames = Sets.newHashSet();
    private final Logger logger;
    /**
     * Identifier quote strings for the database server, copied from the structure's BeginEndQuote
     * at the start of convert and used by every name parser here.
     */
    private String beginQuote;
    private String endQuote;
    /**
     * Set once initMaps has filled tableNames and the maps; nothing here resets it, so the call
     * from updateProperties reuses the maps built earlier in convert.
     */
    private boolean bInitialized;

    public DatabaseStructureMappingTreeConverter(Logger logger) {
        this.logger = logger;
    }

    private void log(String s) {
        logger.info(s);
    }

    /**
     * Runs the numbered steps in order: quotes must be set before any name is parsed, update keys
     * and maps before the tree, and the tree before the CROM nodes. Returns null when column
     * fetching is cancelled; any other failure surfaces as MappingTreeStructureException.
     */
    public MappingTreeStructure convert(DatabaseStructure structure) throws MappingTreeStructureException {
        try {
            // 0-Init "what" quotes are used for the dbserver
            final BeginEndQuote quotes = structure.getBeginEndQuote();
            log("Begin/End quotes: " + quotes);
            beginQuote = quotes.begin;
            endQuote = quotes.end;

            // 1-Get Update Keys
            map_UpdateKeys.clear();
            boolean hasManualSqlStatement = structure.hasManualSqlStatement();
            if (hasManualSqlStatement) {
                log("Manual SQL statement: " + structure.getManualSqlStatement());
            }
            DatabaseObject[] dbObjects = getDatabaseObjectsFromStructure(structure);
            // A structure with no database objects is treated as old-style; a manual SQL statement
            // always yields one object, so it never takes this path.
            boolean useOldVersion = (dbObjects.length == 0);
            if (useOldVersion) {
                log("Old-style version - it has either been downloaded from a server, or was created in an earlier version.");
                // Old style: the update keys are stored as a comma separated list of owner.table.column
                DbFields.Entry updateKeyEntry = structure.getDbFields().getEntry(DbFields.UPDATE_KEYS);
                if (updateKeyEntry != null) {
                    String sKeys = updateKeyEntry.getKeyFields();
                    // Example: "scott.EMP.EMPNO,scott.EMP.ENAME" yields two tokens; each is split
                    // into owner, table and column, and the column is listed under the bare table
                    // name "EMP".
                    StringTokenizer st = new StringTokenizer(sKeys, ",", false);
                    while (st.hasMoreTokens()) {
                        String sKey = st.nextToken();
                        String[] keyArray = getOwnerTableColumnNames(sKey);
                        String tableName = keyArray[1]; //table
                        String columnName = keyArray[2]; //column

                        List<String> updateKeyList = map_UpdateKeys.get(tableName);
                        if (updateKeyList == null) {
                            updateKeyList = new ArrayList<String>();
                            map_UpdateKeys.put(tableName, updateKeyList);
                        }

                        updateKeyList.add(columnName);
                    }
                }
            } else {
                // New-style keys come per object; the map key is the bare table name, e.g.
                // "Orders" for "dbo.Orders", which matches the simpleTableName lookup when columns
                // are added.
                for (DatabaseObject dbObject : dbObjects) {
                    DatabaseColumn[] cols = structure.getDbFields().getUpdateKeys(dbObject);
                    if (cols != null && cols.length > 0) {
                        String tableName = getOwnerTableName(dbObject.getName())[2];
                        List<String> updateKeyList = map_UpdateKeys.get(tableName);
                        if (updateKeyList == null) {
                            updateKeyList = new ArrayList<String>();
                            map_UpdateKeys.put(tableName, updateKeyList);
                        }
                        for (DatabaseColumn col : cols) {
                            updateKeyList.add(col.getName());
                        }
                    }
                }
            }

            // 2-Init Maps
            initMaps(structure);

            // 3-Construct a build tree
            BuildTree relTree = new BuildTree();

            // 3-1-Add relations to the tree
            DbTranRelations relations = structure.getRelations();
            // Each relation becomes a parent/child edge between table keys, and the relation
            // itself is stored on the returned item so its join fields and cardinality can be read
            // when nodes are built. Old-style names also accept ':' as the owner separator.
            for (DbTranRelations.Relation relation : (List<DbTranRelations.Relation>) (List) relations.getRelations()) {
                String parentName;
                String childName;
                if (useOldVersion) {
                    parentName = getOwnerTableName_old(relation.getParentName())[0];
                    childName = getOwnerTableName_old(relation.getChildName())[0];
                } else {
                    parentName = getOwnerTableName(relation.getParentName())[0];
                    childName = getOwnerTableName(relation.getChildName())[0];
                }

                TreeItem<DbTranRelations.Relation> item = relTree.addRelation(parentName, childName);
                item.add(relation);
            }

            /*
             * 3-2-For non-SQL and single table, there is no relationship
             * To add or complete the missing relationship,
             * add an item with the name for such table to the root
             */
            boolean bSingleRoot = false;
            // A lone table with no relations, or a manual SQL statement (its text is the single
            // table name), becomes the only node under the root.
            if (relations.getRelations().size() == 0 && tableNames.size() == 1) {
                bSingleRoot = true;
                String parent = tableNames.iterator().next();
                relTree.addRelation(parent, null);
            } else {
                // Otherwise every entry of tableNames that is never the child of a relation is
                // added at top level, so unrelated tables and the top of each relation chain
                // appear in the tree.
                for (String tableName : tableNames) {
                    boolean bFoundChild = false;
                    for (DbTranRelations.Relation relation : (List<DbTranRelations.Relation>) (List) relations.getRelations()) {
                        String childKey = useOldVersion ? getOwnerTableName_old(relation.getChildName())[0]
                                : getOwnerTableName(relation.getChildName())[0];
                        if (childKey.equals(tableName)) {
                            bFoundChild = true;
                            break;
                        }
                    }
                    if (bFoundChild == false) {
                        relTree.addRelation(tableName, null);
                    }
                }
            }

            // 4-Create ColumnInfo for the Tables
            DbColumnInfoCreator colInfoCreator = new DbColumnInfoCreator(structure.getConnectionParameters());
            DbColumnInfoCreator.ColumnInfo colInfo;
            if (useOldVersion) {
                // Old-style lookup sends one [schema or null, table] pair per table, built from
                // map_Schema and map_Table.
                String[][] ownerTableStrs = getOwnerTableNames_old(tableNames);
                colInfo = colInfoCreator.createColumnInfo(ownerTableStrs, structure.getSourceId(), structure.getTargetId(), true, false);
            } else {
                // For tables, the objects are rebuilt with aliases left out, so each real table is
                // looked up once.
                DatabaseObject[] objects = hasManualSqlStatement ?
                        dbObjects : constructDatabaseObjectsToSendToServer(structure);
                logParamsToColumnInfoFetcher(objects);
                colInfo = colInfoCreator.createColumnInfo(objects, structure.getSourceId(), structure.getTargetId(),
                        true, false);
            }

            // CANCELLED ends the conversion with null, and EXCEPTION or UNCAUGHT_EXCEPTION end it
            // with an exception. Any other status continues.
            int nStatus = colInfo.getStatus();
            if (nStatus == DbColumnInfoCreator.CANCELLED) {
                log("Column info creator was cancelled");
                return null;
            } else if (nStatus == DbColumnInfoCreator.EXCEPTION
                    || nStatus == DbColumnInfoCreator.UNCAUGHT_EXCEPTION) {
                log("Column info failed: " + colInfo.getException());
                throw new MappingTreeStructureException(colInfo.getException());
            }

            // Informix tables expose a row id column; it is dropped unless a manual statement is
            // used or the structure asks to keep it.
            if (shouldRowIdsBeRemovedFromInformixTables(structure)) {
                colInfo.removeInformixRowIdColumn();
            }

            // 5-Create CROM objects from the tree
            TreeItem root = relTree.getRoot();
            // Root node with an empty name that holds one child per top-level table.
            CROM crom_DB = new CROM(null, true, "", 0, CromType.CROM_t_DB);
            CROM crom_lastOuterJoinedChild = null;
            crom_DB.addType(CROM.CROM_t_Root);
            // Each top-level tree item becomes a table node with its column leaves and,
            // recursively, its child tables.
            for (Iterator iter = root.getChildren().iterator(); iter.hasNext(); ) {
                crom_lastOuterJoinedChild = createCromTreeForTable(crom_DB,
                        crom_lastOuterJoinedChild, (TreeItem) iter.next(), bSingleRoot, colInfo, hasManualSqlStatement);
            }

            return updateProperties(structure, crom_DB);
        } catch (Exception e) {
            // A MappingTreeStructureException, such as the one thrown above for a failed column
            // fetch, is rethrown as is; any other exception is wrapped once.
            Throwables.propagateIfInstanceOf(e, MappingTreeStructureException.class);
            throw new MappingTreeStructureException(e);
        } finally {
            // Runs on success, cancellation and failure; on success updateProperties has already
            // used the maps by then.
            clean();
        }
    }

    /**
     * A manual statement is wrapped as a single ManualSqlStatement object, so callers can treat it
     * like any other database object.
     */
    private DatabaseObject[] getDatabaseObjectsFromStructure(DatabaseStructure structure) {
        if (structure.hasManualSqlStatement()) {
            return new DatabaseObject[]{new ManualSqlStatement(structure.getManualSqlStatement())};
        } else {
            return structure.getDatabaseObjects();
        }
    }

    /**
     * Logs the count and then the objects as "[schema/name,schema/name]"; the delimiter starts as
     * "[" and switches to "," after the first object, so if it is still "[" the array was empty.
     */
    private void logParamsToColumnInfoFetcher(DatabaseObject[] dbObjects) {
        log("createColumnInfo: dbObject.length=" + dbObjects.length + " ");
        String delimiter = "[";
        StringBuilder sb = new StringBuilder();
        for (DatabaseObject dbObject : dbObjects) {
            sb.append(delimiter).append(dbObject.getSchema()).append("/").append(dbObject.getName());
            delimiter = ",";
        }
        if (delimiter.equals("[")) {
            log("[]"); // empty list
        } else {
            sb.append("]");
            log(sb.toString());
        }
    }

    /**
     * True only for an Informix driver with no manual statement and the include-row-id option
     * switched off.
     */
    private boolean shouldRowIdsBeRemovedFromInformixTables(DatabaseStructure structure) {
        return isInformix(structure) && !structure.hasManualSqlStatement() && !structure.getIncludeRowIdInInformixTables();
    }

    private boolean isInformix(DatabaseStructure structure) {
        return InformixUtils.isInformix(structure.getConnectionParameters().getDriver());
    }

    /**
     * Empties the schema, alias and update-key maps; tableNames, map_Table, map_sqlTableName and
     * bInitialized keep their contents.
     */
    private void clean() {
        map_Schema.clear();
        map_TableAlias.clear();
        map_UpdateKeys.clear();
    }

    /**
     * Builds the objects sent for column lookup: each name is split, the owner falls back to the
     * object's own schema when the name has none, and any bare name that is a key of
     * map_TableAlias is skipped. Requires initMaps to have run so the alias map is filled.
     */
    private DatabaseObject[] constructDatabaseObjectsToSendToServer(DatabaseStructure structure) {
        assert !structure.hasManualSqlStatement();

        DatabaseObject[] allDbObjects = getDatabaseObjectsFromStructure(structure);

        // remove all the aliases
        List<DatabaseObject> aList = new ArrayList<DatabaseObject>();
        for (DatabaseObject dbObject : allDbObjects) {
            // Example: "dbo.Orders" gives owner "dbo" and table "Orders"; a plain "Orders" gives
            // an empty owner, so the object's schema is used instead.
            String[] s = getOwnerTableName(dbObject.getName());
            String ownerName = s[1];
            if (StringUtils.isEmpty(ownerName)) {
                ownerName = dbObject.getSchema();
            }
            String tableName = s[2];

            // ignore aliases
            if (map_TableAlias.get(tableName) != null) {
                continue;
            }

            DatabaseObject copy = dbObject.createCopy(ownerName, tableName);
            aList.add(copy);
        }
        return aList.toArray(new DatabaseObject[aList.size()]);
    }

    /**
     * Records one parsed table entry and its optional alias. Example with [ ] quotes: qTable
     * "dbo.Orders" and qAlias "o" add key "dbo:Orders" to tableNames and map it to schema "dbo",
     * bare name "Orders" and SQL name [dbo].[Orders]; alias "o" maps to "dbo:Orders", the same SQL
     * name and the same schema. An empty qTable is ignored.
     */
    private void addToTableNames(String qTable, String qAlias) {
        if (qTable.length() > 0) {
            //Add table info to map
            String[] qTableName = getOwnerTableName(qTable);

            String table = qTableName[0];
            String schema = qTableName[1];
            String tableName = qTableName[2];
            String sqlTableName = qTableName[3];

            tableNames.add(table);
            if (schema.length() > 0) {
                map_Schema.put(table, schema);
            }
            map_sqlTableName.put(table, sqlTableName);
            map_Table.put(table, tableName);

            //Add Alias Table to map if alias exists
            if (qAlias.length() > 0) {
                // The alias is stored under its own key but not added to tableNames, so it only
                // reaches the tree when a relation names it.
                String alias = getOwnerTableName(qAlias)[0];
                map_TableAlias.put(alias, table);
                map_sqlTableName.put(alias, sqlTableName);
                if (schema.length() > 0) {
                    map_Schema.put(alias, schema);
                }
            }
        }
    }

    /**
     * Splits the comma-separated table list into table and alias parts. Space, comma and the quote
     * characters come back as tokens, and the double quote is always a delimiter too. A space
     * switches to alias mode until the next comma. Example: "dbo.Orders o,dbo.Items" gives
     * ("dbo.Orders", "o") and ("dbo.Items", ""); '.' is not a delimiter here, so owner and table
     * stay in one token.
     */
    private void processTableNames(String sTableNames) {
        // Cleared first so that only entries from this list remain.
        map_TableAlias.clear();
        map_Schema.clear();

        //Parse the table names
        String sOtherChars = "";
        if (beginQuote.equals(endQuote)) {
            sOtherChars = " ," + beginQuote;
        } else {
            sOtherChars = " ," + beginQuote + endQuote;
        }

        if (!beginQuote.equals("\"")) {
            sOtherChars += "\""; // always add a double quote as a delimiter
        }

        StringTokenizer st = new StringTokenizer(sTableNames, sOtherChars, true);
        boolean bAlias = false;
        String qTable = "";
        String qAlias = "";
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            if (token.equals(",")) { //One table done
                // Added <qTable:qAlias> to the "table names" map
                addToTableNames(qTable, qAlias);

                bAlias = false;
                qTable = "";
                qAlias = "";
                continue;
            } else if (token.equals(" ")) {
                bAlias = true;
                continue;
            } else if (token.equals(beginQuote)) {
                StringBuilder sb = new StringBuilder(token);
                while (st.hasMoreTokens()) {
                    String s = st.nextToken();
                    sb.append(s);
                    if (s.equals(endQuote)) {
                        break;
                    }
                }
                token = sb.toString();
            } else if (token.equals("\"")) { // strip plain double quotes
                StringBuilder sb = new StringBuilder();
                while (st.hasMoreTokens()) {
                    String s = st.nextToken();
                    if (s.equals("\"")) {
                        break;
                    }
                    sb.append(s);
                }
                token = sb.toString();
            }
            if (bAlias) {
                qAlias += token;
            } else {
                qTable += token;
            }
        }
        // Added <qTable:qAlias> to the "table names" map
        addToTableNames(qTable, qAlias);
    }

    /**
     * Splits an old-style name on '.' or ':' and strips server quotes, returning the same four
     * values as getOwnerTableName. Example with " quotes: "scott:EMP" gives key "scott:EMP", owner
     * "scott", table "EMP" and SQL name "scott"."EMP". Accepting ':' lets a key built here be
     * parsed again.
     */
    private String[] getOwnerTableName_old(String sTable) {
        String owner = "";
        String table = "";

        String sOtherChars = "";
        if (beginQuote.equals(endQuote)) {
            sOtherChars = ".:" + beginQuote;
        } else {
            sOtherChars = ".:" + beginQuote + endQuote;
        }

        StringTokenizer st = new StringTokenizer(sTable, sOtherChars, true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            if (token.equals(".") || token.equals(":")) {
                owner = table;
            } else {
                if (token.equals(beginQuote)) {
                    StringBuilder sb = new StringBuilder();
                    while (st.hasMoreTokens()) {
                        String s = st.nextToken();
                        if (s.equals(endQuote)) {
                            break;
                        }
                        sb.append(s);
                    }
                    token = sb.toString();
                }
                table = token;
            }
        }

        String[] rVal = new String[4];
        rVal[0] = (owner.length() > 0 ? (owner + ":") : "") + table;
        rVal[1] = owner;
        rVal[2] = table;
        rVal[3] = (owner.length() > 0 ? beginQuote + owner + endQuote + "." : "")
                + beginQuote + table + endQuote;
        return rVal;
    }

    /**
     * Splits "owner.table.column" (or with ':') into three parts by shifting owner, table and
     * column left at each separator. Example: "scott.EMP.EMPNO" gives scott, EMP and EMPNO;
     * "EMP.EMPNO" gives an empty owner, EMP and EMPNO.
     */
    private String[] getOwnerTableColumnNames(String sJoinField) {
        String owner = "";
        String table = "";
        String column = "";

        String sOtherChars = "";
        if (beginQuote.equals(endQuote)) {
            sOtherChars = ".:" + beginQuote;
        } else {
            sOtherChars = ".:" + beginQuote + endQuote;
        }

        StringTokenizer st = new StringTokenizer(sJoinField, sOtherChars, true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            if (token.equals(".") || token.equals(":")) {
                owner = table;
                table = column;
            } else {
                if (token.equals(beginQuote)) {
                    StringBuilder sb = new StringBuilder();
                    while (st.hasMoreTokens()) {
                        String s = st.nextToken();
                        if (s.equals(endQuote)) {
                            break;
                        }
                        sb.append(s);
                    }
                    token = sb.toString();
                }
                column = token;
            }
        }

        String[] rVal = new String[3];
        rVal[0] = owner;
        rVal[1] = table;
        rVal[2] = column;
        return rVal;
    }

    /**
     * Returns {key, owner, table, quoted SQL name}, where key is "owner:table" or just "table".
     * Only '.' separates; at each dot the current part becomes the owner and the table restarts,
     * so only the last two parts are kept. Example with " quotes: "dbo"."Orders" gives
     * "dbo:Orders", "dbo", "Orders" and "dbo"."Orders". Text between a begin and an end quote is
     * kept whole, dots included.
     */
    private String[] getOwnerTableName(String sTable) {
        String owner = "";
        String table = "";

        String sOtherChars = "." + beginQuote + endQuote;
        StringTokenizer st = new StringTokenizer(sTable, sOtherChars, true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            if (token.equals(".")) {
                owner = table;
                table = "";
            } else {
                if (token.equals(beginQuote)) {
                    StringBuilder sb = new StringBuilder();
                    while (st.hasMoreTokens()) {
                        String s = st.nextToken();
                        if (s.equals(endQuote)) {
                            break;
                        }
                        sb.append(s);
                    }
                    token = sb.toString();
                }
                table = token;
            }
        }

        String[] rVal = new String[4];
        rVal[0] = (owner.length() > 0 ? (owner + ":") : "") + table;
        rVal[1] = owner;
        rVal[2] = table;
        rVal[3] = (owner.length() > 0 ? beginQuote + owner + endQuote + "." : "")
                + beginQuote + table + endQuote;
        return rVal;
    }

    /**
     * Builds the CROM node for one tree item under crom_parent, adds a leaf per column, then
     * recurses into the item's children with the new node as their parent. Returns that node, or
     * null when the item has no name; children of an unnamed item are built with a null parent.
     */
    private CROM createCromTreeForTable(CROM crom_parent, CROM crom_lastOuterJoinedChild, TreeItem<DbTranRelations.Relation> item,
            boolean bNoRoot, DbColumnInfoCreator.ColumnInfo colInfo, boolean hasManualSqlStatement) {
        CROM crom_child = null;

        final String tableName = item.getName(); // 'tableName' may include the schema
        boolean bHasDefaultValues = false;
        List list = item.getData();
        DbTranRelations.Relation relation = null;
        // Only the first relation decides cardinality; every relation in the list is checked for
        // join columns below.
        if (list.size() > 0) {
            relation = (DbTranRelations.Relation) list.get(0);
        }

        if (tableName != null) {
            crom_child = new CROM(crom_parent, true, tableName, -1, CromType.CROM_t_DB);

            String schema = map_Schema.get(tableName);
            if (schema != null) {
                crom_child.setDBSchema(schema);
            }

            // An alias resolves to its real table key for the SQL name and the column lookup; a
            // real table key has no entry and is used as is.
            String tableOrAlias = map_TableAlias.get(tableName);
            if (tableOrAlias == null) {
                tableOrAlias = tableName;
            }
            crom_child.setSqlTableName(map_sqlTableName.get(tableOrAlias));

            // Drops the schema and one separator character to get the bare name used as the key in
            // map_UpdateKeys, e.g. "dbo:Orders" with schema "dbo" gives "Orders".
            String simpleTableName = (schema != null && schema.length() > 0) ? tableOrAlias.substring(schema.length() + 1) : tableOrAlias;
            List<String> updateKeyList = map_UpdateKeys.get(simpleTableName);
            boolean bUpdateKeysDefined = (updateKeyList != null && updateKeyList.size() > 0);

            // Determine the type of crom_child node (collection/atleastone/optional)
            boolean oneToOne = false;
            boolean outerJoin = true;
            // Top-level items have no relation and keep the defaults, one-to-many and outer
            // joined, which makes them collection nodes.
            if (relation != null) {
                oneToOne = relation.isOneToOne();
                outerJoin = relation.isOuterJoin();
            }
            // One-to-one outer joined is optional and one-to-one inner is left unmarked; otherwise
            // outer joined is a collection and inner is at-least-one.
            if (oneToOne) {
                if (outerJoin) {
                    crom_child.setOptionalNode();
                }
            } else {
                if (outerJoin) {
                    crom_child.setCollectionNode();
                } else {
                    crom_child.setAtLeastOneNode();
                }
            }

            //Add primary keys to a list, for later check when adding columns
            List<String> primaryKeyList = new ArrayList<String>();
            // Columns of this table that a child relation joins to (the parent field) are marked
            // as primary keys.
            for (Iterator iter = item.getChildren().iterator(); iter.hasNext(); ) {
                TreeItem<DbTranRelations.Relation> childItem = (TreeItem) iter.next();
                for (DbTranRelations.Relation rel : (List<DbTranRelations.Relation>) (List) childItem.getData()) {
                    primaryKeyList.add(rel.getParentField());
                }
            }

            //Add columns of the table
            //Column: Owner.Table.column or Table.column
            List columns = colInfo.getTableColumnInfo(tableOrAlias, hasManualSqlStatement);
            log("Table \"" + tableOrAlias + "\" has " + (columns == null ? 0 : columns.size()) + " columns.");
            if (columns != null) {
                for (Iterator i = columns.iterator(); i.hasNext(); ) {
                    DatabaseColumn column = (DatabaseColumn) i.next();

                    boolean bCollection_link = false;
                    boolean bPrimary = false, bUpdateKey = false;
                    String columnType_s = "";
                    String parentFieldName = null;
                    String column_s = column.getName();
                    StringBuilder columnType_sb = new StringBuilder(column.getDataTypeString());
                    int columnType_i = column.getSqlDataType();

                    // Field: Type [Join on]
                    String defaultValue = "";
                    if (!bHasDefaultValues) {
                        defaultValue = column.getDefaultValueString();
                    }

                    // Nullable columns become optional leaves.
                    boolean bOptional_link = column.isNullable();

                    //Is it primary key or update key?
                    for (Iterator j = primaryKeyList.iterator(); j.hasNext(); ) {
                        String key = (String) j.next();
                        if (column_s.equals(key)) {
                            bPrimary = true;
                            break;
                        }
                    }
                    bUpdateKey = checkIfUpdateKey(updateKeyList, bUpdateKeysDefined, column_s, bPrimary);

                    // A column that is the child field of one of this item's relations is a link
                    // key; its type string gains the parent field, e.g. "INTEGER [Join on
                    // ORDER_ID]".
                    for (DbTranRelations.Relation rel : (List<DbTranRelations.Relation>) list) {
                        String childField = rel.getChildField();
                        String parentField = rel.getParentField();

                        // When a field is wrapped in the server quotes, one leading and one
                        // trailing character are removed, so a quoted ID compares equal to the
                        // column name ID; fields of two characters or fewer are left alone.
                        if (beginQuote != null && endQuote != null
                                && !beginQuote.isEmpty() && !endQuote.isEmpty()) {
                            if (childField.startsWith(beginQuote) && childField.endsWith(endQuote) &&
                                    childField.length() > 2) {
                                childField = childField.substring(1, childField.length() - 1);
                            }
                            if (parentField.startsWith(beginQuote) && parentField.endsWith(endQuote) &&
                                    parentField.length() > 2) {
                                parentField = parentField.substring(1, parentField.length() - 1);
                            }
                        }

                        if (column_s.equals(childField)) {
                            bCollection_link = true;
                            columnType_sb.append(" [Join on ").append(parentField).append("]");
                            parentFieldName = parentField;
                        }
                    }
                    columnType_s = columnType_sb.toString();

                    // Column leaf node; its extension below carries the SQL type, size, decimal
                    // digits and default value.
                    CROM column_CROM = new CROM(crom_child, false, column_s, -1, CromType.CROM_t_DB);

                    if (bOptional_link) {
                        column_CROM.setOptionalNode();
                    }
                    if (bPrimary) {
                        column_CROM.setPrimaryKey();
                    }
                    if (bUpdateKey) {
                        column_CROM.setUpdateKey();
                    }

                    CROM_ext cromDb = column_CROM.getExtension();

                    // Records the parent field the link points at; if several relations match, the
                    // last one wins.
                    if (bCollection_link) {
                        column_CROM.setLinkKey();
                        column_CROM.setLinkToPrimaryKey(parentFieldName);
                    }
                    cromDb.setValueType(columnType_s);
                    cromDb.setDbColType(columnType_i);
                    cromDb.setDbColSize(column.getColumnSize());
                    cromDb.setDbDecimalDigits(column.getDecimalDigits());
                    cromDb.setDefaultValue(defaultValue);
                } // end-for<columns>.loop
            }
        }
        // Recursively, create CROM_DB objects for its subtree
        CROM crom_lastOuterJoinedChildForChild = null;
        // Children are built in tree order, each under the node just created.
        for (Iterator iter = item.getChildren().iterator(); iter.hasNext(); ) {
            crom_lastOuterJoinedChildForChild = createCromTreeForTable(crom_child,
                    crom_lastOuterJoinedChildForChild, (TreeItem) iter.next(), bNoRoot, colInfo, hasManualSqlStatement);
        }

        return crom_child;
    }

    /**
     * With update keys defined for the table, a column is an update key only when it is listed;
     * otherwise every primary-key column serves as an update key.
     */
    private static boolean checkIfUpdateKey(List<String> updateKeyList, boolean bUpdateKeysDefined, String column_s, boolean bPrimary) {
        boolean bUpdateKey = false;

        if (bUpdateKeysDefined) {
            for (Iterator<String> j = updateKeyList.iterator(); j.hasNext(); ) {
                String key = j.next();
                if (key.equals(column_s)) {
                    return true;
                }
            }

        } else {
            bUpdateKey = bPrimary;
        }

        return bUpdateKey;
    }

    /**
     * Applies the filter and order-by strings whose key equals the node's display name, then walks
     * every non-leaf child; leaves are columns and get no filters.
     */
    private void addFilterToCrom(CROM pCROM, Map<String, String> mapFilter, Map<String, String> mapSort) {
        String key = pCROM.getDisplayName();
        String filterString = mapFilter.get(key);
        String orderBy = mapSort.get(key);
        if ((filterString != null) || (orderBy != null)) {
            if (filterString != null) {
                pCROM.setSqlFilter(filterString);
            }
            if (orderBy != null) {
                pCROM.setSqlOrderBy(orderBy);
            }
        }
        Iterable<CROM> xChildList = (Iterable<CROM>) (Iterable) pCROM.getChildren();
        for (CROM xChildCROM : xChildList) {
            if (xChildCROM.isLeaf()) {
                continue;
            }
            addFilterToCrom(xChildCROM, mapFilter, mapSort);
        }
    }

    /**
     * Returns one [schema, table] row per name, in the set's iteration order; an empty or missing
     * schema is stored as null.
     */
    private String[][] getOwnerTableNames_old(Set<String> pNameSet) {
        String[][] rVal = new String[pNameSet.size()][2];
        String[] sTables = pNameSet.toArray(new String[pNameSet.size()]);
        int i = 0;
        for (String key : sTables) {
            String s = map_Schema.get(key);
            if (s != null && s.length() != 0) {
                rVal[i][0] = s;
            } else {
                rVal[i][0] = null;
            }

            s = map_Table.get(key);
            rVal[i++][1] = s;
        }
        return rVal;
    }

    /**
     * Fills tableNames and the name maps on the first call only. With a manual statement the table
     * list is skipped and the statement text stands as the single table name.
     */
    private void initMaps(DatabaseStructure structure) {
        if (!bInitialized) {
            // If there's a manual statement then don't build out and process the tables because they are ignored
            if (structure.hasManualSqlStatement()) {
                tableNames.add(structure.getManualSqlStatement());
            } else {
                String sTables = structure.getDbTables().getTables();
                processTableNames(sTables);
            }
            bInitialized = true;
        }
    }

    /**
     * Quotes a table key for use in SQL. Example with [ ] quotes: "dbo:Orders" with schema "dbo"
     * gives [dbo].[Orders], skipping the one separator character after the schema; without a
     * matching schema the whole key is quoted.
     */
    private String getSqlTableName(String tableOrAlias, String schema) {
        if (schema != null && !schema.isEmpty() && tableOrAlias.startsWith(schema)) {
            return beginQuote + schema + endQuote + "." + beginQuote + tableOrAlias.substring(schema.length() + 1) + endQuote;
        }
        return beginQuote + tableOrAlias + endQuote;
    }

    /**
     * Adds the SQL-side settings to the finished tree and wraps it. Quotes are read again and
     * initMaps is called again, which does nothing once the maps are built.
     */
    private MappingTreeStructure updateProperties(DatabaseStructure structure, CROM rootCROM_DB) {
        BeginEndQuote quotes = structure.getBeginEndQuote();
        beginQuote = quotes.begin;
        endQuote = quotes.end;

        initMaps(structure);

        // With a manual statement, the first top-level node stands for its result set, so it is
        // renamed and its extension holds the statement text.
        if (rootCROM_DB.hasChildren() && structure.hasManualSqlStatement()) {
            CROM crom = rootCROM_DB.getChild(0);
            crom.setName("Manual SQL");
            crom.setDisplayName("Manual SQL");
            CROM_DB croMdb = (CROM_DB) (Object) crom.getExtension();
            croMdb.setManualSqlStatement(structure.getManualSqlStatement());
        }

        Map<String, String> mapFilter = Maps.newHashMap();
        Map<String, String> mapSort = Maps.newHashMap();
        mapFilter.clear();
        mapSort.clear();
        DbTranFilters filters = structure.getHierarchicalFilters();
        List<DbTranFilters.Entry> filterEntries = (List<DbTranFilters.Entry>) (List) filters.getAllEntries();
        for (DbTranFilters.Entry fEntry : filterEntries) {
            // Filter entries use the same "owner:table" key, or alias, as the tree nodes; an alias
            // resolves to its table for the schema and the quoted name.
            String[] s = getOwnerTableName(fEntry.getTableName());
            String key = s[0];
            String tableForMapping = map_TableAlias.get(key);
            if (tableForMapping == null) {
                tableForMapping = key;
            }

            String mappedSchema = map_Schema.get(tableForMapping);
            // The schema from the parsed table list wins; otherwise the owner from the entry's own
            // name is used.
            String sql = getSqlTableName(tableForMapping, mappedSchema != null ? mappedSchema : s[1]);
            // Example with [ ] quotes: table "dbo.Orders" and column "Total" give
            // [dbo].[Orders].[Total].
            String condition = sql + "." + beginQuote + fEntry.getColumnName() + endQuote;
            String conditionValue = fEntry.getCondition();
            String sortOrder = fEntry.getSortOrder().getAbbreviation();
            // An abbreviation of "NONE" means no ordering for this column.
            if (sortOrder.equals("NONE")) {
                sortOrder = null; // sort order "none"
            }

            // Conditions for the same key are joined with AND, each in parentheses, e.g.
            // ([dbo].[Orders].[Total] > 100) AND ([dbo].[Orders].[Status] = 'A').
            if (conditionValue != null && !conditionValue.isEmpty()) {
                String filter = mapFilter.get(key);
                String linker = (filter != null ? " AND " : "");
                filter = (filter != null ? filter : "");
                filter = filter + linker + "(" + condition + " " + conditionValue + ")";
                mapFilter.put(key, filter);
            }

            // Sort columns for the same key are joined with ", " in entry order, each written as
            // the quoted column, a space and the sort abbreviation.
            if (sortOrder != null && !sortOrder.isEmpty()) {
                String orderBy = mapSort.get(key);
                String linker = (orderBy != null ? ", " : "");
                orderBy = (orderBy != null ? orderBy : "");
                orderBy = orderBy + linker + condition + " " + sortOrder;
                mapSort.put(key, orderBy);
            }
        }

        addFilterToCrom(rootCROM_DB, mapFilter, mapSort);

        DbTranRelations relations = structure.getRelations();
        // Same single-table case as in convert: the structure's plain where clause goes to the
        // only top-level node, after the hierarchical filters were applied. Text after "ORDER BY "
        // becomes the order-by and text before it, if any, the filter. Example: "A = 1 ORDER BY B"
        // gives filter "A = 1 " and order-by "B".
        if (relations.getRelations().size() == 0 && tableNames.size() == 1) {
            String whereClause = structure.getSqlScript().getWhereClause();
            if (StringUtils.isNotEmpty(whereClause)) {
                CROM childCROM = rootCROM_DB.getChild(0);
                if (childCROM != null) {
                    final String orderByToken = "ORDER BY ";
                    int index = whereClause.indexOf(orderByToken);
                    if (index >= 0) {
                        String orderByClause = whereClause.substring(index + orderByToken.length());
                        childCROM.setSqlOrderBy(orderByClause);
                        // A clause that starts with "ORDER BY " sets no filter.
                        if (index > 0) {
                            String wc = whereClause.substring(0, index);
                            childCROM.setSqlFilter(wc);
                        }
                    } else {
                        childCROM.setSqlFilter(whereClause);
                    }
                }
            }
        }

        // The header carries the kind "DB" and the quote strings used in the node names.
        final CROMHeader header = new CROMHeader("DB", beginQuote, endQuote);
        return new CromBasedMappingTreeStructure(rootCROM_DB, header);
    }

}
