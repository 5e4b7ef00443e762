/*
 * KongaCommand implements it; the listener picks the handler by exact match on getName.
 */
package org.alrania.util.net;

/**
 * A named command with arguments, sent to another process and run there by the
 * {@link CommandHandler} registered under its name.
 */
public interface Command {

    String getName();

    CommandArguments getArguments();
}
