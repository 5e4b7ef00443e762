/*
 * Builds the context menu of a top-level category node, offering one new-entity action per child
 * root folder, in child order. Any other kind of node, or a category with a child that is not a
 * RootFolder, gets null instead of a menu.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.uidelegate.entity.tree.TopLevelCategoryTreeNode;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class CategoryNodeContextMenuProvider implements Function<KongaTreeNode, JPopupMenu> {

   private final EntityConfigLookup entityConfigs;

   public CategoryNodeContextMenuProvider(EntityConfigLookup entityConfigs) {
      this.entityConfigs = entityConfigs;
   }

   @Override
   public @Nullable JPopupMenu apply(KongaTreeNode node) {
      // Only top-level category nodes get a menu.
      if (!(node instanceof TopLevelCategoryTreeNode)) {
         return null;
      }

      List<ApplicationAction> actions = Lists.newArrayList();
      for (KongaTreeNode child : node.children()) {
         Object userObject = child.getUserObject();
         // The child folder's item type selects which entity config supplies the new-entity
         // action.
         if (userObject instanceof RootFolder) {
            RootFolder rootFolder = (RootFolder) userObject;
            EntityType type = rootFolder.getItemType();
            actions.add(entityConfigs.getEntityConfig(type).newEntityAction());
         } else {
            // A single non-folder child drops the whole menu, even if earlier children were
            // folders.
            return null;
         }
      }

      // A category with no children yields an empty action list, and the menu is built from zero
      // items.
      return KongaPopupMenu.fromItems(actions);
   }
}
