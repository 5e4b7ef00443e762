/*
 * Drives the per-server cache of pipeline plug-in manifests through simulated logins. A dynamic
 * proxy of the login service records the listeners each factory registers. login() stores the
 * server in the directory and then calls those listeners, which makes the cache download whatever
 * manifests onServer holds at that moment. The tests check what each server's cache holds, that a
 * new factory reloads manifests from the server folder, that a failed refresh keeps the old set,
 * and that mandatory positions are applied to every entity of their type.
 */
package org.alrania.integration.client.plugin.pipeline.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.alrania.application.Application;
import org.alrania.application.VersionFactory;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.GlobalPipelinePlugins;
import org.alrania.integration.client.plugin.serverapi.DefaultPluginAsXml;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginManifestDownloadCallback;
import org.alrania.integration.client.plugin.serverapi.PluginAsXml;
import org.alrania.integration.client.server.DefaultServerDirectory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginInfo;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.login.event.LoginEvent;
import org.alrania.integration.client.server.login.event.LoginListener;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.lang.exception.ExceptionHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.StaticApplicationContext;

public class PipelinePluginManifestServerCacheTest {

    /**
     * The Source position carries Optional="0" and is the one the second test expects on every
     * source; the Target position has no Optional attribute and is expected to apply only where
     * assigned.
     */
    static final String ZIP = "<AlraniaPlugin><PipelinePlugin><Name>zip</Name><Version>1.0.0</Version>"
            + "<PipelinePosition Relative=\"Pre\" Optional=\"0\">Source</PipelinePosition>"
            + "<PipelinePosition Relative=\"Post\">Target</PipelinePosition>"
            + "</PipelinePlugin></AlraniaPlugin>";
    /**
     * Adds a display name and one more Target position, so with both manifests loaded there is one
     * Source position and two Target positions.
     */
    static final String AUDIT = "<AlraniaPlugin><PipelinePlugin><Name>audit</Name><Version>2.0.0</Version>"
            + "<DisplayName>Audit trail</DisplayName><PipelinePosition Relative=\"Post\">Target</PipelinePosition>"
            + "</PipelinePlugin></AlraniaPlugin>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One server per test instance, with a random GUID, so caches never collide across tests.
     */
    private final ServerInfo server = newServer("Prod");
    /**
     * Every factory created in a test adds its listener here, so a later login() notifies all of
     * them, including factories built for the restart checks.
     */
    private final List<LoginListener> loginListeners = Lists.newArrayList();
    /**
     * Reassigned during the test; the provider reads it on each download, so the next login sees
     * the new set.
     */
    private String[] onServer = { ZIP, AUDIT };

    @Test
    public void eachLoginReplacesTheServersManifestsWhichOutliveTheSession() throws Exception {
        DefaultServerDirectory directory = new DefaultServerDirectory(tmp.newFolder("servers"));
        PipelinePluginManifestServerCacheFactory factory = newFactory(directory);

        login(directory);
        PipelinePluginManifestCache cache = factory.get().getCache(server.getGuid());
        assertEquals(Sets.newHashSet("zip", "audit"), names(cache));
        // Source has only zip's pre position, while Target has zip's and audit's post positions.
        assertEquals(1, cache.getPipelinePositions(EntityType.Source).size());
        assertEquals(2, cache.getPipelinePositions(EntityType.Target).size());
        assertEquals("Audit trail", cache.getCachedManifest("audit").getDisplayName());
        // A server never logged into yields an empty cache, not null or an error.
        assertTrue(factory.get().getCache(newServer("Test").getGuid()).getCachedManifests().isEmpty());

        // A restart reads the registered server's manifests back from its folder.
        PipelinePluginManifestCache reread = Iterables.getOnlyElement(newFactory(directory).get().getAll());
        assertEquals(Sets.newHashSet("zip", "audit"), names(reread));

        // A refresh that fails reports the error and keeps what was cached.
        final List<Throwable> errors = Lists.newArrayList();
        // This provider reports an error through the callback instead of delivering manifests, so
        // the update call has nothing to replace the cache with.
        PipelinePluginCacheUpdateCall failing = new PipelinePluginCacheUpdateCall(factory.get(),
                new PipelinePluginInfoProvider() {
                    @Override
                    public void downloadPluginManifests(PipelinePluginManifestDownloadCallback callback) {
                        callback.caught(new IllegalStateException("server down"));
                    }
                });
        failing.setErrorHandler(new ExceptionHandler<Throwable>() {
            @Override
            public void caught(Throwable error) {
                errors.add(error);
            }
        });
        failing.call();
        assertEquals("server down", Iterables.getOnlyElement(errors).getMessage());
        // The same cache object still holds both manifests after the failure.
        assertEquals(Sets.newHashSet("zip", "audit"), names(cache));

        // The server now offers only audit, so the next login must drop zip rather than merge with
        // the old set.
        onServer = new String[] { AUDIT };
        login(directory);
        assertEquals(Sets.newHashSet("audit"), names(cache));
        // A new factory reading the folder sees the replaced set, so the replacement was also
        // written to disk.
        assertEquals(Sets.newHashSet("audit"), names(newFactory(directory).get().getCache(server.getGuid())));
    }

    @Test
    public void mandatoryPositionsApplyGloballyToEveryEntityOfTheirType() throws Exception {
        DefaultServerDirectory directory = new DefaultServerDirectory(tmp.newFolder("servers"));
        StaticApplicationContext context = new StaticApplicationContext();
        // GlobalPipelinePlugins is built from the server GUID alone, so the cache reaches it
        // through this bean name in the application context that Application holds.
        context.getBeanFactory().registerSingleton("pipelinePluginCache", newFactory(directory));
        Application.setAppContext(context);
        login(directory);

        GlobalPipelinePlugins global = new GlobalPipelinePlugins(server.getGuid());
        Source source = new Source(new SourceId(), "In", new LocalFileLocation());
        // Exactly one association is expected: zip's Source position, because audit has none for
        // sources.
        AppliedPipelinePlugin applied = Iterables.getOnlyElement(Arrays.asList(global.getAllAssociations(source)));
        assertEquals("zip", applied.getDisplayName());
        assertEquals(source.getID(), applied.getEntityId());
        assertEquals(EntityType.Source, applied.getPipelinePosition().getEntityType());
        // The target positions are optional: they apply only where assigned.
        assertEquals(0, global.getAllAssociations(new Target(new TargetId(), "Out", new LocalFileLocation())).length);
    }

    PipelinePluginManifestServerCacheFactory newFactory(DefaultServerDirectory directory) {
        // The provider answers at once with the current onServer array, always reporting the
        // test's server as the origin.
        return new PipelinePluginManifestServerCacheFactory(directory, loginService(), new PipelinePluginInfoProvider() {
            @Override
            public void downloadPluginManifests(PipelinePluginManifestDownloadCallback callback) {
                PluginAsXml[] xml = new PluginAsXml[onServer.length];
                for (int i = 0; i < xml.length; i++) {
                    xml[i] = new DefaultPluginAsXml(onServer[i]);
                }
                callback.pluginInfoDownloaded(server, xml);
            }
        });
    }

    /** What the server manager does on a successful login: register the server, then tell the listeners. */
    private void login(DefaultServerDirectory directory) {
        // The directory must know the server before the listeners run; the restart check depends
        // on this entry to find the saved manifests.
        directory.getInformationStore().storeNewLogin(server, "ann", "secret", false);
        LoginCredentials credentials = new LoginCredentials(null, "prod", "ann", "secret", false, false);
        for (LoginListener listener : loginListeners) {
            listener.postLogin(new LoginEvent(loginService(), new LoginInfo(server, credentials)));
        }
    }

    private LoginService loginService() {
        // Each call returns null and only addLoginListener has an effect, so the code under test
        // may only call methods with void or object return types on this service, because a
        // primitive return would fail on the null.
        return (LoginService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { LoginService.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("addLoginListener")) {
                            loginListeners.add((LoginListener) args[0]);
                        }
                        return null;
                    }
                });
    }

    /**
     * Collected into a set so the comparisons ignore the order of the cached manifests.
     */
    private static Set<String> names(PipelinePluginManifestCache cache) throws Exception {
        Set<String> names = Sets.newHashSet();
        for (PipelinePluginManifest manifest : cache.getCachedManifests()) {
            names.add(manifest.getName());
        }
        return names;
    }

    static ServerInfo newServer(String name) {
        // A random GUID per call makes the "Test" server distinct from the test's own server.
        return new ServerInfo(new ServerGuid(UUID.randomUUID().toString()), name, VersionFactory.newVersion(5, 3, 0));
    }
}
