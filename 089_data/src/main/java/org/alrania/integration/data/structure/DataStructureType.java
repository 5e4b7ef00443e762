package org.alrania.integration.data.structure;

import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.Set;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LdapLocation;

/**
 * A {@link DataStructureType} defines the properties that are common to a 
 * given type of structure. For example, XML structures are instances of the 
 * {@link #XML} structure type.
 */
public enum DataStructureType {

	// enum id, text, fileBased

	/**
	 * Data structure for any text-based text file or folder.
	 */
	Text (1, "Text", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},

	/**
	 * Data structure for databases.
	 */
	Database (3, "Database", false) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return EnumSet.of(DataLocationType.Database);
		}

		@Override
		public boolean isExternalSourceAccepted() {
			return false;
		}

		@Override
		public boolean isTiedToSpecificLocationType() {
			return true;
		}
		
		@Override
		public void updateInputStructureWithNewSourceLocation(Transformation transformation, Source source) {
			// The cast throws ClassCastException unless the input structure is a
			// DatabaseStructure.
			transformation.setInputStructure(((DatabaseStructure) transformation.getInputStructure())
					.withNewSourceLocation(source));
			transformation.setSourceId(source.getID());
		}
		
		@Override
		public void updateOutputStructureWithNewTargetLocation(Transformation transformation, Target target) {
			transformation.setOutputStructure(((DatabaseStructure) transformation.getOutputStructure())
					.withNewTargetLocation(target));
			transformation.setTargetId(target.getID());
		}

	},

	/**
	 * Data structure for XML data.
	 */
	XML (4, "XML", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},

	/**
	 * Data structure for text files with complex structures that do not qualify
	 * to be represented as an XML structure, but are more complex than a plain 
	 * text structure.
	 */
	ComplexText (10, "Complex Text", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},

	/**
	 * Data structure for Web Service requests.
	 */
	WebServiceRequest (12, "Web Service Request", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},

	/**
	 * Used in cases where the target may not capture the source data. For 
	 * example, it can be used when a custom Project or Operation is used to 
	 * create data independently of the source (as opposed to inserting the 
	 * source data after transforming it).
	 */
	None (13, "(None)", false) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return EnumSet.noneOf(DataLocationType.class);
		}
	},

	/**
	 * Data structure for Web Service responses.
	 */
	WebServiceResponse (14, "Web Service Response", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},

	/**
	 * Data structure for LDAP data.
	 */
	LDAP (16, "LDAP", false) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return EnumSet.of(DataLocationType.LDAP);
		}

		@Override
		public boolean isExternalSourceAccepted() {
			return false;
		}

		@Override
		public boolean isTiedToSpecificLocationType() {
			return true;
		}
		
		@Override
		public void updateInputStructureWithNewSourceLocation(Transformation transformation, Source source) {
			// Both casts throw ClassCastException unless the structure is an LdapStructure and the
			// source location an LdapLocation.
			transformation.setInputStructure(((LdapStructure) transformation.getInputStructure())
					.withNewLocation((LdapLocation) source.getLocation()));
			transformation.setSourceId(source.getID());
		}
		
		@Override
		public void updateOutputStructureWithNewTargetLocation(Transformation transformation, Target target) {
			transformation.setOutputStructure(((LdapStructure) transformation.getOutputStructure())
					.withNewLocation((LdapLocation) target.getLocation()));
			transformation.setTargetId(target.getID());
		}
	},

	/**
	 * Data structure for EDI data.
	 */
	EDI (2, "EDI", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},
	
	/**
	 * Data structure for JSON data.
	 */
	JSON (17, "JSON", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},
	
	/**
	 * Data structure for Connector request data.
	 */
	ConnectorCallRequest (101, "Connector Call Request", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	},

	/**
	 * Data structure for Connector response data.
	 */
	ConnectorCallResponse (102, "Connector Call Response", true) {
		@Override
		public EnumSet<DataLocationType> getCompatibleLocationTypes() {
			return DataLocationType.getFileBasedTypes();
		}
	};
	
	/**
	 * Each data structure type (i.e., XML, Text, etc.) has a unique identifier.
	 */
	private final int id;

	/**
	 * Textual description of the data structure type.
	 */
	private final String string;

	/**
	 * Whether or not the data structure is file based (as opposed to being 
	 * tied to a specific container or in-memory data).
	 */
	private final boolean fileBased;


	/**
	 * @param id
	 *            {@link #id}
	 * @param string
	 *            {@link #string}
	 * @param fileBased
	 *            {@link #fileBased}
	 */
	private DataStructureType(final int id, final String string, final boolean fileBased) {
		this.id = id;
		this.string = string;
		this.fileBased = fileBased;
	}

	/**
	 * Returns the {@link DataStructureType} with the given ID.
	 * 
	 * @param id
	 *            {@link DataStructureType#id}
	 * @return the data structure type with the given ID
	 * @throws IllegalArgumentException if no type has the given ID
	 */
	public static DataStructureType fromId(final int id) {
		// IDs are neither ordinals nor in declaration order (EDI has 2 but is declared after
		// LDAP), so lookup scans every constant. Any ID in reservedIds() always throws here.
		for (final DataStructureType type : DataStructureType.values()) {
			if (type.id == id) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown DataStructureType ID: " + id);
	}

	/**
	 * @return {@link #id}
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the display text, not name(), so valueOf(toString()) fails for constants such as
	 * ComplexText ("Complex Text") and None ("(None)").
	 */
	@Override
	public String toString() {
		return string;
	}

	/**
	 * Web service and connector call structures count as XML based, in addition to XML itself.
	 */
	public boolean isXmlBased() {
		switch (this) {
		case XML:
		case WebServiceRequest:
		case WebServiceResponse:
		case ConnectorCallRequest:
		case ConnectorCallResponse:
			return true;
		default:
			return false;
		}
	}

	public boolean isTextBased() {
		return this == Text || this == ComplexText;
	}

	/**
	 * None is the only type that does not require source data.
	 */
	public boolean isSourceDataRequired() {
		return this != None;
	}

	/**
	 * Final so no constant can override the flag passed to the constructor.
	 */
	public final boolean isFileBased() {
		return fileBased;
	}

	public boolean isExternalSourceAccepted() {
		return true;
	}
	
	/**
	 * Every constant must supply this; None returns an empty set, so no location type is
	 * compatible with it.
	 */
	public abstract EnumSet<DataLocationType> getCompatibleLocationTypes();
	
	public boolean isTiedToSpecificLocationType() {
		return false;
	} 

	/**
	 * Only Database and LDAP override this and the output variant, and they are also the only
	 * types returning true from isTiedToSpecificLocationType; every other type throws.
	 */
	public void updateInputStructureWithNewSourceLocation(Transformation transformation, Source source) {
		throw new UnsupportedOperationException();
	}

	public void updateOutputStructureWithNewTargetLocation(Transformation transformation, Target target) {
		throw new UnsupportedOperationException();
	}

	static Set<Integer> reservedIds() {
		// None of these IDs is assigned to a constant; a new constant needs an ID outside this set
		// and different from every existing one.
		return Sets.newHashSet(0, 5, 6, 7, 8, 9, 11, 15);
	}

}
