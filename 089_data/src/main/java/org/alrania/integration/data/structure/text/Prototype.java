/*
 * Three template kinds, each bound to a fixed label that getDisplayName returns unchanged.
 */
package org.alrania.integration.data.structure.text;

public enum Prototype {

	SampleFlatFileWithHeader("Sample flat file with column names"),
	SampleFlatFile("Sample flat file w/o column names"),
	SimpleTextDef("Simple text definition");


	private Prototype(final String name) {
		this.display_name = name;
	}

	public String getDisplayName() {
		return display_name;
	}

	private final String display_name;

}
