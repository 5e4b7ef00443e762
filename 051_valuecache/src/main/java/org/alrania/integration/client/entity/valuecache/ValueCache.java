package org.alrania.integration.client.entity.valuecache;

import com.google.common.base.Optional;

import org.alrania.integration.data.IntegrationData;

/**
 * Cache for property values (as strings) for entities. Persists the obtained values for
 * later usage.
 */
public interface ValueCache<T extends IntegrationData>
{

	/**
	 * Empty value cache which never returns any values and never saves anything.
	 */
	ValueCache EMPTY = new ValueCache()
	{
		// The raw type lets this single instance stand in for a ValueCache of any entity type.
		@Override
		public Optional getValues( String propertyName )
		{
			// No property ever has a history here.
			return Optional.absent();
		}

		// The data is discarded, so nothing is ever stored.
		@Override
		public void update( Iterable data )
		{
			// Ignore
		}
	};

	/**
	 * Returns the values from the history for a property.
	 *
	 * @param propertyName the source name of the property
	 * @return an optional value, never {@code null}
	 */
	Optional<History> getValues( String propertyName );

	/**
	 * Updates the values with the given data.
	 *
	 * @param data data to add
	 */
	void update( Iterable<? extends T> data );

}
