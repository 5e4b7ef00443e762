/*
 * Menu action labelled "&Select Existing..." whose tooltip is the selector's title. It opens a
 * SuccessFailureSelectorDialog for that selector on a later turn of the event queue.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenSuccessFailureSelectorDialogAction extends AbstractAction {

    private final AbstractOnSuccessFailureSelector<?> selector;

    public OpenSuccessFailureSelectorDialogAction(AbstractOnSuccessFailureSelector<?> selector) {
        super("&Select Existing...");

        // The title is read once, at construction, so a later change to it does not update the
        // tooltip.
        putValue(SHORT_DESCRIPTION, selector.getTitle());

        this.selector = selector;
    }

    public void actionPerformed(ActionEvent e) {
        openDialog();
    }

    private void openDialog() {
        // invokeLater defers opening the dialog until the current action event has returned.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new SuccessFailureSelectorDialog(selector).open();
            }
        });
    }
}
