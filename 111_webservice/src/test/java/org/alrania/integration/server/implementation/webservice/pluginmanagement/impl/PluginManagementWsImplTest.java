/*
 * Writes one plug-in manifest into the server state kept by the login rule, then asks the client's
 * PluginManagementWsImpl to download all manifests. It checks that exactly that manifest comes
 * back, with its XML text unchanged.
 */
package org.alrania.integration.server.implementation.webservice.pluginmanagement.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.alrania.integration.client.plugin.serverapi.PipelinePluginManifestDownloadCallback;
import org.alrania.integration.client.plugin.serverapi.PluginAsXml;
import org.alrania.integration.client.server.BehindTheLogin;
import org.junit.Rule;
import org.junit.Test;

/**
 * The plug-in manifests of the server through the client's PluginManagementWsImpl against the
 * integration server stand-in.
 */
public class PluginManagementWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theManifestsOfTheInstalledPluginsAreDownloaded() throws Exception {
        File manifest = login.state().file("plugins/zip.xml");
        // A fresh state may have no plugins folder yet, and without mkdirs the write below would
        // fail.
        manifest.getParentFile().mkdirs();
        Files.write(manifest.toPath(), "<PipelinePlugin><Name>Zip</Name></PipelinePlugin>".getBytes(StandardCharsets.UTF_8));

        new PluginManagementWsImpl(login.cpp()).downloadPluginManifests(login.callback(PipelinePluginManifestDownloadCallback.class));
        // Element 1 of the arguments recorded for the pluginInfoDownloaded callback is the array
        // of manifests.
        PluginAsXml[] plugins = (PluginAsXml[]) login.answer("pluginInfoDownloaded")[1];
        assertEquals(1, plugins.length);
        assertEquals("<PipelinePlugin><Name>Zip</Name></PipelinePlugin>", plugins[0].getXmlRepresentation());
    }
}
