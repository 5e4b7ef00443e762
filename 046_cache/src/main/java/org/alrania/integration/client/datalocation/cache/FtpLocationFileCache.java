/*
 * Caches recently used FTP hosts, paths and login names, each in a file-backed particle inside a
 * folder named after FtpLocationCache.ID. The constructor creates that folder and registers the
 * three particles, so that the base class passes each update call to every one of them. The
 * getters and remove methods delegate to the matching particle.
 */
package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.data.location.FtpLocation;
import org.alrania.io.Folder;

final class FtpLocationFileCache extends AbstractDataLocationCache<FtpLocation>
		implements FtpLocationCache {

	/**
	 * Size argument shared by the host, path and login particles.
	 */
	private static final int SIZE = 100;

	private final HostCache hostCache;
	private final PathCache pathCache;
	private final LoginNameCacheParticle<FtpLocation> loginCache;

	/**
	 * @param cache
	 *            the cache directory
	 */
	FtpLocationFileCache(File cache) {
		super(FtpLocationCache.ID, FtpLocation.class);

		// Checked before createParent, so a bad argument throws IllegalArgumentException and no
		// folder is created.
		Preconditions.checkArgument(cache.isDirectory(), "location must be a directory");

		// If the folder cannot be created, this is only logged; construction still continues.
		Folder parentFolder = createParent(cache);

		hostCache = new HostCache(parentFolder);
		pathCache = new PathCache(parentFolder);
		loginCache = new LoginNameCacheParticle<FtpLocation>(
				"FtpLocationLogin", parentFolder, SIZE);

		// The base class updates the particles in this order: host, path, login.
		addStringCache(hostCache);
		addStringCache(pathCache);
		addStringCache(loginCache);
	}

	@Override
	public String[] getHosts() {
		return hostCache.getValues();
	}

	@Override
	public boolean removeHost(String host) {
		return hostCache.remove(host);
	}

	@Override
	public String[] getPaths() {
		return pathCache.getValues();
	}

	@Override
	public boolean removePath(String path) {
		return pathCache.remove(path);
	}

	@Override
	public String[] getLoginNames() {
		return loginCache.getValues();
	}

	@Override
	public boolean removeLoginName(String loginName) {
		return loginCache.remove(loginName);
	}

	private static class HostCache extends StringCacheParticle<FtpLocation> {
		public HostCache(Folder parentFolder) {
			// The flag is false for hosts but true for paths below.
			super("FtpLocationHost", parentFolder.getFile("hosts.dat"), SIZE,
					false);
		}

		@Override
		protected String getValueFromObject(FtpLocation location) {
			return location.getHost();
		}

	}

	private static class PathCache extends StringCacheParticle<FtpLocation> {
		public PathCache(Folder parentFolder) {
			// The file name matches the file-share cache's, but the folder differs because the two
			// cache IDs differ.
			super("FtpLocationPath", parentFolder.getFile("paths.dat"), SIZE,
					true);
		}

		@Override
		protected String getValueFromObject(FtpLocation location) {
			// Takes getHostPath rather than getHost, so this list holds different values from the
			// host particle.
			return location.getHostPath();
		}

	}

}
