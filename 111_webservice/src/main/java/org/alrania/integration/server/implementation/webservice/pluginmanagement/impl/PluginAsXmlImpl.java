/*
 * Wraps a web-service FilterAsXml record so it can be returned as the client PluginAsXml type,
 * delegating getXmlRepresentation to it.
 */
package org.alrania.integration.server.implementation.webservice.pluginmanagement.impl;

import org.alrania.integration.client.plugin.serverapi.PluginAsXml;
import org.alrania.integration.server.implementation.webservice.pluginmanagement.client.FilterAsXml;

final class PluginAsXmlImpl implements PluginAsXml
{
    private final FilterAsXml plugin;

    public PluginAsXmlImpl(FilterAsXml plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public String getXmlRepresentation()
    {
        return plugin.getXmlRepresentation();
    }
}
