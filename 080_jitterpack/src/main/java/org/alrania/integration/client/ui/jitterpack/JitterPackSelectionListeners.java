/*
 * Holds JitterPackSelectionListener registrations and supplies a notifier that is itself a
 * JitterPackSelectionListener.
 */
package org.alrania.integration.client.ui.jitterpack;

import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

/*
 * 
 * A ListenerManager proxy for JitterPackSelectionListener instances.
 */
public final class JitterPackSelectionListeners extends AbstractListenerManager<JitterPackSelectionListener> implements
        ListenerManager<JitterPackSelectionListener> {

    @Override
    protected JitterPackSelectionListener createNotifier() {
        return new JitterPackSelectionListener() {

            // One call here goes to every listener returned by getListeners, in that order, with
            // the same pack, which may be null.
            public void selectionChanged(final JitterPack jitterpack) {
                for (JitterPackSelectionListener listener : getListeners()) {
                    listener.selectionChanged(jitterpack);
                }
            }
        };
    }
}
