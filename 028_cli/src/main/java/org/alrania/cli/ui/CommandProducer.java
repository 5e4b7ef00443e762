package org.alrania.cli.ui;

import com.google.common.base.Function;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;

/**
 * Provides user input into a command console.
 */
public interface CommandProducer extends UiProvider {

    /**
     * Sets the command consumer.
     * 
     * @param consumer the {@link Receiver} for entered commands
     */
    void setCommandConsumer(Receiver<String> consumer);

    /**
     * Sets the auto-completer.
     * 
     * @param completer
     *            the {@link Function} implementation that returns completions
     *            for a matching command
     */
    void setCompleter(Function<String, String> completer);
}
