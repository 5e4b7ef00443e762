package org.alrania.integration.database.info.retriever;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.alrania.db.KongaDbUtils;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseInfo;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.DatabaseView;

/**
 * Retrieves meta-data information from a JDBC connection.
 */
public final class DatabaseInfoRetriever extends DatabaseAccessor
{
    /**
     * setSearchFilter never stores null, so this field is always set.
     */
    private TableSearchFilter searchFilter = TableSearchFilter.ALL_OBJECTS;

    /**
     * Creates an info object from the database meta-data and closes the connection afterwards.
     *
     * @return DatabaseInfo - the tables and views found, with the identifier quotes
     * @throws SQLException see getTables
     */
    public DatabaseInfo getInfo() throws SQLException
    {
        // This call closes the connection even on failure, so a second call needs a new open().
        final Connection connection = getConnection();
        if (connection == null)
            throw new IllegalStateException("No connection");

        try
        {
            final DatabaseMetaData metaData = connection.getMetaData();

            // Both lookups must finish before the finally block closes the connection.
            final List<DatabaseObject> tableInfo = collectTables(metaData);
            final BeginEndQuote beginEndQuotes = getBeginEndQuotes(metaData);

            return new DatabaseInfo(tableInfo, beginEndQuotes);
        }
        finally
        {
            KongaDbUtils.close(connection);
        }
    }

    private List<DatabaseObject> collectTables(DatabaseMetaData metaData) throws SQLException
    {
        final List<DatabaseObject> tables = Lists.newArrayList();
        // Null catalog and schema pattern search all catalogs and schemas; name pattern and type
        // names come from the filter.
        final ResultSet tablesResultSet = metaData.getTables(null, null,
                searchFilter.getSearchString(), searchFilter.getObjectTypeNames());

        try
        {
            while (tablesResultSet.next())
            {
                final DatabaseObject object = createTableObject(tablesResultSet);
                if (object != null)
                    tables.add(object);
            }
            return tables;
        }
        finally
        {
            KongaDbUtils.close(tablesResultSet);
        }
    }

    private DatabaseObject createTableObject(ResultSet resultSet) throws SQLException
    {
        // Indices follow the getTables() layout: 2 TABLE_SCHEM, 3 TABLE_NAME, 4 TABLE_TYPE.
        final String schema    = resultSet.getString(2);
        final String tableName = resultSet.getString(3);
        final String tableType = resultSet.getString(4);

        // Only TABLE and VIEW rows are kept, so SYSTEM TABLE rows requested by the filter are
        // dropped here.
        if ("TABLE".equals(tableType))
            return new DatabaseTable(tableName, schema);
        else if ("VIEW".equals(tableType))
            return new DatabaseView(tableName, schema);
        else
            return null;
    }

    private BeginEndQuote getBeginEndQuotes(DatabaseMetaData metaData) throws SQLException
    {
        final String quote = metaData.getIdentifierQuoteString();
        // The same string is used as both the begin and the end quote.
        return new BeginEndQuote(quote, quote);
    }

    /**
     * Sets the filter to be used when retrieving tables from the database.
     *
     * <p>Default is {@link TableSearchFilter#ALL_OBJECTS}.
     *
     * @param searchFilter the table search filter from which to select tables
     */
    public void setSearchFilter(TableSearchFilter searchFilter)
    {
        // Null resets the filter to the default.
        this.searchFilter = searchFilter != null ? searchFilter : TableSearchFilter.ALL_OBJECTS;
    }

    /**
     * Returns the filter used when retrieving tables from the database.
     *
     * @return the table search filter used to search for tables
     */
    public TableSearchFilter getSearchFilter()
    {
        return searchFilter;
    }
}
