/*
 * Implements every KongaTreeListener method as empty, so subclasses override only the events they
 * handle.
 */
package org.alrania.ui.widget.tree.event;

public abstract class KongaTreeAdapter implements KongaTreeListener {

	public void selectionChanged(final KongaTreeEvent e) {}
	public void nodePropertyChanged(final KongaTreeEvent e) {}
	public void nodeWillExpand(final KongaTreeEvent e) {}
	public void nodeWillCollapse(final KongaTreeEvent e) {}
}
