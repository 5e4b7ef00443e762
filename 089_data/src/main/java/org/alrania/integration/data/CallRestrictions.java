package org.alrania.integration.data;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.function.Function;
import org.alrania.system.annotations.InternalConstructor;
import org.alrania.util.StorageSizeUnit;
import org.alrania.util.StringKeyValuePairsPersistor;
import org.alrania.util.persist.Persistor;

/**
 * Data class that holds the restrictions placed on calls to a function:
 * what function is being called, how large of a data set can be returned,
 * how many retries are allowed and how long to wait between calls and
 * retries. The CallRestrictions object is simply a data holder, meaning
 * behavior is not associated with this object.
 */
public final class CallRestrictions
{
	/** Property associated with the function being invoked. */
	public static final String FUNCTION_ID = "function_id";
	
	/** Property associated with the function type being invoked. */
	public static final String FUNCTION_TYPE_ID = "functiontype_id";
	
	/** Property associated with minimum the time between calls in milliseconds. */
	public static final String MIN_CALL_DELAY   = "mincalldelay_ms";
	
	/**
	 * Property associated with the maximum size of the total data set. This
	 * property is specified in bytes even though the user might want to
	 * specify this property in an equivalent with larger units, like MB
	 * or GB.
	 */
	public static final String MAX_SIZE         = "maxsize_bytes";
	
	/**
	 * Property associated units of measure used by the UI to display
	 * the maximum size transfer from source to target. This would
	 * typically a KB or MB etc.
	 */
	public static final String MAX_SIZE_UI_UNIT = "maxsize_uiunit";
	
	/** Property associated to the number of retries allowed. */
	public static final String RETRIES          = "retries";
	
	/** Property associated with the delay time during retrying. */
	public static final String RETRY_DELAY      = "retrydelay_ms";

	/**
	 * Single backing store for every restriction; equals, hashCode, toString and persistence all
	 * work from this map alone.
	 */
	private StringKeyValuePairs properties = new StringKeyValuePairs();

	/**
	 * Leaves the map empty, with no function id and no UI unit; the getters then fall back to 0
	 * and Kilobytes.
	 */
	@InternalConstructor
	public CallRestrictions()
	{
	}

	/**
	 * Constructs an instance of {@code CallRestrictions}. It will generate
	 * a blank set of restrictions.
	 * @param function the function the created restrictions will be associated.
	 */
	public CallRestrictions(Function function)
	{
		if (function == null)
		{
			throw new NullPointerException("function cannot be null.");
		}
		// The id is stored as its string form, like every other value in the map.
		setProperty(FUNCTION_ID, function.getFunctionID().toString());
		
		// Seeds the display unit so a new instance always carries MAX_SIZE_UI_UNIT.
		setMaximumSizeUiUnit(StorageSizeUnit.Kilobytes);
	}

	/**
	 * Constructs an instance of {@code CallRestrictions} based on
	 * underlying object.
	 * @param data the properties object for the restrictions.
	 *
	 * @see #getCopy()
	 */
	public CallRestrictions(StringKeyValuePairs data)
	{
		if ( data == null )
		{
			throw new IllegalArgumentException("data cannot be null.");
		}
		
		// The given map is used directly, not copied, so later setter calls are visible to the
		// caller, and so is the default unit written below.
		properties = data;
		
		// default the UI unit when the data doesn't specify one
		if ( properties.get(MAX_SIZE_UI_UNIT) == null )
		{
			setMaximumSizeUiUnit(StorageSizeUnit.Kilobytes);
		}
	}

	/**
	 * Returns the time between the calls in milliseconds. The default
	 * value is '0' if not specified.
	 * @return number of milliseconds between calls.
	 *
	 * @see #setMinimumCallDelayInMilliSecs(long)
	 */
	public long getMinimumCallDelayInMilliSecs()
	{
		return properties.getLong(MIN_CALL_DELAY, 0L);
	}

	/**
	 * Sets the time to wait between calls in milliseconds.
	 * @param delayInMilliSecs number of milliseconds between calls
	 *
	 * @see #getMinimumCallDelayInMilliSecs()
	 */
	public void setMinimumCallDelayInMilliSecs(long delayInMilliSecs)
	{
		properties.putLong(MIN_CALL_DELAY, delayInMilliSecs);
	}

	/**
	 * Returns the maximum size of the source data that this function can
	 * transfer to the target location. The default value is '0' if not
	 * specified.
	 * @return the maximum size allowed to be transferred.
	 *
	 * @see #setMaximumSizeInBytes(long)
	 * @see #getMaximumSizeUiUnit()
	 * @see #setMaximumSizeUiUnit(StorageSizeUnit)
	 */
	public long getMaximumSizeInBytes()
	{
		return properties.getLong(MAX_SIZE, 0L);
	}

	/**
	 * Sets the maximum size of the source data that this function can
	 * transfer to the target location.
	 * @param sizeInBytes the maximum size allowed to be transferred.
	 *
	 * @see #getMaximumSizeInBytes()
	 * @see #getMaximumSizeUiUnit()
	 * @see #setMaximumSizeUiUnit(StorageSizeUnit)
	 */
	public void setMaximumSizeInBytes(long sizeInBytes)
	{
		properties.putLong(MAX_SIZE, sizeInBytes);
	}

	/**
	 * Returns units of measure for the maximum size of data transferred.
	 * This can be KB, MB etc.
	 * @return the storage unit associated with the maximum size.
	 *
	 * @see #getMaximumSizeInBytes()
	 * @see #setMaximumSizeInBytes(long)
	 * @see #setMaximumSizeUiUnit(StorageSizeUnit)
	 */
	public StorageSizeUnit getMaximumSizeUiUnit()
	{
		String unitString = properties.get(MAX_SIZE_UI_UNIT);
		StorageSizeUnit unit = null;

		if ( unitString != null )
		{
			// An abbreviation that fromAbbreviation does not recognise yields null here and falls
			// through to Kilobytes below.
			unit = StorageSizeUnit.fromAbbreviation(unitString);
		}
		// This getter never returns null: a missing or unknown unit reads as Kilobytes.
		if ( unit == null )
		{
			return StorageSizeUnit.Kilobytes;
		}
		return unit;
	}

	/**
	 * Sets units of measure for the maximum size of data transferred.
	 * This can be KB, MB etc. but should only be used for display.
	 * @param unit the storage unit associated with the maximum size.
	 *
	 * @see #getMaximumSizeInBytes()
	 * @see #setMaximumSizeInBytes(long)
	 * @see #getMaximumSizeUiUnit()
	 */
	public void setMaximumSizeUiUnit(StorageSizeUnit unit)
	{
		if (unit == null)
		{
			throw new IllegalArgumentException("unit cannot be null.");
		}
		// Stored as the abbreviation string so that getMaximumSizeUiUnit can parse it back with
		// fromAbbreviation.
		properties.putObject(MAX_SIZE_UI_UNIT, unit.abbreviation());
	}

	/**
	 * Returns the number of times the function is allowed to retry
	 * during a failure situation. The default value is '0' if not
	 * specified.
	 * @return the number of retries allowed.
	 *
	 *  @see #setRetries(int)
	 */
	public int getRetries()
	{
		return properties.getInt(RETRIES, 0);
	}

	/**
	 * Sets the number of times the function is allowed to retry
	 * during a failure situation.
	 * @param retries the number of retries allowed.
	 *
	 *  @see #getRetries()
	 */
	public void setRetries(int retries)
	{
		// Only the retry count is range-checked; the delay setters accept any long, negatives
		// included.
		if (retries < 0)
		{
			throw new IllegalArgumentException("retries must be >= 0" +
				" (value was " + retries + ").");
		}
		properties.putInt(RETRIES, retries);
	}

	/**
	 * Returns the delay between retries in the case
	 * of failure. The default value is '0' if not specified.
	 * @return number of milliseconds of delay between retries.
	 *
	 * @see #setRetryDelayInMilliSecs(long)
	 */
	public long getRetryDelayInMilliSecs()
	{
		return properties.getLong(RETRY_DELAY, 0L);
	}

	/**
	 * Sets the delay between retries in the case
	 * of failure.
	 * @param delayInMilliSecs the number of milliseconds to delay
	 * during retries.
	 *
	 * @see #getRetryDelayInMilliSecs()
	 */
	public void setRetryDelayInMilliSecs(long delayInMilliSecs)
	{
		properties.putLong(RETRY_DELAY, delayInMilliSecs);
	}

	/**
	 * The copy gets a new StringKeyValuePairs built from this one, so it is backed by a different
	 * object than this map.
	 */
	public CallRestrictions getCopy()
	{
		return new CallRestrictions(new StringKeyValuePairs(properties));
	}

	/**
	 * Equality depends only on the stored properties, so two instances with the same keys and
	 * values are equal whatever function built them.
	 */
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}

		if (other instanceof CallRestrictions)
		{
			final CallRestrictions otherRestrictions = (CallRestrictions)other;
			return properties.equals(otherRestrictions.properties);
		}
		return false;
	}

	public int hashCode()
	{
		return properties.hashCode();
	}

	/**
	 * Order matters: getPropertyValues overwrites slots 0 and 1, which must stay FUNCTION_ID and
	 * FUNCTION_TYPE_ID.
	 */
	private static final String[] PROPERTIES =
	{
		FUNCTION_ID,
		FUNCTION_TYPE_ID,
		MIN_CALL_DELAY,
		MAX_SIZE,
		MAX_SIZE_UI_UNIT,
		RETRIES,
		RETRY_DELAY
	};

	public static String[] getPropertyKeys()
	{
		// Returns a clone so that callers cannot reorder the shared array.
		return PROPERTIES.clone();
	}

	public String[] getPropertyValues(String functionID, int functionTypeID)
	{
		String[] keys = getPropertyKeys();
		String[] values = new String[keys.length];

		for (int i = 0; i < values.length; ++i)
		{
			values[i] = getProperty(keys[i]);
		}

		// The stored function id and type are ignored in favour of the arguments; for example
		// functionTypeID 3 becomes "3".
		values[0] = functionID;
		values[1] = Integer.toString(functionTypeID);

		return values;
	}

	public String getProperty(String name)
	{
		return properties.get(name);
	}

	public void setProperty(String s1, String s2)
	{
		properties.put(s1, s2);
	}

	public void writeTo(Persistor persistor)
	{
		StringKeyValuePairsPersistor.save(properties, persistor);
	}

	public void restoreFrom(Persistor persistor)
	{
		// Replaces the whole map and does not reseed the UI unit; getMaximumSizeUiUnit still falls
		// back to Kilobytes.
		properties = StringKeyValuePairsPersistor.restoreFrom(persistor);
	}

	public String toString()
	{
		return properties.toString();
	}

}
