/*
 * Supplies the notifier for Swing tree model listeners: one TreeModelListener whose four methods
 * each hand the same event, unchanged, to each listener returned by getListeners, in that order.
 * Model code fires a change once on the notifier instead of looping over listeners itself.
 */
package org.alrania.ui.widget.tree.event;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class TreeModelListeners
    extends AbstractListenerManager<TreeModelListener>
    implements ListenerManager<TreeModelListener> {
    
    @Override
	protected TreeModelListener createNotifier() {
		// getListeners is read again on each event rather than captured when this notifier is
		// built.
		return new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				for (final TreeModelListener listener : getListeners()) {
					listener.treeNodesChanged(e);
				}
			}
			
			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				for (final TreeModelListener listener : getListeners()) {
					listener.treeNodesInserted(e);
				}
			}
			
			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				for (final TreeModelListener listener : getListeners()) {
					listener.treeNodesRemoved(e);
				}
			}
			
			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				for (final TreeModelListener listener : getListeners()) {
					listener.treeStructureChanged(e);
				}
			}
		};
	}
}
