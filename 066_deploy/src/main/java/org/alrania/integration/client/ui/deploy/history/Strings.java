package org.alrania.integration.client.ui.deploy.history;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.deploy.resources.DeployResources;

/**
 * Loads strings from the string resource bundle that is distinct to the
 * deployment history view.
 */
final class Strings
{
    /**
     * Returns the search result.
     *
     * @param key  search key
     * @return  search result
     */
    static String get(String key)
    {
        return DeployResources.STRINGS.getString(key);
    }

    /**
     * Returns the search result formatted according to
     * {@link MessageFormat#format(String,Object[]) MessageFormat.format()}.
     *
     * @param key  search key
     * @param arguments  optional substitution arguments
     * @return  formatted search result
     */
    static String format(String key, Object... arguments)
    {
        // The bundle text is a MessageFormat pattern. "{0} of {1}" with 2 and 5 gives "2 of 5",
        // and single quotes in the pattern escape text.
        return MessageFormat.format(get(key), arguments);
    }

    private Strings()
    {
        // hide public constructor
    }
}
