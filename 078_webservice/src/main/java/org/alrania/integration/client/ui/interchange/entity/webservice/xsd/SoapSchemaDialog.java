/*
 * Shows the XSD generation UI in a dialog and closes it once generation succeeds. open builds the
 * SoapSchemaUi and the dialog, binds the model's DONE property, then shows the dialog. After it
 * returns, running generation jobs are cancelled and the binding and UI are disposed. When DONE
 * turns true, the dialog is disposed and a non-blocking information alert with a ResultMessage is
 * shown over the dialog's owner.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.xsd;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.LayeredKongaDialog;
import org.alrania.ui.property.AbstractBinding;

public final class SoapSchemaDialog {

    private final SoapSchemaModel model;
    private final SoapSchemaController controller;

    public SoapSchemaDialog(final SoapSchemaModel model, final SoapSchemaController controller) {
        this.model = model;
        this.controller = controller;
    }

    public void open(final Component parent) {
        SoapSchemaUi ui = new SoapSchemaUi(model, controller);
        LayeredKongaDialog dialog = createDialog(parent, ui);
        DoneBinding doneBinding = new DoneBinding(dialog);
        dialog.setVisible(true);
        // Reached once setVisible returns, so a request still running when the dialog is closed is
        // cancelled.
        controller.cancel();
        doneBinding.dispose();
        ui.dispose();
    }

    private LayeredKongaDialog createDialog(final Component parent, final SoapSchemaUi ui) {
        LayeredKongaDialog dialog = new LayeredKongaDialog(SwingUtilities.getWindowAncestor(parent), "Generate XSDs");
        ui.setWaitService(dialog);
        ui.setCancelButton(dialog.createCancelButton());
        dialog.getDefaultLayout().center(ui);
        // Enter presses the UI's generate button.
        dialog.getRootPane().setDefaultButton(ui.getGenerateButton());
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    private class DoneBinding extends AbstractBinding<Boolean> {
        private final KongaDialog dialog;
        public DoneBinding(final KongaDialog dialog) {
            super(model, SoapSchemaModel.DONE);
            this.dialog = dialog;
        }
        protected void updateUiWithValue(final Boolean finished) {
            // A false value, such as the reset made at the start of each request, leaves the
            // dialog open.
            if (finished) {
                dialog.dispose();
                NonBlockingAlert.message(
                    dialog.getOwner(),
                    new ResultMessage(model),
                    "Done",
                    Alert.Type.INFORMATION
                );
            }
        }
    }
}
