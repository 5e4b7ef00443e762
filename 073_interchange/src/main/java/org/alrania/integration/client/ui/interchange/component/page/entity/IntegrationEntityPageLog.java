/*
 * Provides the shared entity page logger: INFO level when debug mode is enabled, Level.OFF
 * otherwise.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.DebugMode;
import org.alrania.application.log.ApplicationLog;

public class IntegrationEntityPageLog {

    public static final Logger LOG = createLogger();

    private IntegrationEntityPageLog() {}
    
    private static Logger createLogger() {
        // Level.OFF discards every record, so entries appear only while debug mode is enabled.
        final Level level = DebugMode.IS_ENABLED ? Level.INFO : Level.OFF;
        return ApplicationLog.getLogger(IntegrationEntityPageLog.class, level, true);
    }
}
