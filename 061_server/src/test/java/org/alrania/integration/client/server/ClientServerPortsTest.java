/*
 * Checks the default HTTPS ports when client.properties names only the non-SSL port:
 * ClientServerPorts must fall back to 443 and JavaWebServicePorts to 8443. A temporary
 * client.properties is placed first on a separate URLClassLoader whose parent is the platform
 * loader. Both port classes and the properties singleton are therefore loaded afresh and read that
 * file instead of the one on the test classpath.
 */
package org.alrania.integration.client.server;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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
    public void httpsPortsFallBackToTheirSslDefaultsWhenTheirPropertiesAreAbsent() throws Exception {
        // The client properties are a singleton, so a client.properties without the SSL port is
        // read through a class loader of its own.
        File dir = folder.newFolder();
        // Only the non-SSL port is set, so both HTTPS port properties are absent.
        Files.write("APACHE_PORT_NON_SSL=80\n", new File(dir, "client.properties"), Charsets.UTF_8);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // Each needed class contributes the jar or folder it came from. With the platform loader
        // as parent, application classes cannot be found through delegation and are loaded again
        // here.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(), from(ClientServerPorts.class),
                from(ClientApplicationProperties.class), from(ReadOnlyProperties.class),
                from(FatalConfigurationError.class), from(Resources.class)}, ClassLoader.getPlatformClassLoader())) {
            thread.setContextClassLoader(loader);
            assertEquals(443, httpsPort(loader.loadClass(ClientServerPorts.class.getName())));
            assertEquals(8443, httpsPort(loader.loadClass("org.alrania.integration.client.runtime.JavaWebServicePorts")));
        } finally {
            // The original context loader is put back, so later tests do not run with the
            // temporary one.
            thread.setContextClassLoader(previous);
        }
    }

    /**
     * Creates an instance through the declared no-argument constructor, opened with setAccessible,
     * and calls getDefaultHttpsPort reflectively. The result is compared as an Object with the
     * boxed expected int.
     */
    private static Object httpsPort(Class<?> portsClass) throws Exception {
        Constructor<?> constructor = portsClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Method getter = portsClass.getDeclaredMethod("getDefaultHttpsPort");
        getter.setAccessible(true);
        return getter.invoke(constructor.newInstance());
    }

    /**
     * Location of the jar or directory that the class was loaded from.
     */
    private static URL from(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }
}
