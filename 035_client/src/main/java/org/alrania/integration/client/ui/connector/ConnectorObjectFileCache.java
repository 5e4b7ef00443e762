package org.alrania.integration.client.ui.connector;

import com.google.common.base.Charsets;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.io.Folder;
import org.alrania.util.KongaSerializationUtils;

/**
 * Stores connector objects in files in a given cache directory. Only caches objects
 * that are not older than a given age limit (other than that, does not do any caching
 * policy).
 * <p>
 * The cache directory must be located in a local file system.
 * <p>
 * This class is thread-safe.
 */
public final class ConnectorObjectFileCache implements ConnectorObjectCache {
	
	private static final String CACHE_EXT = ".cache";
	private static final String TIME_EXT = ".time";
	
	private final Folder root;
	private final Object lock = new Object();
	private final long ageLimitInMillis;
	
	/**
	 * Initializes a new instance with a given cache directory but no age limit.
	 * <p>
	 * The cache directory must be located in a local file system.
	 */
	public ConnectorObjectFileCache(Folder folder) {
		root = Preconditions.checkNotNull(folder, "root");
		
		// A negative limit means no age limit, and evictOldEntries then removes nothing.
		ageLimitInMillis = -1;
	}
	
	/**
	 * Initializes a new instance with a given cache directory and a given age limit.
	 * <p>
	 * The cache directory must be located in a local file system.
	 */
	public ConnectorObjectFileCache(Folder folder, long ageLimit) {
		this(folder, ageLimit, TimeUnit.DAYS);
	}
	
	/**
	 * Initializes a new instance with a given cache directory and a given age limit.
	 * <p>
	 * The cache directory must be located in a local file system.
	 */
	public ConnectorObjectFileCache(Folder folder, long ageLimit, TimeUnit timeUnit) {
		root = Preconditions.checkNotNull(folder, "root");
		// Converts the limit to milliseconds, e.g. 7 days is 604,800,000 ms. A negative ageLimit
		// also turns eviction off.
		ageLimitInMillis = timeUnit.toMillis(ageLimit);
	}
	
	@Override
	public List<ConnectorObject> getObjects(Key key) {
		// The path is worked out outside the lock; only file access happens under it.
		File cacheFile = getCacheFile(key);
		
		synchronized (lock) {
			if (cacheFile.exists()) {
				try {
					CachedValue entry = KongaSerializationUtils.deserializeFromCompressedFile(cacheFile,
							CachedValue.class);
					// A read rewrites the time file, so an entry's age counts from its last
					// access, not from when it was stored.
					markAsAccessed(key);
					return entry.asList();
				}
				catch (Exception e) {
					// An unreadable cache file is logged and treated as a miss. The file stays on
					// disk.
					ErrorLog.internal(getClass(), null, e);
				}
			}
		}
		
		return ImmutableList.of();
	}
	
	private File getCacheFile(Key key) {
		return root.getFile(key.toString() + CACHE_EXT);
	}
	
	private void markAsAccessed(Key key) {
		try {
			File timeFile = getTimeFile(key);
			// The time file holds one ASCII line with the decimal milliseconds, which isTooOld
			// parses back.
			String currentTimeInMillis = "" + System.currentTimeMillis();
			Files.write(currentTimeInMillis, timeFile, Charsets.US_ASCII);
		}
		catch (IOException e) {
			ErrorLog.internal(getClass(), null, e);
		}
	}
	
	private File getTimeFile(Key key) {
		return root.getFile(key.toString() + TIME_EXT);
	}
	
	@Override
	public void storeObjects(Key key, Iterable<? extends ConnectorObject> objects) {
		root.createOnDisk();
		
		File cacheFile = getCacheFile(key);
		// The iterable is read only once, before the lock is taken.
		List<ConnectorObject> objectList = Lists.newArrayList(objects);
		
		synchronized (lock) {
			// Storing an empty sequence deletes both files instead of writing an empty entry.
			if (objectList.isEmpty()) {
				remove(key);
			}
			else {
				try {
					KongaSerializationUtils.serializeToCompressedFile(new CachedValue(objectList), cacheFile);
					markAsAccessed(key);
				}
				catch (IOException e) {
					ErrorLog.internal(getClass(), null, e);
				}
			}
		}
	}
	
	@Override
	public void remove(Key key) {
		File cacheFile = getCacheFile(key);
		File timeFile = getTimeFile(key);
		
		synchronized (lock) {
			// Failed deletes are ignored, so removing an entry that does not exist does nothing.
			cacheFile.delete();
			timeFile.delete();
		}
	}

	@Override
	public ImmutableList<String> evictOldEntries() {
		if (ageLimitInMillis < 0) {
			return ImmutableList.of();
		}
		
		// Example: with a 1-day limit and now = T, entries last accessed before T - 86,400,000 are
		// removed.
		long removeTimestampLimit = System.currentTimeMillis() - ageLimitInMillis;
		FileFilter filter = new FileFilter() {
			@Override public boolean accept(File file) {
				String name = file.getName();
				return name.endsWith(TIME_EXT);
			}
		};
		
		ImmutableList.Builder<String> result = ImmutableList.builder();
		synchronized (lock) {
			// Only time files are scanned, so a cache file that has no time file is never evicted
			// here.
			for (File timeFile : root.listFiles(filter)) {
				if (isTooOld(timeFile, removeTimestampLimit)) {
					deleteFiles(timeFile);
					result.add(getKeyName(timeFile));
				}
			}
		}
		return result.build();
	}
	
	private static String getKeyName(File file) {
		// Strips only the last extension, so "a.b.time" gives the key name "a.b".
		return FilenameUtils.getBaseName(file.getName());
	}
	
	private boolean isTooOld(File timeFile, long removeTimestampLimit) {
		try {
			String millis = Files.readFirstLine(timeFile, Charsets.US_ASCII);
			long timeMillis = Long.parseLong(millis);
			return timeMillis < removeTimestampLimit;
		}
		catch (Exception e) {
			ErrorLog.internal(getClass(), null, e);
			// A time file that cannot be read or parsed counts as too old, so the entry gets
			// evicted.
			return true;
		}
	}
	
	private void deleteFiles(File timeFile) {
		timeFile.delete();
		// also delete the object cache file
		String keyName = getKeyName(timeFile);
		File objectFile = root.getFile(keyName + CACHE_EXT);
		objectFile.delete();
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("path", root.getAbsolutePath())
			.toString();
	}
	
	/**
	 * The type of object that is put into the cache file.
	 */
	private static class CachedValue implements Serializable {
		private final ArrayList<ConnectorObject> objects;
		
		public CachedValue(List<ConnectorObject> objects) {
			// Copied into an ArrayList, so the serialized form does not depend on the caller's
			// list type.
			this.objects = Lists.newArrayList(objects);
		}
		
		public List<ConnectorObject> asList() {
			// Callers get an immutable copy, so changing it cannot alter the deserialized entry.
			return ImmutableList.copyOf(objects);
		}
	}
}
