/*
 * Builds a driver descriptor from a database location's stored properties. A missing driver name
 * yields null. A missing driver class selects the ODBC factory, and otherwise a JDBC descriptor is
 * built from name, subprotocol, class and quotes.
 */
package org.alrania.integration.data.location.driver;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.JdbcDriverDesriptorBuilder;
import org.alrania.integration.database.driver.OdbcDriverDescriptorFactory;

public final class DriverDescriptorFactory {

	public static DriverDescriptor createDriver(DatabaseLocation location) {
		String driverName = location.getDriverName();
		// Both null and "" count as no driver, so callers must handle a null result.
		if (StringUtils.isEmpty(driverName)) {
			return null;
		}
		
		String beginQuote = location.getProperty("driver_begin_quote"); //$NON-NLS-1$
		String endQuote = location.getProperty("driver_end_quote"); //$NON-NLS-1$
		// Quotes are only created when both values are non-null; an empty string still counts as
		// present, while one missing side gives null quotes.
		BeginEndQuote quotes = beginQuote != null && endQuote != null ? //
				new BeginEndQuote(beginQuote, endQuote) : null;
		
		String driverClass = location.getProperty("driver_class"); //$NON-NLS-1$
		DriverDescriptor driver;
		if (StringUtils.isEmpty(driverClass)) {
			driver = OdbcDriverDescriptorFactory.createDescriptor(driverName, quotes);
			
		} else {
			// The subprotocol is read only on the JDBC path and is passed on even when it is null.
			String subprotocol = location.getProperty("jdbc_subprotocol"); //$NON-NLS-1$
			driver = new JdbcDriverDesriptorBuilder().name(driverName)
					.subprotocol(subprotocol).driverClass(driverClass).quotes(quotes).build();
		}
		return driver;
	}

	/**
	 * Private constructor keeps the class static-only.
	 */
	private DriverDescriptorFactory() {
	}
}
