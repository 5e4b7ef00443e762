package org.alrania.integration.database.driver;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.BeginEndQuote;

/**
 * A default case for the newer JDBC behavior. Subclasses here represent exceptions to the behavior
 * described here that usually occur when targeting a particular DBMS.
 *
 */
public class JdbcDriverDescriptor extends DriverDescriptor {

	private final String driverClass;

	private final String subprotocol;

	public JdbcDriverDescriptor(String name, String subprotocol, String driverClass, BeginEndQuote quotes) {
		super(name, DriverType.JDBC, quotes);
		// Both must be non-blank, so the string work on them later never meets null.
		Preconditions.checkArgument(StringUtils.isNotBlank(driverClass), "Must provide a driver class");
		Preconditions.checkArgument(StringUtils.isNotBlank(subprotocol), "Must provide a subprotocol");
		this.driverClass = driverClass;
		this.subprotocol = subprotocol;
	}

	/**
	 * Returns the default JDBC connection string for the DBMS.
	 */
	@Override
	public final String getConnectionString(ConnectionParams params) {
		final String manualConnectionString = params.getManualConnectionString();
		// A manual string wins outright, and the additional params and password in params are not
		// used.
		if (StringUtils.isNotEmpty(manualConnectionString)) {
			return manualConnectionString;
		}
		final StringBuilder connectionString = new StringBuilder("jdbc:").append(getSubprotocol()).append(":");
		buildConnectionStringFromParts(params, connectionString);
		addAdditionalConnectionParamsToUrl(params, connectionString);
		return connectionString.toString();
	}

	protected void buildConnectionStringFromParts(
			ConnectionParams params, StringBuilder connectionString) {
		final String server = params.getServer();
		// Server and database must be non-null here. Empty values only drop their part of the URL.
		if (server.length() > 0) {
			connectionString.append("//").append(server);
		}
		final int port = params.getPort().getPort();
		// A port of zero or below is left out of the URL.
		if (port > 0) {
			connectionString.append(":").append(port);
		}
		final String database = params.getDatabase();
		if (database.length() > 0) {
			connectionString.append("/").append(database);
		}
	}

	/**
	 * Adds the user-defined additional connection parameters to the connection string if they are not
	 * blank.
	 * @param params The user desired connection parameters.
	 */
	private void addAdditionalConnectionParamsToUrl(ConnectionParams params, StringBuilder sb) {
		final String addlits = params.getAdditionalParams();
		if (StringUtils.isNotBlank(addlits)) {
			final String parameterStart = getParameterStart();
			// A leading separator from the user is kept rather than doubled, so "?ssl=true" is
			// appended as is.
			if (!addlits.startsWith(parameterStart)) {
				sb.append(parameterStart);
			}
			sb.append(addlits);
		}
	}

	/**
	 * Gets the character to start the first additional parameter with. The {@code ;} is the default,
	 * PostgreSQL and MySQL use {@code ?}
	 */
	private String getParameterStart() {
		// The "mysql" test ignores case, while "postgresql" must match exactly. Any other
		// subprotocol gets ';'.
		return isPostgres() || isMySQL() ? "?" : ";";
	}

	private boolean isMySQL() {
		return subprotocol.equalsIgnoreCase("mysql");
	}

	private boolean isPostgres() {
		return subprotocol.equals("postgresql");
	}

	public final String getDriverClass() {
		return driverClass;
	}

	public final String getSubprotocol() {
		return subprotocol;
	}

	@Override
	public final boolean isManualSqlStatementSupported() {
		return true;
	}

	@Override
	public final void accept(DriverDescriptorVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Loads the JDBC driver class for the current operation.
	 * @throws ClassNotFoundException if the driver jar or its classes wasn't loaded, or the class
	 * wasn't found.
	 */
	public final void loadDriverClass() throws ClassNotFoundException {
		if (!StringUtils.isEmpty(driverClass)) {
			// Loading a JDBC driver class runs its static initializer, which registers it with
			// DriverManager.
			Class.forName(driverClass);
		}
	}

	@Override
	public String toString() {
		return String.format("%s - %s - %s", subprotocol, driverClass, super.toString());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof JdbcDriverDescriptor) {
			final JdbcDriverDescriptor dr = (JdbcDriverDescriptor)obj;
			return
					super.equalsDescriptor(dr) &&
					driverClass.equals(dr.driverClass) &&
					subprotocol.equals(dr.subprotocol);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same fields equals compares, in the same order.
		int result = 17;
		result = 31 * result + getName().hashCode();
		result = 31 * result + getType().hashCode();
		final BeginEndQuote quotes = getBeginEndQuotes();
		result = 31 * result + (quotes != null ? quotes.hashCode() : 0);
		result = 31 * result + driverClass.hashCode();
		result = 31 * result + subprotocol.hashCode();
		return result;
	}

	@Override
	public boolean isProbablyOracle() {
		return isProbablyDatabaseType("ora");
	}

	/**
	 * Case-insensitive substring test on either field, so "ora" anywhere in the class name counts.
	 */
	private boolean isProbablyDatabaseType(String dbname) {
		return
				driverClass.toLowerCase().contains(dbname) ||
				subprotocol.toLowerCase().contains(dbname);
	}

	@Override
	public boolean isProbablyPostgreSQL() {
		return isProbablyDatabaseType("postgres");
	}

}
