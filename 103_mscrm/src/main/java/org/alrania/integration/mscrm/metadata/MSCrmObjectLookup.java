package org.alrania.integration.mscrm.metadata;

/**
 * Provides object lookups.
 */
public interface MSCrmObjectLookup {

	/**
	 * Obtains an {@linkplain MSCrmObject} for the specified object
	 * name.
	 *
	 * @param name Object name to lookup object details for.
	 * @return Object details.
	 * @throws MSCrmMetaDataException If describing the object fails.
	 */
	MSCrmObject describeObject(String name) throws MSCrmMetaDataException;
}
