package org.alrania.integration.client.datalocation.cache;

import org.alrania.application.cache.DataCache;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Interface for caches which store DataLocation objects.
 * 
 * @see AbstractDataLocationCache
 */
public interface DataLocationCache<T extends DataLocation> extends DataCache {

	/**
	 * Invoked by the application to provide the cache with an updated instance
	 * of a DataLocation in order to update subclass-defined values.
	 * 
	 * @param location
	 *            the updated location
	 */
	void update(T location);

	/**
	 * Invoked by the application to update the cache with all locations of
	 * this type found in the given project.
	 * 
	 * @param project
	 *            the integration project to search
	 */
	void update(IntegrationProject project);

}
