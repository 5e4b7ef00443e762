/*
 * Base for SQLite table wrappers: holds the shared JDBC connection and the table name that
 * subclasses build their SQL from. It also checks whether that table exists by looking it up in
 * sqlite_master.
 */
package org.alrania.util.persist.sqlite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.alrania.db.KongaDbUtils;

public abstract class AbstractSQLiteTable {

    protected final Connection connection;
    protected final String tableName;

    protected AbstractSQLiteTable(Connection connection, String tableName) {
        this.connection = connection;
        this.tableName = tableName;
    }

    /**
     * Returns true only when sqlite_master lists a table with this exact name. Any SQLException is
     * printed and reported as false, so a failed query looks the same as a missing table.
     */
    public final boolean exists() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement("SELECT name FROM sqlite_master WHERE type='table' AND name=?;");
            stmt.setString(1, tableName);
            rs = stmt.executeQuery();
            return rs.next();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            KongaDbUtils.close(rs);
            KongaDbUtils.close(stmt);
        }
    }

}
