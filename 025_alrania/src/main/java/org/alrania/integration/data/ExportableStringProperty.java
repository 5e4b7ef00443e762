package org.alrania.integration.data;

/**
 * <p>
 * A string property of an integration data item that may be exported to an
 * integration data item object. This class will only handle string properties,
 * all other primitive types need to be handled by another derived class.
 * </p>
 * 
 */
public class ExportableStringProperty extends AbstractExportableProperty
{
	/**
	 * Convenience constructor for properties with default export behavior.
	 * 
	 * @param data
	 *            The integration data item from which this property originates.
	 * @param internalPropertyName
	 *            The name used to identify the property in a data item
	 *            properties collection.
	 * @param displayedPropertyName
	 *            The text that will be shown to a user when selected what data
	 *            to export.
	 * @param exportedByDefault
	 *            Indicates whether this property should be exported by default.
	 */
	public ExportableStringProperty(IntegrationData data, String internalPropertyName,
			String displayedPropertyName, boolean exportedByDefault)
	{
		// Uses the same-class destination filter supplied by the superclass constructor.
		super(data, internalPropertyName, displayedPropertyName, exportedByDefault);
	}
	
	/**
	 * Convenience constructor for properties with a special filter for
	 * determining which data items may contain this property.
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
	 * @param filter
	 *            A filter used to determine which data items may contain data of
	 *            this type.
	 */
	public ExportableStringProperty(IntegrationData source, String internalPropertyName,
			String displayedPropertyName, boolean exportedByDefault, ExportDestinationFilter filter)
	{
		super(source, internalPropertyName, displayedPropertyName, exportedByDefault, filter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean exportTo(IntegrationData data)
	{
		// Checking the filter first means an unsuitable destination is left completely untouched.
		boolean canExport = this.isValidDestination(data);
		
		if (!canExport)
			return false;
		
		// Copies the source's stored string as it is, with no default. The destination fires a
		// change event only when its old value differs from this one.
		data.setStringProperty(this.getInternalPropertyName(), this.getPropertyValue());
		
		return true;
	}
}
