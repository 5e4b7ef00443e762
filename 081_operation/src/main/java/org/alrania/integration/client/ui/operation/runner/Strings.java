/*
 * Package-private shorthand for the runner classes, reading keys from the bundle held in
 * OperationUiStrings and formatting them with MessageFormat.
 */
package org.alrania.integration.client.ui.operation.runner;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.operation.resources.OperationUiStrings;

final class Strings
{
	static String get(String key)
	{
		return OperationUiStrings.STRINGS.getString(key);
	}

	static String format(String key, Object... values)
	{
		return MessageFormat.format(get(key), values);
	}

	private Strings()
	{
		throw new UnsupportedOperationException();
	}
}
