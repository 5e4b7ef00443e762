package org.alrania.integration.client.entity.valuecache;

import com.google.common.collect.ImmutableSet;

/**
 * History of values for a property.
 */
public interface History
{

	/**
	 * Get all unique values. The order of the values follows the order of insertion. No
	 * {@code null} or empty values are contained.
	 * <p>
	 * The set is a snapshot of the values and is not altered if the values are removed
	 * afterwards as part of  {@link #delete(String)}.
	 *
	 * @return a read-only set of values, never {@code null} but possibly empty
	 */
	ImmutableSet<String> getValues();

	/**
	 * Delete the value. Persists the history on storage only if the value was deleted.
	 *
	 * @param value the value, must not be {@code null}
	 * @return {@code true} if the value was removed
	 */
	boolean delete( String value );

}
