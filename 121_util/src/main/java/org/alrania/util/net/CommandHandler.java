package org.alrania.util.net;

/**
 * Runs the commands of one name.
 */
public interface CommandHandler {

    /**
     * @return the result to send back; null sends an empty result
     */
    CommandResult handleCommand(Command command);
}
