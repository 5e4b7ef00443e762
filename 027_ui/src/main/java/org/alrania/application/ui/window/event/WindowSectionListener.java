/*
 * Callbacks for content being added to or removed from a window section, for visibility requests,
 * for activation and deactivation, and for changes of active content.
 */
package org.alrania.application.ui.window.event;

import java.util.EventListener;

public interface WindowSectionListener extends EventListener {

    void contentAdded(WindowSectionEvent event);

    void contentRemoved(WindowSectionEvent event);

    void ensureVisibleRequested(WindowSectionEvent event);

    void sectionActivated(WindowSectionEvent event);

    void sectionDeactivated(WindowSectionEvent event);

    void activeContentChanged(WindowSectionEvent event);

    /**
     * Gives empty implementations of every callback, so a subclass overrides only the events it
     * handles; being abstract, it must be subclassed.
     */
    public abstract class Adapter implements WindowSectionListener {

        @Override
        public void contentAdded(WindowSectionEvent event) {
        }

        @Override
        public void contentRemoved(WindowSectionEvent event) {
        }

        @Override
        public void ensureVisibleRequested(WindowSectionEvent event) {
        }

        @Override
        public void sectionActivated(WindowSectionEvent event) {
        }

        @Override
        public void sectionDeactivated(WindowSectionEvent event) {
        }

        @Override
        public void activeContentChanged(WindowSectionEvent event) {
        }
    }
}
