/*
 * Supplies a popup menu item bound to one action. On the detached-page site the item is always
 * hidden; elsewhere it shows only when every selected object is an IntegrationEntity, and it is
 * enabled only when visible and the action itself is enabled.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class ViewEntityDeployHistoryAction extends AbstractPopupMenuItemFactory {

	private final Action action;

	public ViewEntityDeployHistoryAction(final Action action) {
		this.action = action;
	}

	protected PopupMenuItem createItem() {
		return new Item(action);
	}

	private static class Item extends AbstractActionBasedPopupMenuItem {

		public Item(final Action action) {
			super(action);
		}

		@Override
		public void updateState(final PopupMenuSite site, final List<?> data) {
			if (site == PopupMenuSites.DETACHED_PAGE) {
				setVisible(false);
			} else {
				// The superclass update runs first, so the visibility and enablement set below
				// take precedence over any it applies.
				super.updateState(site, data);
				// Iterables.all returns true for an empty list, so an empty selection leaves the
				// item visible.
				setVisible(Iterables.all(data, Predicates
						.instanceOf(IntegrationEntity.class)));
				// Reads the visibility just set, so a mixed selection such as one entity plus one
				// String leaves the item hidden and disabled.
				setEnabled(isVisible() && getAction().isEnabled());
			}
		}
	}
}
