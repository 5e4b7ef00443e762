/*
 * Offers a Rename item bound to F2 that asks the current content viewer to rename one entity.
 * updateState resolves the target entity: in a tree it takes the first renamable tree node or
 * entity, and elsewhere it takes only a single project. It stores that entity in the ActionImpl,
 * whose enabled flag follows the entity's isRenameable. The item is then enabled only when it is
 * visible and the action is enabled, and actionPerformed reads the stored entity back on a click.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.util.KeyUtils;

/**
 * Factory to add the "rename" action for tree nodes and entities in the tree,
 * and for a single project elsewhere.
 */
public final class RenameNodeItemFactory extends AbstractPopupMenuItemFactory {

    private final ProjectContentViewerManager contentViewers;

    public RenameNodeItemFactory(ProjectContentViewerManager contentViewers) {
        this.contentViewers = contentViewers;
    }

    protected PopupMenuItem createItem() {
        return new Item(new ActionImpl());
    }

    private final class ActionImpl extends AbstractAction {

        /**
         * Held weakly so the action does not keep the entity reachable; once the reference is
         * cleared, a later click does nothing.
         */
        private WeakReference<IntegrationEntity> entityRef;

        public ActionImpl() {
            super(InterchangeResources.getString("Rename"));
            putValue(AbstractAction.ACCELERATOR_KEY, KeyUtils.F2);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Returns early when no entity was ever set or when the referent has been collected.
            if (entityRef == null || entityRef.get() == null) {
                return;
            }

            // The referent is read again here and checked for null, since it can be collected
            // between the two get calls.
            IntegrationEntity entity = entityRef.get();

            if (entity != null) {
                contentViewers.getViewer().renameEntity(entity);
            }
        }

        public void setEntity(IntegrationEntity entity) {
            this.entityRef = new WeakReference<IntegrationEntity>(entity);
            // Sets the action's enabled flag from the entity, and Item.updateState later reads it
            // through getAction().isEnabled(); a null entity disables the action. A project from
            // the non-tree path is stored without a prior renamable check, so its isRenameable
            // decides enabling here.
            this.setEnabled(entity != null && entity.isRenameable());
        }
    }

    private static final class Item extends AbstractActionBasedPopupMenuItem {

        public Item(ActionImpl actionImpl) {
            super(actionImpl);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> objectsActedOn) {
            super.updateState(site, objectsActedOn);
            setVisible(isVisibleFor(site, objectsActedOn));
            // Depends on isVisibleFor having called setEntity, which has already updated the
            // action's enabled flag.
            setEnabled(isVisible() && getAction().isEnabled());
        }

        private boolean isVisibleFor(PopupMenuSite site, List<?> objectsActedOn) {
            IntegrationEntity entity = null;

            if (site.isTree()) {
                entity = getEntityForTree(objectsActedOn);
            } else {
                entity = getEntityForNonTree(objectsActedOn);
            }

            ((ActionImpl) getAction()).setEntity(entity);

            return entity != null;
        }

        /**
         * Scans in order and returns the first match: tree nodes are tested with isRenamable and
         * unwrapped through getUserObject, and plain entities are tested with isRenameable.
         * Objects that fail are skipped, so a non-renamable node followed by a renamable entity
         * yields that entity.
         */
        private IntegrationEntity getEntityForTree(List<?> objectsActedOn) {
            for (Object object : objectsActedOn) {
                if (object instanceof IntegrationEntityTreeNode) {
                    IntegrationEntityTreeNode node = (IntegrationEntityTreeNode) object;

                    if (node.isRenamable()) {
                        return node.getUserObject();
                    }
                }
                else if (object instanceof IntegrationEntity) {
                    IntegrationEntity entity = (IntegrationEntity) object;

                    if (entity.isRenameable()) {
                        return entity;
                    }
                }
            }
            return null;
        }

        private IntegrationEntity getEntityForNonTree(List<?> objectsActedOn) {
            // Outside the tree only a lone project qualifies; any other entity, or a selection of
            // several objects, hides the item.
            if (objectsActedOn.size() == 1) {
                Object object = objectsActedOn.get(0);

                if (object instanceof IntegrationProject) {
                    return (IntegrationProject) object;
                }
            }

            return null;
        }
    }
}
