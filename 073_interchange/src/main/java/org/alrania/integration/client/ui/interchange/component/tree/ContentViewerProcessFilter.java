/*
 * Adapts a ProcessFilter to MultiTreeFilter and widens it with a collection of extra entities. An
 * entity, category or wizard check passes when either the process filter or the extra items accept
 * it. Entities given to addAdditionalItems take part in every later query, while listeners
 * registered here go to the wrapped filter. For a category with a matching type, the tree filter
 * joins both sources through EntityFilters.or and memoizes the result.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.alrania.integration.client.ui.entity.tree.EntityTreeFilter;
import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.ProcessFilterListener;
import org.alrania.integration.data.functors.EntityCollectionFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.ui.widget.tree.KongaTreeFilter;

/**
 * Thin wrapper for ProcessFilter implementing MultiTreeFilter.
 */
final class ContentViewerProcessFilter implements MultiTreeFilter {

   private final ProcessFilter impl;
   /**
    * An empty collection filter when built through the public constructor.
    */
   private final EntityCollectionFilter additionalItems;

   public ContentViewerProcessFilter(ProcessFilter impl) {
      this(impl, new EntityCollectionFilter());
   }

   private ContentViewerProcessFilter(ProcessFilter impl, EntityCollectionFilter additionalItems) {
      this.impl = impl;
      this.additionalItems = additionalItems;
   }

   @Override
   public boolean apply(IntegrationEntity entity) {
      // Either source suffices; additionalItems is only asked when the process filter rejects.
      return impl.apply(entity) || additionalItems.apply(entity);
   }

   @Override
   public boolean hasMatchingType(ContentViewerCategory category) {
      // The category's types are checked against both sources, and a match in either is enough.
      List<EntityType> types = category.getTypes();
      return impl.hasMatchingType(types) || additionalItems.hasMatchingType(types);
   }

   @Override
   public boolean containsWizards() {
      return impl.containsWizards() || additionalItems.containsWizards();
   }

   @Override
   public boolean isEmpty() {
      return false;
   }

   @Override
   public Set<EntityType> getAllTypes() {
      Set<EntityType> types = impl.getAllTypes();
      // Builds a union: {A} from the process filter and {B} from the extra items give {A, B}.
      types.addAll(additionalItems.getAllTypes());
      return types;
   }

   public void addProcessFilterListener(ProcessFilterListener l) {
      // Listeners are attached to the wrapped ProcessFilter, not to this wrapper.
      impl.addFilterListener(l);
   }

   public void addAdditionalItems(Collection<? extends IntegrationEntity> items) {
      additionalItems.addAll(items);
   }

   @Override
   public KongaTreeFilter getTopLevelFilter(ContentViewerCategory category) {
      // A category without a matching type gets KongaTreeFilter.NONE; otherwise a new memoized
      // filter is built on every call.
      return hasMatchingType(category)
            ? getTreeFilter()
            : KongaTreeFilter.NONE;
   }

   private KongaTreeFilter getTreeFilter() {
      return EntityTreeFilter.memoize(EntityFilters.or(impl, additionalItems));
   }
}
