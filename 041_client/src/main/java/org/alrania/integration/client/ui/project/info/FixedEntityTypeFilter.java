/*
 * Restricts a project tree to a fixed set of entity types. The constructor installs a non-text
 * filter whose type set is copied once. The decorate and focus hooks do nothing, so the control
 * adds nothing to the canvas.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class FixedEntityTypeFilter extends
        AbstractTreeFilterControl {

    public FixedEntityTypeFilter(final Iterable<EntityType> typesToShow) {
        setNonTextFilter(new TypeFilter(typesToShow));
    }

    @Override
    public void decorate(final UiCanvas uiCanvas) {
        // no-op
    }

    public void requestFocus() {
        // no-op
    }


    private static class TypeFilter implements KongaTreeFilter {

        private final ImmutableSet<EntityType> typesToShow;

        public TypeFilter(final Iterable<EntityType> typesToShow) {
            // Copying into an immutable set means later changes to the caller's iterable do not
            // alter what the filter shows.
            this.typesToShow = ImmutableSet.copyOf(typesToShow);
        }

        @Override
        public boolean apply(final KongaTreeNode input) {
            EntityType entityType = null;
            final Object nodeObj = input.getUserObject();
            if (nodeObj instanceof IntegrationEntity) {
                final IntegrationEntity entity = (IntegrationEntity) nodeObj;
                entityType = EntityUtils.getItemType(entity);
            }

            // A node passes when its user object is not an IntegrationEntity or its type resolves
            // to null, so only typed entities outside the set are hidden.
            return entityType == null || typesToShow.contains(entityType);
        }
    }
}
