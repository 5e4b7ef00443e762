/*
 * Runs the database retrievers against a SQLite file that is built afresh in a temporary folder
 * before each test. DatabaseInfoRetriever lists tables and views and reports the identifier quote.
 * DatabaseColumnRetriever reads the column details of a table and of a hand-written statement. The
 * shared column retriever is closed after every test, so each test that uses it opens it first.
 */
package org.alrania.integration.database.info.retriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseInfo;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseRetrieverTest {

    /**
     * TemporaryFolder deletes the folder and the database file after each test, so every test
     * starts from the same schema.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String url;
    /**
     * One column retriever per test instance. closeConnection closes whatever connection the test
     * opened on it.
     */
    private final DatabaseColumnRetriever columns = new DatabaseColumnRetriever();

    @Before
    public void createDatabase() throws Exception {
        url = "jdbc:sqlite:" + new File(folder.getRoot(), "test.db").getAbsolutePath();
        Connection connection = DriverManager.getConnection(url);
        Statement statement = connection.createStatement();
        // customer supplies each case the column test checks: an integer primary key, a not-null
        // varchar, a column with a quoted default, and a numeric.
        statement.execute("create table customer (id integer primary key, name varchar(40) not null,"
            + " city varchar(20) default 'Oslo', score numeric(8,2))");
        statement.execute("create table orders (id integer primary key, customer_id integer)");
        // The view lets the listing test tell views from tables.
        statement.execute("create view big_customer as select id, name from customer where score > 100");
        statement.execute("insert into customer (id, name) values (1, 'Ann')");
        // The setup connection is closed here, so the retrievers work through connections they
        // open themselves.
        connection.close();
    }

    @After
    public void closeConnection() {
        columns.close();
    }

    @Test
    public void readsTablesViewsAndQuotes() throws Exception {
        DatabaseInfoRetriever retriever = new DatabaseInfoRetriever();
        // User and password are null because a SQLite file needs no login.
        retriever.open(url, null, null);
        DatabaseInfo info = retriever.getInfo();

        List<String> names = new ArrayList<String>();
        for (DatabaseObject object : info.getObjects()) {
            names.add(object.getType() + ":" + object.getName());
        }
        assertTrue(names.toString(), names.contains("TABLE:customer"));
        assertTrue(names.toString(), names.contains("TABLE:orders"));
        assertTrue(names.toString(), names.contains("VIEW:big_customer"));
        // SQLite quotes identifiers with double quotes, so the retriever reports a BeginEndQuote
        // of ".
        assertEquals(new BeginEndQuote("\""), info.getBeginEndQuote());
        // getInfo closes the connection it used.
        assertTrue(retriever.getConnection().isClosed());

        // The retriever has to be opened again, because getInfo closed the first connection.
        retriever.open(url, null, null);
        // Only views matching the LIKE pattern cust% are asked for. big_customer does not start
        // with cust, and customer is a table, so nothing is found.
        retriever.setSearchFilter(new TableSearchFilter("cust%", EnumSet.of(DatabaseObjectType.VIEW)));
        assertEquals(0, retriever.getInfo().getObjects().size());
    }

    @Test
    public void readsTheColumnsOfATable() throws Exception {
        columns.open(url, null, null);
        DatabaseTable table = new DatabaseTable("customer", null);
        columns.populateColumns(table);

        // Four columns: id, name, city and score.
        assertEquals(4, table.getNumberOfColumns());
        DatabaseColumn id = table.getColumn("id");
        assertTrue(id.isPrimaryKey());
        DatabaseColumn name = table.getColumn("name");
        assertFalse(name.isPrimaryKey());
        assertFalse(name.isNullable());
        assertEquals(Types.VARCHAR, name.getSqlDataType());
        // The quoted default loses its quotes.
        assertEquals("Oslo", table.getColumn("city").getDefaultValueString());
        // city has a default but no not null, so it stays nullable.
        assertTrue(table.getColumn("city").isNullable());
    }

    @Test
    public void readsTheColumnsOfAManualStatement() throws Exception {
        columns.open(url, null, null);
        ManualSqlStatement statement = new ManualSqlStatement(
            "select c.id, o.id, c.name from customer c join orders o on o.customer_id = c.id where c.id = [cid{1}]");
        List<DatabaseColumn> result = columns.getColumnInfo(statement);

        List<String> names = new ArrayList<String>();
        for (DatabaseColumn column : result) {
            names.add(column.getName());
        }
        // Duplicate result names get a suffix so that each column can be told apart.
        assertEquals("[id, id_1, name]", names.toString());
    }
}
