/*
 * Reads the WriteLogMessagesToConsole system property once, at class load, so later changes to it
 * have no effect.
 */
package org.alrania.application.log;

final class WriteLogMessagesToConsoleProperty {

    static final boolean ENABLED = Boolean.getBoolean("WriteLogMessagesToConsole");

    private WriteLogMessagesToConsoleProperty() {
        throw new UnsupportedOperationException();
    }
}
