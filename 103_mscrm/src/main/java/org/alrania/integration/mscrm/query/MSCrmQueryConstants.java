/*
 * Holds the root element name of the generated response schema.
 */
package org.alrania.integration.mscrm.query;

public final class MSCrmQueryConstants {
	public static final String RESPONSE_ROOT = "retrieveResponses";
	
	private MSCrmQueryConstants() {
	}
}
