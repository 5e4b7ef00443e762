package org.alrania.integration.client.server;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.alrania.application.config.FatalConfigurationError;
import org.alrania.integration.client.ClientApplicationProperties;
import org.alrania.util.properties.ReadOnlyProperties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.io.Resources;

public class ClientServerPortsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void httpsPortFallsBackTo443WhenItsPropertyIsAbsent() throws Exception {
        // The client properties are a singleton, so a client.properties without the SSL port is
        // read through a class loader of its own.
        File dir = folder.newFolder();
        Files.write("APACHE_PORT_NON_SSL=80\n", new File(dir, "client.properties"), Charsets.UTF_8);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(), from(ClientServerPorts.class),
                from(ClientApplicationProperties.class), from(ReadOnlyProperties.class),
                from(FatalConfigurationError.class), from(Resources.class)}, ClassLoader.getPlatformClassLoader())) {
            thread.setContextClassLoader(loader);
            Object ports = loader.loadClass(ClientServerPorts.class.getName()).getConstructor().newInstance();
            assertEquals(443, ports.getClass().getMethod("getDefaultHttpsPort").invoke(ports));
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static URL from(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }
}
