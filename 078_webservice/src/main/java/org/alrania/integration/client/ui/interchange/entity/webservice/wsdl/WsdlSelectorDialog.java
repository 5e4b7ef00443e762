/*
 * Shows a WsdlSelectorPanel in an OK/Cancel dialog and reports whether OK was pressed. The panel's
 * change events keep the OK button enabled only while its input is valid. The panel's action
 * events are routed to the OK action, so the panel can confirm the dialog itself. Each open ends
 * by removing the listeners and disposing the panel, so a panel serves one open.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;

public final class WsdlSelectorDialog {

    private final WsdlSelectorPanel ui;
    /**
     * Registered in the constructor and removed when the dialog closes; it does nothing while
     * dialog is null.
     */
    private PropertyChangeListener okEnabler;
    private KongaDialog dialog;

    public WsdlSelectorDialog(final WsdlSelectorPanel ui) {
        this.ui = ui;
        okEnabler = new OkEnabler();
        ui.addChangeListener(okEnabler);
    }

    public boolean open() {
        dialog = new KongaDialog(UiUtils.getActiveWindow(), "Select a WSDL") {
            @Override
            protected void onDialogOpened() {
                super.onDialogOpened();
                ui.requestFocus();
            }
            @Override
            protected void onDialogClose() {
                ui.removeChangeListener(okEnabler);
                super.onDialogClose();
            }
        };
        dialog.standardLayout(ui, KongaDialog.OK_CANCEL);
        dialog.setOkButtonAsDefault();
        dialog.manageLocation();
        // Sets the starting OK state before the dialog is shown, since no change event has fired
        // yet.
        checkOkEnabled();
        ActionListener okActionListener = dialog.getOkActionListener();
        ui.addActionListener(okActionListener);
        dialog.setVisible(true);
        // Read once setVisible returns, after the dialog has been closed.
        boolean wasOkPressed = dialog.wasOkPressed();
        // Cleared so that later change events from the panel no longer touch the closed dialog's
        // button.
        dialog = null;
        ui.removeActionListener(okActionListener);
        ui.dispose();
        return wasOkPressed;
    }

    private void checkOkEnabled() {
        dialog.getOKButton().setEnabled(ui.inputIsValid());
    }

    private final class OkEnabler implements PropertyChangeListener {
        public void propertyChange(final PropertyChangeEvent evt) {
            if (dialog != null) {
                checkOkEnabled();
            }
        }
    }
}
