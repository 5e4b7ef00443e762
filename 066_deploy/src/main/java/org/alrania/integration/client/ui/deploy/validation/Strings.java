/*
 * Looks up deploy validation text by key in DeployResources.STRINGS. format fills the pattern with
 * MessageFormat, so "{0} items" with the argument 3 gives "3 items".
 */
package org.alrania.integration.client.ui.deploy.validation;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.deploy.resources.DeployResources;

final class Strings
{

	static String get (final String key)
	{
		return DeployResources.STRINGS.getString (key);
	}

	static String format (final String key, final Object ... args)
	{
		return MessageFormat.format (get (key), args);
	}

	private Strings() {}

}
