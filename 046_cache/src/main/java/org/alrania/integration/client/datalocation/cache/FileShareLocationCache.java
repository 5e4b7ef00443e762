/*
 * Defines the file-share cache contract: cached paths and login names that callers can read or
 * remove.
 */
package org.alrania.integration.client.datalocation.cache;

import org.alrania.integration.data.location.FileShareLocation;

public interface FileShareLocationCache extends
		DataLocationCache<FileShareLocation>, LoginNameCache {

	/**
	 * Class name used as the cache ID, and so as the name of its folder.
	 */
	public static final String ID = FileShareLocationCache.class.getName();

	public String[] getPaths();

	public boolean removePath(String path);

	@Override
	public String[] getLoginNames();

}
