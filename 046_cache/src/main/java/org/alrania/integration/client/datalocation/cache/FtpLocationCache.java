/*
 * Defines the FTP cache contract: cached hosts, paths and login names that callers can read or
 * remove one by one.
 */
package org.alrania.integration.client.datalocation.cache;

import org.alrania.integration.data.location.FtpLocation;

public interface FtpLocationCache extends DataLocationCache<FtpLocation>,
		LoginNameCache {

	/**
	 * Class name, used by the file cache as its ID and folder name.
	 */
	public static final String ID = FtpLocationCache.class.getName();

	public String[] getHosts();

	public boolean removeHost(String host);

	public String[] getPaths();

	public boolean removePath(String path);

	@Override
	public String[] getLoginNames();

}
