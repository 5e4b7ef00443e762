package org.alrania.integration.database.driver;

import org.alrania.integration.database.BeginEndQuote;

final class SQLServerJdbcDriverDescriptor extends JdbcDriverDescriptor {

	public SQLServerJdbcDriverDescriptor(
			String name, String subprotocol, String driverClass, BeginEndQuote quotes) {
		super(name, subprotocol, driverClass, quotes);
	}

	@Override
	protected void buildConnectionStringFromParts(
			ConnectionParams params, StringBuilder connectionString) {
		final String server = params.getServer();
		if (server.length() > 0) {
			connectionString.append("//").append(server);
		}
		final int port = params.getPort().getPort();
		if (port > 0) {
			connectionString.append(":").append(port);
		}
		final String database = params.getDatabase();
		if (database.length() > 0) {
			connectionString.append(";DatabaseName=").append(database);
		}
	}

	@Override
	public boolean isProbablyOracle() {
		return false;
	}

}
