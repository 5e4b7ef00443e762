/*
 * Supplies the notifier for check box tree listeners: a CheckBoxTreeListener that hands each
 * nodeToggled or overallCheckedStateChanged event, unchanged, to each listener returned by
 * getListeners, in that order.
 */
package org.alrania.ui.widget.tree.check;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class CheckBoxTreeListeners
    extends AbstractListenerManager<CheckBoxTreeListener>
	implements ListenerManager<CheckBoxTreeListener> {

    @Override
    protected CheckBoxTreeListener createNotifier() {
        // The listener list is read again on each event, not captured when this notifier is built.
        return new CheckBoxTreeListener() {
			@Override
			public void nodeToggled(CheckBoxTreeEvent e) {
				for (final CheckBoxTreeListener listener : getListeners()) {
					listener.nodeToggled(e);
				}
			}
			
			@Override
			public void overallCheckedStateChanged(CheckBoxTreeEvent e) {
				for (final CheckBoxTreeListener listener : getListeners()) {
					listener.overallCheckedStateChanged(e);
				}
			}
		};
	}
}
