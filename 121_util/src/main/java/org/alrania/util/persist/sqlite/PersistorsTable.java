/*
 * Keeps a tree of named nodes as rows of (id, parent_id, name), where a null parent_id marks a
 * root. Lookup methods select children by parent id and optionally by name, and the insert methods
 * report the new row's id by reading MAX(ROWID) right after inserting. Names are not unique, so a
 * parent may have several children with the same name. Apart from getMaxRowId, every method prints
 * SQLExceptions and returns null, an empty list or nothing instead of throwing.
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

public final class PersistorsTable extends AbstractSQLiteTable {

    public PersistorsTable(Connection connection) {
        super(connection, "persistors");
    }

    public boolean create() {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            // In SQLite, "integer primary key" makes id an alias of ROWID, and autoincrement keeps
            // new ids above every id ever used. This is what lets MAX(ROWID) stand for the newest
            // row and ORDER BY id mean insertion order. No unique constraint covers (parent_id,
            // name).
            stmt.execute("create table " + tableName + " (id integer primary key autoincrement, parent_id integer, name text not null);");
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
     * Unlike the other methods, this one throws, so insert callers can turn a failure into null.
     * On an empty table MAX still yields one row holding NULL, which getLong reads as 0.
     */
    public long getMaxRowId() throws SQLException {
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery("SELECT MAX(ROWID) FROM " + tableName);
            if (!rs.next()) {
                throw new SQLException("No row ID");
            }
            return rs.getLong(1);
        }
        finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
    }

    /**
     * Deletes only this one row. Child rows and stored values are left to the caller;
     * SQLitePersistor.delete removes those first.
     */
    public void delete(long id) {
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

    /**
     * Returns every child of the parent whatever its name, pairing each id with its name.
     */
    public List<Pair<Long, String>> getIdAndNameOfAllChildren(long parentId) {
        List<Pair<Long, String>> result = Lists.newArrayList();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement("SELECT id, name FROM " + tableName + " WHERE parent_id = ?");
            stmt.setLong(1, parentId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(Pair.of(rs.getLong(1), rs.getString(2)));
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

    /**
     * May return several ids, since sibling names can repeat; an unknown parent or name gives an
     * empty list.
     */
    public List<Long> getChildIds(long parentId, String name) {
        List<Long> result = Lists.newArrayList();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement("SELECT id FROM " + tableName + " WHERE parent_id = ? AND name = ?");
            stmt.setLong(1, parentId);
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(rs.getLong(1));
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

    public Long getFirstChildId(long parentId, String name) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // ORDER BY id LIMIT 1 picks the oldest matching child: with children 4 and 9 both
            // named "x", the result is 4.
            stmt = connection.prepareStatement("SELECT id FROM " + tableName + " WHERE parent_id = ? AND name = ? ORDER BY id LIMIT 1");
            stmt.setLong(1, parentId);
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return rs.getLong(1);
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
    }

    /**
     * Setting parent_id makes the new row a child. Its id is then read back with getMaxRowId,
     * which closes its own statement; the insert statement is closed here. Returns null if either
     * step fails.
     */
    public Long insertChild(long parentId, String name) {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement("INSERT INTO " + tableName + " (parent_id, name) values (?, ?)");
            stmt.setLong(1, parentId);
            stmt.setString(2, name);
            stmt.execute();
            return getMaxRowId();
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
     * Roots are rows whose parent_id is NULL. With several roots of the same name, the first row
     * SQLite returns is used, since there is no ORDER BY.
     */
    public Long getRootPersistorId(String name) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement("SELECT id FROM " + tableName + " WHERE parent_id IS NULL AND name = ?");
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return rs.getLong(1);
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
    }

    /**
     * Lists every root as (id, name), reading the columns by position.
     */
    public List<Pair<Long, String>> getRoots() {
        List<Pair<Long, String>> result = Lists.newArrayList();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement("SELECT id, name FROM " + tableName + " WHERE parent_id IS NULL");
            rs = stmt.executeQuery();
            while (rs.next()) {
                long id = rs.getLong(1);
                String name = rs.getString(2);
                result.add(Pair.of(id, name));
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

    /**
     * Only name is inserted, so parent_id stays NULL and the row becomes a root that getRoots and
     * getRootPersistorId will find.
     */
    public Long insertNewPersistor(String name) {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement("INSERT INTO persistors (name) VALUES (?)");
            stmt.setString(1, name);
            stmt.execute();
            return getMaxRowId();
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
     * Prints each row's first three columns, which are id, parent_id and name. A null parent_id
     * prints as the text "null".
     */
    public void selectAllToConsole() {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery("SELECT * FROM " + tableName);
            while (rs.next()) {
                System.out.println(String.format("%s, %s, %s", rs.getString(1), rs.getString(2), rs.getString(3)));
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
    }
}
