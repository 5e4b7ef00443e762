/*
 * Supplies a category's root menu for the node that stands for that category directly under a
 * project node; every other node gets null.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Function;

import javax.annotation.Nullable;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.uidelegate.project.ProjectNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class CategoryRootContextMenuProvider implements Function<KongaTreeNode, JPopupMenu> {

   private final ContentViewerCategory category;
   private final EntityConfigLookup    configLookup;

   public CategoryRootContextMenuProvider(
         ContentViewerCategory category, EntityConfigLookup configLookup) {
      this.category = category;
      this.configLookup = configLookup;
   }

   @Override
   public @Nullable JPopupMenu apply(KongaTreeNode node) {
      // orNull turns an absent root menu into null, so the result is null both for unrecognized
      // nodes and for categories without a root menu.
      return isRecognizedNode(node)
            ? category.getRootMenu(configLookup).orNull()
            : null;
   }

   private boolean isRecognizedNode(KongaTreeNode node) {
      // Both conditions must hold: the parent is a ProjectNode, and the display name equals the
      // category name exactly, using case-sensitive equals.
      return node.getParent() instanceof ProjectNode &&
            node.getDisplayName().equals(category.getName());
   }
}
