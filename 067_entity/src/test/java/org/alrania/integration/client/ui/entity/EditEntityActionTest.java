/*
 * Gives EditEntityAction a selection holding one operation and runs it. It then checks that this
 * same entity reaches openPage of the EntityPageDisplayer set on the action; the stub records the
 * entity and returns no editor.
 */
package org.alrania.integration.client.ui.entity;

import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.ui.selection.SelectionFactory;
import org.junit.Test;

public class EditEntityActionTest {

    @Test
    public void opensTheSelectedEntityThroughTheSetDisplayer() {
        Operation operation = new Operation(new OperationId(), "Load accounts");
        // A one-element array lets the anonymous displayer record the entity from inside its
        // method.
        final IntegrationEntity[] opened = new IntegrationEntity[1];
        EditEntityAction action = new EditEntityAction();
        action.setSelection(SelectionFactory.newOrderedSelection(operation));
        action.setPageDisplayer(new EntityPageDisplayer() {
            public Editor openPage(IntegrationEntity entity) {
                opened[0] = entity;
                return null;
            }

            public Editor findOpenPage(IntegrationEntity entity) {
                return null;
            }
        });

        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "edit"));

        // Identity, not equality: the exact selected instance must be the one opened.
        assertSame(operation, opened[0]);
    }
}
