/*
 * Holds the settings for one database connection, and the setters return this so calls can be
 * chained. getConnectionString either passes back the user's manual connection string unchanged or
 * hands this object to the DriverDescriptor, which reads the fields back through the getters to
 * build a driver-specific string. equals and hashCode both work from the same field array, so they
 * stay consistent with each other. clone gives an independent holder that can be changed without
 * touching the original, although it shares the referenced objects.
 */
package org.alrania.integration.database.driver;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.alrania.db.TransactionIsolationLevel;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.util.net.Port;

/**
 * Class which contains all of the relevant connection parameters.
 *
 */
public final class ConnectionParams implements Cloneable {

	private String server;

	/**
	 * port and transactionIsolationLevel start at their DEFAULT values, while every other field
	 * starts as null until a setter is called.
	 */
	private Port port = Port.DEFAULT;

	private String database;

	private String user;

	private String password;

	private String manualConnectionString;

	private String additionalParams;

	private String driverName;

	private DriverDescriptor driver;

	private BeginEndQuote beginEndQuotes;

	private TransactionIsolationLevel transactionIsolationLevel =
			TransactionIsolationLevel.DEFAULT;

	public String getServer() {
		return server;
	}

	public ConnectionParams setServer(String server) {
		this.server = server;
		return this;
	}

	public Port getPort() {
		return port;
	}

	public ConnectionParams setPort(Port port) {
		this.port = port;
		return this;
	}

	public String getDatabase() {
		return database;
	}

	public ConnectionParams setDatabase(String database) {
		this.database = database;
		return this;
	}

	public String getUser() {
		return user;
	}

	public ConnectionParams setUser(String user) {
		this.user = user;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public ConnectionParams setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getManualConnectionString() {
		return manualConnectionString;
	}

	public ConnectionParams setManualConnectionString(String connectionString) {
		this.manualConnectionString = connectionString;
		return this;
	}

	public String getAdditionalParams() {
		return additionalParams;
	}

	public ConnectionParams setAdditionalParams(String additionalParams) {
		this.additionalParams = additionalParams;
		return this;
	}

	public String getDriverName() {
		return driverName;
	}

	public ConnectionParams setDriverName(String driverName) {
		this.driverName = driverName;
		return this;
	}

	/**
	 * Returns the descriptor of the driver to use for connecting.
	 * @return The descriptor of the driver to use for connecting.
	 */
	public DriverDescriptor getDriver() {
		return driver;
	}

	public ConnectionParams setDriver(DriverDescriptor driver) {
		this.driver = driver;
		return this;
	}

	public TransactionIsolationLevel getTransactionIsolationLevel() {
		return transactionIsolationLevel;
	}

	public ConnectionParams setTransactionIsolationLevel(
			TransactionIsolationLevel transactionIsolationLevel) {
		this.transactionIsolationLevel = transactionIsolationLevel;
		return this;
	}

	public BeginEndQuote getBeginEndQuotes() {
		return beginEndQuotes;
	}

	public ConnectionParams setBeginEndQuotes(BeginEndQuote quotes) {
		beginEndQuotes = quotes;
		return this;
	}

	/**
	 * Returns a connection string based on the supplied parameters.  If a
	 * <code>manualConnectionString</code> has been supplied and there is either no
	 * <code>driver</code> or no password, it is returned directly.  Otherwise the
	 * <code>driver</code> is used to construct the connection string.
	 * @return The connection string.
	 */
	public String getConnectionString() {
		// The manual string is returned as is only when the driver cannot add to it. For example,
		// with manual "DSN=x" and no password it comes back unchanged, but with password "p" and
		// an ODBC driver the driver gets the call and can append ";PWD=p;".
		if (StringUtils.isNotEmpty(manualConnectionString) &&
				cannotAskDriverForMoreInfoAboutManualConnection()) {
			return manualConnectionString;
		} else {
			return driver.getConnectionString(this);
		}
	}

	/**
	 * This is true when there is no driver or when the password is null or empty, because in
	 * either case the driver has nothing to merge into a manual string.
	 */
	private boolean cannotAskDriverForMoreInfoAboutManualConnection() {
		return driver == null || StringUtils.isEmpty(password);
	}

	@Override
	public ConnectionParams clone() {
		try {
			// Object.clone copies the fields shallowly, so the copy shares the same Port,
			// DriverDescriptor, BeginEndQuote and isolation-level references as the original.
			return (ConnectionParams)super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, this class is Cloneable.
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof ConnectionParams) {
			return equals((ConnectionParams)obj);
		} else {
			return false;
		}
	}

	private boolean equals(ConnectionParams params) {
		// Arrays.equals compares the two arrays position by position with null-safe equals, so two
		// holders are equal only when every listed field matches.
		return Arrays.equals(objectsForComparison(), params.objectsForComparison());
	}

	@Override
	public int hashCode() {
		// This combines the same fields in the same order as equals, using 17 and 31, with null
		// fields adding 0, so equal objects always give equal hash codes.
		int result = 17;
		for (Object obj : objectsForComparison()) {
			result = 31*result + (obj != null ? obj.hashCode() : 0);
		}
		return result;
	}

	private Object[] objectsForComparison() {
		// Any new field must be added here, or equals and hashCode will ignore it; the order of
		// the entries also affects the hash value.
		return new Object[] {
			server, database, driverName, driver, port, user, password,
			manualConnectionString, additionalParams, transactionIsolationLevel,
			beginEndQuotes
		};
	}

}
