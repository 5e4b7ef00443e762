package org.alrania.integration.client.entity.valuecache;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.IntegrationData;
import org.alrania.util.name.Nameables;

/**
 * Default implementation of {@link ValueCache}.
 */
public final class DefaultValueCache<T extends IntegrationData> implements ValueCache<T>
{

	private final ImmutableMap<String, DefaultHistory> parts;

	/**
	 * Constructs with the given parts, which are the histories of the values
	 *
	 * @param parts the histories, keyed by their names
	 */
	public DefaultValueCache( Iterable<DefaultHistory> parts )
	{
		// Histories are keyed by their name, which is their property name.
		this.parts = Nameables.toImmutableMap( parts );
	}

	@Override
	public Optional<History> getValues( String propertyName )
	{
		// The result is absent when no history was configured for the property.
		return Optional.<History> fromNullable( parts.get( propertyName ) );
	}

	@Override
	public void update( Iterable<? extends T> data )
	{
		// For each part collect all values from the data before adding them at once
		for ( Map.Entry<String, DefaultHistory> part : parts.entrySet() )
		{
			String propertyName = part.getKey();
			// The data is iterated once per configured property.
			Set<String> values = collectAllValuesForProperty( data, propertyName );
			// Histories with no new values are skipped, so their storage is not rewritten.
			if ( !values.isEmpty() )
			{
				part.getValue().addValues( values );
			}
		}
	}

	private Set<String> collectAllValuesForProperty( Iterable<? extends T> data, String propertyName )
	{
		// Each property is read under the data lock of its entity
		Set<String> values = Sets.newHashSet();
		for ( T d : data )
		{
			String value;
			synchronized ( d.getDataLock() )
			{
				value = d.getProperty( propertyName );
			}
			// Null and empty property values are never cached, which keeps the no-empty-values
			// rule of History. Equal values from several entities count once, in no set order.
			if ( !Strings.isNullOrEmpty( value ) )
			{
				values.add( value );
			}
		}
		return values;
	}

}
