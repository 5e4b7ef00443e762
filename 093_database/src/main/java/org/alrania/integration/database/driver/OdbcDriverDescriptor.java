package org.alrania.integration.database.driver;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.BeginEndQuote;

public class OdbcDriverDescriptor extends DriverDescriptor {

	public OdbcDriverDescriptor(String name, BeginEndQuote quotes) {
		super(name, DriverType.ODBC, quotes);
	}

	public OdbcDriverDescriptor(String name, String begin, String end) {
		super(name, DriverType.ODBC, new BeginEndQuote(begin, end));
	}

	/**
	 * Constructs and returns an {@code ODBC} connection string from the desired connection
	 * parameters that the user has specified. The format and information in the connection
	 * string depends on whether or not a manual connection string is specified in
	 * <code>params</code>, and if additional connection parameters were specified.
	 * @param params The desired connection parameters.
	 */
	@Override
	public final String getConnectionString(ConnectionParams params) {
		final String manualConnectionString = params.getManualConnectionString();
		if (StringUtils.isNotEmpty(manualConnectionString)) {
			return constructManualConnectionString(params, manualConnectionString);
		}
		return constructConnectionString(params);
	}

	/**
	 * Constructs an {@code ODBC} connection string with a user-defined manual connection string
	 * and the password specified in the connection parameters.
	 * <p>
	 * If the connection string already contains a password, it is used as is and the password
	 * from the parameters is not appended.
	 * </p>
	 * @param params The user desired connection parameters.
	 * @param manualConnectionString The manual connection string that the user specified.
	 */
	private String constructManualConnectionString(
			ConnectionParams params, String manualConnectionString) {
		String connStr = manualConnectionString;
		// The password is appended only when set and not already present. "DSN=x" with password
		// "p" gives "DSN=x;PWD=p;".
		if (StringUtils.isNotEmpty(params.getPassword()) && !containsPassword(connStr)) {
			if (!connStr.endsWith(";")) {
				connStr += ";";
			}
			connStr += "PWD=" + params.getPassword() + ";";
		}
		return connStr;
	}

	/**
	 * Tells if the manual connection string contains a password.
	 * @param connectionString The manual connection string of the driver.
	 * @return <code>true</code> if the string contains a password. Otherwise, <code>false</code>.
	 */
	private static boolean containsPassword(String connectionString) {
		final String cs = connectionString.toLowerCase();
		// The match ignores case, so ";Pwd=" and ";PASSWORD=" both count.
		return cs.contains(";pwd=") || cs.contains(";password=");
	}

	/**
	 * Constructs an {@code ODBC} connection string with the operation connection parameters that the
	 * user specified, followed by the additional connection parameters if there are any.
	 * @param params The desired connection parameters.
	 */
	private String constructConnectionString(ConnectionParams params) {
		final String standardConnectionString = constructStandardConnectionString(params);
		final String addlParams = params.getAdditionalParams();
		// Only an empty or null value skips this step; whitespace-only additional params are still
		// appended.
		if (StringUtils.isEmpty(addlParams)) {
			return standardConnectionString;
		}
		final StringBuilder sb = new StringBuilder(standardConnectionString);
		// The base standard string ends without ';', so one is added. The Oracle variant already
		// ends with ';', so none is added.
		if (!standardConnectionString.endsWith(";")) {
			sb.append(";");
		}
		sb.append(addlParams);
		return sb.toString();
	}

	/**
	 * Constructs an {@code ODBC} connection string from the driver name and the server, database,
	 * user, port and password specified in the provided parameters:
	 * {@code DRIVER={driverName};SERVER={server};DATABASE={DB};UID={user}[;PORT={port}];OPTION=3[;PWD={pwd}]}.
	 * @param params The desired connection parameters.
	 * @return The connection string.
	 */
	protected String constructStandardConnectionString(ConnectionParams params) {
		// Example: name "D", server "h", database "d", user "u", port 1433 and password "p" give
		// "DRIVER={D};SERVER=h;DATABASE=d;UID=u;PORT=1433;OPTION=3;PWD=p".
		final int port = params.getPort().getPort();
		final String password = params.getPassword();
		return
				"DRIVER={" + getName() + "};" +
				"SERVER=" + params.getServer() + ";" +
				"DATABASE=" + params.getDatabase() + ";" +
				"UID=" + params.getUser() + (port <= 0 ? "" : ";" + "PORT=" + String.valueOf(port)) +
				";OPTION=3" + (password == null ? "" : ";PWD=" + password);
	}

	@Override
	public final void accept(DriverDescriptorVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean isProbablyPostgreSQL() {
		return getName().toLowerCase().contains("postgres");
	}

	@Override
	public boolean isProbablyOracle() {
		// The Oracle ODBC subclass overrides this to return true.
		return false;
	}

	@Override
	public final boolean isManualSqlStatementSupported() {
		return false;
	}

	/**
	 * Only the shared descriptor fields are compared, so an Oracle ODBC descriptor equals a plain
	 * one with the same name and quotes.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof OdbcDriverDescriptor) {
			return super.equalsDescriptor((DriverDescriptor)obj);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		// Hashes the same three fields that equalsDescriptor compares.
		int result = 17;
		result = 31 * result + getName().hashCode();
		result = 31 * result + getType().hashCode();
		final BeginEndQuote quotes = getBeginEndQuotes();
		result = 31 * result + (quotes != null ? quotes.hashCode() : 0);
		return result;
	}

}
