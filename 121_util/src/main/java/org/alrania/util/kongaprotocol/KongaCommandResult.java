/*
 * Result built in two places: by a handler, or by KongaPacket.readResponse while decoding. Return
 * values accumulate in insertion order. Callers get a read-only view that also shows values added
 * later. Only code in this package can set the exception: the listener does so on a failure and
 * the packet reader for a remote one.
 */
package org.alrania.util.kongaprotocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.util.net.CommandResult;

/**
 * The result of one {@link KongaCommand}: its return values, or the exception it failed with.
 */
public final class KongaCommandResult implements CommandResult {

    private final String commandName;
    private final List<String> returnValues = new ArrayList<>();
    /**
     * Null means the command succeeded; writeResponse sends a flag for it.
     */
    private Throwable exception;

    public KongaCommandResult(String commandName) {
        this.commandName = commandName;
    }

    public void addReturnValue(String value) {
        returnValues.add(value);
    }

    void setException(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

    @Override
    public List<String> getReturnValues() {
        return Collections.unmodifiableList(returnValues);
    }

    @Override
    public Throwable getException() {
        return exception;
    }
}
