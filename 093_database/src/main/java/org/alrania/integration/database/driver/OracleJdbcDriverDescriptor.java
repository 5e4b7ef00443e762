/*
 * JDBC descriptor for Oracle: validation asks only for a server, and the URL part after
 * "jdbc:subprotocol:" is "@server[:port]" with no database. For example, "oracle:thin", server
 * "db1" and port 1521 give "jdbc:oracle:thin:@db1:1521", and any additional parameters follow
 * after ";".
 */
package org.alrania.integration.database.driver;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.BeginEndQuote;

final class OracleJdbcDriverDescriptor extends JdbcDriverDescriptor {

	public OracleJdbcDriverDescriptor(
			String name, String subprotocol, String driverClass, BeginEndQuote quotes) {
		super(name, subprotocol, driverClass, quotes);
	}

	@Override
	public void checkConnectionParams(ConnectionParams params)
			throws InvalidConnectionParamsException  {
		if (StringUtils.isBlank(params.getServer())) {
			throw new InvalidConnectionParamsException(params, "Must specify a server.");
		}
	}

	@Override
	protected void buildConnectionStringFromParts(
			ConnectionParams params, StringBuilder connectionString) {
		final String server = params.getServer();
		final int port = params.getPort().getPort();
		if (server.length() > 0) {
			connectionString.append("@").append(server);
		}
		if (port > 0) {
			connectionString.append(":").append(port);
		}
	}

	@Override
	public boolean isProbablyOracle() {
		return true;
	}

}
