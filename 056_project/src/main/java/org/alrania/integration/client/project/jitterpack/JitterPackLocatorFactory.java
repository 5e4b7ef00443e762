/*
 * Hands out the jitter pack locator registered as the application bean "jitterpack.locator".
 */
package org.alrania.integration.client.project.jitterpack;

import org.alrania.application.Application;

public final class JitterPackLocatorFactory {

    public static JitterPackLocator newLocator() {
        return Application.getBean("jitterpack.locator", JitterPackLocator.class);
    }
}
