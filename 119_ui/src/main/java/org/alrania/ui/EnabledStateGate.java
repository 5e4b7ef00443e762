package org.alrania.ui;

/**
 * An object that is allowed or disallowed from doing some action. The specific
 * permission requested is a matter for the context. To request if a permission
 * is allowed one must use {@link #isEnabled()}. This is often contrasted with
 * {@link Enablable} which is usually meant to indicate and command the state of
 * the described object now.
 */
public interface EnabledStateGate {
    /**
     * Read-only: callers may query permission here but cannot change it through this interface.
     */
    boolean isEnabled();
}
