/*
 * Keeps the registered selection listeners. Its notifier forwards one event to each of them in
 * turn, so the panel fires through call() as if to a single listener.
 */
package org.alrania.integration.client.ui.entity.typeselector;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public final class EntityTypeSelectionListeners extends AbstractListenerManager<EntityTypeSelectionListener> implements ListenerManager<EntityTypeSelectionListener> {

    @Override
    protected EntityTypeSelectionListener createNotifier() {
        return new EntityTypeSelectionListener() {
            @Override
            public void selectionChanged(EntityTypeSelectionEvent e) {
                // Listeners run in the order getListeners returns them.
                for (EntityTypeSelectionListener listener : getListeners()) {
                    listener.selectionChanged(e);
                }
            }
        };
    }
}
