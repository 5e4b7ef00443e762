/*
 * Looks up deploy UI strings by id in the module's resource bundle and fills the MessageFormat
 * placeholders with the given arguments.
 */
package org.alrania.integration.client.ui.deploy;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.deploy.resources.DeployResources;

final class Strings {

    static String get(String id) {
        return DeployResources.STRINGS.getString(id);
    }

    static String format(String id, Object ... args) {
        return MessageFormat.format(get(id), args);
    }

    private Strings() {
    }
}
