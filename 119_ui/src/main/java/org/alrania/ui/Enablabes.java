/*
 * Adapts a Component or an Action to Enablable by forwarding isEnabled and setEnabled to the
 * wrapped object. Both adapters extend Wrapper, which holds the target and bases equality and hash
 * code on it alone.
 */
package org.alrania.ui;

import com.google.common.base.Preconditions;

import java.awt.Component;

import javax.swing.Action;

/**
 * Provides helper methods to wrap {@link Component}s and {@link Action}s in the
 * common {@link Enablable} interface.
 */
public final class Enablabes {
    private Enablabes() {
    }

    /**
     * Wraps the given component as an {@link Enablable}.
     */
    public static Enablable fromComponent(Component component) {
        return new ComponentAdapter(component);
    }

    /**
     * Wraps the given action as an {@link Enablable}.
     */
    public static Enablable fromAction(Action action) {
        return new ActionAdapter(action);
    }

    private static class ComponentAdapter extends Wrapper<Component> {
        public ComponentAdapter(Component toWrap) {
            super(toWrap);
        }

        @Override
        public boolean isEnabled() {
            return getWrappee().isEnabled();
        }

        @Override
        public void setEnabled(boolean enabled) {
            getWrappee().setEnabled(enabled);
        }
    }

    private static class ActionAdapter extends Wrapper<Action> {
        public ActionAdapter(Action toWrap) {
            super(toWrap);
        }

        @Override
        public boolean isEnabled() {
            return getWrappee().isEnabled();
        }

        @Override
        public void setEnabled(boolean enabled) {
            getWrappee().setEnabled(enabled);
        }
    }

    /**
     * Equality and hash code are final and defer to the wrapped object, so two adapters around the
     * same component compare equal and collapse to one entry in a set or as a map key.
     */
    private static abstract class Wrapper<T> implements Enablable {
        private final T wrappee;

        public Wrapper(T toWrap) {
            // A null target fails here with NullPointerException rather than on the first
            // isEnabled or setEnabled call.
            wrappee = Preconditions.checkNotNull(toWrap);
        }

        public final T getWrappee() {
            return wrappee;
        }

        @Override
        public final boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            // The instanceof test is on Wrapper, not the subclass, so only the wrapped objects
            // decide the result.
            return other instanceof Wrapper<?> && wrappee.equals(((Wrapper<?>) other).wrappee);
        }

        @Override
        public final int hashCode() {
            return wrappee.hashCode();
        }
    }
}
