/*
 * Implemented by KongaCommandResult. writeResponse sends the name, the values, then the exception.
 * getReturnValues must not return null, since writeResponse calls toArray on it.
 */
package org.alrania.util.net;

import java.util.List;

/**
 * What running a {@link Command} gave: return values, or the exception it failed with.
 */
public interface CommandResult {

    String getCommandName();

    List<String> getReturnValues();

    /**
     * @return the exception the command failed with, or null if it succeeded
     */
    Throwable getException();
}
