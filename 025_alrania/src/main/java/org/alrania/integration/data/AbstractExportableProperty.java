package org.alrania.integration.data;

/**
 * <p>
 * Base class for data item properties that may be included in the export of an
 * integration data item. Derived classes will provide the code to get and set
 * the values of such properties and additional code to store the properties in
 * with the integration data item.
 * </p>
 * 
 */
public abstract class AbstractExportableProperty implements ExportableProperty
{
	/** the integration data item from which this property originates */
	private final IntegrationData source;

	/** the name used to identify the property in a data item properties collection */
	private final String internalPropertyName;

	/** the text that will be shown to a user when selected what data to export */
	private final String displayedPropertyName;

	/** indicates whether this property should be exported by default */
	private final boolean exportedByDefault;
	
	/**
	 * Decides which data items may receive this property. Every export checks it before writing
	 * anything.
	 */
	private final ExportDestinationFilter destinationFilter;
	
	public AbstractExportableProperty(IntegrationData data, String internalPropertyName,
			String displayedPropertyName, boolean exportedByDefault)
	{
		// The destination filter defaults to a SameClassExportFilter built from the source item.
		this(data, internalPropertyName, displayedPropertyName, exportedByDefault,
				new SameClassExportFilter(data));
	}

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            The integration data item from which this property originates.
	 * @param internalPropertyName
	 *            The name used to identify the property in a data item
	 *            properties collection.
	 * @param displayedPropertyName
	 *            The text that will be shown to a user when selected what data
	 *            to export.
	 * @param exportedByDefault
	 *            Indicates whether this property should be exported by default.
	 * @param destinationFilter
	 *            Used to determine if it's possible to export to an integration
	 *            data item.
	 */
	public AbstractExportableProperty(IntegrationData source,
			String internalPropertyName, String displayedPropertyName,
			boolean exportedByDefault, ExportDestinationFilter destinationFilter)
	{
		this.source = source;
		this.internalPropertyName = internalPropertyName;
		this.displayedPropertyName = displayedPropertyName;
		this.exportedByDefault = exportedByDefault;
		this.destinationFilter = destinationFilter;
	}
	
	/**
	 * Checks whether a given item is a valid destination to export to, i.e. if
	 * it could conceivably contain this type of property.
	 * 
	 * @param data
	 *            The item to check.
	 * @return
	 *         <code>true</code> if the destination could contain this type of
	 *         property, <code>false</code> if it couldn't.
	 */
	protected final boolean isValidDestination(IntegrationData data)
	{
		// Subclasses must call this first. A false result means exportTo writes nothing and
		// returns false.
		return destinationFilter.canExportTo(data);
	}
	
	protected final IntegrationData getSource()
	{
		return source;
	}
	
	protected final String getInternalPropertyName()
	{
		return internalPropertyName;
	}
	
	protected final String getPropertyValue()
	{
		// Returns the raw stored string of the source, with no default value applied.
		return getSource().getProperty(getInternalPropertyName());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName()
	{
		// Returns the user-facing name, not the internal key used for storage and copying.
		return displayedPropertyName;
	}
	
	@Override
	public final boolean isExportedByDefault()
	{
		return exportedByDefault;
	}
}
