/*
 * Immutable holder of one progress text; toString returns the text itself, so the message can be
 * shown directly wherever a string is expected.
 */
package org.alrania.application.ui.job;

/**
 * A message a running job reports about its progress, handed to its {@link JobMessageListener}s.
 */
public final class JobMessage {

    private final String message;

    public JobMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
