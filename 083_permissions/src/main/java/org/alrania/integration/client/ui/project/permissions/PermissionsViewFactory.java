/*
 * Supplies content for a window section: each getContent call builds a new permissions view bound
 * to that section and the shared user manager.
 */
package org.alrania.integration.client.ui.project.permissions;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.server.user.UserManager;

public class PermissionsViewFactory implements WindowSectionContentProvider {

    private final UserManager userManager;

    public PermissionsViewFactory(UserManager userManager) {
        this.userManager = userManager;
    }

    public PermissionsView getContent(WindowSection section) {
        return new PermissionsViewImpl(section, userManager);
    }

    public String getContentId() {
        // Matches the id that PermissionsViewImpl passes to its superclass constructor.
        return "permissions_view";
    }
}
