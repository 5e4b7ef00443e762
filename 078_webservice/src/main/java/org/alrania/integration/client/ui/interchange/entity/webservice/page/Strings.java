/*
 * Reads strings from the web service resources, and format fills MessageFormat placeholders such
 * as {0} with the given arguments.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.webservice.resources.WebServiceResources;

final class Strings {

    static String get(String key) {
        return WebServiceResources.STRINGS.getString(key);
    }

    static String format(String key, Object... arguments) {
        return MessageFormat.format(get(key), arguments);
    }

    private Strings() { }

}
