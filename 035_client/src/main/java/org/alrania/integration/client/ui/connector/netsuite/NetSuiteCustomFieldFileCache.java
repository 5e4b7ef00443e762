/*
 * Keeps NetSuite custom field metadata as serialized files in one folder, one file per cache
 * input. getCacheFile builds the file name from the input's key and the endpoint's WSDL version.
 * getCache, storeCache and evictCache all hold one lock while they use that file. A file that is
 * missing, unreadable or fails to restore is deleted, so the next lookup for that input is a plain
 * miss.
 */
package org.alrania.integration.client.ui.connector.netsuite;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersion;
import org.alrania.io.Folder;
import org.alrania.util.KongaSerializationUtils;

/**
 * Implementation of NetSuite custom field caching mechanism.
 */
final class NetSuiteCustomFieldFileCache implements NetSuiteCustomFieldCache {

	private final Folder root;
	/**
	 * Held around every name lookup, read, write and delete in this instance, so these never
	 * overlap within one cache object.
	 */
	private final Object lock = new Object();

	/**
	 * Creates NetSuite custom field caching implementation.
	 *
	 * @param root folder to store custom fields
	 */
	public NetSuiteCustomFieldFileCache(Folder root) {
		this.root = Preconditions.checkNotNull(root);
	}

	@Override
	public Optional<NetSuiteObjectCustomFields> getCache(
			NetSuiteCacheInput input) {
		synchronized (lock) {
			File cacheFile = getCacheFile(input);
			// A failed deserialization is logged and then falls through to the eviction below, so
			// a corrupt file is removed rather than read again.
			if (cacheFile.canRead()) {
				try {
					return Optional.of(KongaSerializationUtils
							.deserializeFromFile(
									cacheFile,
									NetSuiteObjectCustomFields.class));
				} catch (Exception e) {
					ErrorLog.internal(getClass(),
							"Failed to restore NetSuite custom fields from the local cache." 
							+ cacheFile.getAbsolutePath(), e);
				}
			}
			evictCache(cacheFile);

			return Optional.<NetSuiteObjectCustomFields> absent();
		}
	}

	private File getCacheFile(NetSuiteCacheInput input) {
		String key = input.getKey().toString();
		NetSuiteWsdlVersion wsdlVersion = input.getNetSuiteEndpoint().getNetSuiteWsdlDownloadUrl().getNetSuiteWsdlVersion();
		// Without a WSDL version this segment is empty, and the name becomes nscf, then the key
		// text, then the version extension.
		String wsdlType = (wsdlVersion == null) ? "" : wsdlVersion.toWsdlVersion();
		String name = "nscf" + wsdlType + key + NetSuiteCacheVersion.getVersionExtension();

		return root.getFile(name);
	}

	@Override
	public void storeCache(NetSuiteCacheInput input,
			NetSuiteObjectCustomFields customFields) {
		Preconditions.checkNotNull(customFields);
		synchronized (lock) {
			File cacheFile = getCacheFile(input);

			try {
				// If the write throws IOException, the file is deleted so that whatever was
				// written cannot later be restored by getCache.
				KongaSerializationUtils.serializeToFile(customFields, cacheFile);
			} catch (IOException e) {
				ErrorLog.internal(
						getClass(),
						"Failed to store NetSuite custom fields in the local cache."
								+ cacheFile.getAbsolutePath(), e);

				evictCache(cacheFile);
			}
		}
	}

	@Override
	public void evictCache(NetSuiteCacheInput input) {
		synchronized (lock) {
			evictCache(getCacheFile(input));
		}
	}

	/**
	 * Only called while the lock is held. The result of delete is ignored, so a file that cannot
	 * be deleted stays where it is.
	 */
	private void evictCache(File cacheFile) {
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}
}
