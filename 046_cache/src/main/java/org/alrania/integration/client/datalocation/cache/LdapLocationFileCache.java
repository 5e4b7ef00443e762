/*
 * Caches recently used LDAP server names, base names and login names, each in a file-backed
 * particle inside a folder named after LdapLocationCache.ID. The constructor creates that folder
 * and registers all three particles with the base class, which then passes every update call to
 * each of them. The getters and remove methods delegate to the matching particle.
 */
package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.data.location.LdapLocation;
import org.alrania.io.Folder;

final class LdapLocationFileCache extends
		AbstractDataLocationCache<LdapLocation> implements LdapLocationCache {

	/**
	 * Size argument shared by all three particles.
	 */
	private static final int SIZE = 100;

	private final ServerNameCache serverCache;
	private final BaseNameCache baseNameCache;
	private final LoginNameCacheParticle<LdapLocation> loginCache;

	/**
	 * @param cache
	 *            the cache directory
	 */
	LdapLocationFileCache(File cache) {
		super(LdapLocationCache.ID, LdapLocation.class);

		// Checked before createParent, so a non-directory argument throws IllegalArgumentException
		// and no folder is attempted.
		Preconditions.checkArgument(cache.isDirectory(), "location must be a directory");

		// Creates the folder named after the ID; a failure is only logged, and the particles still
		// get the folder.
		Folder parentFolder = createParent(cache);

		serverCache = new ServerNameCache(parentFolder);
		baseNameCache = new BaseNameCache(parentFolder);
		loginCache = new LoginNameCacheParticle<LdapLocation>(
				"LdapLocationLogin", parentFolder, SIZE);

		// The base class updates the particles in this order: server, base name, login.
		addStringCache(serverCache);
		addStringCache(baseNameCache);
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
	public String[] getBaseNames() {
		return baseNameCache.getValues();
	}

	@Override
	public boolean removeBaseName(String baseName) {
		return baseNameCache.remove(baseName);
	}

	@Override
	public String[] getLoginNames() {
		return loginCache.getValues();
	}

	@Override
	public boolean removeLoginName(String loginName) {
		return loginCache.remove(loginName);
	}

	private static class ServerNameCache extends
			StringCacheParticle<LdapLocation> {
		public ServerNameCache(Folder parentFolder) {
			// The file is named servers.dat, as in the database cache, but it sits in a different
			// folder because the two IDs differ.
			super("LdapLocationServer", parentFolder.getFile("servers.dat"),
					SIZE, false);
		}

		@Override
		protected String getValueFromObject(LdapLocation location) {
			return location.getServer();
		}

	}

	private static class BaseNameCache extends
			StringCacheParticle<LdapLocation> {
		public BaseNameCache(Folder parentFolder) {
			// The base-name particle passes false as its flag, as the server particle does.
			super("LdapLocationBaseName", parentFolder
					.getFile("basenames.dat"), SIZE, false);
		}

		@Override
		protected String getValueFromObject(LdapLocation location) {
			return location.getBaseName();
		}

	}

}
