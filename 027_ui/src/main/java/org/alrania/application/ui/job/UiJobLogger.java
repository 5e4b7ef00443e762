/*
 * Holds the package logger for UiJob's fine-level tracing, obtained under UiJobManager's class
 * with Level.OFF.
 */
package org.alrania.application.ui.job;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

public final class UiJobLogger {

    static final Logger LOGGER = ApplicationLog.getLogger(UiJobManager.class, Level.OFF, true);
    
    private UiJobLogger() {}
}
