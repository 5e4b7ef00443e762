/*
 * Collects Swing actions under named categories and shows each category as a collapsible panel
 * holding a vertical column of toolbar-style buttons. Callers add actions and optional category
 * icons first. The first decorate call builds the panel from the categories as they stand at that
 * moment and reuses that panel afterwards, so anything added later is not shown. The panel is
 * wrapped in a scroll pane unless scrolling has been turned off.
 */
package org.alrania.ui.widget.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.ui.Empty;
import org.alrania.ui.UIManager2;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Allows actions to be added by category.
 *
 */
public class ActionTree implements UiProvider {

	/**
	 * Keyed by category name and insertion-ordered, so categories appear in the order in which
	 * their first action was added.
	 */
	private final LinkedHashMap<String, Category> categories = Maps.newLinkedHashMap();
	private UiProvider tree;
	private boolean useScroll = true;
	
	/**
	 * Creates the category on first use; the list does not check duplicates, so an action added
	 * twice gets two buttons.
	 */
	public void addAction(String category, Action action) {
		Category categoryEntry = categories.get(category);
		if (categoryEntry == null) {
			categoryEntry = new Category(category);
			categories.put(category, categoryEntry);
		}
		categoryEntry.actions.add(action);
	}

	public void setCategoryIcon(String category, Icon icon) {
		final Category categoryEntry = categories.get(category);
		// Only a category already created by addAction can take an icon, and it must be set before
		// the first decorate to be shown.
		if (categoryEntry == null) {
			throw new IllegalArgumentException("Unknown category: " + category);
		}
		categoryEntry.icon = icon;
	}
	
	public void setUseScroll(boolean useScroll) {
		this.useScroll = useScroll;
	}

	public void decorate(UiCanvas canvas) {
		// Built lazily and only once; later decorate calls display the same panel again.
		if (tree == null) {
			tree = new TreeLikeUi();
		}
		if (useScroll) {
			canvas.display(new KongaScrollPane(tree));
		} else {
			tree.decorate(canvas);
		}
	}

	public void requestFocus() {
		// Before the first decorate there is nothing to focus, so the call does nothing.
		if (tree != null) {
			tree.requestFocus();
		}
	}

	private static class Category {
		public final String name;
		public Icon icon;
		public final List<Action> actions;

		public Category(String name) {
			this.name = name;
			this.actions = Lists.newArrayList();
		}

		/** Equality based only on category name. */
		@Override
		public boolean equals(Object o) {
			return o == this || (o instanceof Category) && ((Category) o).name.equals(name);
		}

		/** Hashcode based only on category name. */
		@Override
		public int hashCode() {
			return name.hashCode();
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	private class TreeLikeUi implements UiProvider {

		private final OneColumnPanel ui;

		public TreeLikeUi() {
			// Tree expander icons from the look and feel, with the bundled drop-down icons passed
			// as the fallback.
			final Icon expandedIcon = UIManager2.getIcon("Tree.expandedIcon", UiResourceBundle.getIcon("DropDownExpanded.16"));
			final Icon collapsedIcon = UIManager2.getIcon("Tree.collapsedIcon", UiResourceBundle.getIcon("DropDownCollapsedRight.16"));
			final TextStyle categoryStyle = getCategoryStyle();
			
			ui = new OneColumnPanel();
			ui.withInsets(0, 0, 10, 0);
			ui.setWeightX(1.0);
			
			// One drop-down per category in map order, all sharing the same expander icons and
			// title style.
			for (Category category : categories.values()) {
				ui.add(createCategoryUi(category, expandedIcon, collapsedIcon, categoryStyle).getDisplayer());
			}
		}

		public void decorate(UiCanvas canvas) {
			new BorderLayoutBuilder().north(ui).decorate(canvas);
		}

		public void requestFocus() {
			ui.requestFocus();
		}

		private TextStyle getCategoryStyle() {
			// The throwaway button only supplies the look-and-feel button font; the title uses
			// that font in bold, one point larger (12pt becomes 13pt bold), drawn in black.
			final JButton dummy = new JButton();
			final Font bold = Fonts.bold(dummy);
			final Font derived = bold.deriveFont(bold.getSize2D() + 1);
			return new TextStyle(derived, Color.BLACK);
		}

		private DropDownPanel createCategoryUi(Category category, Icon expandedIcon, Icon collapsedIcon,
				TextStyle categoryStyle) {
			
			final JComponent buttons = layoutButtons(category);
			final DropDownPanel ui = new DropDownPanel(buttons, category.name,
					DropDownPanel.ButtonOrientation.LEADING, true);
			
			ui.setTitleIcon(category.icon);
			ui.decorateTitle(categoryStyle);
			ui.setExpandedIcon(expandedIcon);
			ui.setCollapsedIcon(collapsedIcon);
			
			return ui;
		}

		private JComponent layoutButtons(Category category) {
			// The 16-pixel left inset indents the buttons under their category title.
			final BoxBuilder buttonBoxBuilder = BoxBuilder.vertical().leftAligned().withBorder(Empty.border(0, 16, 0, 0));
			
			for (Action action : category.actions) {
				// Each button shows its action's small icon and is styled like a toolbar button.
				final KongaButton button = new KongaButton(action).setUseSmallActionIcon(true);
				buttonBoxBuilder.add(ButtonUtils.configureButtonForToolBar(button));
			}
			return buttonBoxBuilder.container();
		}
	}
}
