/*
 * Builds a fresh SQLite database for each test, holding a table with a two-column key and a table
 * with no key. It reads them back through the provider made by TableInfoProviderFactory, checking
 * columns, primary keys and an unmatched name.
 */
package org.alrania.db.tableinfo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeSet;

import org.alrania.db.DBConnectionInfo;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableInfoProviderFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DBConnectionInfo info;

	@Before
	public void createDatabase() throws Exception {
		// The rule gives each test a new folder, so every test starts with a new database file.
		File db = new File(folder.getRoot(), "test.db");
		info = new DBConnectionInfo("org.sqlite.JDBC", "sqlite", "", 0, db.getPath(), null, null);
		info.setSQLite(true);
		Connection c = info.getConnection();
		try {
			Statement s = c.createStatement();
			// The composite key gives two primary key columns to count.
			s.executeUpdate("CREATE TABLE orders (region TEXT, num INTEGER, note TEXT,"
					+ " PRIMARY KEY (region, num))");
			s.executeUpdate("CREATE TABLE notes (body TEXT)");
			s.close();
		} finally {
			c.close();
		}
	}

	@Test
	public void readsColumnsAndPrimaryKeysOfMatchingTables() throws Exception {
		// Null catalog and schema match any, and null types match every table type, so only the
		// name pattern narrows the result.
		TableColumns[] tables = TableInfoProviderFactory.newProvider(info)
				.getTableInfo(null, null, "orders", null);

		assertEquals(1, tables.length);
		assertEquals("orders", tables[0].getTable().tableName());
		assertEquals(3, tables[0].getColumnCount());
		// Compared as sorted sets, so the order in which columns come back is not tested.
		assertEquals(names("region", "num", "note"), names(tables[0].getColumns()));
		assertEquals(2, tables[0].getNumberOfPrimaryKeys());
		assertEquals(names("region", "num"), names(tables[0].getPrimaryKeys()));
	}

	@Test
	public void tableWithoutKeyAndNoMatch() throws Exception {
		TableInfoProvider provider = TableInfoProviderFactory.newProvider(info);

		TableColumns[] notes = provider.getTableInfo(null, null, "notes", null);
		assertEquals(1, notes[0].getColumnCount());
		assertEquals(0, notes[0].getNumberOfPrimaryKeys());
		// A name that matches nothing yields an empty array, not null or an exception.
		assertEquals(0, provider.getTableInfo(null, null, "missing", null).length);
	}

	private static Set<String> names(String... names) {
		Set<String> ret = new TreeSet<String>();
		for (String name : names) {
			ret.add(name);
		}
		return ret;
	}

	private static Set<String> names(Iterable<ColumnDescriptor> columns) {
		Set<String> ret = new TreeSet<String>();
		for (ColumnDescriptor column : columns) {
			ret.add(column.columnName());
		}
		return ret;
	}
}
