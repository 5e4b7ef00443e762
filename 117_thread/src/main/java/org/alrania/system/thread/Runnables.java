/*
 * Holds a shared, serializable Runnable that does nothing, for callers needing a placeholder task.
 */
package org.alrania.system.thread;

import java.io.Serializable;

public final class Runnables {

    public static final Runnable NO_OP = new NoOp();

    private static final class NoOp implements Runnable, Serializable {

        @Override
        public void run() {
        }

        @Override
        public String toString() {
            return "no-op";
        }
    }

    /**
     * Not instantiable; only the constant is meant to be used.
     */
    private Runnables() {
    }
}
