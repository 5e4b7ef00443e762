package org.alrania.integration.debug.client.de;

public final class DataElement
{
	private final String name;
	private final DataElementScope scope;

	private String displayName;
	private String type;
	private String value;
	/**
	 * Non-null means this element is an array, and DataElementUtils.getValueAsString then ignores
	 * value.
	 */
	private DataElement[] arrayValues;

	public DataElement(
		final String name,
		final DataElementScope scope,
		final String type )
	{
		this( name, scope, type, null );
	}

	/**
	 * 
	 * @param name
	 * @param scope
	 * @param type
	 * @param arrValues
	 *            Used to initialize arrayValues. If this is null, the data
	 *            element is scalar. If this isn't null, the data element is an
	 *            array. value has no effect.
	 */
	public DataElement(
		final String name,
		final DataElementScope scope,
		final String type,
		final DataElement[] arrValues )
	{
		this.name = name;
		this.scope = scope;
		// The given array is stored as is, unlike setArrValues, which stores a clone.
		this.arrayValues = arrValues;
		this.type = type;
		// The display name starts as the name and changes only through setDisplayName.
		this.displayName = name;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDisplayName()
	{
		return this.displayName;
	}

	public void setDisplayName( final String displayName )
	{
		this.displayName = displayName;
	}

	public String getTypeName()
	{
		return this.type;
	}

	public void setTypeName( final String type )
	{
		this.type = type;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue( final String newValue )
	{
		this.value = newValue;
	}

	public DataElementScope getScope()
	{
		return this.scope;
	}

	/**
	 * 
	 * @return Whether this data element is an array.
	 */
	public boolean isArray()
	{
		return this.arrayValues != null;
	}

	/**
	 * 
	 * @return The array elements. If this data element isn't an array, this is
	 *         null.
	 */
	public DataElement[] getArrValues()
	{
		// Returns the stored array itself, so callers can change its slots.
		return this.arrayValues;
	}

	public void setArrValues( final DataElement[] newValues )
	{
		// This is a shallow copy: the array is new, but the DataElements in it are shared.
		this.arrayValues = newValues != null ? newValues.clone() : null;
	}

	@Override
	public String toString()
	{
		return this.name + " [" + this.scope + "] = " + this.value;
	}
}
