/*
 * Holds one shared info-level logger for download code; the private constructor prevents
 * instantiation.
 */
package com.alrania.integration.client.admin.project;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

public final class DownloadLog {

    public static final Logger LOG =
        ApplicationLog.getLogger(DownloadLog.class, Level.INFO, true);

    private DownloadLog() {}

}
