/*
 * Resolves the columns of a DatabaseObject over the connection held by DatabaseAccessor.
 * getColumnInfo checks that a connection is open, then picks a worker by object type: manual SQL
 * statements are executed and their result-set metadata read, while any other object is looked up
 * through DatabaseMetaData getColumns and getPrimaryKeys. Each worker fills an insertion-ordered
 * map keyed by column name, and its values become DatabaseColumn objects in that order. The logger
 * and the optional beginEndQuote are read while a worker is built, so their setters take effect
 * only for later lookups.
 */
package org.alrania.integration.database.info.retriever;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.alrania.db.KongaDbUtils;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.SqlStatementParser;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.lang.KongaStringUtils;

/**
 * Retrieves column information from a JDBC connection.
 * <p>
 * The connection must be opened and closed by the caller. See the methods of DatabaseAccessor
 * for open/close and getConnection.
 */
public final class DatabaseColumnRetriever extends DatabaseAccessor
{
    /**
     * Private class for holding information of the current column.
     */
    private static final class ColumnData
    {
        /**
         * Reads one row of DatabaseMetaData.getColumns by its JDBC positions: 4 COLUMN_NAME, 5
         * DATA_TYPE, 6 TYPE_NAME, 7 COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE and 13 COLUMN_DEF.
         */
        public ColumnData(ResultSet resultSet) throws SQLException
        {
            name        = trim(resultSet.getString(4));
            sqlType     = resultSet.getInt(5);
            typeName    = trim(resultSet.getString(6));
            defVal      = KongaStringUtils.removeStartAndEndIfBothPresent(resultSet.getString(13), "'");
            // Only columnNullable counts as nullable; columnNoNulls and columnNullableUnknown both
            // give false.
            nullable    = resultSet.getInt(11) == DatabaseMetaData.columnNullable;
            size        = resultSet.getInt(7);
            decimalDigits = resultSet.getInt(9);
        }

        /**
         * Reads the 1-based columnIndex of an executed query's metadata; size comes from the
         * display size and decimal digits from the scale, and no default value is available here.
         */
        public ColumnData(ResultSetMetaData resultSetMetaData, int columnIndex) throws SQLException
        {
            name        = trim(resultSetMetaData.getColumnName(columnIndex));
            sqlType     = resultSetMetaData.getColumnType(columnIndex);
            typeName    = trim(resultSetMetaData.getColumnTypeName(columnIndex));
            defVal      = null; // TODO does resultSetMetaData provide this information?
            nullable    = resultSetMetaData.isNullable(columnIndex) == DatabaseMetaData.columnNullable;
            size        = resultSetMetaData.getColumnDisplaySize(columnIndex);
            decimalDigits = resultSetMetaData.getScale(columnIndex);
        }

        /**
         * pk is true only where MetaDataWorker marked it, so columns of manual SQL statements
         * always carry false.
         */
        public DatabaseColumn asColumn()
        {
            return new DatabaseColumn(null, name, typeName, sqlType, defVal, nullable, pk,
                size, decimalDigits
            );
        }

        /**
         * Mutable, unlike the other fields, because ManualSqlStatementWorker renames duplicate
         * names; it is also the key in the worker's map.
         */
        public String   name;
        private final int sqlType;
        private final String typeName;
        private final String defVal;
        private final boolean nullable;
        private final int size;
        private final int decimalDigits;

        public boolean pk;

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Called by the column retriever to sort of "prepare" for a worker.
     */
    private interface Worker
    {
        /**
         * Collects column info.
         *
         * @return an index: a map from field name to column data
         * @throws SQLException as propagated from the worker
         */
        Map<String, ColumnData> collectInfo() throws SQLException;
    }

    /**
     * Populates the column data index by executing and parsing a SQL statement result set meta-data.
     */
    private final class ManualSqlStatementWorker implements Worker
    {
        private final String originalSql;
        /**
         * Null when the statement could not be prepared; collectInfo then runs only originalSql.
         */
        @Nullable private final String modifiedSql;
        /**
         * LinkedHashMap keeps result-set column order, which is the order of the returned list.
         */
        private final Map<String, ColumnData> columnData = new LinkedHashMap<>();

        /**
         * Both SQL variants are computed here, before collectInfo runs anything; the assert is
         * checked only when assertions are enabled.
         */
        public ManualSqlStatementWorker(DatabaseObject object) throws SQLException
        {
            assert (object.getType() == DatabaseObjectType.MANUAL_SQL);

            originalSql = SqlStatementParser.GetDESubstitudedWithDefaultString(object.getName());

            modifiedSql = prepareSqlStatement(originalSql);
        }

        /**
         * Removes any union part, has the parser insert a none filter and substitutes again; any
         * exception in this chain yields null, so a parse failure never stops column lookup.
         */
        @Nullable private String prepareSqlStatement(String sql)
        {
            final String unionFreeSql = subSqlWithoutUnion(sql);
            try
            {
                final String filteredSql = new SqlStatementParser(unionFreeSql).insertNoneFilter();

                logger.info("Original SQL: \"" + sql + "\" -- Filtered SQL: \"" + filteredSql + "\"");

                return SqlStatementParser.GetDESubstitudedWithDefaultString(filteredSql);
            }
            catch (Exception e)
            {
                logger.info(
                    "Alrania could not create a test version of the following SQL statement: \"" +
                    sql + "\". Will use the original SQL statement instead."
                );

                return null;
            }
        }

        /**
         * On a parse failure the stack trace is printed and the SQL is returned unchanged, so
         * prepareSqlStatement still continues with the full statement.
         */
        private String subSqlWithoutUnion(String sql)
        {
            try
            {
                return new SqlStatementParser(sql).subSqlWithoutUnion();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return sql;
            }
        }

        /**
         * The modified statement is tried first; if it throws SQLException the original statement
         * is run instead, and an SQLException from that one propagates to the caller.
         */
        @Override
        public Map<String, ColumnData> collectInfo() throws SQLException
        {
            if (modifiedSql != null)
            {
                try
                {
                    collectColumnInfo(modifiedSql);
                    return columnData;
                }
                catch (SQLException e)
                {
                    logger.info(
                        "The modified SQL statement failed. Retrying with the " +
                        "original one. Error:\n" + Throwables.getStackTraceAsString(e)
                    );
                }
            }

            // always do this even if modifiedSql is null (unknown query syntax)
            collectColumnInfo(originalSql);
            return columnData;
        }

        /**
         * The statement is really executed against the database; the nested finally blocks close
         * the result set and then the statement, even when reading metadata fails.
         */
        private void collectColumnInfo(String sql) throws SQLException
        {
            final Statement statement = getConnection().createStatement();
            try
            {
                final ResultSet resultSet = statement.executeQuery(sql);
                try
                {
                    final ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
                    final int columnCount = resultSetMetaData.getColumnCount();

                    for (int i = 1; i <= columnCount; ++i)
                    {
                        final ColumnData columnData = new ColumnData(resultSetMetaData, i);

                        // Renaming must happen before put, otherwise a later column with the same
                        // label would overwrite an earlier one in the map.
                        makeSureColumnNameIsUnique(columnData);

                        this.columnData.put(columnData.name, columnData);
                    }
                }
                finally
                {
                    resultSet.close();
                }
            }
            finally
            {
                statement.close();
            }
        }

        /**
         * Fixes the name of the column so that it can be used as an index.
         *
         * @param columnData - a colum, some data
         */
        private void makeSureColumnNameIsUnique(ColumnData columnData)
        {
            // Suffixes accumulate: for labels ID, ID, ID the keys become ID, ID_1 and then ID_1_2,
            // because the third ID first becomes ID_1, finds it taken and appends _2.
            int suffixFactor = 1;
            while (this.columnData.containsKey(columnData.name))
            {
                columnData.name = columnData.name + "_" + suffixFactor;
                ++suffixFactor;
            }
        }
    }

    /**
     * Populates the column data index by accessing the JDBC DatabaseMetaData object.
     */
    private final class MetaDataWorker implements Worker
    {
        private final DatabaseMetaData metaData;
        private final String           schema;
        private final String           tableName;
        private final Map<String, ColumnData> columnData;

        /**
         * The schema, the simplified table name and the metadata object are fixed here and reused
         * by both collect steps.
         */
        public MetaDataWorker(DatabaseObject object) throws SQLException
        {
            metaData    = DatabaseColumnRetriever.this.getConnection().getMetaData();
            schema      = getSchema(object);
            tableName   = getBeginEndQuote(metaData).getSimpleName(object);
            columnData  = Maps.newLinkedHashMap();
        }

        private String getSchema(DatabaseObject object)
        {
            final String schema = object.getSchema();
            // An empty schema becomes null, which JDBC treats as not narrowing the search by
            // schema.
            return StringUtils.isEmpty(schema) ? null : schema;
        }

        /**
         * A quote set through setBeginEndQuote wins; otherwise the driver's identifier quote
         * string serves as both begin and end symbol.
         */
        private BeginEndQuote getBeginEndQuote(DatabaseMetaData metaData) throws SQLException
        {
            if (beginEndQuote != null)
            {
                return beginEndQuote;
            }
            else
            {
                final String quote = metaData.getIdentifierQuoteString();
                return new BeginEndQuote(quote, quote);
            }
        }

        /**
         * Columns must be collected first, since primary key marking only updates entries already
         * in the map.
         */
        @Override
        public Map<String, ColumnData> collectInfo() throws SQLException
        {
            collectColumnInfo();
            collectPrimaryKeyInfo();

            return columnData;
        }

        private void collectColumnInfo() throws SQLException
        {
            ResultSet resultSet = null;
            try
            {
                // Catalog and column pattern are null, so every column of every table matching
                // tableName is returned.
                resultSet = metaData.getColumns(
                    null,
                    schema,
                    tableName,
                    null
                );

                while (resultSet.next())
                {
                    // tableName is passed as a JDBC pattern, so rows of other tables can match;
                    // only rows whose TABLE_NAME equals it ignoring case are kept.
                    if (isCorrectTable(resultSet))
                    {
                        final ColumnData columnData = new ColumnData(resultSet);
                        this.columnData.put(columnData.name, columnData);
                    }
                }
            }
            finally
            {
                KongaDbUtils.close(resultSet);
            }
        }

        private boolean isCorrectTable(ResultSet resultSet) throws SQLException
        {
            // Column 3 is TABLE_NAME in the results of both getColumns and getPrimaryKeys.
            return tableName.equalsIgnoreCase(resultSet.getString(3));
        }

        /**
         * Any SQLException is swallowed, so the columns are still returned, just without primary
         * key flags.
         */
        private void collectPrimaryKeyInfo()
        {
            ResultSet resultSet = null;
            try
            {
                resultSet = metaData.getPrimaryKeys(null, schema, tableName);

                while (resultSet.next())
                {
                    if (isCorrectTable(resultSet))
                    {
                        final String columnName = resultSet.getString(4);
                        // Column 4 is COLUMN_NAME; it is trimmed to match the trimmed keys, and
                        // key columns absent from the map are ignored.
                        final ColumnData columnData = this.columnData.get(trim(columnName));
                        if (columnData != null)
                            columnData.pk = true;
                    }
                }
            }
            catch (SQLException e)
            {
                // primary key information is left out on failure
            }
            finally
            {
                KongaDbUtils.close(resultSet);
            }
        }
    }

    /**
     * Null stays null; any other value loses leading and trailing whitespace.
     */
    @Nullable private static String trim(@Nullable String value)
    {
        return value != null ? value.trim() : value;
    }

    private Logger          logger = Logger.getAnonymousLogger();
    private BeginEndQuote   beginEndQuote;

    /**
     * Allows the specification of a begin/end quote like "[" "]" that can be used
     * to surround the names of tables.
     *
     * @param beginEndQuote - describes begin and end symbols to quoute a table name
     */
    public void setBeginEndQuote(BeginEndQuote beginEndQuote)
    {
        this.beginEndQuote = beginEndQuote;
    }

    public void setLogger(Logger logger)
    {
        Preconditions.checkNotNull(logger, "logger");
        this.logger = logger;
    }

    /**
     * Returns column information for the given databaseInfo.
     *
     * @param databaseInfo - some database information
     * @return List<DatabaseColumn> - database columns
     * @throws SQLException see getWorkerForObject()
     */
    public List<DatabaseColumn> getColumnInfo(DatabaseObject databaseInfo) throws SQLException
    {
        // Throws IllegalStateException before any worker is built if no connection was opened or
        // set.
        Preconditions.checkState(getConnection() != null, "Must open the connection first");

        final Map<String, ColumnData> columnInfos = getWorkerForObject(databaseInfo).collectInfo();

        final List<DatabaseColumn> columns = Lists.newArrayList();
        for (final ColumnData columnData : columnInfos.values())
            columns.add(columnData.asColumn());

        return columns;
    }

    private Worker getWorkerForObject(DatabaseObject object) throws SQLException
    {
        // MANUAL_SQL objects carry their SQL text in getName; every other type is treated as a
        // named table or view.
        if (object.getType() == DatabaseObjectType.MANUAL_SQL)
        {
            logger.info("Looking up column information for a manual SQL statement");
            return new ManualSqlStatementWorker(object);
        }
        else
        {
            logger.info("Looking up column information for a table that has been defined through the wizard");
            return new MetaDataWorker(object);
        }
    }

    /**
     * Sets the columns for the given objects after looking up column information.
     *
     * Note that this method overwrites all columns of the databaseObject.
     *
     * @param databaseObject - a database some info
     * @see #getColumnInfo
     * @throws SQLException see #getColumnInfo
     */
    public void populateColumns(DatabaseObject databaseObject) throws SQLException
    {
        // Columns are fetched before removal, so if lookup throws, the object keeps its previous
        // columns.
        final List<DatabaseColumn> columns = getColumnInfo(databaseObject);

        databaseObject.removeAllColumns();

        for (final DatabaseColumn c : columns)
            databaseObject.addColumn(c);
    }
}
