/*
 * Three overloads, one per JDBC resource type, follow one pattern: skip null, call close, and turn
 * an SQLException into a WARNING log entry with the exception attached. Because none throws a
 * checked exception, callers can close several resources in sequence without nested try blocks.
 */
package org.alrania.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Quiet closing of JDBC resources, for finally blocks. Each method accepts null, and a failure
 * to close is logged, not thrown, so it never hides the exception that is already under way.
 */
public final class KongaDbUtils {

	private static final Logger LOGGER = Logger.getLogger(KongaDbUtils.class.getName());

	private KongaDbUtils() {
		/* do nothing. */
	}

	public static void close(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Failed to close a database connection.", e);
			}
		}
	}

	public static void close(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Failed to close a statement.", e);
			}
		}
	}

	public static void close(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Failed to close a result set.", e);
			}
		}
	}
}
