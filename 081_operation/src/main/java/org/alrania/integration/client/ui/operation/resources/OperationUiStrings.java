/*
 * Loads the operation UI's string bundle once, when the class is initialised, and offers key
 * lookup plus MessageFormat substitution, where placeholders such as {0} take the given values in
 * order.
 */
package org.alrania.integration.client.ui.operation.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class OperationUiStrings
{
	/**
	 * The runner package's Strings helper reads this same field, so both share one loaded bundle.
	 */
	public static final StringResources STRINGS = load();

	private static StringResources load()
	{
		ResourceLoader loader = new ResourceLoader();
		String s = "org.alrania.integration.client.ui.operation.resources.Strings";
        return loader.loadStringsFromResourceBundle(s);
	}

	public static String get(String key)
	{
		return STRINGS.getString(key);
	}

	public static String format(String key, Object... values)
	{
		return MessageFormat.format(get(key), values);
	}

	private OperationUiStrings()
	{
		throw new UnsupportedOperationException();
	}
}
