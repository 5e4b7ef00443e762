/*
 * Helpers that dispose optional or iterated disposables, plus a do-nothing disposable for places
 * that need a non-null one.
 */
package org.alrania.system;

import com.google.common.base.Optional;

/**
 * Static helpers for {@link Disposable}s.
 */
public final class Disposables {

    /**
     * A disposable that holds nothing.
     */
    public static final Disposable NULL = new Disposable() {
        @Override
        public void dispose() {
            // nothing to release
        }
    };

    /**
     * Disposes the value if there is one.
     */
    public static void dispose(Optional<? extends Disposable> disposable) {
        if (disposable.isPresent()) {
            // An absent Optional does nothing; a null Optional is dereferenced and throws
            // NullPointerException.
            disposable.get().dispose();
        }
    }

    /**
     * Disposes every element, in iteration order.
     */
    public static void disposeAll(Iterable<? extends Disposable> disposables) {
        for (Disposable d : disposables) {
            // An exception from one element stops the loop and leaves the later elements
            // undisposed.
            d.dispose();
        }
    }

    private Disposables() {
        // static helpers only
    }
}
