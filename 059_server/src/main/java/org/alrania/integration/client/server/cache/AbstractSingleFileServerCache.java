package org.alrania.integration.client.server.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.application.cache.DataCache;
import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.common.server.ServerGuid;

/**
 * Maintains caching in a single file.
 */
public abstract class AbstractSingleFileServerCache implements DataCache {

	private final String cacheId;
	private final ServerGuid serverId;
	private final File parentDirectory;

	/**
	 * Creates a cache.
	 *
	 * @param  cacheId ID of the cache
	 * @param  serverId server the cache belongs to
	 * @param  parentDirectory folder to contain cache file
	 * @throws NullPointerException if {@code cacheId}, {@code serverId}, or
	 * {@code parentDirectory} is {@code null}
	 */
	public AbstractSingleFileServerCache(
			final String cacheId,
			final ServerGuid serverId,
			final File parentDirectory) {
		// After construction all three fields are non-null, so later methods use them without
		// checks.
		this.cacheId = Preconditions.checkNotNull(cacheId, "cacheId");
		this.serverId = Preconditions.checkNotNull(serverId, "serverId");
		this.parentDirectory = Preconditions.checkNotNull(parentDirectory, "parentDir");
	}

	@Override
	public final String getID() {
		return cacheId;
	}

	/**
	 * Returns the server that the cache belongs to.
	 *
	 * @return server ID
	 */
	public final ServerGuid getServerID() {
		return serverId;
	}

	/**
	 * Returns the name to use for the cache file.
	 *
	 * @return file name
	 */
	protected abstract String getFileName();

	/**
	 * Creates the cache file and returns its representation.
	 *
	 * @return cache file
	 * @throws DataCacheException if cannot create cache file
	 */
	protected final File createFile() throws DataCacheException {
		// Needed before the next test: a regular file at this path passes "exists", so the
		// returned path would point inside a file.
		if (parentDirectory.exists() && !parentDirectory.isDirectory())
			throw new DataCacheException("The specified parent directory is not a directory: " + parentDirectory.getAbsolutePath());

		// mkdirs also creates any missing ancestor folders; its false result is reported as a
		// failure.
		if (!parentDirectory.exists() && !parentDirectory.mkdirs())
			throw new DataCacheException("Failed to create the specified parent directory: " + parentDirectory.getAbsolutePath());

		// Only the path is returned and the file itself is not created here. The parent folder is
		// guaranteed to exist at this point.
		return new File(parentDirectory, getFileName());
	}
}
