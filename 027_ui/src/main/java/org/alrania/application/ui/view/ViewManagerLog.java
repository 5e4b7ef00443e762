package org.alrania.application.ui.view;

import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

/**
 * Represents the logger associated with the view management process.
 * 
 */
public final class ViewManagerLog {

    /**
     * Shares the application's main logger.
     */
    public static final Logger LOG = ApplicationLog.getMainLogger();

    /**
     * Holds only the constant and cannot be instantiated.
     */
    private ViewManagerLog() {
    }
}
