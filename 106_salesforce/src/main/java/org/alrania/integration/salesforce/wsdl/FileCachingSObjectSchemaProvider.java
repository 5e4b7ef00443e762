/*
 * Wraps another SObjectSchemaProvider with a cache of described objects, held in memory and in a
 * file named "objects.cache" inside the given folder. Each public method is synchronized and
 * delegates to one FlatObjectListCache. That cache reads the file lazily, serves the names it
 * already holds, asks the wrapped provider for the rest, and rewrites the whole map to the file
 * after each addition. A three-valued flag records whether the file is known good, known bad or
 * untested, so a file that failed to load is not read again. The cached full list is reused only
 * after listAllObjects has marked the map complete.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.io.Folder;
import org.alrania.system.ThreeValuedBool;
import org.alrania.util.KongaSerializationUtils;
import org.alrania.util.name.Nameables;

public final class FileCachingSObjectSchemaProvider implements CachingSObjectSchemaProvider {

	private static boolean couldBeTrue(ThreeValuedBool isValid) {
		// MAYBE counts as possibly true, so a file that has not been tested yet is still read.
		return !isValid.isFalse();
	}

	private static abstract class CacheBase {

		protected final File file;
		/**
		 * TRUE after a non-empty read or a successful write; FALSE after a failed or empty read, a
		 * failed write, or clear.
		 */
		protected ThreeValuedBool fileIsValid = ThreeValuedBool.MAYBE;
		protected final FileCacheErrorReporter errorReporter;

		public CacheBase(File file, FileCacheErrorReporter errorReporter) {
			this.file = file;
			this.errorReporter = errorReporter;
		}

		protected final void reportError(Exception e, String context) {
			errorReporter.report(e, context);
		}

		/**
		 * An empty map is treated like a read error: the flag becomes FALSE and null is returned,
		 * so the caller falls back to the provider. The reporter must be set again here because
		 * ObjectMap does not serialize it.
		 */
		protected final ObjectMap deserializeObjectMap(File file, String type) {
			try {
				ObjectMap result = KongaSerializationUtils.deserializeFromFile(file, ObjectMap.class);
				if (!result.isEmpty()) {
					result.setErrorReporter(errorReporter);
					fileIsValid = ThreeValuedBool.TRUE;
					return result;
				}
			} catch (Exception e) {
				reportError(e, "An error occurred reading the cache of " + type);
			}
			fileIsValid = ThreeValuedBool.FALSE;
			return null;
		}

	}

	private static class FlatObjectListCache extends CacheBase {

		private final SObjectSchemaProvider impl;
		private ObjectMap knownObjects;

		public FlatObjectListCache(SObjectSchemaProvider impl,
									File file,
								   FileCacheErrorReporter errorReporter) {
			super(file, errorReporter);
			this.impl = Preconditions.checkNotNull(impl);
		}

		public List<SObjectSchema> listObjects() throws SalesforceException {
			// The file is read only while knownObjects is null and the flag is not FALSE. After a
			// failed read, knownObjects stays null.
			if (knownObjects == null && file.canRead()) {
				if (couldBeTrue(fileIsValid)) {
					knownObjects = readFlatObjectListFromFile();
				}
			}
			// A map built only from single describes is not complete, so it is replaced by a fresh
			// full list. For example, after only describeObject("Account"), this calls
			// impl.listAllObjects and discards the old map.
			if (knownObjects == null || knownObjects.isIncomplete()) {
				knownObjects = getListOfFlatObjectsFromProviderAndCacheIt();
			}
			return knownObjects.getAll();
		}

		private ObjectMap readFlatObjectListFromFile() {
			return deserializeObjectMap(file, "flat SObjects");
		}

		private ObjectMap getListOfFlatObjectsFromProviderAndCacheIt() throws SalesforceException {
			ObjectMap result = new ObjectMap(errorReporter);
			List<SObjectSchema> objects = impl.listAllObjects();
			for (SObjectSchema obj : objects) {
				result.add(obj);
			}
			// The complete flag is serialized with the map, so a later load of the file also skips
			// the provider.
			result.setComplete(true);
			// The result of the write becomes the file flag, so a failed write stops later reads
			// of the file.
			fileIsValid = result.writeToDisk(file);
			return result;
		}

		private void loadCachedObjects() {
			// Lazy load without any provider fallback. Callers must handle knownObjects still
			// being null.
			if (knownObjects == null && file.canRead()) {
				if (couldBeTrue(fileIsValid)) {
					knownObjects = readFlatObjectListFromFile();
				}
			}
		}

		public SObjectSchema getSingleObject(String objectName) throws SalesforceException {
			SObjectSchema object = lookForCachedObjectDefinition(objectName);
			if (object == null) {
				object = askForSingleObjectAndCacheIt(objectName);
			}
			return object;
		}

		private SObjectSchema lookForCachedObjectDefinition(String objectName) {
			loadCachedObjects();
			return knownObjects == null ? null : knownObjects.get(objectName);
		}

		private SObjectSchema askForSingleObjectAndCacheIt(String objectName) throws SalesforceException {
			SObjectSchema result = impl.describeObject(objectName);
			// A single describe leaves the complete flag unchanged, so listObjects still fetches
			// the full list later. Each call rewrites the whole file.
			if (knownObjects == null) {
				knownObjects = new ObjectMap(errorReporter);
			}
			knownObjects.add(result);
			fileIsValid = knownObjects.writeToDisk(file);
			return result;
		}

		public List<SObjectSchema> getMultipleObjects(List<String> objectNames) throws SalesforceException {
			// Result positions match the input positions. Missing names are described together in
			// one provider call and slotted back in by name. For example, for [A, B, C] with only
			// B cached, the provider gets [A, C] and the result is [A', B, C']. A name the
			// provider does not return stays null in the list.
			SObjectSchema[] result = lookForCachedObjectDefinitions(objectNames);
			List<String> unknown = Lists.newArrayList();
			for (int n = objectNames.size(), i = 0; i < n; ++i) {
				if (result[i] == null) {
					unknown.add(objectNames.get(i));
				}
			}
			if (!unknown.isEmpty()) {
				Map<String, SObjectSchema> described = askForMultipleObjectsAndCacheThem(unknown);
				for (int i = 0, n = objectNames.size(); i < n; ++i) {
					if (result[i] == null) {
						result[i] = described.get(objectNames.get(i));
					}
				}
			}
			return Lists.newArrayList(result);
		}

		private SObjectSchema[] lookForCachedObjectDefinitions(List<String> objectNames) {
			// The array has the same length as objectNames, so its indexes line up with the names
			// for fill and for the loops in getMultipleObjects.
			SObjectSchema[] result = new SObjectSchema[objectNames.size()];
			loadCachedObjects();
			if (knownObjects != null) {
				knownObjects.fill(result, objectNames);
			}
			return result;
		}

		private Map<String, SObjectSchema>
				askForMultipleObjectsAndCacheThem(List<String> unknown) throws SalesforceException {
			// The described objects are put into a map so that getMultipleObjects can match them
			// back by requested name.
			Map<String, SObjectSchema> result = Nameables.toHashMap(impl.describeObjects(unknown));
			if (knownObjects == null) {
				knownObjects = new ObjectMap(errorReporter);
			}
			knownObjects.addAll(result);
			fileIsValid = knownObjects.writeToDisk(file);
			return result;
		}

		public SObjectSchema refreshObject(String objectName) throws SalesforceException {
			loadCachedObjects();
			if (knownObjects != null) {
				// The cached entry is removed first, then the object is described again, stored
				// and written to the file.
				knownObjects.remove(objectName);
			}
			return askForSingleObjectAndCacheIt(objectName);
		}

		public void delete() {
			// Only the file is removed; the in-memory map and the flag are kept.
			file.delete();
		}

		public void clear() {
			// Dropping the map and setting the flag to FALSE means the next call goes to the
			// provider instead of trying a file. The next successful write sets the flag back to
			// TRUE.
			knownObjects = null;
			delete();
			fileIsValid = ThreeValuedBool.FALSE;
		}

	}

	/**
	 * Serializable holder for the cache, written to the file as a whole. The TreeMap is keyed by
	 * object name, so getAll returns schemas sorted by name, and adding a second schema with the
	 * same name replaces the first.
	 */
	private static class ObjectMap implements Serializable {

		private static final long serialVersionUID = -2069681787414487947L;

		private final TreeMap<String, SObjectSchema> map = new TreeMap<String, SObjectSchema>();
		private boolean complete;
		/**
		 * Transient, so it is null after deserialization until setErrorReporter is called.
		 */
		private transient FileCacheErrorReporter errorReporter;

		public ObjectMap(FileCacheErrorReporter errorReporter) {
			this.errorReporter = errorReporter;
		}

		public void setErrorReporter(FileCacheErrorReporter errorReporter) {
			this.errorReporter = Preconditions.checkNotNull(errorReporter);
		}

		public void add(SObjectSchema object) {
			map.put(object.getName(), object);
		}

		public void addAll(Map<String, SObjectSchema> objects) {
			this.map.putAll(objects);
		}

		public SObjectSchema get(String name) {
			return map.get(name);
		}

		public List<SObjectSchema> getAll() {
			return Lists.newArrayList(map.values());
		}

		/**
		 * output must be at least as long as names. Names not in the map leave null at their
		 * index.
		 */
		public void fill(SObjectSchema[] output, List<String> names) {
			int i = 0;
			for (String name : names) {
				output[i] = get(name);
				++i;
			}
		}

		public boolean isIncomplete() {
			return !complete;
		}

		public void setComplete(boolean complete) {
			this.complete = complete;
		}

		public ThreeValuedBool writeToDisk(File file) {
			ThreeValuedBool result;
			try {
				// The parent folder is created first. Only IOException is caught; it is reported
				// and gives FALSE.
				Folder.parentOf(file).createOnDisk();
				KongaSerializationUtils.serializeToFile(this, file);
				result = ThreeValuedBool.TRUE;
			} catch (IOException e) {
				errorReporter.report(e, "Could not write the desribed SObjects to disk.");
				result = ThreeValuedBool.FALSE;
			}
			return result;
		}

		public boolean isEmpty() {
			return map.isEmpty();
		}

		public void remove(String key) {
			map.remove(key);
		}

	}

	private final SObjectSchemaProvider impl;
	private final FlatObjectListCache flatListCache;

	public FileCachingSObjectSchemaProvider(SObjectSchemaProvider impl, Folder folder) {
		// Both shorter constructors pass clear as true, which deletes any existing cache file when
		// the provider is built.
		this(impl, folder, true, FileCacheErrorReporter.STANDARD_ERR);
	}

	public FileCachingSObjectSchemaProvider(SObjectSchemaProvider impl,
											Folder folder,
											FileCacheErrorReporter errorReporter) {
		this(impl, folder, true, errorReporter);
	}

	public FileCachingSObjectSchemaProvider(SObjectSchemaProvider impl,
											Folder folder,
											boolean clear,
										    FileCacheErrorReporter errorReporter) {
		this.impl = Preconditions.checkNotNull(impl);
		// The cache file lives directly in the given folder; with clear false, a file left by an
		// earlier instance is reused.
		flatListCache = new FlatObjectListCache(impl, folder.getFile("objects.cache"), errorReporter);
		if (clear) {
			flatListCache.delete();
		}
	}

	@Override
	public synchronized List<SObjectSchema> listAllObjects() throws SalesforceException {
		return flatListCache.listObjects();
	}

	@Override
	public synchronized SObjectSchema describeObject(String objectName) throws SalesforceException {
		return flatListCache.getSingleObject(objectName);
	}

	@Override
	public synchronized List<SObjectSchema> describeObjects(List<String> objectNames) throws SalesforceException {
		return flatListCache.getMultipleObjects(objectNames);
	}

	@Override
	public synchronized void clearCache() {
		flatListCache.clear();
	}

	@Override
	public synchronized SObjectSchema refreshObjectDefinition(String objectName) throws SalesforceException {
		return flatListCache.refreshObject(objectName);
	}

	@Override
	public synchronized void close() {
		// Only the wrapped provider is closed; the cache file stays on disk.
		impl.close();
	}

}
