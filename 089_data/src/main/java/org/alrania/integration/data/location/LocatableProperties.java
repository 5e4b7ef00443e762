/*
 * Holds property key names shared by location classes; PORT and SECURED match the strings that
 * LdapLocation uses for its own keys.
 */
package org.alrania.integration.data.location;

public final class LocatableProperties {
	
	public static final String PORT = "port";
	public static final String SECURED = "secured";
	public static final String IGNORE_FIRST_LINES = "ignore_first";
	public static final String IGNORE_LAST_LINES = "ignore_last";
	
	private LocatableProperties() {
		super();
	}
	
}
