/*
 * Looks up localized text for this package by key through ScriptResources.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.client.ui.script.resources.ScriptResources;

final class Strings {

    static String get(String key) {
        return ScriptResources.getString(key);
    }

    private Strings() {}
}
