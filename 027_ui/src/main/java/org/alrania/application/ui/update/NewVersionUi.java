/*
 * Shows a one-row notice that a newer version exists, with its version number, an info icon and
 * two actions: one that opens the version details and the download action passed in by the caller.
 * The details action carries the version and the layered pane. When triggered, it builds a new
 * LatestVersionDetailsUi in a later event-queue task and opens it.
 */
package org.alrania.application.ui.update;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.update.LatestVersion;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.KongaLayeredPane;

final class NewVersionUi {

    private final Action startDownloadAction;
    private final Action viewDetailsAction;
    private final JLabel caption;

    public NewVersionUi(
            LatestVersion version, KongaLayeredPane layeredPane, Action startDownloadAction) {
        this.startDownloadAction = startDownloadAction;
        viewDetailsAction = new ViewDetailsAction(version, layeredPane);

        // A version whose number prints as 2.1, for example, gives the text "A new version (2.1)
        // is available."
        caption = TextStyles.AdminHint.makeLabel("A new version (" + version.getVersionNumber()
                + ") is available.");
        caption.setIcon(CommonIcons.INFO_24);
    }

    public JComponent layout() {
        JPanel panel = Horizontal.box().withEmptyBorder(8)
                .add(caption)
                .rigid(16)
                .addAllWithSpace(10, viewDetailsAction, startDownloadAction)
                .container();

        // Colours the finished panel with the same neutral background used by the download
        // progress panel and the details grid.
        UiUtils.setPanelBackgrounds(panel, Colors.NEUTRAL_BACKGROUND);

        return panel;
    }

    private class ViewDetailsAction extends AbstractAction {

        private final LatestVersion version;
        private final KongaLayeredPane layeredPane;

        public ViewDetailsAction(LatestVersion version, KongaLayeredPane layeredPane) {
            super("&View Details...");
            this.version = version;
            this.layeredPane = layeredPane;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Opening the details is deferred to a later event-queue task instead of running
            // inside the click handler.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    viewDetails();
                }
            });
        }

        private void viewDetails() {
            // A new details view per click, so each opening lays out its fields again from the
            // version.
            new LatestVersionDetailsUi(version, layeredPane).open();
        }

    }

}
