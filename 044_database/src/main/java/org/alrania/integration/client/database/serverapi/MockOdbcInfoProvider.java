/*
 * Serves canned database metadata from three fixed name arrays for tables, views and synonyms, and
 * delivers each answer synchronously through the given callback. Object requests build one
 * container per requested type and keep only objects whose names contain the lowercased search
 * text, ignoring case. Every call rebuilds its objects from scratch, so no state is shared between
 * requests or callers. An unsupported object type becomes an IntegrationServerException that is
 * routed to the callback's caught method instead of a result.
 */
package org.alrania.integration.client.database.serverapi;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptorFactory;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.DatabaseSynonym;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.DatabaseView;
import org.alrania.integration.database.info.retriever.TableSearchFilter;

/**
 * Mock realization of OdbcInfoProvider.
 */
public final class MockOdbcInfoProvider implements OdbcInfoProvider {
    @Override
    public void getTableInfo(ConnectionParams connectionParams,
                             SourceId id,
                             TargetId entityId,
                             DatabaseObject[] tableNames,
                             GetTableInfoCallback callback) {
    
        // Adding bogus fields
        try {
            // One container per requested object, in request order; an empty array yields an empty
            // result, and a null name throws NullPointerException from toLowerCase.
            DatabaseObjectContainer[] containers = new DatabaseObjectContainer[tableNames.length]; 
            int i = 0;
            for (DatabaseObject bogusObject : tableNames) {
                // Each requested name is reused as a TABLE search string, so the match is by
                // substring. For example, "Order" returns both "Order Details" and "Orders", while
                // "Orders" returns only "Orders".
                containers[i++] = createContainer(DatabaseObjectType.TABLE, bogusObject.getName().toLowerCase());
            }
            callback.tableInfoRetrieved(containers);
        }
        catch (IntegrationServerException e) {
            callback.caught(e);
        }
    }

    @Override
    public void getAllDatabaseObjects(ConnectionParams connectionParams,
                                      SourceId id,
                                      TargetId entityId,
                                      GetDatabaseObjectCallback callback) {
        // ALL_OBJECTS is delegated to the filtered path, so both requests share the same matching
        // and error handling.
        getDatabaseObjects(
                connectionParams,
                id,
                entityId,
                TableSearchFilter.ALL_OBJECTS,
                callback);
    }

    /**
     * Returns a newly built list on every call, so callers may change it without affecting later
     * requests.
     */
    public static List<DatabaseTable> getMockTables() {
        return createTables();
    }

    @Override
    public void getDatabaseObjects(ConnectionParams connectionParams,
                                   SourceId id,
                                   TargetId entityId,
                                   TableSearchFilter filter,
                                   GetDatabaseObjectCallback callback) {
        try {
            // Lowercased once here, because match compares it against lowercased object names.
            String searchString = filter.getSearchString().toLowerCase();
            EnumSet<DatabaseObjectType> objectTypes = filter.getObjectTypes();
            
            // The array is sized from the type set, and EnumSet iterates in enum declaration
            // order, so containers follow that order.
            DatabaseObjectContainer[] containers = new DatabaseObjectContainer[objectTypes.size()];
            int i = 0;
            for (DatabaseObjectType type : objectTypes) {
                // All containers are built before the callback runs, so one unsupported type
                // cancels the whole reply and only caught is called.
                containers[i++] = createContainer(type, searchString);
            }

            callback.objectsRetrieved(containers, new BeginEndQuote("\"", "\""));
        }
        catch (IntegrationServerException e) {
            callback.caught(e);
        }
    }

    @Override
    public void validateWhereClause(DatabaseObject database,
                                    String whereClause,
                                    WhereClauseValidationCallback callback) {
        // Every clause is reported valid without being examined, including an empty one.
        callback.whereClauseIsValid();
    }

    @Override
    public void getDrivers(OdbcDriverListCallback callback) {
        List<OdbcDriverDescriptor> drivers = new ArrayList<OdbcDriverDescriptor>();
        // Two descriptors, each with its own begin/end quote pair; server info is passed as null.
        drivers.add(OdbcDriverDescriptorFactory.createDescriptor("PostgreSQL", "\"", "\""));
        drivers.add(OdbcDriverDescriptorFactory.createDescriptor("MySQL", "`", "`"));
        callback.driversRetrieved(drivers, null);
    }

    private DatabaseObjectContainer createContainer(final DatabaseObjectType type,
                                                    final String searchString)
            throws IntegrationServerException {

        // Each case filters its freshly built objects through match. An unlisted type falls
        // through to default, whose exception callers catch and forward to the callback.
        switch(type) {
        case TABLE:
            DatabaseObjectContainer tables = new DatabaseObjectContainer(type);
            for (DatabaseTable table : createTables()) {
                if (match(table.getName(), searchString)) {
                    tables.addObject(table);
                }
            }
            return tables;
        case VIEW:
            DatabaseObjectContainer views = new DatabaseObjectContainer(type);
            for (DatabaseView view : createViews()) {
                if (match(view.getName(), searchString)) {
                    views.addObject(view);
                }
            }
            return views;
        case SYNONYM:
            DatabaseObjectContainer synonyms = new DatabaseObjectContainer(type);
            for (DatabaseSynonym synonym : createSynonyms()) {
                if (match(synonym.getName(), searchString)) {
                    synonyms.addObject(synonym);
                }
            }
            return synonyms;
        default:
            throw new IntegrationServerException("Unsupported database object type: " + type);
        }
    }

    private static boolean match(String objectName, String searchString) {
        // Case-insensitive substring test, where a null or empty search accepts everything. For
        // example, "sales" matches "Sales by Category" and "Sales Totals by Amount", but no table.
        return searchString == null ||
            searchString.length() == 0 ||
            objectName.toLowerCase().indexOf(searchString) >= 0;
    }

    private static final String[] TABLE_NAMES = {
        "Categories",
        "Customers",
        "Employees",
        "EmployeeTerritories",
        "Order Details",
        "Orders",
        "Products",
        "Region",
        "Shippers",
        "SimpleTab",
        "Suppliers",
        "Territories"
    };

    private static final String[] VIEW_NAMES = {
        "Current Product List",
        "Invoices",
        "Order Details Extended",
        "Order Subtotals",
        "Order Qry",
        "Sales by Category",
        "Sales Totals by Amount"
    };

    private static final String[] SYNONYM_NAMES = {
        "Beautiful_Handsome",
        "Quiet_Calm",
        "Fast_Quick"
    };

    private static List<DatabaseTable> createTables() {
        List<DatabaseTable> tables = new ArrayList<DatabaseTable>();
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            // Even positions get the key flag, so Categories (index 0) has one and Customers
            // (index 1) does not.
            DatabaseTable table = new DatabaseTable(TABLE_NAMES[i], "");
            for (DatabaseColumn col : createColumns(table, i % 2 == 0)) {
                table.addColumn(col);
            }
            tables.add(table);
        }
        return tables;
    }

    private static List<DatabaseView> createViews() {
        List<DatabaseView> views = new ArrayList<DatabaseView>();
        for (int i = 0; i < VIEW_NAMES.length; i++) {
            DatabaseView view = new DatabaseView(VIEW_NAMES[i], "");
            for (DatabaseColumn col : createColumns(view, i % 2 == 0)) {
                view.addColumn(col);
            }
            views.add(view);
        }
        return views;
    }

    private static List<DatabaseSynonym> createSynonyms() {
        List<DatabaseSynonym> synonyms = new ArrayList<DatabaseSynonym>();
        for (int i = 0; i < SYNONYM_NAMES.length; i++) {
            DatabaseSynonym synonym = new DatabaseSynonym(SYNONYM_NAMES[i], "");
            for (DatabaseColumn col : createColumns(synonym, i % 2 == 0)) {
                synonym.addColumn(col);
            }
            synonyms.add(synonym);
        }
        return synonyms;
    }

    private static List<DatabaseColumn> createColumns(DatabaseObject parent,
                                                      boolean addKey) {
        List<DatabaseColumn> columns = new ArrayList<DatabaseColumn>();
        // Always six columns, named "Column 1" through "Column 6"; when addKey is true, only the
        // first column receives the flag.
        for (int i = 0; i < 6; i++) {
            columns.add(new DatabaseColumn(parent,
                    "Column "+(i+1),
                    null, 0, null,
                    true, addKey && i == 0, 0, 0));
        }
        return columns;
    }
}
