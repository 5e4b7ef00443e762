/*
 * Provides one shared static logger from the application log, requested with Level.OFF; the
 * private constructor prevents instances.
 */
package org.alrania.integration.client.mapping;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

public final class MappingStructureLog {

    private MappingStructureLog() {
    }

    public static final Logger LOG = ApplicationLog.getLogger(MappingStructureLog.class, Level.OFF, true);

}
