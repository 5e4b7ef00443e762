/*
 * Represents exactly one entity type as a top-level category. It takes its display name from the
 * type's plural and its icons from an EntityTypeIconsProvider built for that type. The tree, the
 * new-entity menu item and the toolbar button are all derived from that single type, and the last
 * two share the same newEntityAction of its entity config.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class SingleTypeEntityCategory extends TopLevelEntityCategory {
	private final EntityType type;

	public SingleTypeEntityCategory(EntityType type) {
		super(type.getPlural(), new EntityTypeIconsProvider(type));
		this.type = type;
	}

	@Override
	public ImmutableList<EntityType> getTypes() {
		return ImmutableList.of(type);
	}

	@Override
	public KongaTreeNode buildTree(IntegrationProject project) {
		return createRootFolderNode(project, type);
	}

	@Override
	public Optional<? extends JPopupMenu> getRootMenu(EntityConfigLookup entityConfigs) {
		// A single-type category offers no popup menu on its root node, whereas a category group
		// offers one that opens its connect dialog.
		return Optional.<JPopupMenu>absent();
	}

	@Override
	public JMenuItem getNewEntityMenuItem(EntityConfigLookup entityConfigs) {
		ApplicationAction action = entityConfigs.getEntityConfig(type).newEntityAction();

		return new KongaMenuItem(action);
	}

	@Override
	public List<? extends ToolBarEntry> getNewEntityToolBarButtons(EntityConfigLookup entityConfigs) {
		// Wraps the same action the menu item uses in a toolbar-style button with a medium icon,
		// and returns it as the only toolbar entry.
		KongaButton button = KongaButton.forToolbar(
			entityConfigs.getEntityConfig(type).newEntityAction())
				.withMediumActionIcon();

		return ImmutableList.of(ToolBarEntry.of(button));
	}
}
