/*
 * Lets an entity be dropped onto the entity combo box. A drop is accepted only when the shared
 * EntityComboBoxModel accepts the entity, and the entity then becomes the model's selection. A
 * refused entity posts an error message instead.
 */
package org.alrania.integration.client.ui.entity.selector.combo;

import javax.swing.TransferHandler;

import org.alrania.integration.client.ui.entity.EntityDropHandler;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.event.ApplicationMessageEvent;

final class DropHandler extends EntityDropHandler {

    private final EntityComboBoxModel model;

    public DropHandler(final EntityComboBoxModel model) {
        this.model = model;
    }

    @Override
    protected boolean accepts(final IntegrationEntity entity, final TransferHandler.TransferSupport support) {
        // The error message is posted during the acceptance check itself, so each refused check
        // raises one message.
        return model.accept(entity) ? true : handleIllegalDrop();
    }

    @Override
    protected boolean handleDrop(final IntegrationEntity entity, final TransferHandler.TransferSupport support) {
        // Goes through the model's setSelectedItem, so the entity is checked against accept once
        // more before it is stored.
        model.setSelectedItem(entity);
        return true;
    }

    private boolean handleIllegalDrop() {
        postIllegalDrop();
        return false;
    }

    private void postIllegalDrop() {
        ApplicationMessageEvent.postErrorMessage(this, Strings.get("EntityCombo.Message.InvalidDrop"));
    }
}
