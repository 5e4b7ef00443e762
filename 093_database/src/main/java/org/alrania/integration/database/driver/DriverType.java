/*
 * Lists the driver kinds with fixed numeric IDs; fromId maps an ID back and throws
 * IllegalArgumentException for any other value, such as 0.
 */
package org.alrania.integration.database.driver;

public enum DriverType {

	ODBC (1),
	JDBC (2);

	private final int id;

	DriverType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static DriverType fromId(int id) {
		for (DriverType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		throw new IllegalArgumentException("Invalid DriverType ID: " + id);
	}

}
