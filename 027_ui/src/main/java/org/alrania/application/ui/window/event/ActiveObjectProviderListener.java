/*
 * Callback invoked with an event holding a provider's new active objects.
 */
package org.alrania.application.ui.window.event;

import java.util.EventListener;

public interface ActiveObjectProviderListener extends EventListener {

    void activeObjectsChanged(ActiveObjectProviderEvent event);
}
