/*
 * Implements every CallbackResult method as a no-op, so a subclass overrides only the outcomes it
 * handles.
 */
package org.alrania.system.callback;

/**
 * A {@link CallbackResult} that ignores every outcome; subclasses override the ones they need.
 */
public abstract class CallbackResultAdapter<T> implements CallbackResult<T> {

    @Override
    public void succeeded(T result) {
        // ignored
    }

    @Override
    public void cancelled(Object cause) {
        // ignored
    }

    @Override
    public void failed(Object cause) {
        // ignored
    }
}
