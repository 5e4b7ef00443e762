/*
 * Builds a menu with one submenu per function category from the global FunctionRegistry and one
 * item per function; choosing an item inserts that function into the expression area. Instance
 * functions appear only when requested, and categories left with no items are omitted. Every item
 * shares a single action handler, which learns the chosen function from a client property set when
 * the item was created.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionCategory;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.ui.widget.menu.KongaMenu;

/**
 * Provides a menu with the functions
 */
public final class FunctionMenu {
	private final ExpressionArea expressionArea;
	private final JMenu menu;
	private final ActionListener handler;

	public FunctionMenu(ExpressionArea expressionArea,
			boolean showInstanceFunctions) {
		Preconditions.checkNotNull(expressionArea, "expressionArea");
		this.expressionArea = expressionArea;
		this.handler = new Handler();
		this.menu = new KongaMenu(Strings.get("FunctionMenu.Name"));
		this.menu.setIcon(Icons.FORMULA_ICON);
		populateMenu(showInstanceFunctions);
	}

	/**
	 * Returns the menu
	 */
	public JMenu getMenu() {
		return this.menu;
	}

	private void populateMenu(boolean showInstanceFunctions) {
		FunctionRegistry registry = FunctionRegistry.getRegistry();
		// The registry returns untyped collections, so the double cast through raw Iterable is
		// needed to loop with a typed variable.
		for (FunctionCategory category : (Iterable<FunctionCategory>) (Iterable) registry.getCategories()) {
			addCategoryMenu(this.menu, category, showInstanceFunctions);
		}
	}

	private void addCategoryMenu(JMenu rootMenu, FunctionCategory category,
			boolean showInstanceFunctions) {
		JMenu categoryMenu = new JMenu(category.getName());

		for (Function function : (Iterable<Function>) (Iterable) category.getFunctions()) {
			// With showInstanceFunctions false, instance functions are skipped, which can leave a
			// category with no items.
			if (!showInstanceFunctions && function.isInstanceFunction())
				continue;

			addFunctionItem(function, categoryMenu);
		}

		// A category whose functions were all filtered out is not added, so no empty submenu
		// appears.
		if (categoryMenu.getMenuComponentCount() > 0) {
			rootMenu.add(categoryMenu);
		}
	}

	private void addFunctionItem(Function function, JMenu parent) {
		JMenuItem item = new JMenuItem(function.getName(), Icons.FORMULA_ICON);
		String toolTip = getToolTip(function);
		item.setToolTipText("<html><table width=400px>" + toolTip + "</table></html>");
		// The "function" key must match the one read in Handler, which is how the shared handler
		// finds the chosen function.
		item.putClientProperty("function", function);
		item.addActionListener(this.handler);
		parent.add(item);
	}

	private String getToolTip(Function f) {
		return new FunctionHelpHtml(f).getFirstSentenceOfDocumentation();
	}

	/**
	 * One instance serves every menu item; it expects the event source to be a JMenuItem carrying
	 * a Function under "function".
	 */
	private class Handler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JMenuItem source = (JMenuItem) e.getSource();
			Function function = (Function) source.getClientProperty("function");
			FunctionMenu.this.expressionArea.insertFunction(function);
		}
	}
}
