/*
 * Static converters from text to boxed values that pass null through unchanged; the numeric ones
 * throw NumberFormatException for non-numeric text.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

public class StringAsValue {

	/**
	 * "1" or "true" in any case gives true; any other text, such as "yes" or "0", gives false.
	 */
	public static Boolean valueAsBoolean(final String input) {

		return input == null ? null : (input.equals("1") || Boolean.parseBoolean(input));
	}

	public static Integer valueAsInteger(final String input) {

		return input == null ? null : Integer.valueOf(input);
	}

	public static Long valueAsLong(final String input) {

		return input == null ? null : Long.valueOf(input);
	}

	public static Double valueAsDouble(final String input) {

		return input == null ? null : Double.valueOf(input);
	}
}
