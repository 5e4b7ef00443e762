/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_plugin_management
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Arrays;

import org.alrania.integration.server.implementation.webservice.pluginmanagement.client.FilterAsXml;
import org.alrania.integration.server.implementation.webservice.pluginmanagement.client.PluginManager;

/**
 * Lists the pipeline plug-ins installed on the stand-in: the manifest of each is an XML file in
 * plugins/ of its folder.
 */
public final class PluginManagementEndpoint extends Endpoint implements PluginManager {

    public PluginManagementEndpoint() {
        super("konga_plugin_management", "urn:org.alrania.integration.server.implementation.webservice.pluginmanagement.PluginManager",
                FilterAsXml.class);
    }

    public FilterAsXml[] getFilters(String user, String password) throws RemoteException {
        authenticate(user, password);
        File[] manifests = state().file("plugins").listFiles((folder, name) -> name.endsWith(".xml"));
        if (manifests == null) {
            return new FilterAsXml[0];
        }
        Arrays.sort(manifests);
        FilterAsXml[] filters = new FilterAsXml[manifests.length];
        try {
            for (int i = 0; i < manifests.length; i++) {
                filters[i] = new FilterAsXml();
                filters[i].setXmlRepresentation(new String(Files.readAllBytes(manifests[i].toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        return filters;
    }
}
