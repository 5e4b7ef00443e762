/*
 * Shows a modal OK/Cancel dialog that asks for the password of one JitterPack and returns what was
 * typed. getPassword builds a prompter that holds a caption with the pack's file name and a
 * password field. It wraps the prompter in a dialog through createDialog and blocks until the
 * dialog closes. Pressing Enter in the field clicks OK.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Preconditions;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.text.KongaPasswordField;

/**
 * A dialog prompting user for a jitterpack password.
 */
final class JitterPackPasswordPrompter implements UiProvider {

    private final JLabel caption;

    private final JPasswordField pwdField;

    private JitterPackPasswordPrompter(final JitterPack jp) {
        caption = createCaption(jp);
        pwdField = new KongaPasswordField(20);
    }

    /**
     * Displays a modal dialog prompting user for a password to access a
     * jitterpack. Returns the user input as a char array , or <b>null</b> if
     * user cancelled the dialog.
     * 
     * @pre EventQueue. isDispatchThread(), "getPassword() must be called from
     *      the EDT"
     * @pre jp != null
     */
    public static char[] getPassword(final JitterPack jp, final Window parent) {
        // The assertion runs only when assertions are enabled. checkNotNull throws a
        // NullPointerException with the message "jp".
        assert EventQueue.isDispatchThread() : "getPassword() must be called from the EDT";
        Preconditions.checkNotNull(jp, "jp");

        final JitterPackPasswordPrompter prompter = new JitterPackPasswordPrompter(jp);
        final KongaDialog dialog = createDialog(parent, prompter);

        // The dialog is application-modal, so this call blocks until OK or Cancel closes it; only
        // then is the result read.
        dialog.setVisible(true);

        // JPasswordField.getPassword returns a fresh array, which the caller owns and may clear.
        // Any close other than OK gives null.
        return dialog.wasOkPressed() ? prompter.pwdField.getPassword() : null;
    }

    private static KongaDialog createDialog(final Window owner, final JitterPackPasswordPrompter contents) {
        final KongaDialog dlg = UiProviderDialogDisplayer.createDialog(owner, contents, JitterpackResources
                .getString("PushedJitterPackHandler.PasswordPrompt.Title"), Dialog.ModalityType.APPLICATION_MODAL,
                KongaDialog.OK_CANCEL, null);

        // Sending Enter through doClick makes it follow the same path as pressing the OK button.
        final ActionListener okPerformer = new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                dlg.getOKButton().doClick();
            }
        };
        contents.pwdField.addActionListener(okPerformer);

        dlg.setResizable(false);
        dlg.setOkButtonAsDefault();

        return dlg;
    }

    public void decorate(final UiCanvas canvas) {
        final BorderLayoutBuilder builder = new BorderLayoutBuilder();

        builder.north(caption).south(pwdField);

        builder.nonOpaque().decorate(canvas);
    }

    /**
     * requestFocusInWindow puts the cursor in the password field when the dialog asks for focus.
     */
    public void requestFocus() {
        pwdField.requestFocusInWindow();
    }

    private JLabel createCaption(final JitterPack jp) {
        final String fileName = jp.getFile().getName();
        // The message key gets two arguments: the word "Jitterpak" and the file's name without its
        // directory.
        final String captionText = JitterpackResources.formatMessage(
                "PushedJitterPackHandler.PasswordPrompt.Caption",
                "Jitterpak", fileName);

        return TextStyles.InfoText.makeLabel(captionText);
    }
}
