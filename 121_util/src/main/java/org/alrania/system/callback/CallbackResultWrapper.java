/*
 * Forwards each task outcome to an optional delegate and checks it for null on every call, so the
 * reporting code can always call the wrapper.
 */
package org.alrania.system.callback;

/**
 * Passes every outcome on to the wrapped callback; a null callback is allowed and then the
 * outcomes are dropped, so the code that reports never needs to check for null.
 */
public class CallbackResultWrapper<T> implements CallbackResult<T> {

    /**
     * Typed for a callback of a supertype of T, so a handler of Object or of a wider result type
     * can receive these results.
     */
    private final CallbackResult<? super T> delegate;

    public CallbackResultWrapper(CallbackResult<? super T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void succeeded(T result) {
        if (delegate != null) {
            delegate.succeeded(result);
        }
    }

    @Override
    public void cancelled(Object cause) {
        if (delegate != null) {
            delegate.cancelled(cause);
        }
    }

    @Override
    public void failed(Object cause) {
        if (delegate != null) {
            delegate.failed(cause);
        }
    }
}
