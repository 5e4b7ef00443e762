/*
 * Builds a popup menu of selection actions for a KongaTree. Each action is registered once and
 * bound to the shared selection source. On every popup trigger, the enabled actions are collected
 * in registration order and shown at the mouse position.
 */
package org.alrania.integration.client.ui.crom.tree;

import com.google.common.collect.Lists;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;

import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tree.KongaTree;

final class ContextMenuService {

	private final SelectionSource selectionSource;
	private final List<SelectionAction> actions = Lists.newArrayList();

	public ContextMenuService(final KongaTree tree,
	                          final SelectionSource selectionSource) {

		tree.addMouseListener(new RequestHandler());
		this.selectionSource = selectionSource;
	}

	public void addAction(final SelectionAction action) {
		// Each action reads its selection through this source, so it must be set before the action
		// is offered in a menu.
		action.setSelectionSource(selectionSource);
		actions.add(action);
	}

	private class RequestHandler extends MouseActionListener {

		@Override
		protected void onPopupTrigger(final MouseEvent e) {
			openContextMenu(e);
		}

		private void openContextMenu(final MouseEvent event) {
			final List<Action> actionsToInclude = getActionsToIncludeInMenu();

			// When no action is enabled, no empty menu is shown.
			if (actionsToInclude.isEmpty()) {
				return;
			}

			final KongaPopupMenu menu = new KongaPopupMenu();
			menu.addActions(actionsToInclude);
			// The coordinates are relative to the component that raised the mouse event.
			menu.show(event.getComponent(), event.getX(), event.getY());
		}

		private List<Action> getActionsToIncludeInMenu() {
			final List<Action> actionsToInclude = Lists.newArrayList();

			for (final SelectionAction action : actions) {
				if (action.isEnabled()) {
					actionsToInclude.add(action);
				}
			}

			return actionsToInclude;
		}
	}

}
