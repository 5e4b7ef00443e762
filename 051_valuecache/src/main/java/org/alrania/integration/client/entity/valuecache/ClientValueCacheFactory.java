package org.alrania.integration.client.entity.valuecache;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.alrania.integration.data.IntegrationData;
import org.alrania.system.ArgCheck;

/**
 * Factory for creating value cache for client. Uses a file as backing storage.
 */
public final class ClientValueCacheFactory
{

	private final File applicationCacheFolder;
	private final int maxSize;

	/**
	 * Constructs with the given application cache folder and the maximum number of unique
	 * values per history.
	 *
	 * @param applicationCacheFolder the path to application cache, must not be {@code null}
	 * @param maxSize                the maxium size, must be positive (but not zero)
	 */
	public ClientValueCacheFactory( File applicationCacheFolder, int maxSize )
	{
		this.applicationCacheFolder = Preconditions.checkNotNull( applicationCacheFolder, "applicationCacheFolder" );
		this.maxSize = ArgCheck.checkPositive( maxSize, "maxSize" );
	}

	/**
	 * Returns a new value cache backed by files in the cache folder.
	 *
	 * @param cacheName     the folder name for the cache, must not be null or empty
	 * @param propertyNames the names of the properties to cache values for, must not be
	 *                      {@code null}
	 * @param <T>           the type of entities in value cache
	 * @return a new value cache, never {@code null}
	 */
	public <T extends IntegrationData> ValueCache<T> newValueCache( String cacheName,
			Iterable<String> propertyNames )
	{
		// Each cache gets its own subfolder of the application cache folder. The folder is not
		// created here; FileStorage creates it on its first write.
		File cacheFolder = new File( applicationCacheFolder,
				ArgCheck.checkNotEmpty( cacheName, "cacheName" ) );

		List<DefaultHistory> histories = Lists.newArrayList();

		for ( String propertyName : propertyNames )
		{
			// One file per property, named after the property, inside the cache folder.
			CacheStorage storage = new FileStorage( new File( cacheFolder, propertyName ) );
			// Every history shares the factory's maxSize. Nothing is read from the file yet; each
			// history loads its values only on first access.
			histories.add( new DefaultHistory( propertyName, storage, maxSize ) );
		}

		return new DefaultValueCache<T>( histories );
	}

}
