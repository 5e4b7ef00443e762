/*
 * Copies one integer-valued property, looked up by its internal name, from the source item to a
 * destination item, but only when the destination filter accepts that item. The four-argument
 * constructor leaves the filter to the superclass, which uses a SameClassExportFilter on the
 * source.
 */
package org.alrania.integration.data;

/**
 * <p>
 * An integer data item property that may be exported to an integration data
 * item object.
 * </p>
 * 
 */
public class ExportableIntProperty extends AbstractExportableProperty
{
	private final int defaultValue;
	
	public ExportableIntProperty(IntegrationData data, String internalPropertyName,
			String displayedPropertyName, boolean exportedByDefault, int defaultValue)
	{
		super(data, internalPropertyName, displayedPropertyName, exportedByDefault);
		
		this.defaultValue = defaultValue;
	}
	
	public ExportableIntProperty(IntegrationData source, String internalPropertyName,
			String displayedPropertyName, boolean defaultExport,
			ExportDestinationFilter filter, int defaultValue)
	{
		super(source, internalPropertyName, displayedPropertyName, defaultExport, filter);
		
		this.defaultValue = defaultValue;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean exportTo(IntegrationData data)
	{
		boolean canExport = this.isValidDestination(data);
		
		if (!canExport)
			return false;
		
		// This read happens only after the filter check passes. If the source has no value stored,
		// it yields defaultValue; with defaultValue 10 and the key absent, 10 is written, and
		// setIntProperty on the destination fires an event only if that differs from its current
		// value.
		int value = this.getSource().getIntProperty(this.getInternalPropertyName(), this.defaultValue);
		
		data.setIntProperty(this.getInternalPropertyName(), value);
		
		return true;
	}
}
