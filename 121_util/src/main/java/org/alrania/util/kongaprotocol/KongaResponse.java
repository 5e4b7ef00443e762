/*
 * Collects the per-command results of one request and derives an overall error code and message
 * from them. An error set explicitly through setError takes precedence. Otherwise, any command
 * result that carries an exception counts as a failure. Iteration returns the results in the order
 * they were added.
 */
package org.alrania.util.kongaprotocol;

import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.alrania.util.net.CommandResult;

public class KongaResponse extends KongaPacket implements Iterable<CommandResult> {

    /**
     * Insertion order is kept; both error getters and the iterator walk this list.
     */
    private final List<CommandResult> m_commandResults = new ArrayList<>();
    private String m_errorMessage = null;
    private int    m_errorCode    = 0;

    public KongaResponse(String globalRequestID) {
        super(globalRequestID);
    }

    public void addCommandResult(CommandResult result) {
        m_commandResults.add(result);
    }

    /**
     * A code of zero clears both code and message. A nonzero code requires a message and is stored
     * as its absolute value, so -5 and 5 both become 5.
     */
    void setError(int errorCode, String errorMessage) {
        if (errorCode == 0) {
            m_errorCode = 0;
            m_errorMessage = null;
            return;
        }
        if (errorMessage == null) {
            throw new IllegalArgumentException("errorCode!=0 but errorMessage is null!");
        }
        m_errorCode = errorCode < 0 ? -errorCode : errorCode;
        m_errorMessage = errorMessage;
    }

    /**
     * With no explicit error, any failed command yields the generic code 1. Only when nothing
     * failed does it return the stored 0.
     */
    public int getErrorCode() {
        if (m_errorCode != 0) {
            return m_errorCode;
        }

        // At least one command failed. Report this as an error.
        for (CommandResult commandResult : m_commandResults) {
            if (commandResult.getException() != null) {
                return 1;
            }
        }

        return m_errorCode; // no error
    }

    /**
     * An explicit message wins only if it is non-empty; an empty one falls through to the command
     * failures. Each failure contributes the command name, the exception message and its full
     * stack trace. The method returns null when no command failed.
     */
    public String getErrorString() {
        if ((m_errorMessage != null) && (m_errorMessage.length() != 0)) {
            return m_errorMessage;
        }

        final StringBuilder errorString = new StringBuilder();
        for (CommandResult commandResult : m_commandResults) {
            Throwable exception = commandResult.getException();
            if (exception != null) {
                String command = commandResult.getCommandName();

                // Adds a newline before every failure block after the first, so the blocks are
                // separated by a blank line.
                if (errorString.length() > 0) {
                    errorString.append("\n");
                }

                errorString.append("The command ")
                        .append(command)
                        .append(" returned the following error:\n")
                        .append(exception.getMessage())
                        .append("\n\nServer stack trace:\n")
                        .append(Throwables.getStackTraceAsString(exception));
            }
        }

        if (errorString.length() == 0) {
            return null;
        }
        return errorString.toString();
    }

    public int getNumberOfCommands() {
        return m_commandResults.size();
    }

    @Override
    public Iterator<CommandResult> iterator() {
        return m_commandResults.iterator();
    }
}
