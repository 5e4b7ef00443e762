/*
 * Shows a dialog that asks whether to leave the update view open, keep the download running in the
 * background, or cancel it. It reports the answer as one of three int constants. ask resets choice
 * to LEAVE_OPEN, builds and shows the dialog, and returns whatever choice holds once setVisible
 * returns. Each button's Choice action writes its constant into the outer choice field and
 * disposes the dialog, so a dialog closed without any button yields LEAVE_OPEN.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.widget.button.KongaButton;

final class AbortDownloadPrompt {

    /**
     * These values are matched by the switch in CheckForUpdatesView, which throws on any other
     * value.
     */
    public static final int CLOSE_AND_ABORT = 0;
    public static final int CLOSE_AND_CONTINUE = 1;
    public static final int LEAVE_OPEN = 2;

    private int choice;
    private KongaButton closeAndContinueButton;

    
    public int ask(Optional<JComponent> uiContext) {
        // Reset on every call so that a pick from an earlier prompt is never returned again.
        choice = LEAVE_OPEN;
        KongaDialog dialog = createDialog(uiContext);
        dialog.setVisible(true);
        return choice;
    }

    private KongaDialog createDialog(Optional<JComponent> uiContext) {
        KongaDialog dialog = new KongaDialog(ApplicationUi.getWindowAncestor(uiContext), "Continue download?");
        JLabel messageLabel = new JLabel("You are currently downloading a new version.");
        // Must run before the default button is set below, because this call is what assigns
        // closeAndContinueButton.
        JPanel buttonPanel = createChoiceButtons(dialog);
        dialog.standardLayout(new BorderLayoutBuilder(0, 10)
            .withEmptyBorder(10)
            .north(messageLabel)
            .south(buttonPanel), null);
        dialog.getRootPane().setDefaultButton(closeAndContinueButton);
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    private JPanel createChoiceButtons(KongaDialog dialog) {
        KongaButton leaveOpenButton = new KongaButton(new Choice(dialog, "Leave open", LEAVE_OPEN));
        closeAndContinueButton      = new KongaButton(new Choice(dialog, "Continue download in background", CLOSE_AND_CONTINUE));
        KongaButton abortButton     = new KongaButton(new Choice(dialog, "Cancel download", CLOSE_AND_ABORT));
        return dialog.getButtonPanel(ButtonOrder.defaultActionCancelAndNoAction(
                closeAndContinueButton,
                abortButton,
                leaveOpenButton), -1, 10, 0);
    }


    private class Choice extends AbstractAction {

        private final KongaDialog dialog;
        private final int choice;

        public Choice(KongaDialog dialog, String name, int choice) {
            super(name);
            this.dialog = dialog;
            this.choice = choice;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // The choice is applied on a later event-queue turn rather than inside the button's
            // own handler.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    applyChoice();
                }});
        }

        /**
         * Every choice disposes the dialog, so ask returns it; LEAVE_OPEN keeps the update view open.
         */
        private void applyChoice() {
            AbortDownloadPrompt.this.choice = choice;
            dialog.dispose();
        }
    }
}
