/*
 * Current format version numbers for mapping files; the DB number is what a file-based structure
 * compares a DB file's Version attribute against to decide whether the file is out of date.
 */
package org.alrania.integration.structure.mapping;

/**
 * The version numbers to use, by the loaders and savers, as identification of the files version.
 *
 */
public final class MappingStructureVersions {

	/** The version number of files representing DB based transformations (DB Table Transformations) */
	public static final int DB_VERSION = 2;
	/** The version number of files representing Xml based transformations (XML Table Transformations) */
	public static final int XML_VERSION = 2;
	
	private MappingStructureVersions() {
		// not to be instantiated
	}
}
