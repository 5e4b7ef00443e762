package org.alrania.integration.client.ui.de.global;

import com.google.common.base.Supplier;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JList;

import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Shows the supplied actions in a context menu over a list. The owner must be a JList.
 */
final class ListContextMenuHandler implements PopupMenuRequestHandler {

	private Supplier<List<Action>> actionProvider;

	public void setActionProvider(Supplier<List<Action>> actionProvider) {
		this.actionProvider = actionProvider;
	}

	public boolean popupMenuRequested(Component owner, MouseEvent event) {
		if (actionProvider != null) {
			// Select the list item under the mouse before showing the
			// context menu; no menu is shown if there is no item there
			JList list = (JList) owner;
			int index = list.locationToIndex(event.getPoint());
			if (index >= 0) {
				list.setSelectedIndex(index);

				KongaPopupMenu popup = new KongaPopupMenu();
				// Actions are fetched from the provider for every menu shown.
				popup.addActions(actionProvider.get());
				popup.show(owner, event.getX(), event.getY());
			}
		}
		// Returns true whether or not a menu was shown, including when no provider is set.
		return true;
	}

}
