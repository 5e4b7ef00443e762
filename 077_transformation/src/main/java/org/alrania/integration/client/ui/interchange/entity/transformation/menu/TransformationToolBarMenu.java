/*
 * Builds the page's tools menu as five groups split by null entries. The groups are loading and
 * test actions; data viewing, led by the show-data submenu; editing and migration; the import,
 * export and display-setting submenus; and operation creation with the text wizard. Every submenu
 * is created afresh on each build.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.Menu;
import org.alrania.integration.client.ui.interchange.component.menu.InterchangeMenuDictionary;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class TransformationToolBarMenu extends AbstractMenu {

	private final TransformationPage page;
	
	public TransformationToolBarMenu(TransformationPage page) {
		super("menu.ic.tx.Tools");
		this.page = page;
	}

	@Override
	protected List<? extends JMenuItem> getMenuItems() {
		List<JMenuItem> menuItems = Lists.newArrayList();
		
		addPageAction("action.ic.tx.LoadSource", menuItems);
		addPageAction("action.ic.tx.TestTransformation", menuItems);
		addPageAction("action.ic.tx.TestOperation", menuItems);
		
		// Null entries are added unconditionally, so a group whose actions are all missing or
		// unsupported still leaves its break behind.
		menuItems.add(null);
		
		addSubMenu(new TransformationShowDataMenu(page), menuItems);
		addPageAction("action.ic.tx.ViewSourceFile", menuItems);
		addPageAction("action.ic.tx.ViewTargetFile", menuItems);
		addPageAction("action.ic.tx.ViewLinkFile", menuItems);
		addPageAction("action.ic.tx.RemoveData", menuItems);
		
		menuItems.add(null);		
		
		addSubMenu(new EditTransformationMenu(page), menuItems);
		addPageAction("action.ic.tx.Migrate", menuItems);
		
		menuItems.add(null);
		
		addSubMenu(new ImportMenu(page), menuItems);
		addSubMenu(new ExportMenu(page), menuItems);
		addSubMenu(new ShowMappedNodesMenu(page), menuItems);
		addSubMenu(new SimpleNodeDisplayMenu(page), menuItems);
		addSubMenu(new SimpleXmlElementDisplaySettingsMenu(page), menuItems);
		addSubMenu(new MapAreaSettingsMenu(page), menuItems);
		
		menuItems.add(null);
		
		addPageAction("action.ic.tx.CreateOperation", menuItems);
		addPageAction("action.ic.tx.TextWizard", menuItems);

		return menuItems;
	}
	
	private void addPageAction(String actionId, List<JMenuItem> menuItems) {
		ApplicationAction action = page.getPageAction(actionId);
		// Unlike TransformationMenu, this also leaves out actions whose isSupported returns false,
		// not only missing ones.
		if (action != null && action.isSupported()) {
			menuItems.add(new KongaMenuItem(action));
		}
	}
	
	private void addSubMenu(Menu subMenu, List<JMenuItem> menuItems) {
		// The submenu is turned into a JMenu at once with the interchange dictionary; the Menu
		// object itself is not kept.
		menuItems.add(subMenu.createJMenu(InterchangeMenuDictionary.DICTIONARY));
	}
	
}
