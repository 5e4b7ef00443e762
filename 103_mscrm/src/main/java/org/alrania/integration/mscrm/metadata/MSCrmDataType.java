/*
 * Describes each MS CRM attribute type by an XSD type name, given per constant, and by the set of
 * extra attribute names a query response carries for that type. Constants without a body inherit
 * the empty default set. The others either return their own set or delegate to NUMBER or
 * REFERENCE, so several types share one definition.
 */
package org.alrania.integration.mscrm.metadata;

import com.google.common.collect.ImmutableSet;

public enum MSCrmDataType {

	BIGINT("long"),

	BOOLEAN("boolean") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return ImmutableSet.of("name");
		}
	},

	CUSTOMER("string") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			// Delegation runs at call time, so referring to REFERENCE, declared further down,
			// works. CUSTOMER, LOOKUP and OWNER all end up with REFERENCE's four names.
			return REFERENCE.getQueryResponseAttributes();
		}
	},
	
	DATETIME("dateTime") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return ImmutableSet.of(
				"date",
				"time"
			);
		}
	},

	DECIMAL("decimal") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			// Only the response attributes are shared with NUMBER. The XSD type stays this
			// constant's own: decimal here, not NUMBER's integer.
			return NUMBER.getQueryResponseAttributes();
		}
	},
	
	DOUBLE("double"),
	
	
	ENTITYNAME("string"),
	
	INTEGER("integer") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return NUMBER.getQueryResponseAttributes();
		}
	},
	
	LOOKUP("string") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return REFERENCE.getQueryResponseAttributes();
		}
	},
	
	MANAGEDPROPERTY("string"),
	MEMO("string"),

	MONEY("decimal") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return NUMBER.getQueryResponseAttributes();
		}
	},

	NUMBER("integer") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return ImmutableSet.of("formattedvalue");
		}
	},

	OTHER("string"),

	OWNER("string") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return REFERENCE.getQueryResponseAttributes();
		}
	},

	PARTYLIST("string"),

	PICKLIST("string") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return ImmutableSet.of(
				"name",
				"formattedvalue"
			);
		}
	},

	REFERENCE("string") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return ImmutableSet.of(
				"yomi",
				"dsc",
				"type",
				"name"
			);
		}
	},

	STATE("string") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return ImmutableSet.of("name");
		}
	},

	STATUS("string") {
		@Override
		public ImmutableSet<String> getQueryResponseAttributes() {
			return ImmutableSet.of("name");
		}
	},

	STRING("string"),
	UNIQUEIDENTIFIER("string");

	private final String xsdType;

	private MSCrmDataType(String xsdType) {
		this.xsdType = xsdType;
	}

	/**
	 * Final, so constant bodies can override the response attributes but never the XSD type.
	 */
	public final String getXsdType() {
		return xsdType;
	}

	/**
	 * Gets the query response attributes for this data type,
	 * e.g. for LOOKUP this returns REFERENCE's
	 * (name, dsc, yomi and type). Note that this doesn't contain
	 * the value attribute.
	 *
	 * @return This type's query response attributes.
	 */
	public ImmutableSet<String> getQueryResponseAttributes() {
		// Types with no extra response attributes, such as STRING or BIGINT, get an empty set.
		return ImmutableSet.of();
	}
}
