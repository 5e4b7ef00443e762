/*
 * Tries its drop strategies in insertion order and uses the first one that accepts. canDrop
 * remembers that strategy and handleDrop delegates to it, so handleDrop depends on a preceding
 * canDrop for the same drop.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

public final class CompoundTreeDropStrategy implements TreeDropStrategy {

   private final List<TreeDropStrategy> parts;
   private TreeDropStrategy selected;

   public CompoundTreeDropStrategy(TreeDropStrategy... parts) {
      this.parts = Lists.newArrayList(parts);
   }

   public void add(TreeDropStrategy strategy) {
      parts.add(strategy);
   }

   @Override
   public boolean canDrop(IntegrationEntity target, List<? extends IntegrationEntity> draggedItems) {
      // Overwritten on every check, so a failed check also clears the previous choice.
      selected = getMatchingStrategy(target, draggedItems);
      return selected != null;
   }

   private TreeDropStrategy getMatchingStrategy(
         IntegrationEntity target, List<? extends IntegrationEntity> draggedItems) {
      for (TreeDropStrategy strategy : parts) {
         if (strategy.canDrop(target, draggedItems)) {
            return strategy;
         }
      }
      return null;
   }

   @Override
   public boolean handleDrop(IntegrationEntity target, List<? extends IntegrationEntity> droppedItems) {
      // Without a successful canDrop before it, selected is null and the drop is refused.
      return selected != null && selected.handleDrop(target, droppedItems);
   }
}
