/*
 * Caches recently used file-share paths and login names in two file-backed particles inside a
 * folder named after the cache ID. Both particles are registered with the base class, which passes
 * each update to them; the getters and remove methods delegate to the matching particle.
 */
package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.io.Folder;

final class FileShareLocationFileCache extends
		AbstractDataLocationCache<FileShareLocation> implements
		FileShareLocationCache {

	private static final int SIZE = 100;

	private final PathParticle paths;
	private final LoginNameCacheParticle<FileShareLocation> logins;

	public FileShareLocationFileCache(File cache) {
		super(FileShareLocationCache.ID, FileShareLocation.class);

		// Fails with IllegalArgumentException before any folder is created on disk.
		Preconditions.checkArgument(cache.isDirectory(), "location must be a directory");

		// A failure to create the folder is logged, not thrown.
		Folder parentFolder = createParent(cache);

		paths = new PathParticle(parentFolder);
		logins = new LoginNameCacheParticle<FileShareLocation>(
				"FileShareLocationLogin", parentFolder, SIZE);

		addStringCache(paths);
		addStringCache(logins);
	}

	@Override
	public String[] getPaths() {
		return paths.getValues();
	}

	@Override
	public boolean removePath(String path) {
		return paths.remove(path);
	}

	@Override
	public String[] getLoginNames() {
		return logins.getValues();
	}

	@Override
	public boolean removeLoginName(String loginName) {
		return logins.remove(loginName);
	}

	private static class PathParticle extends
			StringCacheParticle<FileShareLocation> {
		public PathParticle(Folder folder) {
			// FtpLocationFileCache also writes a paths.dat; the files stay separate because each
			// cache's folder is named by its own ID. The flag here is true.
			super("FileShareLocationPath", folder.getFile("paths.dat"), SIZE,
					true);
		}

		@Override
		protected String getValueFromObject(FileShareLocation location) {
			return location.getPath();
		}
	}

}
