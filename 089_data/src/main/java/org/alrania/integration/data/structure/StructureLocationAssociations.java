package org.alrania.integration.data.structure;

import org.alrania.integration.data.location.DataLocationType;

/**
 * User-friendly association between {@link DataStructure}s and {@link DataLocation}s.
 * 
 */
public final class StructureLocationAssociations {
	
	/**
	 * Determines whether a location of the given type has an associated
	 * structure. This will be true only for some types of locations.
	 * 
	 * @param locationType
	 *            Location type.
	 * @return <b>true</b> if locations of the given type can have an associated
	 *         structure, <b>false</b> otherwise.
	 */
	public static boolean hasAssociatedStructure(DataLocationType locationType) {
		// True only for Database and LDAP location types.
		return getAssociatedStructureType(locationType) != null;
	}
	
	/**
	 * Returns the type of the data structure which is associated with a location
	 * of the given type. For location types that have no associated structure,
	 * returns null.
	 * 
	 * @param locationType
	 * @return Type of associated data structure, or null is no structure is
	 *         associated.
	 */
	public static DataStructureType getAssociatedStructureType(DataLocationType locationType) {
		// A null locationType throws NullPointerException because of the switch on an enum. Every
		// type not listed falls through to null.
		switch (locationType) {
		case Database:
			return DataStructureType.Database;
		case LDAP:
			return DataStructureType.LDAP;
		}
		return null;
	}
	
	private StructureLocationAssociations() {
		// cannot be instantiated
	}
}
