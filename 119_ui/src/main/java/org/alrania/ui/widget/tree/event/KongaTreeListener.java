/*
 * Callbacks for tree selection changes, node property changes and nodes about to expand or
 * collapse.
 */
package org.alrania.ui.widget.tree.event;

import java.util.EventListener;

public interface KongaTreeListener extends EventListener {

	void selectionChanged(KongaTreeEvent e);
	
	void nodePropertyChanged(KongaTreeEvent e);
	
	void nodeWillExpand(KongaTreeEvent e);
	
	void nodeWillCollapse(KongaTreeEvent e);
}
