/*
 * Immutable result of a script check, pairing a State with a message. The constructor is private,
 * so statuses come only from the shared constants and the invalid and warning factories. Equality
 * and hashing compare both state and message.
 */
package org.alrania.integration.data.script;

public final class ScriptStatus {

    public enum State { VALID, WARNING, INVALID }

    /**
     * NONE and VALID share the VALID state but differ in message, so equals treats them as
     * different.
     */
    public static final ScriptStatus NONE = new ScriptStatus(State.VALID, "");

    public static final ScriptStatus VALID = new ScriptStatus(State.VALID, "Script is valid");

    public static ScriptStatus invalid(String message) {
        return new ScriptStatus(State.INVALID, message);
    }

    public static ScriptStatus warning(String message) {
        return new ScriptStatus(State.WARNING, message);
    }

    private final String message;
    private final State state;

    private ScriptStatus(State state, String message) {
        this.state = state;
        // Null becomes "", so equals and hashCode never dereference null.
        this.message = (message == null) ? "" : message;
    }

    public String getMessage() {
        return message;
    }

    public State getState() {
        return state;
    }

    /**
     * A WARNING status does not count as invalid.
     */
    public boolean isInvalid() {
        return (state == State.INVALID);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ScriptStatus) {
            ScriptStatus status = (ScriptStatus)obj;
            return (state == status.state) && message.equals(status.message);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31*result + state.hashCode();
        result = 31*result + message.hashCode();
        return result;
    }

}
