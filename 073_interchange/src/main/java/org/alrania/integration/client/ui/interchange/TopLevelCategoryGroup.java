/*
 * Combines several top-level categories into one and delegates to each child in list order. The
 * flattened type list is computed once at construction, so the child list must already be complete
 * then. A root popup and the toolbar default action both open a connect dialog over all children.
 * New-entity creation is offered either as one submenu per child or as a flat list of every child
 * type split by separators. The useSubMenus flag chooses between the two, so callers set it before
 * menus and toolbars are built.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.integration.client.ui.interchange.connect.LaunchConnectDialog;
import org.alrania.integration.client.ui.interchange.core.action.NewEntityOptionButtonFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tree.TopLevelCategoryTreeNode;
import org.alrania.ui.widget.button.StaticOptionButton;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tree.KongaTreeNode;

public abstract class TopLevelCategoryGroup extends TopLevelEntityCategory {
	private final ImmutableList<TopLevelEntityCategory> categories;
	private final ImmutableList<EntityType> types;
	/**
	 * Stays false unless setUseSubMenus is called. It switches the menu layout and also decides
	 * whether any toolbar buttons are produced.
	 */
	private boolean useSubMenus;
	/**
	 * Labels only the new-entity menu. It starts as the group name, while the tree node, the
	 * default action and the dialog keep using getName().
	 */
	private String menuItemName;

	public TopLevelCategoryGroup(
		String name,
		List<TopLevelEntityCategory> categories,
		IconProvider iconProvider) {

		super(name, iconProvider);
		this.categories = ImmutableList.copyOf(categories);
		this.types = collectTypes();
		this.menuItemName=name;
	}

	/**
	 * Concatenates child types in child order; for example, children holding [t1, t2] and [t3]
	 * give [t1, t2, t3].
	 */
	private ImmutableList<EntityType> collectTypes() {
		ImmutableList.Builder<EntityType> types = ImmutableList.builder();

		for (TopLevelEntityCategory c : categories) {
			types.addAll(c.getTypes());
		}

		return types.build();
	}

	public final void setUseSubMenus(boolean useSubMenus) {
		this.useSubMenus = useSubMenus;
	}

	public void setMenuItemName(String menuItemName) {
		this.menuItemName = menuItemName;
	}


	@Override
	public final ImmutableList<EntityType> getTypes() { return types; }

	@Override
	public final Optional<? extends JPopupMenu> getRootMenu(EntityConfigLookup entityConfigs) {
		DefaultAction defaultAction = createDefaultAction(entityConfigs);
		KongaPopupMenu menu = new KongaPopupMenu();
		menu.add(defaultAction);

		return Optional.<JPopupMenu>of(menu);
	}

	@Override
	public final KongaTreeNode buildTree(IntegrationProject project) {
		// The tree root shows the group name with the small valid icon, and each child category
		// adds its own subtree beneath it in list order.
		TopLevelCategoryTreeNode rootNode = new TopLevelCategoryTreeNode(getName());
		rootNode.setNodeIcon(getIcon(EntityIcons.Size.SMALL, EntityIcons.Category.VALID));

		for (TopLevelEntityCategory c : categories) {
			KongaTreeNode childNode = c.buildTree(project);
			rootNode.addChild(childNode);
		}

		return (KongaTreeNode)rootNode;
	}

	@Override
	public final JMenuItem getNewEntityMenuItem(EntityConfigLookup entityConfigs) {
		KongaMenu menu = new KongaMenu(this.menuItemName);
		menu.setIcon(getIcon(EntityIcons.Size.SMALL, EntityIcons.Category.VALID));

		if (this.useSubMenus) {
			for (TopLevelEntityCategory c : categories) {
				if(useSubMenus)
					menu.add(c.getNewEntityMenuItem(entityConfigs));
			}
		} else {
			// Tracks the first category so separators go only between categories, never before the
			// first one or after the last.
			boolean first = true;

			for (TopLevelEntityCategory c : categories) {
				if (!first) {
					menu.addSeparator();
				}

				for (EntityType type : c.getTypes()) {
					EntityConfig entityConfig = entityConfigs.getEntityConfig(type);
					menu.add(entityConfig.newEntityAction());
				}

				first = false;
			}
		}

		return menu;
	}

	@Override
	public final List<? extends ToolBarEntry> getNewEntityToolBarButtons(EntityConfigLookup entityConfigs) {
		if (useSubMenus) {
			return Collections.emptyList();
		}

		// With the collectTypes example this gives [t1, t2, null, t3]. get(0) throws
		// IndexOutOfBoundsException when the group has no categories.
		List<EntityType> typesForDropdownButton = getTypesForDropdownButton();
		NewEntityOptionButtonFactory factory = new NewEntityOptionButtonFactory(entityConfigs,
			getToolbarButtonIcon(), getToolbarButtonText(),
			typesForDropdownButton, typesForDropdownButton.get(0));

		DefaultAction defaultAction = createDefaultAction(entityConfigs);

		factory.setDefaultAction(defaultAction);
		StaticOptionButton optionButton = factory.getButton();
		optionButton.setKeepDefaultActionFixed(true);

		// Splits the option button into its main button and its arrow and returns them as two
		// separate toolbar entries.
		return ImmutableList.of(
			ToolBarEntry.of(optionButton.getMainActionButton()),
			ToolBarEntry.of(optionButton.getArrowButton()));
	}

	private DefaultAction createDefaultAction(EntityConfigLookup entityConfigs) {
		// Appends an ellipsis to the group name for the action label. The dialog itself is titled
		// with the plain name and shows the large icon.
		return new DefaultAction(
			getName() + "...",
			getIcon(EntityIcons.Size.SMALL, EntityIcons.Category.VALID),
			categories,
			entityConfigs,
			getName(),
			getIcon(EntityIcons.Size.LARGE, EntityIcons.Category.VALID));
	}

	protected Icon getToolbarButtonIcon() {
		return getIcon(EntityIcons.Size.MEDIUM, EntityIcons.Category.VALID);
	}

	/**
	 * Returns null here. Subclasses may override it to give the toolbar button text, which is
	 * passed unchanged to the button factory.
	 */
	protected String getToolbarButtonText() {
		return null;
	}

	private List<EntityType> getTypesForDropdownButton() {
		List<EntityType> result = Lists.newArrayList();
		boolean first = true;

		for (TopLevelEntityCategory c : categories) {
			if (!first) {
				// Add a separator in the creation menu
				result.add(null);
			}

			result.addAll(c.getTypes());
			first = false;
		}

		return result;
	}

	/**
	 * Opens the connect dialog for all child categories, holding the same immutable child list as
	 * the group.
	 */
	private static class DefaultAction extends AbstractAction {
		private final ImmutableList<TopLevelEntityCategory> categories;
		private final EntityConfigLookup entityConfigs;
		private final String consoleTitle;
		private final Icon consoleIcon;

		public DefaultAction(
			String name,
			Icon icon,
			ImmutableList<TopLevelEntityCategory> categories,
			EntityConfigLookup entityConfigs,
			String consoleTitle,
			Icon consoleIcon) {

			super(name, icon);
			this.categories = categories;
			this.entityConfigs = entityConfigs;
			this.consoleTitle = consoleTitle;
			this.consoleIcon = consoleIcon;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Defers opening to a later event-queue turn, so the dialog opens only after the
			// current action event has been fully dispatched.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openDialog();
				}
			});
		}

		private void openDialog() {
			(new LaunchConnectDialog(entityConfigs, categories, consoleTitle, consoleIcon))
				.open(ApplicationUi.getAppWinFrame());
		}
	}
}
