package org.alrania.integration.client.ui.interchange.content;

import com.google.common.base.Optional;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.entity.tree.TopLevelNode;
import org.alrania.integration.client.ui.interchange.component.tree.TreeDropStrategy;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;

/**
 * The root node of a category of entities, which may serve as the base of a
 * tree of different folder structure depending on the content viewer type.
 * <p>
 * Each category is modeled as a {@link TopLevelNode} attached to the root node
 * of the tree: the project node.
 */
@ParametersAreNonnullByDefault
public interface ContentViewerCategory extends TopLevelNode {
	
	String getName();
	
	Icon getIcon(EntityIcons.Size size, EntityIcons.Category category);
	
	List<EntityType> getTypes();
	
	/**
	 * Returns an absent value when this category has no popup menu for its root node.
	 */
	Optional<? extends JPopupMenu> getRootMenu(EntityConfigLookup entityConfigs);
	
	/**
	 * Each strategy returned is added to the drag and drop handler of any tree configured with
	 * this category.
	 */
	List<TreeDropStrategy> getTreeDropStrategies(EntityConfigLookup entityConfigs);
}
