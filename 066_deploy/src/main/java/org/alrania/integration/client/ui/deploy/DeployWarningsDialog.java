/*
 * Builds and shows a dialog that presents a deploy result's warnings through a
 * DeployWarningsPresenter. The presenter fills the center of the content pane, and a close-only
 * button panel sits below it with the close button both default and focused. The dialog is packed
 * to its content, and its location is managed under this class.
 */
package org.alrania.integration.client.ui.deploy;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

public final class DeployWarningsDialog {

    public static void display(DeployResult result, IntegrationEntityLookup entityLookup) {
        // Expected on the event dispatch thread; DeployResultDisplayer calls it through
        // invokeLater.
        createDialog(new DeployWarningsPresenter(result, entityLookup))
            .setVisible(true);
    }

    private static KongaDialog createDialog(UiProvider content) {
        KongaDialog dialog = new KongaDialog(getOwner(), Strings.get("Deploy.Result.Dialog.Title"), true);
        layoutDialog(dialog, content);
        dialog.setCloseButtonAsDefault();
        dialog.pack();
        dialog.manageLocation(DeployWarningsDialog.class);
        return dialog;
    }

    /**
     * Prefers the application's main window frame and falls back to the active frame when there is
     * none.
     */
    private static JFrame getOwner() {
        JFrame owner = ApplicationUi.getAppWinFrame();
        if (owner == null) {
            owner = UiUtils.getActiveFrame();
        }

        return owner;
    }

    private static void layoutDialog(KongaDialog dialog, UiProvider content) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        builder.center(content).south(createButtonPanel(dialog));
        builder.withBorder(Empty.border(10));

        builder.asContentPaneFor(dialog);
    }

    private static JComponent createButtonPanel(KongaDialog dialog) {
        JPanel panel = dialog.getButtonPanel(KongaDialog.CLOSE_ONLY, 0);
        dialog.setFocusedComponent(dialog.getCloseButton());
        panel.setBorder(Empty.border(10, 10, 20, 10));
        return panel;
    }

    private DeployWarningsDialog() {
        // Static utility class
    }

}
