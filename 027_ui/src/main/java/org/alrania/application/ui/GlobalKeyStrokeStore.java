/*
 * Tracks which requestor owns each KeyStroke so that a keystroke has at most one owner at a time.
 * request grants a free keystroke and logs it at info level, and returns the keystroke again to
 * its current owner. To anyone else it returns null and logs a warning. release frees a keystroke
 * only for its owner. Both methods work on the map under one private lock object, so concurrent
 * calls see consistent ownership.
 */
package org.alrania.application.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.KeyStroke;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.log.ApplicationLog;

final class GlobalKeyStrokeStore {

    private final Map<KeyStroke, Object> assignedKeyStrokes;
    private final Object lock;
    
    public GlobalKeyStrokeStore() {
        assignedKeyStrokes = Maps.newHashMap();
        lock = new Object();
    }

    /**
     * Returning ks means granted and null means denied. For example, A requests a keystroke and
     * gets it with an info log; A asks again and gets it with no log; B then gets null and a
     * warning.
     */
    public KeyStroke request(KeyStroke ks, Object requestor) {
        Preconditions.checkNotNull(ks, "ks");
        Preconditions.checkNotNull(requestor, "requestor");
        final KeyStroke grantedKeyStroke;
        final Object existingAssignee;
        synchronized (lock) {
            existingAssignee = assignedKeyStrokes.get(ks);
            if (existingAssignee == null) {
                assignedKeyStrokes.put(ks, requestor);
                logGrantedRequest(ks, requestor);
                grantedKeyStroke = ks;
            } else if (existingAssignee.equals(requestor)) {
                grantedKeyStroke = ks;
            } else {
                logDeniedRequest(ks, requestor);
                grantedKeyStroke = null;
            }
        }
        return grantedKeyStroke;
    }

    private void logGrantedRequest(KeyStroke ks, Object requestor) {
        final StringBuilder message = new StringBuilder(
                "Granted request for global keystroke: ");
        appendRequestDetailsForLogging(ks, requestor, message);
        ApplicationLog.getMainLogger().info(message.toString());
    }

    private void logDeniedRequest(KeyStroke ks, Object requestor) {
        final StringBuilder message = new StringBuilder(
                "Denied request for global keystroke: ");
        appendRequestDetailsForLogging(ks, requestor, message);
        ApplicationLog.getMainLogger().warning(message.toString());

    }

    private void appendRequestDetailsForLogging(KeyStroke ks,
            Object requestor, final StringBuilder builder) {
        builder.append(ks).append(SystemUtils.LINE_SEPARATOR);
        builder.append("The request was made from " + requestor);
    }

    public void release(KeyStroke ks, Object requestor) {
        Preconditions.checkNotNull(ks, "ks");
        Preconditions.checkNotNull(requestor, "requestor");
        synchronized (lock) {
            final Object existingAssignee = assignedKeyStrokes.get(ks);
            // Here the owner is compared by identity, so only the very instance that was stored
            // removes the entry. Releasing an unassigned keystroke, or releasing it from another
            // object, changes nothing.
            if (existingAssignee == requestor) {
                assignedKeyStrokes.remove(ks);
            }
        }
    }

}
