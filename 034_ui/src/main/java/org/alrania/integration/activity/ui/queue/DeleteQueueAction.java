/*
 * Swing delete action for the queue page; when triggered, it asks the controller to delete the
 * marked queue entries.
 */
package org.alrania.integration.activity.ui.queue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.action.ActionDecorators;

final class DeleteQueueAction extends AbstractAction
{
    private final OperationQueueController controller;

    public DeleteQueueAction(OperationQueueController controller)
    {
        this.controller = controller;

        ActionDecorators.DELETE.decorate(this);
        // Sets the tooltip after the shared delete decoration has been applied.
        putValue(Action.SHORT_DESCRIPTION, PackageResources.DELETE_TOOLTIP);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // Deferred with invokeLater, so the deletion starts on the event thread after the current
        // event has been handled.
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                controller.deleteSelectedEntries();
            }
        });
    }
}
