/*
 * Defines the database-location cache contract: cached server, database and login names that
 * callers can read or remove one by one.
 */
package org.alrania.integration.client.datalocation.cache;

import org.alrania.integration.data.location.DatabaseLocation;

public interface DatabaseLocationCache extends
		DataLocationCache<DatabaseLocation>, LoginNameCache {

	/**
	 * Fully qualified interface name; the file cache passes it as its ID, which also names its
	 * folder on disk.
	 */
	public static final String ID = DatabaseLocationCache.class.getName();

	public String[] getServerNames();

	public boolean removeServerName(String name);

	public String[] getDatabaseNames();

	public boolean removeDatabaseName(String name);

	@Override
	public String[] getLoginNames();

}
