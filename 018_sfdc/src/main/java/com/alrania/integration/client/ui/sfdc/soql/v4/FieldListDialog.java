/*
 * Wraps a FieldList in a modeless dialog that is created on the first open and forgotten when it
 * closes. The dialog field is null while no dialog is showing, so a second open call only moves
 * focus to the list and creates no other window. Field selections pass through an inner listener,
 * which forwards them to the caller's listener and then disposes the dialog if closeOnSelection is
 * set.
 */
package com.alrania.integration.client.ui.sfdc.soql.v4;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;

import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.dialog.KongaDialog;

/**
 * Shows the list of fields of an object.
 */
public final class FieldListDialog {

    private final FieldList list;
    private KongaDialog dialog;
    /**
     * Defaults to false, so selections leave the dialog open unless setCloseOnSelection(true) is
     * called.
     */
    private boolean closeOnSelection;

    public FieldListDialog(SObject object, SObjectSelectionListener listener) {
        list = new FieldList(object, new Listener(listener));
    }

    public void setCloseOnSelection(boolean closeOnSelection) {
        this.closeOnSelection = closeOnSelection;
    }

    public void setSelectedField(SObject.Field selectedField) {
        list.setSelectedField(selectedField);
    }

    public void open(Component context) {

        if (dialog != null) {
            list.requestFocus();
            return;
        }

        Window window = SwingUtilities.getWindowAncestor(context);
        dialog = new KongaDialog(window, "Fields", Dialog.ModalityType.MODELESS) {

            @Override
            protected void onDialogOpened() {

                super.onDialogOpened();

                FieldListDialog.this.list.requestFocus();
            }

            @Override
            protected void onDialogClose() {

                super.onDialogClose();

                // Clearing the reference lets the next open call build a fresh dialog.
                FieldListDialog.this.dialog = null;
            }
        };

        dialog.standardLayout(this.list, KongaDialog.CLOSE_ONLY);
        dialog.setCloseButtonAsDefault();
        dialog.manageLocation(FieldListDialog.class);
        dialog.setVisible(true);
    }

    public void close() {

        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }

    private class Listener extends SObjectSelectionListener.Adapter {

        private final SObjectSelectionListener external;

        public Listener(SObjectSelectionListener external) {
            this.external = external;
        }

        @Override
        public void fieldsSelected(SObject object, List<SObject.Field> fields) {

            // The external listener is told first, so it receives the fields before the dialog is
            // disposed.
            external.fieldsSelected(object, fields);

            if (closeOnSelection) {
                dialog.dispose();
            }
        }
    }
}
