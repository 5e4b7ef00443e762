/*
 * Cache contract for local file locations: cached folder paths that callers can read or remove; it
 * has no login names.
 */
package org.alrania.integration.client.datalocation.cache;

import org.alrania.integration.data.location.LocalFileLocation;

public interface LocalFileLocationCache extends
		DataLocationCache<LocalFileLocation> {

	public static final String ID = LocalFileLocationCache.class.getName();

	public String[] getFolderPaths();

	public boolean removeFolderPath(String path);

}
