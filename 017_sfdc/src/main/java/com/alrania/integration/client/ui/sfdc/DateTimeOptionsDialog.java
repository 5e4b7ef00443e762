/*
 * Opens DateTimeOptionsUi, without its border, in a fixed-size wizard-style dialog titled "Date
 * Conversion Settings" and owned by the source component's window. It returns the form's
 * parameters when OK was pressed; otherwise it returns the starting value unchanged.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.ui.dialog.KongaDialog;

public final class DateTimeOptionsDialog
{
    private final Optional<DateConversionParams> initialValue;

    public DateTimeOptionsDialog(Optional<DateConversionParams> initialValue)
    {
        this.initialValue = initialValue;
    }

    public Optional<DateConversionParams> open(Optional<Component> source)
    {
        DateTimeOptionsUi ui = new DateTimeOptionsUi(initialValue)
            .withoutBorder();
        KongaDialog dialog = createDialog(source, ui);
        dialog.setVisible(true);
        // Because any exit other than OK returns initialValue itself, callers can detect "no
        // change" by comparing for equality.
        return (dialog.wasOkPressed()) ? ui.getConversionParams()
            : initialValue;
    }

    private KongaDialog createDialog(Optional<Component> source,
        DateTimeOptionsUi ui)
    {
        JComponent view = WizardStyleDialog.wrapUi(ui);
        // The source is optional. The owner is resolved from the component's window ancestor when
        // one is present.
        Window owner = ApplicationUi.getWindowAncestor(source);
        WizardStyleDialog dialog = new WizardStyleDialog(owner,
            "Date Conversion Settings", view);
        dialog.setFocusedComponent(ui);
        dialog.manageLocation(DateTimeOptionsDialog.class);
        dialog.setOkButtonAsDefault();
        dialog.setResizable(false);
        installUndoRedo(ui, dialog);
        return dialog;
    }

    private void installUndoRedo(DateTimeOptionsUi ui, KongaDialog dialog)
    {
        // Undo and redo are not supported in this dialog.
    }
}
