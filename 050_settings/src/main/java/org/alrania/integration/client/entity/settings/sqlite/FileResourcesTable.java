/*
 * Reads and writes the file_resources SQLite table, which holds text values keyed by an entity id
 * string and a resource name. Each method prepares its own statement, binds the id's toString()
 * and the name, and closes the result set and statement in a finally block. SQL errors are printed
 * instead of thrown and show up only as a false or null result, or as no effect.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.alrania.db.KongaDbUtils;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.persist.sqlite.AbstractSQLiteTable;
import org.alrania.util.string.StringLimiter;

/**
 * The main File Resources table. It contains
 * file data for all Integration Entities.
 * <p>
 * File data is stored as text.
 * </p>
 *
 * @see FileResourcesUpgrade
 */
final class FileResourcesTable extends AbstractSQLiteTable {

    public FileResourcesTable(Connection connection) {
        super(connection, "file_resources");
    }

    /**
     * Returns true only if the statement ran; with no IF NOT EXISTS clause, creating a table that
     * is already there fails and returns false.
     */
    public boolean create() {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();

            StringBuilder statement = new StringBuilder();
            statement.append("create table ");
            statement.append(tableName);
            statement.append(" (");

            statement.append("entity text, ");
            statement.append("name text, ");
            // Because value is not null, writing a null value fails with an SQLException that is
            // printed, and no row is stored.
            statement.append("value text not null, ");

            // The composite key allows at most one row per entity and name, which exists and write
            // depend on.
            statement.append("primary key (");
            statement.append("entity");
            statement.append(", ");
            statement.append("name");
            statement.append(")");

            statement.append(");");

            stmt.execute(statement.toString());

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            KongaDbUtils.close(stmt);
        }
        return false;
    }

    /**
     * The primary key limits the count to 0 or 1, so 1 means present; a query error also gives
     * false.
     */
    public boolean exists(IntegrationEntityId id, String name) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(
                "SELECT COUNT(*) FROM " + tableName +
                " WHERE entity = ? and name = ?"
            );
            bindIdAndName(stmt, id, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                long count = rs.getLong(1);
                return (count == 1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
        return false;
    }

    private void bindIdAndName(PreparedStatement stmt,
                               IntegrationEntityId id,
                               String name) throws SQLException {
        // Parameter 1 is the entity and 2 the name, matching the WHERE order in every query that
        // calls this.
        stmt.setString(1, id.toString());
        stmt.setString(2, name);
    }

    /**
     * Returns null both when no row matches and when the query fails, so callers cannot tell the
     * two apart.
     */
    public String read(IntegrationEntityId id, String name) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String result = null;
        try {
            stmt = connection.prepareStatement(
                "SELECT value FROM " + tableName + " WHERE entity = ? and name = ?"
            );
            bindIdAndName(stmt, id, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                result = rs.getString(1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
        return result;
    }

    public void write(IntegrationEntityId id, String name, String value) {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(
                "REPLACE INTO " + tableName + " VALUES (?, ?, ?)"
            );
            bindIdAndName(stmt, id, name);
            stmt.setString(3, value);
            stmt.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            KongaDbUtils.close(stmt);
        }
    }

    /**
     * Returns true even when no row matched; false means only that an SQLException occurred.
     */
    public boolean delete(IntegrationEntityId id, String name) {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(
                "DELETE FROM " + tableName + " WHERE entity = ? AND name = ?"
            );
            bindIdAndName(stmt, id, name);
            stmt.execute();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            KongaDbUtils.close(stmt);
        }
        return false;
    }

    /**
     * Copies all file resources for the given IntegrationEntityId
     * into a given destination table.
     *
     * @param target  the destination table
     */
    public void copyTo(IntegrationEntityId rootId, FileResourcesTable target) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(
                "SELECT name, value FROM " + tableName + " WHERE entity = ?"
            );
            stmt.setString(1, rootId.toString());
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each row goes through target.write, which prepares its own statement on the
                // target's connection and keeps the same entity id and name.
                target.write(rootId, rs.getString(1), rs.getString(2));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
    }

    /**
     * Prints every row of the table as entity, name and value, read by column position, with each
     * value shortened by StringLimiter.limit with a limit of 100.
     */
    public void dumpToConsole() {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery("SELECT * FROM " + tableName);
            while (rs.next()) {
                String line = String.format(
                    "[ID: %s] [%s] = %s",
                    rs.getString(1),
                    rs.getString(2),
                    StringLimiter.limit(rs.getString(3), 100)
                );
                System.out.println(line);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
    }
}
