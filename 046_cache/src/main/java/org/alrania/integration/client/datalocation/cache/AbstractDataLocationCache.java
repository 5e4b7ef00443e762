package org.alrania.integration.client.datalocation.cache;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationStore;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.Folder;

/**
 * Base for the location caches: every update is passed to each registered particle, in the order
 * the particles were added.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
abstract class AbstractDataLocationCache<T extends DataLocation> implements DataLocationCache<T> {

	private final String id;
	private final Class<T> locationClass;
	private final List<StringCacheParticle<T>> stringCaches;

	/**
	 * Subclasses must call this constructor to specify the ID and the location
	 * type.
	 * 
	 * @param id
	 *            the cache ID
	 * @param locationClass
	 *            the DataLocation class
	 */
	protected AbstractDataLocationCache(String id, Class<T> locationClass) {
		this.id = id;
		this.locationClass = locationClass;
		// Starts empty, so update does nothing until a subclass registers particles with
		// addStringCache.
		this.stringCaches = Lists.newArrayList();
	}

	public final String getID() {
		return id;
	}

	/**
	 * Subclasses use this method to add particles representing particular
	 * elements within the cache. Every added particle is updated whenever the
	 * cache is updated.
	 * 
	 * @param stringCache
	 *            the particle to add
	 */
	protected final void addStringCache(StringCacheParticle<T> stringCache) {
		stringCaches.add(stringCache);
	}

	@Override
	public final void update(T location) {
		updateStringCaches(location);
	}

	@Override
	public final void update(IntegrationProject project) {
		// Gathers every location of locationClass in the project so each particle receives them as
		// one batch.
		DataLocationStore<T> locationStore = ProjectDataLocationStore
				.allLocations(project, locationClass);

		updateStringCaches(Arrays.asList(locationStore.locations()));
	}

	private void updateStringCaches(T location) {
		for (StringCacheParticle<T> stringCache : stringCaches) {
			stringCache.update(location);
		}
	}

	private void updateStringCaches(Collection<T> locations) {
		for (StringCacheParticle<T> stringCache : stringCaches) {
			stringCache.update(locations);
		}
	}

	protected final Folder createParent(File parentFolder) {
		// The folder is named after the cache ID, so each cache type gets its own subfolder.
		Folder cacheFolder = new Folder(parentFolder, id);
		boolean success = cacheFolder.createOnDisk();
		// A failed creation is only logged and the folder is still returned, so construction of
		// the cache carries on.
		if (!success) {
			String msg = "Could not create the local folder "
					+ cacheFolder.getAbsolutePath();
			ErrorLog.log(getClass(), "Cache error.", new Exception(msg));
		}
		return cacheFolder;
	}

}
