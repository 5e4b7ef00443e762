/*
 * Checks that ApplicationWorkerFactory builds a DefaultApplicationWorker when nothing overrides
 * the configuration. A system property naming either a class that is not a worker or no class at
 * all must make it throw ApplicationConfigurationException.
 */
package org.alrania.application.worker;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.alrania.application.config.ApplicationConfigurationException;
import org.junit.Test;

public class ApplicationWorkerFactoryTest {

    private static final String KEY = "ApplicationWorker.Implementation";

    @Test
    public void configuredWorkerIsCreatedAndAWrongClassIsAConfigurationError() {
        assertTrue(ApplicationWorkerFactory.createWorker() instanceof DefaultApplicationWorker);
        try {
            for (String wrongClass : new String[] {"java.lang.String", "org.alrania.NoSuchWorker"}) {
                // The system property overrides the configured class in each round; the finally
                // block clears it, so other tests see the configured value again.
                System.setProperty(KEY, wrongClass);
                try {
                    ApplicationWorkerFactory.createWorker();
                    fail("created a worker from " + wrongClass);
                } catch (ApplicationConfigurationException expected) {
                    // refused
                }
            }
        } finally {
            System.clearProperty(KEY);
        }
    }
}
