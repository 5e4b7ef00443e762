/*
 * Combines a process filter with a name filter so that an entity, a category or a wizard check
 * passes only when both parts accept it. The name filter can be replaced at run time, and every
 * query reads the current one. For a category with a matching type, the tree filter joins both
 * parts through EntityFilters.and and memoizes the result.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.util.Set;

import org.alrania.integration.client.ui.entity.tree.EntityTreeFilter;
import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.ui.widget.tree.KongaTreeFilter;

final class CompoundMultiTreeFilter implements MultiTreeFilter {

   private final ContentViewerProcessFilter processFilter;
   /**
    * Not final because setNameFilter replaces it; queries after the replacement use the new
    * filter.
    */
   private MultiTreeNameFilter nameFilter;

   public CompoundMultiTreeFilter(
         ContentViewerProcessFilter processFilter,
         MultiTreeNameFilter nameFilter) {
      this.processFilter = processFilter;
      this.nameFilter = nameFilter;
   }

   public void setNameFilter(MultiTreeNameFilter newNameFilter) {
      nameFilter = newNameFilter;
   }

   @Override
   public boolean apply(IntegrationEntity entity) {
      // The name filter is not consulted once the process filter rejects, because of short-circuit
      // evaluation.
      return processFilter.apply(entity) && nameFilter.apply(entity);
   }

   @Override
   public boolean hasMatchingType(ContentViewerCategory category) {
      return processFilter.hasMatchingType(category) && nameFilter.hasMatchingType(category);
   }

   @Override
   public boolean containsWizards() {
      return processFilter.containsWizards() && nameFilter.containsWizards();
   }

   @Override
   public boolean isEmpty() {
      return false;
   }

   @Override
   public Set<EntityType> getAllTypes() {
      Set<EntityType> types = processFilter.getAllTypes();
      // Keeps the intersection: types {A, B} from the process filter and {B, C} from the name
      // filter leave only {B}.
      types.retainAll(nameFilter.getAllTypes());
      return types;
   }

   @Override
   public KongaTreeFilter getTopLevelFilter(ContentViewerCategory category) {
      // A category without a matching type gets KongaTreeFilter.NONE; otherwise a new memoized
      // filter is built on each call.
      return hasMatchingType(category)
            ? getTreeFilter()
            : KongaTreeFilter.NONE;
   }

   private KongaTreeFilter getTreeFilter() {
      return EntityTreeFilter.memoize(EntityFilters.and(processFilter, nameFilter));
   }
}
