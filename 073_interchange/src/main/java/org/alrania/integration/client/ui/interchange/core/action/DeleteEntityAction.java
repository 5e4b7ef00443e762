/*
 * Deletes every selected integration entity. It accepts only entities that report themselves
 * deletable and passes the active entities to the base class's confirm-and-delete flow.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.util.List;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;

public final class DeleteEntityAction extends AbstractDeleteEntityAction {

    public static final String ID = "action.ic.Delete";

    public DeleteEntityAction(
            ActiveObjectService objectService, DeleteRequestHandler requestHandler) {

        super(ID, objectService, requestHandler);
    }

    @Override
    public boolean accepts(Object activeObject) {
        return activeObject instanceof IntegrationEntity &&
               ((IntegrationEntity)activeObject).isDeletable();
    }

    @Override
    protected List<IntegrationEntity> getItemsToDelete() {
        // Returns the active objects as IntegrationEntity; only deletable ones are accepted.
        return getActiveObjects(IntegrationEntity.class);
    }

    @Override
    protected void updateEnabledState(List<?> actObjs) {
        // Same rule as the base class: enabled for any non-empty selection.
        setEnabled(actObjs != null && !actObjs.isEmpty());
    }
}
