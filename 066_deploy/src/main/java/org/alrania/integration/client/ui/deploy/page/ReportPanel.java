/*
 * Builds a white, bordered box with a bold status label above a report label, used on the deploy
 * page while validation runs and after it ends. getValidationTimer returns a new StatusUpdater
 * bound to the status label, which the page starts and stops around validation. onValidProject and
 * onInvalidProject set the icon and both texts. The invalid case also shows a do-not-show-again
 * message controlled by ShowMessageOnInvalidProjectPreference: as an overlay when a container was
 * given, otherwise as a dialog.
 */
package org.alrania.integration.client.ui.deploy.page;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.DoNotShowAgainMessage;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.overlay.OverlayContainer;

/**
 * Displays the result of validation as a status message and a report message.
 */
final class ReportPanel {

    /**
     * May be null, in which case the invalid-project message is shown as a dialog instead.
     */
    private final OverlayContainer overlayContainer;

    private JLabel statusLabel;

    private JLabel resultReportArea;

    private JPanel panel;

    public ReportPanel(OverlayContainer overlayContainer) {
        this.overlayContainer = overlayContainer;
        createComponents();
    }

    public JComponent getDisplayer() {
        return panel;
    }

    public StatusUpdater getValidationTimer() {
        // Returns a new updater on every call, each writing to the same status label.
        return new StatusUpdater(statusLabel, Strings.get("Deploy.Page.Labels.Status"));
    }

    public void onValidProject() {
        statusLabel.setIcon(CommonIcons.SUCCESS_16);
        statusLabel.setText(Strings.get("Deploy.Page.Labels.Valid"));
        resultReportArea.setText(Strings.get("Deploy.Page.Messages.Valid"));
    }

    public void onInvalidProject() {
        statusLabel.setIcon(CommonIcons.ERROR_16);
        statusLabel.setText(Strings.get("Deploy.Page.Labels.Invalid"));
        resultReportArea.setText(Strings.get("Deploy.Page.Messages.Invalid"));

        // The shared preference instance decides whether this message appears.
        DoNotShowAgainMessage doNotShowAgainMessage = new DoNotShowAgainMessage(
                panel,
                "Validation Errors",
                ShowMessageOnInvalidProjectPreference.INSTANCE);
        if (overlayContainer != null) {
            doNotShowAgainMessage.showAsOverlay(overlayContainer);
        } else {
            doNotShowAgainMessage.showInDialogLater(null);
        }
    }

    private void createComponents() {
        OneColumnPanel column = createInnerPanel();

        createAndAddStatusLabel(column);
        createAndAddReportArea(column);

        panel = createOuterPanel(column);
    }

    private OneColumnPanel createInnerPanel() {
        return new OneColumnPanel().withInsets(2, 0, 4, 0).withBackground(Color.WHITE).
                withBorder(new BorderBuilder().line().empty(5)).
                setFill(OneColumnPanel.NONE);
    }

    private JPanel createOuterPanel(OneColumnPanel column) {
        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        outerPanel.setOpaque(false);
        // Wrapping the column in a leading FlowLayout keeps the box at its preferred size instead
        // of stretching it.
        column.addToParent(outerPanel, null);
        return outerPanel;
    }

    private void createAndAddStatusLabel(OneColumnPanel column) {
        statusLabel = TextStyles.DefaultBold.makeLabel(" ");
        column.add(statusLabel);
    }

    private void createAndAddReportArea(OneColumnPanel column) {
        resultReportArea = new JLabel();
        column.add(resultReportArea);
    }
}
