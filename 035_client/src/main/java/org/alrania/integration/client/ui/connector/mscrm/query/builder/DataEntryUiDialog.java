package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;

import java.awt.Window;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.ui.UiProvider;

/**
 * Utility for allowing a {@link DataEntryUi} implementation to be used in a dialog for
 * gathering data from the user.
 */
public final class DataEntryUiDialog {

    /**
     * Allows the user to provide the value using the given {@code data entry UI} object.
     * The value is returned only if the user has chosen OK and the value was valid;
     * otherwise the return value is {@code absent}.
     * @param dataEntryUi       the object that provides the data entry UI
     * @param parent            the window that owns validation error messages
     * @param dialogTitle       the title of the dialog
     * @param <T>               the type of the value that is provided by the specified
     *                          {@code DataEntryUi} object
     * @return the value if the user provided a valid value, {@code absent} otherwise
     */
    public static <T> Optional<T> open(DataEntryUi<T> dataEntryUi, Window parent, String dialogTitle) {
        // wasOkPressed() is read right after setVisible(true) returns. The value is fetched only
        // on OK, so a cancelled dialog never yields a value, even when the entry is valid.
        WizardStyleDialog dialog = createDialog(dataEntryUi, parent, dialogTitle);
        dialog.setVisible(true);
        if (dialog.wasOkPressed()) {
            return dataEntryUi.getEnteredValue();
        } else {
            return Optional.absent();
        }
    }

    private static WizardStyleDialog createDialog(final DataEntryUi<?> ui,
            final Window owner, String title) {
        WizardStyleDialog dialog = new WizardStyleDialog(ApplicationUi.getAppWinFrame(), title, ui) {
            @Override
            protected void onOk() {
                // OK closes the dialog only when validation passes. Otherwise the dialog stays
                // open, shows the error and moves focus to the offending field, so an OK press
                // always means validated input.
                EnteredDataValidation validation = ui.validate();
                if (validation.isValid()) {
                    super.onOk();
                } else {
                    showValidationError(validation);
                    ui.focusInvalidComonent();
                }
            }

            private void showValidationError(EnteredDataValidation validation) {
                assert !validation.isValid();
                // Error alerts are owned by the caller's window, not by the dialog's frame.
                Alert.error(owner, validation.whyNot(), "Error");
            }
        };
        // The remembered dialog location is keyed by the concrete UI class.
        dialog.manageLocation(((UiProvider)ui).getClass());
        dialog.setOkButtonAsDefault();

        return dialog;
    }

    private DataEntryUiDialog() {}
}
