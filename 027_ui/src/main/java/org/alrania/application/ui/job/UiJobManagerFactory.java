/*
 * Creates the job manager; each call returns a new DefaultJobManager rather than a shared
 * instance.
 */
package org.alrania.application.ui.job;

import org.alrania.application.config.ApplicationConfigurationException;

public final class UiJobManagerFactory {

    public static UiJobManager createManager() throws ApplicationConfigurationException {
        return new DefaultJobManager();
    }
    
    private UiJobManagerFactory() {}
}
