/*
 * Tells the user that the logged-in account lacks administration rights on the current server. One
 * message is a warning that no changes can be made; the other is an error asking the user to log
 * in as an administrator before saving. Each appears as an overlay alert in the given container
 * when there is one, otherwise as a standalone alert. Neither message appears when the model has
 * no current server, because both include that server's name.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;

class ReadOnlyNotice {

    private final UserConsoleModel model;
    private final OverlayContainer overlayContainer;

    public ReadOnlyNotice(UserConsoleModel model, OverlayContainer overlayContainer) {
        this.model = model;
        this.overlayContainer = overlayContainer;
    }

    public void showReadOnlyMessage() {
        // Without a current server there is no name to show, so no notice is shown.
        if (model.getCurrentServer() == null) {
            return;
        }

        String title = "Non-Admin User";
        // HTML so that the br tag puts the second sentence on its own line.
        String message = "<html>The current user does not have administration "
                + "privileges on the server " + model.getCurrentServer().getName() + "."
                + "<br>No changes to the users and groups can be made.</html>";

        // A null container falls back to a standalone warning dialog.
        if (overlayContainer != null) {
            OverlayAlert alert = new OverlayAlert(message, title);
            alert.setTitleIcon(AlertIcons.WARNING);
            alert.show(overlayContainer);
        } else {
            Alert.warning(message, title);
        }
    }

    public void showNotSaveableMessage() {
        if (model.getCurrentServer() == null) {
            return;
        }

        String title = "Non-Admin User";
        String message = "<html>The current user does not have administration "
                + "privileges on the server " + model.getCurrentServer().getName() + "."
                + "<br>Please log in as an administrator to save the changes.</html>";

        // Same choice as above, but with an error icon and an error alert in place of a warning.
        if (overlayContainer != null) {
            OverlayAlert alert = new OverlayAlert(message, title);
            alert.setTitleIcon(AlertIcons.ERROR);
            alert.show(overlayContainer);
        } else {
            Alert.error(message, title);
        }
    }
}
