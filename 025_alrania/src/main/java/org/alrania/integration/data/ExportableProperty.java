package org.alrania.integration.data;

/**
 * <p>
 * Interface for data item properties that may be included in the export of an
 * integration data item.
 * </p>
 * 
 */
public interface ExportableProperty
{
	/**
	 * Returns the name that will be displayed by an exporting editor.
	 * 
	 * @return
	 *         The external name of the property to be exported.
	 */
	public String getName();
	
	/**
	 * Indicates whether this property should be exported by default.
	 * 
	 * @return
	 *         <code>true</code> if this property should be exported by
	 *         default, <code>false</code> if it shouldn't.
	 */
	public boolean isExportedByDefault();
	
	/**
	 * Exports this property to an integration data item. Implementers of
	 * <code>ExportableProperty</code> should first check that the given
	 * integration data item is a valid export destination before proceeding to
	 * export the property.
	 * 
	 * @param dest
	 *            The integration data item to export to.
	 * @return
	 *         <code>true</code> if the property was actually exported,
	 *         <code>false</code> if the export failed.
	 */
	public boolean exportTo(IntegrationData dest);
}
