/*
 * A checked exception that carries only a message.
 */
package org.alrania.integration.data.script;

public final class ScriptException extends Exception {

    public ScriptException(String message) {
        super(message);
    }

}
