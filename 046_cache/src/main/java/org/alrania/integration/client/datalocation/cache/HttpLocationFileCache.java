/*
 * Caches recently used HTTP URLs and login names in two file-backed particles inside a folder
 * named after HttpLocationCache.ID. Both are registered with the base class, which passes each
 * update call to them; the getters and remove methods delegate to the matching particle.
 */
package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.data.location.HttpLocation;
import org.alrania.io.Folder;

final class HttpLocationFileCache extends AbstractDataLocationCache<HttpLocation>
		implements HttpLocationCache {

	private static final int SIZE = 100;

	private final UrlCache urlCache;
	private final LoginNameCacheParticle<HttpLocation> loginCache;

	/**
	 * @param cache
	 *            the cache directory
	 */
	HttpLocationFileCache(File cache) {
		super(HttpLocationCache.ID, HttpLocation.class);

		// Throws IllegalArgumentException before createParent runs if the argument is not a
		// directory.
		Preconditions.checkArgument(cache.isDirectory(), "location must be a directory");

		// A folder that cannot be created is logged, not thrown.
		Folder parentFolder = createParent(cache);

		urlCache = new UrlCache(parentFolder);
		loginCache = new LoginNameCacheParticle<HttpLocation>(
				"HttpLocationLogin", parentFolder, SIZE);

		addStringCache(urlCache);
		addStringCache(loginCache);
	}

	@Override
	public String[] getUrls() {
		return urlCache.getValues();
	}

	@Override
	public boolean removeUrl(String url) {
		return urlCache.remove(url);
	}

	@Override
	public String[] getLoginNames() {
		return loginCache.getValues();
	}

	@Override
	public boolean removeLoginName(String loginName) {
		return loginCache.remove(loginName);
	}

	private static class UrlCache extends StringCacheParticle<HttpLocation> {
		public UrlCache(Folder parentFolder) {
			// The URL particle passes false as its flag, unlike the path particles of the
			// file-share and FTP caches.
			super("HttpLocationUrl", parentFolder.getFile("urls.dat"), SIZE,
					false);
		}

		@Override
		protected String getValueFromObject(HttpLocation location) {
			return location.getUrl();
		}
	}

}
