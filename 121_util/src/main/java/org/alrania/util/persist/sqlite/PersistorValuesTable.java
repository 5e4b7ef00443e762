/*
 * Stores string key/value pairs per numeric owner id in the persistor_values table, where (id,
 * key) is the primary key, so an owner holds at most one value per key. Each method prepares one
 * statement on the shared connection, runs it and closes it. SQLExceptions are printed and turned
 * into false, null or an empty list rather than thrown. The plain create table statement errors if
 * the table is already there, so callers can check exists() first.
 */
package org.alrania.util.persist.sqlite;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.alrania.collections.Pair;
import org.alrania.db.KongaDbUtils;

public final class PersistorValuesTable extends AbstractSQLiteTable {

    public PersistorValuesTable(Connection connection) {
        super(connection, "persistor_values");
    }

    public boolean create() {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            // The not null constraint on value makes putString with a null value fail; that
            // failure is only printed.
            stmt.execute("create table " + tableName + " (id integer, key text, value text not null, primary key (id, key));");
            return true;
        }
        catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            KongaDbUtils.close(stmt);
        }
    }

    /**
     * Removes every key stored for the id; an id with no rows is not an error.
     */
    public void deleteAll(long id) {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement("DELETE FROM " + tableName + " WHERE id = ?");
            stmt.setLong(1, id);
            stmt.execute();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            KongaDbUtils.close(stmt);
        }
    }

    public void putString(long id, String key, String value) {
        PreparedStatement stmt = null;
        try {
            // REPLACE relies on the (id, key) primary key to overwrite: putString(7, "a", "x")
            // then putString(7, "a", "y") leaves one row holding "y". The three placeholders
            // follow the column order id, key, value.
            stmt = connection.prepareStatement("REPLACE INTO " + tableName + " VALUES (?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setString(2, key);
            stmt.setString(3, value);
            stmt.execute();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            KongaDbUtils.close(stmt);
        }
    }

    public String getString(long id, String key) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement("SELECT value from " + tableName + " WHERE id = ? and key = ?");
            stmt.setLong(1, id);
            stmt.setString(2, key);
            rs = stmt.executeQuery();
            // Because value is never null in the table, a null result means the key is absent or
            // the query failed.
            if (!rs.next()) {
                return null;
            }
            return rs.getString(1);
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            KongaDbUtils.close(stmt);
        }
    }

    /**
     * Rows come back in whatever order SQLite yields them. If reading fails partway, the rows
     * already read stay in the returned list.
     */
    public List<Pair<String, String>> getAllValues(long id) {
        List<Pair<String, String>> result = Lists.newArrayList();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement("SELECT key, value FROM " + tableName + " WHERE id = ?");
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(Pair.of(rs.getString(1), rs.getString(2)));
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
        return result;
    }

}
