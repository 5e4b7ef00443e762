package org.alrania.integration.client.entity.valuecache;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.LinkedHashSet;

import org.alrania.system.ArgCheck;
import org.alrania.util.name.Nameable;

/**
 * Thread-safe impementation of a {@link History value history}, backed by a storage.
 */
public final class DefaultHistory implements History, Nameable
{

	private final String propertyName;
	private final CacheStorage storage;
	private final int maxSize;
	private final Object lock = new Object();

	/** The values, {@code null} until lazy initliazed */
	private LinkedHashSet<String> values;

	/**
	 * Constructs with the given history name (property name), storage and maximum size.
	 *
	 * @param propertyName the name of the property, must not be {@code null}
	 * @param storage      the storage, must not be {@code null}
	 * @param maxSize      the maximum size, must be positive (but not zero)
	 */
	public DefaultHistory( String propertyName, CacheStorage storage, int maxSize )
	{
		this.propertyName = Preconditions.checkNotNull( propertyName, "propertyName" );
		this.storage = Preconditions.checkNotNull( storage, "storage" );
		this.maxSize = ArgCheck.checkPositive( maxSize, "maxSize" );
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The name of this history is always the property name.
	 */
	@Override
	public String getName()
	{
		return propertyName;
	}

	/**
	 * Adds the values to the value cache, and persists the updated history on the storage.
	 *
	 * @param newValues the new values
	 */
	public void addValues( Iterable<String> newValues )
	{
		addValues( newValues, true );
	}

	private void addValues( Iterable<String> newValues, boolean save )
	{
		// All access to values goes under lock, because values is created lazily and replaced when
		// trimmed.
		synchronized ( lock )
		{
			// A value already present keeps its original position in the LinkedHashSet. Re-adding
			// it does not make it newer, and duplicates are dropped.
			Iterables.addAll( getInternalValues(), newValues );
			// The set is trimmed before saving, so storage never holds more than maxSize values.
			trimToSize();

			if ( save )
			{
				saveToDisk();
			}
		}
	}

	/**
	 * Internal, initializes {@link #values} if null and returns it.
	 *
	 * @return the values, never null
	 */
	private LinkedHashSet<String> getInternalValues()
	{
		if ( values == null )
		{
			// The first access loads from storage, and duplicate lines in the file collapse into
			// one entry. Callers must hold lock.
			values = Sets.newLinkedHashSet( storage.read() );
		}
		return values;
	}

	private void trimToSize()
	{
		// Drops the oldest values first
		if ( values.size() > maxSize )
		{
			// With maxSize 3 and values a,b,c,d,e, the first 2 are skipped, leaving c,d,e.
			values = Sets.newLinkedHashSet(
					Iterables.skip( values, values.size() - maxSize ) );
		}
	}

	private void saveToDisk()
	{
		storage.write( values );
	}

	@Override
	public ImmutableSet<String> getValues()
	{
		// Copy under the lock so callers get a snapshot.
		synchronized ( lock )
		{
			return ImmutableSet.copyOf( getInternalValues() );
		}
	}

	@Override
	public boolean delete( String value )
	{
		synchronized ( lock )
		{
			// Deleting from an unloaded history loads it first, so the saved file keeps the other
			// values.
			boolean removed = getInternalValues().remove( value );
			if ( removed )
			{
				saveToDisk();
			}
			return removed;
		}
	}

}
