package org.alrania.integration.data.structure.text;

/**
 * How text qualifiers are placed around field values on output.
 */
public enum QualifierMode {
	/**
	 * Add the text qualifier around all fields.
	 */
	ALWAYS,

	/**
	 * Only add the text qualifier when needed.
	 */
	WHEN_NEEDED
}
