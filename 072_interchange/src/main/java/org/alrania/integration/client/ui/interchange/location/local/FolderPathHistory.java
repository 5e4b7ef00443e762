/*
 * Adapts LocalFileLocationCache to StringValueHistory for completion: suggestions are the cached
 * folder paths, and deleting a suggestion removes that path from the cache and returns the cache's
 * result.
 */
package org.alrania.integration.client.ui.interchange.location.local;

import org.alrania.integration.client.datalocation.cache.LocalFileLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

final class FolderPathHistory implements StringValueHistory {
	private final LocalFileLocationCache cache;

	public FolderPathHistory(LocalFileLocationCache cache) {
		this.cache = cache;
	}

	@Override
	public String[] values() {
		return cache.getFolderPaths();
	}

	@Override
	public boolean delete(String container) {
		return cache.removeFolderPath(container);
	}
}
