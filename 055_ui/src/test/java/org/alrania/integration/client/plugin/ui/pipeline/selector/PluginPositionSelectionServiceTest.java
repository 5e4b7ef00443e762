/*
 * Installs three plug-in manifest files into the server state that the login rule provides. It
 * downloads them into a fresh per-server manifest cache, then checks that the selection service
 * for Source items lists only the two Source plug-ins. The service fills its model in the
 * background, so the test polls the model before asserting.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Sets;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginCacheUpdateCall;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCacheFactory;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.server.DefaultServerDirectory;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.server.implementation.webservice.pluginmanagement.impl.PluginManagementWsImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Available list of an item's Plugin... dialog: the plug-ins that the connected server's
 * plug-in cache holds for the item's type, against the integration server stand-in, behind the login.
 */
public class PluginPositionSelectionServiceTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theLoneKnownServersPluginsOfTheItemsTypeAreListed() throws Exception {
        install("zip", "Source");
        install("audit", "Source");
        // A Target plug-in, installed so the test can show it is left out of the Source list.
        install("archive", "Target");
        ServerManager serverManager = login.serverManager();
        PluginManagementWsImpl pluginManagement = new PluginManagementWsImpl(login.cpp());
        PipelinePluginManifestServerCache cache = new PipelinePluginManifestServerCacheFactory(
                new DefaultServerDirectory(tmp.newFolder()), serverManager.getLoginService(), pluginManagement).get();
        // What a login does after its answer: the server manager registers the server, and the
        // plug-in cache downloads the server's plug-ins.
        serverManager.getServerInfoStore().storeNewLogin(serverManager.getCurrentServerInfo(), BehindTheLogin.USER,
                null, false);
        // Storing the server first and then running the update call directly means the cache
        // already holds the manifests before the service is created.
        new PipelinePluginCacheUpdateCall(cache, pluginManagement).call();

        PluginPositionSelectionService service = new PluginPositionSelectionService(EntityType.Source, serverManager,
                cache);
        Set<String> listed = Sets.newHashSet();
        // Polls up to 50 times at 100 ms, about five seconds, and stops once two names appear;
        // clearing each round keeps the set to a single snapshot of the model.
        for (int i = 0; i < 50 && listed.size() < 2; i++) {
            Thread.sleep(100);
            listed.clear();
            for (PipelinePosition position : service.getModel().getPluginPositions()) {
                listed.add(position.getPluginId().getName());
            }
        }
        // Disposed before the assertion, so it is released whatever the outcome.
        service.dispose();
        assertEquals(Sets.newHashSet("zip", "audit"), listed);
    }

    private void install(String name, String entityType) throws Exception {
        // One file per plug-in under plugins/; mkdirs creates the folder on the first call and
        // does nothing on later ones.
        File manifest = login.state().file("plugins/" + name + ".xml");
        manifest.getParentFile().mkdirs();
        // Each manifest declares a single Pre position for the given entity type, which is what
        // the service filters on.
        Files.write(manifest.toPath(), ("<AlraniaPlugin><PipelinePlugin><Name>" + name + "</Name><Version>1.0.0</Version>"
                + "<PipelinePosition Relative=\"Pre\">" + entityType + "</PipelinePosition>"
                + "</PipelinePlugin></AlraniaPlugin>").getBytes(StandardCharsets.UTF_8));
    }
}
