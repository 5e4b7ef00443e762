/*
 * Swing action that uploads model changes to the server by calling the controller's save method on
 * a later event-queue turn. It disables itself at once, and again just before the save. A model
 * listener turns it back on when the upload status says no upload is in progress. If save throws
 * InvalidUserDataException, an alert is shown and the action is enabled again.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.widget.overlay.OverlayContainer;

/**
 * Allows the user to save the changes she has made to the model to the server.
 */
public class UploadAction extends ActiveModelAction implements UserConsoleAction {

    private final UserConsoleController controller;
    /**
     * This stays null until setOverlayContainer is called, and it is passed as is to the
     * invalid-data alert.
     */
    private OverlayContainer overlayContainer;

    public UploadAction(UserConsoleModel model, UserConsoleController controller) {
        super(model, Strings.get("User.Upload.Name"), ClientIcons.getIcon("User.Upload.16"));
        this.controller = controller;

        putValue(LARGE_ICON_KEY, ClientIcons.getIcon("User.Upload.32"));
        putValue(SHORT_DESCRIPTION, Strings.get("User.Upload.ToolTip"));
    }

    public void setController(UserConsoleController controller) {
        // the controller is set in the constructor
    }

    public void setOverlayContainer(OverlayContainer overlayContainer) {
        this.overlayContainer = overlayContainer;
    }

    @Override
    protected UserConsoleModelListener createListener() {
        return new ModelListener();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Disabling before the deferred run means clicks that arrive before the save starts can't
        // queue a second upload.
        setEnabled(false);
        // Deferring the save lets the current event finish, so the disabled state is painted
        // before the save runs.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                runImpl();
            }
        });
    }

    private void runImpl() {
        try {
            disable();
            controller.save();
        } catch (InvalidUserDataException exc) {
            new InvalidUserDataAlert(exc, overlayContainer).show();
            // Only a validation failure re-enables the action here. After a successful save,
            // enabling is left to the upload status listener.
            enable();
        }
    }

    private void disable() {
        setEnabled(false);
    }

    private void enable() {
        setEnabled(true);
    }

    private class ModelListener extends Activator {
        @Override
        public void uploadStatusChanged(UserConsoleModel model, boolean uploadInProgress) {
            // The action is enabled exactly when no upload is in progress, for example true gives
            // disabled and false gives enabled.
            UploadAction.this.setEnabled(!uploadInProgress);
        }
    }
}
