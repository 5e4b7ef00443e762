package org.alrania.integration.data;

/**
 * <p>
 * Used to determine if an integration data item is a valid destination to send
 * data to, i.e. if it could conceivably contain such data.
 * </p>
 * 
 */
public interface ExportDestinationFilter
{
	/**
	 * Checks if the type of a given item can store the data of an exportable
	 * property.
	 * 
	 * @param dest
	 *            The item to check.
	 * @return
	 *         <code>true</code> if the type can store the exportable property,
	 *         <code>false</code> if it can't.
	 */
	public boolean canExportTo(IntegrationData dest);
}
