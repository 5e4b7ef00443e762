package org.alrania.integration.database.info.retriever;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.alrania.db.DBConnectionInfo;
import org.alrania.db.KongaDbUtils;

/**
 * Works with a JDBC connection. Trivial implementation which can be used as a superclass of classes which
 * communicate with the database.
 */
public abstract class DatabaseAccessor
{
    /**
     * Null until open() or setConnection() is called.
     */
    private Connection connection;

    /**
     * Sets the connection.
     * <p>
     * If <code>connection</code> is equal to the current connection,
     * that is, if <code>c == connection</code>, the connection will
     * not be closed.
     *
     * @param connection - some database connection
     */
    public final void setConnection(Connection connection)
    {
        // Setting the same connection object again must not close it, because it would then be
        // stored closed.
        if (connection == this.connection)
            return;

        // The previous connection is closed before being replaced, so this object owns any
        // connection handed to it.
        close();

        this.connection = connection;
    }

    /**
     * Tries to open the connection with the given parameters. Doesn't do anything else.
     *
     * @param url - see {@link java.sql.DriverManager#getConnection(String, String, String)}
     * @param user - see {@link java.sql.DriverManager#getConnection(String, String, String)}
     * @param passwd - see {@link java.sql.DriverManager#getConnection(String, String, String)}
     * @throws SQLException see {@link java.sql.DriverManager#getConnection(String, String, String)}
     */
    public final void open(String url, String user, String passwd) throws SQLException
    {
        // The previous connection is closed before the new one is requested, so it is closed even
        // if getConnection throws.
        close();

        final Connection connection = DriverManager.getConnection(url, user, passwd);
        setConnection(connection);
    }

    /**
     * Establishes a connection to to the given databaseInfo. Doesn't do anything else.
     *
     * @param databaseInfo some DB-connection data
     * @throws SQLException see {DBConnectionInfo#getConnection}
     */
    public final void open(DBConnectionInfo databaseInfo) throws SQLException
    {
        close();

        // Same order as the other open(): close the old connection first, then store the new one.
        final Connection connection = databaseInfo.getConnection();
        setConnection(connection);
    }

    /**
     * Closes the current connection, if there is one.
     */
    public void close()
    {
        // The field keeps its reference after closing, so getConnection() still returns the closed
        // connection until another one is set.
        KongaDbUtils.close(connection);
    }

    public final Connection getConnection()
    {
        return connection;
    }
}
