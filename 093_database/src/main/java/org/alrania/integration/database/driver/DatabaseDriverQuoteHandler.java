package org.alrania.integration.database.driver;

/**
 * Interface designed for handling quotes of database identifiers. The quotes handled by a
 * specific implementation of this interface are determined by the begin and end quotes it
 * was created with.
 *
 */
public interface DatabaseDriverQuoteHandler {

	/**
	 * Identifiers must be non-null; the shown implementation calls startsWith and endsWith on
	 * them.
	 */
	boolean isNameWrapped(String identifier);

	String wrapName(String identifier);

	String unwrapName(String identifier);

}
