package org.alrania.integration.database.driver;

import org.alrania.integration.database.BeginEndQuote;

public final class OdbcDriverDescriptorFactory {

	private static final String ORACLE_NAME_KEY = "ora";

	private OdbcDriverDescriptorFactory() {}

	public static OdbcDriverDescriptor createDescriptor(
			String name, String beginQuote, String endQuote) {
		return createDescriptor(name, BeginEndQuote.fromStrings(beginQuote, endQuote));
	}

	/**
	 * Creates a new `OdbcDriverDescriptor` subclass instance based on the factory pattern.
	 * An oracle specific `OdbcDriverDescriptor` subclass instance is created if the provided
	 * ODBC driver name contains the {@code ora} string. Otherwise, a `OdbcDriverDescriptor` instance
	 * will be created.
	 * @param driverName The ODBC driver name that will be used to find if the driver is an Oracle ODBC
	 * driver.
	 * @return An `OdbcDriverDescriptor` subclass instance matches to the ODBC driver.
	 */
	public static OdbcDriverDescriptor createDescriptor(String driverName, BeginEndQuote quotes) {
		// The Oracle subclass is chosen by a case-insensitive substring test, so any name
		// containing "ora" in any case gets it.
		return isProbablyOracle(driverName) ? new OracleOdbcDriverDescriptor(driverName, quotes) :
				new OdbcDriverDescriptor(driverName, quotes);
	}

	private static boolean isProbablyOracle(String odbcDriver) {
		// A null name fails here with NullPointerException, before the descriptor's own null
		// check.
		return odbcDriver.toLowerCase().contains(ORACLE_NAME_KEY);
	}

}
