/*
 * Holds one named value from a query result; the name must not be blank, while a null value is
 * allowed and prints as an empty string.
 */
package org.alrania.integration.salesforce.query;

import org.alrania.system.ArgCheck;

public final class Field {
	
	private final String name;
	private final Object value;
	
	public Field(String name, Object value) {
		this.name = ArgCheck.checkNotBlank(name);
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValueAsString() {
		return value == null ? "" : value.toString();
	}
}
