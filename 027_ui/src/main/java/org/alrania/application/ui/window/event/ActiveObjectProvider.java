/*
 * Contract for a source of active objects that reports whether it is active and lets listeners
 * register for changes to those objects.
 */
package org.alrania.application.ui.window.event;

import java.util.List;

public interface ActiveObjectProvider {

    String getProviderId();
    
    boolean isActive();

    List<?> getActiveObjects();

    void addActiveObjectListener(ActiveObjectProviderListener listener);

    void removeActiveObjectListener(ActiveObjectProviderListener listener);
}
