/*
 * Holds the data type text that Segment.findIdentField looks for in Field.dataType.
 */
package org.alrania.integration.data.structure.text;

public final class TextStructureConstants {

	public static final String IDENTIFIER;

	private TextStructureConstants() {}

	static {
		IDENTIFIER = "Identifier";
	}
}
