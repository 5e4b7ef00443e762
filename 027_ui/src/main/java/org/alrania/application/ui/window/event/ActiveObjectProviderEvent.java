/*
 * Event carrying the list of active objects that a provider reported, with the source narrowed to
 * ActiveObjectProvider.
 */
package org.alrania.application.ui.window.event;

import java.util.EventObject;
import java.util.List;

public class ActiveObjectProviderEvent extends EventObject {

    private final List<?> activeObjects;

    public ActiveObjectProviderEvent(ActiveObjectProvider source, List<?> activeObjects) {
        super(source);

        // A null list is refused with IllegalArgumentException; an empty list is allowed, and the
        // list is kept by reference, not copied.
        if (activeObjects == null) {
            throw new IllegalArgumentException("activeObjects can't be null.");
        }

        this.activeObjects = activeObjects;
    }

    @Override
    public ActiveObjectProvider getSource() {
        return (ActiveObjectProvider) super.getSource();
    }

    public List<?> getActiveObjects() {
        return activeObjects;
    }
}
