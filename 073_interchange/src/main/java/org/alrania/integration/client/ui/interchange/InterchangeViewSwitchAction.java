/*
 * Switches the window to the interchange view with integration icons at small and medium sizes.
 * When the view has loaded and a switch was requested, it opens the project launcher as a dialog.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.ui.view.shell.ViewShell;
import org.alrania.application.ui.view.shell.ViewSwitchAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.component.launcher.InterchangeLauncher;
import org.alrania.integration.client.ui.interchange.component.launcher.ProjectLauncherViewer;

public final class InterchangeViewSwitchAction extends ViewSwitchAction {
    
    private final InterchangeLauncher launcher;

    public InterchangeViewSwitchAction(ApplicationWindow window,
                                       ViewShell viewShell,
                                       InterchangeLauncher launcher) {
        super(window, viewShell);
        putValue(SMALL_ICON, ClientIcons.INTEGRATION_16);
        // The medium icon is stored under a custom key string rather than a standard Action key.
        putValue("KongaMediumIconKey", ClientIcons.INTEGRATION_24);
        this.launcher = launcher;
    }

    /**
     * Loading without switching leaves the launcher closed.
     */
    protected void onViewLoaded(boolean switchToView) {
        if (switchToView) {
            openProjectSelector();
        }
    }

    private void openProjectSelector() {
        new ProjectLauncherViewer(this.launcher).open(ProjectLauncherViewer.Mode.DIALOG);
    }
}
