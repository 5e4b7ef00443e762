package org.alrania.integration.database.driver;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.BeginEndQuote;

/**
 * Describes one driver by name, kind and identifier quotes. Subclasses decide the connection
 * string format and which parameters are required.
 */
public abstract class DriverDescriptor {

	private final String name;

	private final DriverType type;

	private final BeginEndQuote quotes;

	public DriverDescriptor(String name, DriverType type) {
		this(name, type, null);
	}

	/**
	 * Name and type are mandatory, but quotes may be null; equalsDescriptor treats two null quotes
	 * as equal.
	 */
	public DriverDescriptor(String name, DriverType type, BeginEndQuote quotes) {
		Preconditions.checkNotNull(name, "name");
		Preconditions.checkNotNull(type, "type");
		this.name = name;
		this.type = type;
		this.quotes = quotes;
	}

	public final String getName() {
		return name;
	}

	public final DriverType getType() {
		return type;
	}

	public final BeginEndQuote getBeginEndQuotes() {
		return quotes;
	}

	/**
	 * Constructs and returns a connection string from the desired connection parameters that the
	 * user specified. The format depends on the particular subclass of this abstract class.
	 * @param params The desired connection parameters.
	 * @return The connection string.
	 */
	public abstract String getConnectionString(ConnectionParams params);

	/**
	 * Accepts a visitor in the visitor design pattern.  This is to allow calling code to get type
	 * specific behavior from a <code>DriverDescriptor</code> without running instanceof checks.
	 * @param visitor the visitor to accept.
	 */
	public abstract void accept(DriverDescriptorVisitor visitor);

	/**
	 * Tells if the <code>DriverDescriptor</code> represents a probable Oracle database.
	 * @return <code>true</code> if the driver is probably for Oracle
	 */
	public abstract boolean isProbablyOracle();

	/**
	 * Tells if the <code>DriverDescriptor</code> represents a probable PostgreSQL database.
	 * This can fail if we encounter an unknown PostgreSQL driver.
	 * @return <code>true</code> if the driver is for PostgreSQL
	 */
	public abstract boolean isProbablyPostgreSQL();

	/**
	 * Tells if manually-specified SQL statements are supported for source or target databases.
	 * @return <code>true</code> if manually-specified SQL statements are supported, or
	 * <code>false</code> if such statements are not supported.
	 */
	public abstract boolean isManualSqlStatementSupported();

	/**
	 * Performs basic error checking of a supplied <code>ConnectionParams</code> object. Some drivers,
	 * such as Oracle, do not require all of the base parameters to be supplied. The default checks
	 * for the server and database name; other classes may override if these occur in some other way.
	 * @param params The connection parameters to check.
	 * @throws InvalidConnectionParamsException with a brief message describing what is wrong.
	 */
	public void checkConnectionParams(ConnectionParams params)
			throws InvalidConnectionParamsException  {
		final String serverName = params.getServer();
		final String databaseName = params.getDatabase();
		// Blank means null, empty or whitespace only, so a server of "  " is rejected too.
		if (StringUtils.isBlank(serverName) || StringUtils.isBlank(databaseName)) {
			throw new InvalidConnectionParamsException(
					params, "Must specify a server and a database.");
		}
	}

	/**
	 * Covers only the shared fields. Subclass equals adds its own fields, and subclass hashCode
	 * must hash these same three.
	 */
	protected final boolean equalsDescriptor(DriverDescriptor dr) {
		return
				name.equals(dr.name) &&
				type == dr.type &&
				Objects.equal(quotes, dr.quotes);
	}

	@Override
	public String toString() {
		return name;
	}

}
