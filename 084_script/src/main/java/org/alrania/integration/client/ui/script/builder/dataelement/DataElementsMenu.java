/*
 * Supplies a Data Elements menu with two submenus, project variables and built-in variables, and
 * inserts the chosen name into the expression area. The submenus are rebuilt from scratch each
 * time the menu is selected, so they reflect the project's elements at that moment. Each item's
 * text also serves as the element name passed to the expression area.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.resources.ScriptResources;
import org.alrania.integration.data.script.de.BuiltInDataElements;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.menu.MenuAdapter;

public final class DataElementsMenu {

	private final ExpressionArea expressionArea;
	private final GlobalDataElements projectVariables;
	private final JMenu menu;

	public DataElementsMenu(GlobalDataElements projectVariables, ExpressionArea expressionArea) {
		Preconditions.checkNotNull(expressionArea, "expressionArea");
		Preconditions.checkNotNull(projectVariables, "projectVariables");
		this.expressionArea = expressionArea;
		this.projectVariables = projectVariables;
		menu = new KongaMenu(ScriptResources.getString("DataElement.Menu.Name"));
		menu.addMenuListener(new MenuPopulator());
	}

	public JMenu getMenu() {
		return menu;
	}

	private class MenuPopulator extends MenuAdapter {

		private ActionListener handler;

		@Override
		public void menuSelected(MenuEvent e) {
			// Each opening gets a new handler that all of its items share; it must exist before
			// the submenus are built, since every item attaches it.
			handler = new Handler();
			// Clearing first stops items from the previous opening from piling up.
			menu.removeAll();
			menu.add(projectVariables());
			menu.add(builtInVariables());
		}

		private JMenu projectVariables() {
			return buildSubMenu(
					ScriptResources.getString("DataElement.Menu.ProjectVariables"),
					DataElementsMenu.this.projectVariables.getAllDataElements());
		}

		private JMenu builtInVariables() {
			return buildSubMenu(
					ScriptResources.getString("DataElement.Menu.BuiltIn"),
					BuiltInDataElements.getBuiltInDataElements());
		}

		private JMenu buildSubMenu(String name, Collection<String> elements) {
			var menu = new KongaMenu(name);
			addMenuItems(menu, elements);
			return menu;
		}

		private void addMenuItems(JMenu menu, Collection<String> elements) {
			// An empty collection still yields a submenu, which is added with no items.
			for (var element: elements) {
				menu.add(createMenuItem(element));
			}
		}

		private JMenuItem createMenuItem(String element) {
			var item = new JMenuItem(element);
			item.addActionListener(handler);
			return item;
		}

	}

	private class Handler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			insertDataElement(getDataElement(e));
		}
		private String getDataElement(ActionEvent e) {
			var item = (JMenuItem) e.getSource();
			// The item's label is the element name, so relabelling items would change what gets
			// inserted.
			return item.getText();
		}
		private void insertDataElement(String element) {
			// Built-in names go through the same global insertion as project variables.
			expressionArea.insertGlobalDataElement(element);
		}
	}

}
