/*
 * Reads table, column and primary-key metadata through JDBC DatabaseMetaData and returns one
 * TableColumns per matching table. newProvider wraps a DBConnectionInfo; each getTableInfo call
 * opens its own connection with the ten-minute retry, first lists every matching table, then
 * queries columns and primary keys table by table, and closes the connection in the end. Within a
 * table, columns must be added before primary keys, because a key naming a column not yet recorded
 * is rejected.
 */
package org.alrania.db.tableinfo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.db.DBConnectionInfo;
import org.alrania.db.KongaDbUtils;

public final class TableInfoProviderFactory {
	private TableInfoProviderFactory() {
		/* do nothing. */
	}
	
	public static TableInfoProvider newProvider(DBConnectionInfo connectionInfo) {
		Preconditions.checkNotNull(connectionInfo, "connectionInfo");
		
		return new ProviderImpl(connectionInfo);
	}
	
	private static class ProviderImpl implements TableInfoProvider {
		private final DBConnectionInfo connectionInfo;

		public ProviderImpl(DBConnectionInfo connectionInfo) {
			this.connectionInfo = connectionInfo;
		}

		@Override
		public TableColumns[] getTableInfo(String catalog
				,String schemaPattern
				,String tableNamePattern
				,String[] types) throws TableInfoProviderException {
			Connection connection = null;
			try {
				// An SQLException from here or from any metadata call below leaves as a
				// TableInfoProviderException, and the connection is closed either way.
				connection = connectionInfo.getConnection(DBConnectionInfo.SUGGESTED_TIMEOUT_FOR_GET_CONNECTION);
				final DatabaseMetaData metaData = connection.getMetaData();
				
				// The table list is read in full and its ResultSet closed before the per-table
				// queries begin, so only one metadata ResultSet is open at a time.
				return getTableInfoImpl(metaData, getTableDescriptors(metaData,
						catalog, schemaPattern, tableNamePattern, types));
			}
			catch (final SQLException e) {
				throw new TableInfoProviderException(e);
			} finally {
				KongaDbUtils.close(connection);
			}
		}

		private List<TableDescriptor> getTableDescriptors(DatabaseMetaData metaData
		                ,String catalog
						,String schemaPattern
						,String tableNamePattern
						,String[] types) throws SQLException {
			final List<TableDescriptor> ret = new ArrayList<>();
			ResultSet rs = null;
			try {
				rs = metaData.getTables(catalog, schemaPattern, tableNamePattern, types);
				while (rs.next()) {
					// Each descriptor is built from the current row of rs, so it must be created
					// before rs.next() moves on.
					ret.add(TableDescriptorFactory.newResultSetBasedFactory(rs).createDescriptor());
				}
			} finally {
				KongaDbUtils.close(rs);
			}
			return ret;
		}
		
		private TableColumns[] getTableInfoImpl(DatabaseMetaData metaData, final Iterable<TableDescriptor> tableDescriptors) throws SQLException {
			final List<TableColumns> tableColumns = new ArrayList<>();
			for (final TableDescriptor tableDescriptor : tableDescriptors) {
				tableColumns.add(createTableColumn(metaData, tableDescriptor));
			}
			// The array keeps the order of the getTables rows, and no matching table gives an
			// empty array.
			return tableColumns.toArray(new TableColumns[tableColumns.size()]);
		}

		private TableColumns createTableColumn(DatabaseMetaData metaData,
				TableDescriptor tableDescriptor) throws SQLException {
			final TableColumnsImpl ret = new TableColumnsImpl(tableDescriptor);
			// This order matters: addPrimaryKeys checks each key name against the columns added
			// just before.
			addColumns(metaData, tableDescriptor, ret);
			addPrimaryKeys(metaData, tableDescriptor, ret);
			return ret;
		}

		private void addColumns(DatabaseMetaData metaData,
				TableDescriptor tableDescriptor, TableColumnsImpl ret) throws SQLException {
			ResultSet rs = null;
			try {
				// The column pattern "%" matches every column of the table named by the
				// descriptor.
				rs = metaData.getColumns(tableDescriptor.catalog(), tableDescriptor.schema(), tableDescriptor.tableName(), "%");
				while (rs.next()) {
					ret.addColumn(ColumnDescriptorFactory.newResultSetBasedFactory(rs).createDescriptor());
				}
			} finally {
				KongaDbUtils.close(rs);
			}
		}
		
		private void addPrimaryKeys(DatabaseMetaData metaData,
				TableDescriptor tableDescriptor, TableColumnsImpl ret) throws SQLException {
			ResultSet rs = null;
			try {
				rs = metaData.getPrimaryKeys(tableDescriptor.catalog(), tableDescriptor.schema(), tableDescriptor.tableName());
				while (rs.next()) {
					// column 4 is COLUMN_NAME
					ret.addPrimaryKey(rs.getString(4));
				}
			} finally {
				KongaDbUtils.close(rs);
			}
		}
	}

	/**
	 * Columns are keyed by name in hash collections, so getColumns and getPrimaryKeys return them
	 * in no particular order.
	 */
	private static class TableColumnsImpl implements TableColumns {
		private final TableDescriptor table;
		private final Map<String, ColumnDescriptor> columns;
		private final Set<String> primaryKeys;

		public TableColumnsImpl(TableDescriptor table) {
			this.table = table;
			this.columns = Maps.newHashMap();
			this.primaryKeys = new HashSet<>();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public Iterable<ColumnDescriptor> getColumns() {
			return columns.values();
		}

		@Override
		public int getNumberOfPrimaryKeys() {
			return primaryKeys.size();
		}

		@Override
		public Iterable<ColumnDescriptor> getPrimaryKeys() {
			final List<ColumnDescriptor> ret = new ArrayList<>();
			// addPrimaryKey accepts only names already present in columns, and addColumn never
			// stores null, so every entry added here is a descriptor.
			for (final String primaryKey : primaryKeys) {
				ret.add(columns.get(primaryKey));
			}
			return ret;
		}

		@Override
		public TableDescriptor getTable() {
			return table;
		}

		public void addColumn(ColumnDescriptor c) {
			// A second column with the same name replaces the first, so getColumnCount counts
			// distinct names.
			columns.put(c.columnName(), c);
		}

		public void addPrimaryKey(String columnName) {
			// This exception is unchecked, so getTableInfo passes it on as it is rather than as a
			// TableInfoProviderException.
			if (!columns.containsKey(columnName))
				throw new IllegalArgumentException("Unknown primary key: " + columnName);
			primaryKeys.add(columnName);
		}
	}
}
