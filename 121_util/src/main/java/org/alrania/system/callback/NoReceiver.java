/*
 * Receiver that drops every value, for places that need a receiver where nobody listens.
 */
package org.alrania.system.callback;

/**
 * A {@link Receiver} that ignores what it is handed; it stands where no one listens, so callers
 * never need to check for null.
 */
public final class NoReceiver<T> implements Receiver<T> {

    /**
     * Raw, so that callers may assign or cast it to a receiver of any type.
     */
    @SuppressWarnings("rawtypes")
    public static NoReceiver create() {
        // Each call returns a new instance; the class keeps no state.
        return new NoReceiver();
    }

    @Override
    public void handle(T value) {
        // ignored
    }
}
