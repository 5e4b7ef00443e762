/*
 * Maps a plugin identifier to the name shown for that plugin.
 */
package org.alrania.integration.client.plugin;

import org.alrania.integration.plugin.PluginIdentifier;

public interface PluginDisplayNameLookup {

    String getDisplayName(PluginIdentifier pluginId);
}
