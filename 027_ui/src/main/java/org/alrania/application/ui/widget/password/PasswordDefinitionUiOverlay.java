/*
 * Shows a password form as a blocking overlay with OK and Cancel and reports the result to a
 * receiver. OK validates the form. A valid entry or Cancel disposes the form, hides the overlay
 * and passes the password, or null for Cancel, to the receiver. An invalid entry shows the overlay
 * again without fading in. The setters must be called before displayIn, which reads them when it
 * builds the form.
 */
package org.alrania.application.ui.widget.password;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayPositioner;

public final class PasswordDefinitionUiOverlay {

    private final Receiver<char[]> receiver;
    private OverlayDecorator overlay;
    private OverlayContainer container;
    private OverlayPositioner positioner;
    private PasswordDefinitionUi pwdUi;
    private boolean includeReTypePassword;
    private JComponent focusReceiverWhenClosed;


    public PasswordDefinitionUiOverlay(Receiver<char[]> receiver) {
        this.receiver = receiver;
    }

    public void setFocusReceiverWhenClosed(JComponent component) {
        focusReceiverWhenClosed = component;
    }

    public void displayIn(OverlayContainer container, OverlayPositioner positioner) {
        this.container = container;
        this.positioner = positioner;

        pwdUi = PasswordDefinitionUiFactory.getUi();
        pwdUi.setIncludeReTypeField(includeReTypePassword);
        overlay = buildOverlay();
        overlay.show(container, positioner);

        // The Caps Lock listener is attached to the root pane after showing, once the overlay is
        // in a component tree; getRootPane returns null if it is not.
        final JRootPane rootPane = SwingUtilities.getRootPane(overlay.get());
        if (rootPane != null) {
            pwdUi.addCapsLockListener(rootPane);
        }
        pwdUi.requestFocus();
    }

    public void setIncludeReTypeField(boolean flag) {
        includeReTypePassword = flag;
    }

    /**
     * Does nothing before displayIn; afterwards it hides the overlay without disposing the form or
     * calling the receiver.
     */
    public void close() {
        if (container != null) {
            overlay.hide();
        }
    }

    private OverlayDecorator buildOverlay() {
        JComponent content = BorderLayoutBuilder.fillWith(pwdUi);
        content.setBorder(Empty.border(10, 10, 0, 10));

        OverlayDecorator ui = new OverlayDecorator(content, null) {
            @Override
            protected void onCancel() {
                PasswordDefinitionUiOverlay.this.dispose(null);
            }

            @Override
            protected void onOk() {
                if (pwdUi.validate()) {
                    char[] password = pwdUi.getPassword();
                    PasswordDefinitionUiOverlay.this.dispose(password);
                } else {
                    redisplay();
                }
            }
        };
        ui.useOkAndCancel();
        ui.setBlocking(true);
        ui.setFocusReceiverWhenClosed(focusReceiverWhenClosed);
        return ui;
    }

    private void redisplay() {
        // Fade-in is turned off so that a failed validation shows the form again at once.
        overlay.setFadeIn(false);
        overlay.show(container, positioner);
    }

    /**
     * The receiver is called last, after the form and the overlay are gone.
     */
    private void dispose(char[] password) {
        pwdUi.dispose();
        overlay.hide();
        receiver.handle(password);
    }
}
