/*
 * Supplies the server names held in a DatabaseLocationCache as an auto-completion history for a
 * text field. Deleting an entry removes it from the cache.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import com.google.common.base.Preconditions;

import java.util.Arrays;

import org.alrania.integration.client.datalocation.cache.DatabaseLocationCache;
import org.alrania.ui.text.contentassist.StringValueHistory;

final class CacheBasedServerHistory implements StringValueHistory {

	private final DatabaseLocationCache cache;

	CacheBasedServerHistory(DatabaseLocationCache cache) {
		this.cache = Preconditions.checkNotNull(cache);
	}

	@Override
	public String[] values() {
		String[] serverNames = cache.getServerNames();
		// Sorts the array returned by the cache in place, ignoring case, so "db2" comes before
		// "Main".
		Arrays.sort(serverNames, String.CASE_INSENSITIVE_ORDER);
		return serverNames;
	}

	@Override
	public boolean delete(String s) {
		// Returns the cache's own answer on whether the name was removed.
		return cache.removeServerName(s);
	}
}
