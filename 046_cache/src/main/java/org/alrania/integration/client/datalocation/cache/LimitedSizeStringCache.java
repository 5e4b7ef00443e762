package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.KongaIoUtils;

/**
 * 
 * Stores strings and writes them to disk. The number of returned values is
 * limited and stored values will never be null or empty.
 */
final class LimitedSizeStringCache {

	private final String name;
	private final File file;
	private final boolean caseSensitive;

	private final StringPool stringPool;
	/**
	 * Guards stringPool against concurrent use by callers and by the background save threads.
	 */
	private final Object lock;

	/**
	 * 
	 * @param cacheName
	 *            a descriptive name to be used for logging
	 * @param cacheFile
	 *            where to write cache values to disk
	 * @param maxSize
	 *            the maximum number of strings to store
	 * @param caseSensitive
	 *            treat values as case-sensitive or insensitive
	 */
	public LimitedSizeStringCache(String cacheName, File cacheFile, int maxSize,
			boolean caseSensitive) {

		// Assigned first because load(), called at the end of the constructor, synchronizes on it.
		lock = new Object();

		this.name = cacheName;
		this.file = cacheFile;

		this.caseSensitive = caseSensitive;

		// Must exist before load() runs, since loaded values are added to it.
		this.stringPool = new StringPool(maxSize, caseSensitive);

		/* load the existing strings from disk if present */
		load();
	}

	/**
	 * Returns all values.
	 */
	public String[] getValues() {
		synchronized (lock) {
			return stringPool.get();
		}
	}

	public void store(String string) {
		// Even a single value triggers a full rewrite of the file.
		store(Collections.singletonList(string));
	}

	/**
	 * The pool is updated under the lock; the disk write starts after the lock is released, on its
	 * own thread.
	 */
	public void store(Collection<String> strings) {
		synchronized (lock) {
			for (String string : strings) {
				/* store the string in memory */
				stringPool.add(string);
			}
		}

		/* write to disk on a low priority thread */
		writeToDisk();
	}

	/**
	 * The disk is rewritten only when a value was actually removed.
	 */
	public boolean remove(String string) {
		boolean stringRemoved;

		synchronized (lock) {
			stringRemoved = stringPool.remove(string);
		}

		if (stringRemoved) {
			/* update disk */
			writeToDisk();
		}

		return stringRemoved;
	}

	private void load() {
		/* check if the file exists */
		if (!file.exists()) {
			// A missing file simply means an empty cache; it is not treated as an error.
			return;
		}

		synchronized (lock) {

			try {
				/* read all existing values from disk */
				for (String string : new FileLoader().loadValues()) {
					stringPool.add(string);
				}
			} catch (IOException e) {
				// loadValues throws before returning, so a read failure adds no values and leaves
				// the pool empty.
				String message = "Failed to load the cache " + name
						+ " from disk.";
				ErrorLog.log(LimitedSizeStringCache.class, message, e);
			}
		}

	}

	private void writeToDisk() {
		FileSaver fileSaver = new FileSaver();

		// A new thread is started for every write; each one saves the whole pool as it stands when
		// it gets the lock, so the last to run writes the latest state.
		Thread saveThread = new Thread(fileSaver);
		// Priority 2, just above the minimum, so saving yields to other work.
		saveThread.setPriority(Thread.MIN_PRIORITY + 1);

		saveThread.start();
	}

	private class FileLoader {

		private final Set<String> pool;

		public FileLoader() {
			pool = Sets.newHashSet();
		}

		public Iterable<String> loadValues() throws IOException {
			List<String> values = Lists.newArrayList();

			// Files are written from get(), so a file holds at most maxSize values.
			for (String value : KongaIoUtils.readLines(file, Charsets.UTF_8)) {
				if (isUnique(value)) {
					values.add(value);
					// For a case-insensitive cache, the first spelling found in the file wins,
					// e.g. "Host" is kept and a later "HOST" is skipped.
					pool.add(caseSensitive ? value : value.toLowerCase());
				}
			}

			// The file lists the newest value first; values are added oldest first to keep that order.
			Collections.reverse(values);
			return values;
		}

		private boolean isUnique(String string) {
			return caseSensitive ? !pool.contains(string) : !pool.contains(string.toLowerCase());
		}

	}

	private class FileSaver implements Runnable {

		@Override
		public void run() {
			synchronized (lock) {
				try {
					/* get all values currently in memory */
					String[] values = stringPool.get();

					/* write all values to disk */
					KongaIoUtils.createAndWrite(file, values, Charsets.UTF_8, false);
				} catch (IOException e) {
					ErrorLog.log(LimitedSizeStringCache.class, "Failed to write values to disk",
							e);
				}
			}

		}

	}

	/**
	 * Keys are lower-cased when case-insensitive; values keep the caller's spelling.
	 */
	private static class StringPool {

		private final int size;
		private final boolean caseSensitive;
		private final LinkedHashMap<String, String> strings;

		public StringPool(int maxSize, boolean caseSensitive) {
			this.size = maxSize;
			this.caseSensitive = caseSensitive;
			this.strings = Maps.newLinkedHashMap();
		}

		public void add(String string) {
			// Null and empty strings are ignored, so they are never stored or returned.
			if (StringUtils.isNotEmpty(string)) {
				String key = caseSensitive ? string : string.toLowerCase();
				// Re-adding an existing key keeps its original position but replaces the spelling:
				// adding "Host" then "HOST" gives one entry, "HOST".
				strings.put(key, string);
			}
		}

		public String[] get() {
			List<String> values = Lists.newArrayList(strings.values());
			
			/* reverse the insertion order */
			Collections.reverse(values);

			// Newest first: adding a, b and c with size 2 returns [c, b].
			String[] valueArray = values.toArray(new String[values.size()]);

			if (valueArray.length <= size) {
				return valueArray;
			}

			String[] limitedValues = new String[size];
			System.arraycopy(valueArray, 0, limitedValues, 0, size);

			return limitedValues;
		}

		public boolean remove(String string) {
			// With a case-insensitive cache, removing "HOST" also removes a stored "host".
			String key = caseSensitive ? string : string.toLowerCase();
			return strings.remove(key) != null;
		}

	}

}
