/*
 * Builds a popup-menu item around a new SetOperationOptionsAction on each createItem call and
 * limits it to tree sites. The item is shown only when the selection holds an Operation and is
 * enabled only if the action is enabled as well.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.actions;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SetOperationOptionsItemFactory extends AbstractPopupMenuItemFactory {
	private final ApplicationWindow appWin;
	private final EntityExplorerSupport projectBrowser;
	private final ProjectPersistor persistor;

	public SetOperationOptionsItemFactory(ApplicationWindow appWin, EntityExplorerSupport projectBrowser, ProjectPersistor persistor) {
		this.appWin = appWin;
		this.projectBrowser = projectBrowser;
		this.persistor = persistor;
	}

	protected PopupMenuItem createItem() {
		Action action = new SetOperationOptionsAction(appWin, projectBrowser, persistor);
		return new Item(action);
	}

	private static class Item extends AbstractActionBasedPopupMenuItem {
		public Item(Action action) {
			super(action);
		}

		@Override
		public void updateState(PopupMenuSite site, List<?> activeObjects) {
			// The superclass update runs first, so the visibility and enabled state set below take
			// precedence.
			super.updateState(site, activeObjects);

			if (site.isTree()) {
				// Iterables.any checks the whole selection: one Operation among two folders still
				// shows the item, while an empty selection hides it.
				setVisible(Iterables.any(activeObjects, Predicates.instanceOf(Operation.class)));
				Action action = getAction();
				// isVisible is read after setVisible, so a hidden item is also disabled.
				setEnabled(action.isEnabled() && isVisible());
			}
			else {
				// Outside a tree the item is hidden whatever is selected.
				setVisible(false);
			}
		}
	}
}
