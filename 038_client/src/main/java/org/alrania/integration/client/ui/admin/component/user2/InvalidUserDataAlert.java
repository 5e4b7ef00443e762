/*
 * Shows an InvalidUserDataException's message to the user as an error titled "Invalid Data". With
 * a container it appears as an overlay alert in that container; without one, as a standalone error
 * alert. The message is read from the exception in the constructor and used by every later show
 * call.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;

public class InvalidUserDataAlert {

    private final String message;
    private final OverlayContainer container;

    public InvalidUserDataAlert(InvalidUserDataException error) {
        this(error, null);
    }

    public InvalidUserDataAlert(InvalidUserDataException error, OverlayContainer container) {
        message = error.getMessage();
        this.container = container;
    }

    public void show() {
        String title = "Invalid Data";
        // The one-argument constructor leaves container null, which selects the standalone alert.
        if (container != null) {
            OverlayAlert alert = new OverlayAlert(message, title);
            alert.setTitleIcon(AlertIcons.ERROR);
            alert.show(container);
        } else {
            Alert.error(message, title);
        }
    }
}
