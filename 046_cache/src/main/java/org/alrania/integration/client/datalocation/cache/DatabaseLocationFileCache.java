/*
 * Keeps recently seen database server names, database names and login names, each in its own
 * particle backed by a file in this cache's folder. The constructor creates the folder, builds the
 * three particles and registers them with the base class. The base class then passes every update
 * call on to each particle. The getters and remove methods only delegate to the matching particle.
 */
package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.io.Folder;

final class DatabaseLocationFileCache extends
		AbstractDataLocationCache<DatabaseLocation> implements
		DatabaseLocationCache {

	/**
	 * Passed as the size argument to all three particles.
	 */
	private static final int SIZE = 100;

	private final ServerNameCache serverCache;
	private final DatabaseNameCache databaseCache;
	private final LoginNameCacheParticle<DatabaseLocation> loginCache;

	/**
	 * @param cache
	 *            the cache directory
	 */
	DatabaseLocationFileCache(File cache) {
		super(DatabaseLocationCache.ID, DatabaseLocation.class);

		// Checked before createParent runs, so a non-directory argument throws
		// IllegalArgumentException and no subfolder is attempted.
		Preconditions.checkArgument(cache.isDirectory(), "location must be a directory");

		// Creates a subfolder named after DatabaseLocationCache.ID; if that fails it is only
		// logged, and the particles still receive the folder.
		Folder parentFolder = createParent(cache);

		serverCache = new ServerNameCache(parentFolder);
		databaseCache = new DatabaseNameCache(parentFolder);
		loginCache = new LoginNameCacheParticle<DatabaseLocation>(
				"DatabaseLocationLogin", parentFolder, SIZE);

		// The order of registration is the order in which the base class updates the particles.
		addStringCache(serverCache);
		addStringCache(databaseCache);
		addStringCache(loginCache);
	}

	@Override
	public String[] getServerNames() {
		return serverCache.getValues();
	}

	@Override
	public boolean removeServerName(String name) {
		return serverCache.remove(name);
	}

	@Override
	public String[] getDatabaseNames() {
		return databaseCache.getValues();
	}

	@Override
	public boolean removeDatabaseName(String name) {
		return databaseCache.remove(name);
	}

	@Override
	public String[] getLoginNames() {
		return loginCache.getValues();
	}

	@Override
	public boolean removeLoginName(String name) {
		return loginCache.remove(name);
	}

	private static class ServerNameCache extends
			StringCacheParticle<DatabaseLocation> {
		public ServerNameCache(Folder parentFolder) {
			// The last argument is false here; the path particles of the file-share and FTP caches
			// pass true.
			super("DatabaseLocationServer", parentFolder.getFile("servers.dat"),
					SIZE, false);
		}

		@Override
		protected String getValueFromObject(DatabaseLocation location) {
			return location.getServer();
		}

	}

	private static class DatabaseNameCache extends
			StringCacheParticle<DatabaseLocation> {
		public DatabaseNameCache(Folder parentFolder) {
			super("DatabaseLocationDatabase", parentFolder
					.getFile("databases.dat"), SIZE, false);
		}

		@Override
		protected String getValueFromObject(DatabaseLocation location) {
			return location.getDatabase();
		}

	}

}
