/*
 * Holds the settings for one JDBC connection, builds its URL in one of three layouts chosen by the
 * database type, and opens connections through DriverManager. The type starts as OTHER and is
 * changed by setOracle or setSQLite, so it must be set before getJdbcUrl or getConnection for the
 * Oracle or SQLite layout. getConnection(long) repeats the plain getConnection up to 200 times
 * across the given timeout.
 */
package org.alrania.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class DBConnectionInfo {
	/**
	 * Ten minutes, which getConnection(long) splits into 200 attempts 3000 ms apart.
	 */
	public static final long SUGGESTED_TIMEOUT_FOR_GET_CONNECTION = TimeUnit.MINUTES.toMillis(10); 
	
	private final String driverClass;
	private final String subprotocol;
	private final String host;
	private final int port;
	private final String database;
	private final String user;
	private final String password;

	/**
	 * The last call to setOracle or setSQLite wins, and passing false to either resets it to
	 * OTHER.
	 */
	private DbType databaseType = DbType.OTHER;

	public DBConnectionInfo(String driverClass, String subprotocol,
			String host, int port, String database, String user, String password) {
		this.driverClass = driverClass;
		this.subprotocol = subprotocol;
		this.host = host;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
	}

	public String getJdbcUrl() {
		switch (databaseType) {
		case ORACLE: return createOracleUrl();
		case SQLITE: return createSQLiteUrl();
		case OTHER:  return createOtherUrl();
		default: return createOtherUrl();
		}
	}

	private String createOracleUrl() {
		String url = "jdbc:" + subprotocol + ":";
		if (host.length() > 0) {
			url += "@" + host;
		}
		if (port > 0) {
			url += ":" + Integer.toString(port);
		}
		return url;
	}

	private String createOtherUrl() {
		String url = "jdbc:" + subprotocol + ":";
		if (host.length() > 0) {
			url += "//" + host;
		}
		if (port > 0) {
			url += ":" + Integer.toString(port);
		}
		if (database.length() > 0) {
			url += "/" + database;
		}
		return url;
	}

	private String createSQLiteUrl() {
		return "jdbc:" + subprotocol + ":" + database;
	}

	public void setOracle(boolean oracle) {
		this.databaseType = oracle ? DbType.ORACLE : DbType.OTHER;
	}
	
	public void setSQLite(boolean sqlite) {
		this.databaseType = sqlite ? DbType.SQLITE : DbType.OTHER;
	}

	public Connection getConnection() throws SQLException {
		try {
			// A missing driver class is only printed, and the attempt still goes on to
			// DriverManager.
			Class.forName(driverClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DriverManager.getConnection(getJdbcUrl(), user, password);
	}
	
	public Connection getConnection(long timeoutMs) throws SQLException {
		Object object = null;
		// number of attempts, spread evenly over the timeout
		final long duration = Math.max(Math.min(timeoutMs, 200), 1);
		SQLException exception = null;
		int i = 0;
		while (i < duration) {
			try {
			    return getConnection();
			} catch (final SQLException e) {
				// Every tenth failure is logged with time left = timeoutMs * (1 - i/duration),
				// e.g. 570 s at i = 10 with a ten-minute timeout.
				if ((i % 10) == 0) {
					System.err.println("Waiting for database at " + getJdbcUrl() + " to respond."
							+ " Will wait for another "
							+ new DecimalFormat("#.##").format(
									(timeoutMs * (1.0 - (float)i / duration))
									/ 1000.0)
							+ " s."
							+ " Last error was: " + e.getMessage());
				}
				try { Thread.sleep(timeoutMs / duration); } catch (final InterruptedException e2) {
					// The interrupt flag is restored so the caller can still see it.
					Thread.currentThread().interrupt();
					e2.printStackTrace();
				}
				
				// The last failure is kept so it can be rethrown after the final attempt.
				exception = e;
				i++;
				continue;
			}
		}

		if (null == exception) {
			exception = new SQLException("Unkown Error.");
		}
		throw exception;
	}

	private enum DbType {
		ORACLE, SQLITE, OTHER
	}

}
