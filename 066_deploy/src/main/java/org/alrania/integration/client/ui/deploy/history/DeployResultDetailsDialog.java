package org.alrania.integration.client.ui.deploy.history;

import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.util.UiUtils;

/**
 * Helper class to create and launch dialogs to display
 * deploy result details.
 */
public final class DeployResultDetailsDialog
{
    public static void display(DeployResultDetailsViewer viewer)
    {
        // Parented to whichever window is active; the dialog offers only a close button.
        UiProviderDialogDisplayer.display(UiUtils.getActiveWindow(), viewer,
                "Deploy Result Details", KongaDialog.CLOSE_ONLY, DeployResultDetailsDialog.class);
    }

    /**
     * Static helper only; not instantiable.
     */
    private DeployResultDetailsDialog() {}
}
