/*
 * A general submenu listing a fixed sequence of page actions, each looked up by id on the given
 * page whenever the items are built.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.ui.widget.menu.KongaMenuItem;

public class TransformationPageActionsMenu extends AbstractMenu {

	private final TransformationPage page;
	private final String[] actionIds;

	public TransformationPageActionsMenu(final String id, final TransformationPage page, final String ... actionIds) {
		super(id);
		this.page = page;
		this.actionIds = actionIds;
	}

	@Override
	protected final List<? extends JMenuItem> getMenuItems() {
		List<JMenuItem> items = Lists.newArrayList();
		for (String actionId : actionIds) {
			// A null id is passed through as a null entry, the same group break
			// TransformationToolBarMenu inserts.
			if (actionId == null) {
				items.add(null);
				continue;
			}
			ApplicationAction action = page.getPageAction(actionId);
			// Ids the page has no action for are dropped without an entry.
			if (action != null) {
				items.add(new KongaMenuItem(action));
			}
		}
		return items;
	}

}
