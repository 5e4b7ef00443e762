/*
 * Caches NetSuite definition designs per endpoint in two layers: a small in-memory map in front of
 * serialized files. Lookups try memory first, then the file, and delete the file when it is
 * missing, unreadable or fails to restore. Stores write to memory and then to the file, and every
 * eviction clears both layers. getFileName supplies the file name, and the memory cache uses that
 * same name as its key, so each endpoint has one name in both layers. All use of the memory cache
 * happens under the one lock.
 */
package org.alrania.integration.client.ui.connector.netsuite;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.io.Folder;
import org.alrania.util.KongaSerializationUtils;
import org.alrania.util.file.InvalidCharactersReplacer;

/**
 * File-based cache storage for NetSuite definition design objects.
 */
final class NetSuiteDefinitionDesignFileCache implements NetSuiteDefinitionDesignCache {

	private final NetSuiteDefinitionDesignMemoryCache memoryCache;
	private final Folder root;
	private final Object lock = new Object();

	/**
	 * Creates NetSuite definition design file cache.
	 *
	 * @param root root folder where object cache is located
	 */
	public NetSuiteDefinitionDesignFileCache(Folder root) {
		this.root = Preconditions.checkNotNull(root);
		// Holds at most four designs; when it fills, the memory cache empties itself before adding
		// the next one.
		this.memoryCache = new NetSuiteDefinitionDesignMemoryCache(4);
	}

	@Override
	public Optional<NetSuiteDefinitionDesign> getNetSuiteDefinitionDesign(
			NetSuiteEndpoint netSuiteEndpoint) {
		// Computed before the lock is taken, so a null endpoint fails here with
		// NullPointerException.
		File cacheFile = getCacheFile(netSuiteEndpoint);
		synchronized (lock) {
			Optional<NetSuiteDefinitionDesign> memoryCacheResult = memoryCache
					.getNetSuiteDefinitionDesign(netSuiteEndpoint);
			if (memoryCacheResult.isPresent()) {
				return memoryCacheResult;
			}
			// A design read from the file is returned directly; only storeNetSuiteDefinitionDesign
			// puts entries into memory.
			if (cacheFile.canRead()) {
				try {
					return Optional.of(KongaSerializationUtils
							.deserializeFromFile(
									cacheFile,
									NetSuiteDefinitionDesign.class));
				} catch (Exception e) {
					ErrorLog.internal(
							getClass(),
							"Failed to restore NetSuite definitions from the local cache. "
									+ cacheFile.getAbsolutePath(), e);
				}
			}
			// Reached on a miss or after a failed restore; this also drops any memory entry under
			// the same name.
			evictCache(cacheFile);
		}
		return Optional.absent();
	}

	private File getCacheFile(NetSuiteEndpoint netSuiteEndpoint) {
		Preconditions.checkNotNull(netSuiteEndpoint);

		return root.getFile(getFileName(netSuiteEndpoint));
	}

	static String getFileName(NetSuiteEndpoint netSuiteEndpoint) {
		// Characters that InvalidCharactersReplacer treats as invalid become underscores so the
		// key can form a file name. As a result, two URL keys that differ only in such characters
		// share one file.
		String key = netSuiteEndpoint.getNetSuiteWsdlDownloadUrl().getKey();
		key = new InvalidCharactersReplacer("_").replace(key);
		return "nsdesigndef" + key + NetSuiteCacheVersion.getVersionExtension();
	}

	@Override
	public void storeNetSuiteDefinitionDesign(NetSuiteEndpoint netSuiteEndpoint,
			NetSuiteDefinitionDesign netSuiteDefinitionDesign) {
		Preconditions.checkNotNull(netSuiteDefinitionDesign);
		File cacheFile = getCacheFile(netSuiteEndpoint);
		synchronized (lock) {
			try {
				// Memory is updated before the file is written. If the write throws IOException,
				// evictCache then removes the new memory entry too, and the two layers stay in
				// step.
				memoryCache
						.storeNetSuiteDefinitionDesign(netSuiteEndpoint, netSuiteDefinitionDesign);
				KongaSerializationUtils.serializeToFile(
						netSuiteDefinitionDesign, cacheFile);
			} catch (IOException e) {
				ErrorLog.internal(getClass(), "Failed to store NetSuite definitions in the local cache."
						+ cacheFile.getAbsolutePath(), e);
				evictCache(cacheFile);
			}
		}
	}

	/**
	 * Removes the entry specified by the
	 * {@link org.alrania.integration.client.ui.connector.ConnectorObjectCache.Key}.
	 *
	 * @param objectKey the object key
	 */
	public void evict(ConnectorObjectCache.Key objectKey) {
		synchronized (lock) {
			// Null keys, keys without an endpoint and keys for non-NetSuite endpoints are ignored,
			// so any connector key may be passed in.
			if (objectKey == null) {
				return;
			}
			ConnectorEndpoint connectorEndpoint = objectKey.getConnectorEndpoint();
			if (connectorEndpoint == null) {
				return;
			}
			if (!(connectorEndpoint instanceof NetSuiteEndpoint)) {
				return;
			}
			NetSuiteEndpoint netSuiteEndpoint = (NetSuiteEndpoint) connectorEndpoint;
			evictCache(getCacheFile(netSuiteEndpoint));
		}
	}

	private void evictCache(File cacheFile) {
		// The memory entry is found by the File's name, which matches the getFileName result
		// whenever Folder.getFile keeps the given name.
		memoryCache.evictCache(cacheFile);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}
}
