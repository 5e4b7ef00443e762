/*
 * Holds one shared Logger for the Jitterpak implementation, handed out through getLogger.
 */
package org.alrania.integration.jitterpack.impl;

import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

public final class JitterPackLog {

    private static final Logger logger = ApplicationLog.getLogger(JitterPackLog.class, true);

    static Logger getLogger() {
        return logger;
    }

    private JitterPackLog() {}

}
