/*
 * Deletes the contents of one selected root folder, but not the folder itself, through the base
 * class's confirm-and-delete flow. The item list is built by walking all descendants.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.DeleteRequestHandler;

public final class DeleteRootFolderContentAction extends AbstractDeleteEntityAction {

    public static final String ID = "action.ic.DeleteRootFolder";

    public DeleteRootFolderContentAction(
            ActiveObjectService objectService, DeleteRequestHandler requestHandler) {

        super(ID, objectService, requestHandler);
    }

    @Override
    public boolean accepts(Object activeObject) {
        return activeObject instanceof RootFolder;
    }

    @Override
    protected List<IntegrationEntity> getItemsToDelete() {
        List<RootFolder> actObjs = getActiveObjects(RootFolder.class);
        // Anything other than exactly one root folder returns null, which the base treats as
        // nothing to delete.
        if (actObjs.size() != 1) {
            return null;
        }

        List<IntegrationEntity> toDelete = Lists.newArrayList();
        populateItemList(toDelete, actObjs.get(0));
        return toDelete;
    }

    /**
     * The root itself is never added; only its descendants are.
     */
    private static void populateItemList(List<IntegrationEntity> toDelete, IntegrationEntity root) {
        for (IntegrationEntity ioe : root.getAllChildren()) {
            if (ioe.isDeletable()) {
                toDelete.add(ioe);
            }
            // Recursion goes into every child, deletable or not, so deletable descendants of a
            // non-deletable folder are still collected. Each parent is listed before its children.
            populateItemList(toDelete, ioe);
        }
    }
}
