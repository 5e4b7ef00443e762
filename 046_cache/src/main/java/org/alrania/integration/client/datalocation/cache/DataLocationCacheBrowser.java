package org.alrania.integration.client.datalocation.cache;

/**
 * Provides an interface for displaying cached values across a set of categories
 * in the UI.
 */
public interface DataLocationCacheBrowser {

	/**
	 * Returns the name of the browser for UI display.
	 * 
	 * @return the browser name
	 */
	public String getName();

	/**
	 * Returns all categories belonging to this browser.
	 * 
	 * @return all categories
	 */
	public String[] getCategories();

	/**
	 * Returns all values cached for a particular browser category.
	 * 
	 * @param category
	 *            the category for which to retrieve values
	 * @return all values for the given category
	 */
	public String[] getValues(String category);

	/**
	 * Updates the values for a given browser category.
	 * 
	 * @param category
	 *            the category for which to set all values
	 * @param values
	 *            the values to assign
	 */
	public void setValues(String category, String[] values);

}
