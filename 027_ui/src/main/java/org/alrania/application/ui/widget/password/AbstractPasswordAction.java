/*
 * Swing action that asks the user to define a password and hands the characters to the subclass's
 * handlePassword. When the trigger component sits inside an overlay container, the form appears as
 * an overlay next to the trigger. Otherwise, or when no trigger is set, a password dialog is used.
 * The setters configure the next display, so they take effect only if called before the action
 * fires.
 */
package org.alrania.application.ui.widget.password;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;

public abstract class AbstractPasswordAction extends AbstractAction {

    private JComponent trigger;
    private PasswordDefinitionUiOverlay overlay;
    private Point overlayOffset;
    private OverlayPositioner positioner;
    private boolean includeReTypePassword;


    public AbstractPasswordAction() {
        this(ApplicationResources.STRINGS.getString("Password..."));
    }

    public AbstractPasswordAction(String label) {
        super(label);
        putValue(ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(ApplicationResources.STRINGS.getString("Password.Shortcut")));
        // Default offset of the overlay from the trigger, used only when no positioner has been
        // set.
        overlayOffset = new Point(8, 8);
    }

    public final void setIncludeReTypeField(boolean flag) {
        includeReTypePassword = flag;
    }

    /**
     * In the overlay path a cancel reaches here with null, while the dialog path calls it only
     * with a non-null password.
     */
    protected abstract void handlePassword(char[] password);

    public final void setTrigger(JComponent trigger) {
        this.trigger = trigger;
    }

    public final void setOverlayOffsetFromTrigger(int offsetX, int offsetY) {
        this.overlayOffset = new Point(offsetX, offsetY);
    }

    public final void setPositioner(OverlayPositioner positioner) {
        this.positioner = positioner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        OverlayContainer container = (trigger != null) ? WidgetUtils.getOverlayContainerAncestor(trigger) : null;
        if (container != null) {
            displayInOverlay(container);
        } else {
            displayInDialog();
        }
    }

    public final void closeOverlay() {
        if (overlay != null) {
            overlay.close();
            overlay = null;
        }
    }

    private void displayInOverlay(OverlayContainer container) {
        // Closes any overlay this action opened earlier, so a repeated action shows a single form.
        closeOverlay();

        overlay = new PasswordDefinitionUiOverlay(new Receiver<char[]>() {
            @Override
            public void handle(char[] password) {
                handlePassword(password);
            }
        });
        overlay.setIncludeReTypeField(includeReTypePassword);
        overlay.setFocusReceiverWhenClosed(trigger);
        overlay.displayIn(container, getPositioner(container));
    }

    private OverlayPositioner getPositioner(OverlayContainer container) {
        // An explicit positioner wins; otherwise the overlay is placed relative to the trigger by
        // overlayOffset, which is (8, 8) unless changed.
        return (positioner != null) ? positioner : new OverlayRelativePositioner(trigger,
                overlayOffset);
    }

    private void displayInDialog() {
        char[] password = PasswordDialog.definePassword(includeReTypePassword);
        if (password != null) {
            handlePassword(password);
        }
    }
}
