package org.alrania.integration.client.entity.valuecache;

/**
 * Storage of cached property values.
 */
public interface CacheStorage
{

	/**
	 * Writes the given property values to the storage.
	 *
	 * @param values property values to save.
	 */
	void write( Iterable<String> values );

	/**
	 * Reads the property values from this storage.
	 *
	 * @return the property values, possibly empty but not {@code null}.
	 */
	Iterable<String> read();

}
