/*
 * A submenu offering the page's show-source-data and show-target-data actions, in that order; any
 * action the page lacks is left out.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.menu.ToggleActionCheckBoxMenuItem;

public final class TransformationShowDataMenu extends AbstractMenu {

	private final TransformationPage page;
	
	public TransformationShowDataMenu(TransformationPage page) {
		super("menu.ic.tx.ShowData");
		this.page = page;
	}
	
	@Override
	protected List<? extends JMenuItem> getMenuItems() {
		List<JMenuItem> menuItems = Lists.newArrayList();
        for (String actionId : new String[] {"action.ic.tx.ShowSourceData", "action.ic.tx.ShowTargetData"}) {
            JMenuItem menuItem = getMenuItem(actionId);
            if (menuItem != null) {
            	menuItems.add(menuItem);
            }
		}
        return menuItems;
	}
	
	private JMenuItem getMenuItem(String actionId) {
		ApplicationAction action = page.getPageAction(actionId);
		// Returning null lets getMenuItems skip this id rather than add an empty entry.
		if (action == null) {
			return null;
		}
		// Toggle actions become check box items so their selected state is shown; any other action
		// is wrapped in a KongaMenu rather than a plain menu item.
		return (action instanceof ToggleAction) ? new ToggleActionCheckBoxMenuItem(
				(ToggleAction) action) : new KongaMenu(action);
	}
	
}
