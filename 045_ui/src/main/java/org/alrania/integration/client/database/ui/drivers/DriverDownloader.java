package org.alrania.integration.client.database.ui.drivers;

import java.util.EnumSet;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.DriverType;

/**
 * A DriverDownloader downloads driver info from the Integration server.
 *
 */
public interface DriverDownloader {
	
	/**
	 * The server to query and the driver kinds to fetch.
	 */
	void downloadDrivers(ServerInfo server, EnumSet<DriverType> driverTypes);

}
