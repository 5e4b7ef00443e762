package org.alrania.integration.database.driver;

import org.alrania.integration.database.BeginEndQuote;

public final class OracleOdbcDriverDescriptor extends OdbcDriverDescriptor {

	public OracleOdbcDriverDescriptor(String name, BeginEndQuote quotes) {
		super(name, quotes);
	}

	public OracleOdbcDriverDescriptor(String name, String begin, String end) {
		super(name, begin, end);
	}

	/**
	 * Constructs an {@code ODBC} connection string based on the provided operation connection
	 * parameters where the connection string can be described as follows:
	 * {@code DRIVER={driverName};SERVER={server};UID={user}[;PWD={pwd}];}.
	 * <p>
	 * The database and port are not included in this connection string.
	 * </p>
	 * @param params The desired connection parameters.
	 * @return The connection string.
	 */
	@Override
	protected String constructStandardConnectionString(ConnectionParams params) {
		// Always ends with ';', so additional params are appended with no extra separator.
		// Example: "DRIVER={D};SERVER=h;UID=u;PWD=p;".
		return
				"DRIVER={" + getName() + "};" +
				"SERVER=" + params.getServer() + ";" +
				"UID=" + params.getUser() + (params.getPassword() == null ? "" : ";" + "PWD=" + params.getPassword()) + ";";
	}

	@Override
	public void checkConnectionParams(ConnectionParams params)
			throws InvalidConnectionParamsException  {
		final String serverName = params.getServer();
		// Null or whitespace-only server names are rejected; the database is not required.
		if (serverName == null || serverName.trim().length() == 0) {
			throw new InvalidConnectionParamsException(params, "Must specify a server name.");
		}
	}

	@Override
	public boolean isProbablyPostgreSQL() {
		// Overrides the base name test, so this is false even when the name contains "postgres".
		return false;
	}

	@Override
	public boolean isProbablyOracle() {
		return true;
	}

}
