/*
 * Base for property change listeners that link an observing object, held weakly, to an Action,
 * held strongly; subclasses supply propertyChange and read both through the final getters.
 */
package org.alrania.ui.util;

import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.Action;

public abstract class AbstractActionPropertyChangeListener implements PropertyChangeListener {
    private static ReferenceQueue<Object> refQueue;

    private WeakReference<Object> observer;

    private Action actionListenedTo;

    protected AbstractActionPropertyChangeListener(Object observingButton, Action actionListenedTo) {
        this.actionListenedTo = actionListenedTo;
        // The weak reference lets the observing object be garbage-collected even while this
        // listener stays registered on the action.
        this.observer = new WeakReference<Object>(observingButton, getRefQueue());
    }

    /**
     * Creates one queue lazily, shared by every instance; synchronized so concurrent constructors
     * all receive the same queue.
     */
    private static synchronized ReferenceQueue<Object> getRefQueue() {
        if (refQueue == null) {
            refQueue = new ReferenceQueue<Object>();
        }
        return refQueue;
    }

    /**
     * Getter method for observingButton.
     * 
     * @return Returns the observingButton.
     */
    protected final Object getObservingButton() {
        // Returns null once the observing object has been collected, so subclasses must check the
        // result.
        return observer.get();
    }

    /**
     * Getter method for actionListenedTo.
     */
    protected final Action getActionListenedTo() {
        return this.actionListenedTo;
    }
}
