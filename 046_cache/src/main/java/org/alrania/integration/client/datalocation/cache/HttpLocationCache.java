/*
 * Defines the HTTP cache contract: cached URLs and login names that callers can read or remove.
 */
package org.alrania.integration.client.datalocation.cache;

import org.alrania.integration.data.location.HttpLocation;

public interface HttpLocationCache extends DataLocationCache<HttpLocation>,
		LoginNameCache {

	/**
	 * Class name, used as the cache ID and as its folder name.
	 */
	public static final String ID = HttpLocationCache.class.getName();

	public abstract String[] getUrls();

	@Override
	public abstract String[] getLoginNames();

	public abstract boolean removeUrl(String name);

}
