package org.alrania.integration.design.util;

/**
 * SchemaRenameParser calls checkLocation and then newName with the same location, once per import
 * or include.
 */
public interface SchemaRenameStrategy {
	/**
	 * @param oldLocation
	 *            old schema location
	 * @return new schema location
	 */
    String newName(String oldLocation);

	/**
	 * check the old schema location
	 * 
	 * @param elemName
	 *            xsd import or include
	 * @param location
	 *            old schema location
	 * @throws Exception
	 *             if old schema location is unknown
	 */
    void checkLocation( String elemName, String location) throws Exception;
}
