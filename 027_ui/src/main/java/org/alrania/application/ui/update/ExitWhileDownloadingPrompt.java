/*
 * Answers whether the application may exit while a download runs by asking the user in a modal
 * dialog. isExitAllowed hands a fresh Prompt to UiThreadSupplier.call and returns its Boolean.
 * Prompt.get resets the choice, shows the dialog and reads the choice straight after
 * setVisible(true), so the dialog has to block until a Choice button stores its code in the Prompt
 * and disposes it. Only the cancel-and-exit button yields true.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Supplier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.update.ExitWhileDownloadingHandler;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.widget.button.KongaButton;

public final class ExitWhileDownloadingPrompt implements ExitWhileDownloadingHandler {

    @Override
    public boolean isExitAllowed() {
        // A new Prompt per call, so no earlier choice carries over to the next exit attempt.
        return UiThreadSupplier.call(new Prompt());
    }

    private static class Prompt implements Supplier<Boolean> {

        private static final int CONTINUE_DOWNLOAD = 0;
        private static final int CANCEL_DOWNLOAD = 1;

        private int choice;
        private KongaDialog dialog;
        private KongaButton continueDownload;

        @Override
        public Boolean get() {
            // Reset first so that any way of closing other than the cancel button counts as
            // continuing; closing the window leaves choice 0 and the exit is refused.
            choice = CONTINUE_DOWNLOAD;
            dialog = createDialog();
            dialog.setVisible(true);
            return choice == CANCEL_DOWNLOAD;
        }

        private KongaDialog createDialog() {
            KongaDialog dialog = new KongaDialog(
                        ApplicationUi.getAppWinFrame(), "Continue download?", true);

            JLabel label = new JLabel("You are currently downloading a new version.");
            JPanel panel = createChoiceButtons(dialog);

            dialog.standardLayout(new BorderLayoutBuilder(0, 10).withEmptyBorder(10)
                    .north(label)
                    .south(panel), null);
            // Enter activates the continue button, so the default answer keeps the download
            // running.
            dialog.getRootPane().setDefaultButton(continueDownload);
            dialog.setLocationRelativeTo(null);

            return dialog;
        }

        private JPanel createChoiceButtons(KongaDialog dialog) {
            // Kept in a field because createDialog makes it the default button after this method
            // returns.
            continueDownload = new KongaButton(new Choice(CONTINUE_DOWNLOAD));
            KongaButton button = new KongaButton(new Choice(CANCEL_DOWNLOAD));
            return dialog.getButtonPanel(ButtonOrder.okAndCancelOrder(continueDownload, button), -1, 10, 0);
        }

        private class Choice extends AbstractAction {

            private final int choice;

            public Choice(int choice) {
                super(choice == CONTINUE_DOWNLOAD
                        ? "Let download finish" : "Cancel download and exit");
                this.choice = choice;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Writes the enclosing Prompt's field, which this action's own field of the same
                // name hides.
                Prompt.this.choice = choice;
                dialog.dispose();
            }

        }

    }

}
