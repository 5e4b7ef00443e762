/*
 * Forwards log4j events to java.util.logging. Each event goes to the java.util.logging logger of
 * the same name, with its level mapped down to the nearest java.util.logging level by toLevel. The
 * message, timestamp and any throwable are copied into a LogRecord. Events the target logger would
 * not log are dropped before any record is built.
 */
package org.alrania.integration.client.server.webservice;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Hands the log4j events of the web-service library (Axis logs through log4j) on to the client's
 * own logging (java.util.logging), under the same logger name and at the matching level.
 */
final class WebServiceAppender extends AppenderSkeleton {

    @Override
    protected void append(LoggingEvent event) {
        Logger logger = Logger.getLogger(event.getLoggerName());
        Level level = toLevel(event.getLevel());
        // Checked before the record is built, so filtered events cost no LogRecord; the target
        // logger's own level setting decides what passes.
        if (!logger.isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, event.getRenderedMessage());
        record.setLoggerName(event.getLoggerName());
        record.setMillis(event.getTimeStamp());
        ThrowableInformation thrown = event.getThrowableInformation();
        if (thrown != null) {
            record.setThrown(thrown.getThrowable());
        }
        logger.log(record);
    }

    /**
     * Maps by threshold from the highest level down: ERROR and FATAL give SEVERE, WARN gives
     * WARNING, INFO gives INFO, DEBUG gives FINE, and anything lower, such as TRACE, gives FINEST.
     * For example, WARN fails the ERROR_INT test and passes the WARN_INT test.
     */
    private static Level toLevel(org.apache.log4j.Level level) {
        int value = level.toInt();
        if (value >= org.apache.log4j.Level.ERROR_INT) {
            return Level.SEVERE;
        }
        if (value >= org.apache.log4j.Level.WARN_INT) {
            return Level.WARNING;
        }
        if (value >= org.apache.log4j.Level.INFO_INT) {
            return Level.INFO;
        }
        if (value >= org.apache.log4j.Level.DEBUG_INT) {
            return Level.FINE;
        }
        return Level.FINEST;
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }

    @Override
    public void close() {
        // This is the inherited AppenderSkeleton flag; once it is set, AppenderSkeleton.doAppend
        // no longer calls append.
        closed = true;
    }
}
