/*
 * Keeps debugger data elements in two maps keyed by lower-cased name plus scope: those the server
 * reports during a test and those scanned from the script. Each server report rebuilds the server
 * map and pushes value, type and array contents onto matching scanned entries. stopTest copies
 * server values back into GLOBAL scanned entries and empties the server map. size, toString and
 * getDataElements all come from getVisibleDataElements, which merges and sorts both maps.
 */
package org.alrania.integration.debug.client.de;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.system.SystemUtils;

/*
 * TODO: Is this thread safe? If not, does it need to be?
 */
public final class DataElementMap
{
	/**
	 * DisplayOrder holds no fields, so one comparator is shared by every instance.
	 */
	private static final Comparator<DataElement> DISPLAY_ORDER = new DisplayOrder(); 

	private final Map< Key, DataElement > serverDataElements;
	/**
	 * Survives stopTest; GLOBAL entries here keep the last server values after a test ends.
	 */
	private final Map< Key, DataElement > scannedDataElements;

	public DataElementMap()
	{
		this.serverDataElements = Maps.newHashMap();
		this.scannedDataElements = Maps.newHashMap();
	}

	/**
	 * The maps are copied but the DataElement objects are shared, so setValue through either map
	 * shows in both.
	 */
	public DataElementMap( final DataElementMap copy )
	{
		this.serverDataElements = Maps.newHashMap( copy.serverDataElements );
		this.scannedDataElements = Maps.newHashMap( copy.scannedDataElements );
	}

	/**
	 * Server values are all cleared, but among scanned entries only GLOBAL ones lose their value;
	 * LOCAL and SOURCE keep theirs.
	 */
	public void reset()
	{
		for ( final DataElement dataElement : serverDataElements.values() )
		{
			dataElement.setValue( null );
		}

		for ( final DataElement dataElement : scannedDataElements.values() )
		{
			if ( dataElement.getScope() == DataElementScope.GLOBAL )
			{
				dataElement.setValue( null );
			}
		}
	}

	public void stopTest()
	{
		/*
		 * Copy the values and types of the server data elements back to the
		 * matching global scanned data elements.
		 */
		for ( final Map.Entry< Key, DataElement > entry : serverDataElements.entrySet() )
		{
			final DataElement scannedDataElement = scannedDataElements.get( entry.getKey() );
			if ( scannedDataElement != null && scannedDataElement.getScope() == DataElementScope.GLOBAL )
			{
				scannedDataElement.setValue( entry.getValue().getValue() );
				scannedDataElement.setTypeName( entry.getValue().getTypeName() );
			}
		}

		// Clearing after the copy-back means lookup now falls through to the scanned entries
		// holding those values.
		serverDataElements.clear();
	}

	public void processDataElementsReturnedFromServer( final Iterable<DataElement> newDataElements )
	{
		replace( serverDataElements, newDataElements, false );
		updateValuesOfScannedDataElements( newDataElements );
	}

	/**
	 * Empties the map and refills it from the input, a later duplicate key replacing an earlier
	 * one. With mergeValues, an incoming element with a null or empty value takes the old value
	 * for its key: old x/LOCAL = 5 and new X/LOCAL = "" store X with 5, modifying the incoming
	 * object.
	 */
	private static void replace(
			final Map<Key, DataElement> dataElements,
			final Iterable<DataElement> newDataElements,
			final boolean mergeValues )
	{
		final Map<Key, DataElement> oldDataElements;
		if ( mergeValues )
		{
			// A snapshot is needed because the map is cleared below before old values are read.
			oldDataElements = Maps.newHashMap( dataElements );
		}
		else
		{
			oldDataElements = null;
		}

		dataElements.clear();

		for ( final DataElement newDataElement : newDataElements )
		{
			final Key key = new Key( newDataElement );

			if ( StringUtils.isEmpty( newDataElement.getValue() ) && oldDataElements != null )
			{
				final DataElement oldDataElement = oldDataElements.get( key );
				if ( oldDataElement != null )
				{
					newDataElement.setValue( oldDataElement.getValue() );
				}
			}

			dataElements.put( key, newDataElement );
		}
	}

	private void updateValuesOfScannedDataElements( final Iterable<DataElement> newDataElements )
	{
		for ( final DataElement newDataElement : newDataElements )
		{
			// Only keys already scanned are updated; names the server alone reports are not added
			// here.
			final DataElement oldScannedDataElement = scannedDataElements.get( new Key( newDataElement ) );
			if ( oldScannedDataElement != null )
			{
				oldScannedDataElement.setValue( newDataElement.getValue() );
				oldScannedDataElement.setTypeName( newDataElement.getTypeName() );
				oldScannedDataElement.setArrValues( newDataElement.getArrValues() );
			}
		}
	}

	/**
	 * A new key stores the given object itself; an existing key keeps its object and type, and
	 * overwriteExisting copies only the value.
	 */
	public void addScannedDataElements( final Iterable<DataElement> scannedDataElements, final boolean overwriteExisting )
	{
		for ( final DataElement scannedDataElement : scannedDataElements )
		{
			final Key key = new Key( scannedDataElement );
			final DataElement existingScannedDataElement = this.scannedDataElements.get( key );

			if ( existingScannedDataElement == null )
			{
				this.scannedDataElements.put( key, scannedDataElement );
			}
			else if ( overwriteExisting )
			{
				existingScannedDataElement.setValue( scannedDataElement.getValue() );
			}
		}
	}

	public void replaceScannedDataElements( final Iterable<DataElement> scannedDataElements )
	{
		replace( this.scannedDataElements, scannedDataElements, true );
	}

	public int size()
	{
		// Counts the merged, visible set, not the sum of both maps, and builds and sorts that list
		// on each call.
		return getVisibleDataElements().size();
	}

	public void removeAll()
	{
		this.serverDataElements.clear();
		this.scannedDataElements.clear();
	}

	public void addDataElementFromServer( final DataElement dataElement )
	{
		final Key key = new Key( dataElement );
		this.serverDataElements.put( key, dataElement );
	}

	public void addDataElementScannedFromScript( final DataElement dataElement )
	{
		final Key key = new Key( dataElement );
		this.scannedDataElements.put( key, dataElement );
	}

	/**
	 * A server element shows if it is GLOBAL, LOCAL or also scanned, so a server SOURCE element
	 * with no scanned twin stays hidden; a scanned element shows only when no server element
	 * shares its key.
	 */
	public Collection<DataElement> getVisibleDataElements()
	{
		final List<DataElement> visibleElements = Lists.newArrayList();
		for ( final Map.Entry<Key, DataElement> entry : serverDataElements.entrySet() )
		{
			final DataElement elem = entry.getValue();
			if ( elem.getScope() == DataElementScope.GLOBAL
					|| elem.getScope() == DataElementScope.LOCAL
					|| scannedDataElements.containsKey( entry.getKey() ))
			{
				visibleElements.add( elem );
			}
		}

		for ( final Map.Entry<Key, DataElement> entry : scannedDataElements.entrySet() )
		{
			if ( !serverDataElements.containsKey( entry.getKey() ) )
			{
				visibleElements.add( entry.getValue() );
			}
		}

		Collections.sort( visibleElements, DISPLAY_ORDER );
		return visibleElements;
	}

	public Collection<DataElement> getDataElements( final Predicate<DataElement> predicate )
	{
		return Collections2.filter( getVisibleDataElements(), predicate );
	}

	public DataElement lookup( final String name, final DataElementScope scope )
	{
		final Key key = new Key( name, scope );

		// Server entries take priority; the name matches regardless of case.
		DataElement r = serverDataElements.get( key );

		if ( r == null )
			r = scannedDataElements.get( key );

		return r;
	}

	public String toString()
	{
		final StringBuilder builder = new StringBuilder();

		for ( final DataElement de : getVisibleDataElements() )
		{
			builder.append( de.getName() )
				   .append( " [" ).append( de.getScope() ).append( "] = " ).append( de.getValue() )
				   .append( SystemUtils.LINE_SEPARATOR );
		}

		return builder.toString();
	}

	private static final class Key
	{
		private final String name;
		private final DataElementScope scope;

		public Key( final DataElement dataElement )
		{
			this( dataElement.getName(), dataElement.getScope() );
		}

		public Key( final String name, final DataElementScope scope )
		{
			// Lower-casing makes Count and count the same key; a null name throws here.
			this.name = name.toLowerCase();
			this.scope = scope;
		}

		public boolean equals( final Object o )
		{
			if ( o == this )
				return true;

			if ( o instanceof Key )
			{
				final Key that = (Key) o;
				return this.scope == that.scope && this.name.equals( that.name );
			}
			else
			{
				return false;
			}
		}

		public int hashCode()
		{
			int result = 17;
			result = 31 * result + this.scope.hashCode();
			result = 31 * result + this.name.hashCode();
			return result;
		}
	}

	private static final class DisplayOrder implements Comparator<DataElement>, Serializable
	{
		@Override
		public int compare( final DataElement left, final DataElement right )
		{
			// Orders by name ignoring case, then by scope in declaration order GLOBAL, LOCAL,
			// SOURCE.
			return ComparisonChain.start()
					.compare( left.getName(), right.getName(), String.CASE_INSENSITIVE_ORDER )
					.compare( left.getScope(), right.getScope() )
					.result();
		}
	}
}
