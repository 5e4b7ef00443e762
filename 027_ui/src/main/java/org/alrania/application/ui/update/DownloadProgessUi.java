/*
 * Shows the state of a version download as a panel with a title naming the version and the
 * absolute destination path, a 0 to 100 progress bar, a one-line message and the cancel action if
 * one was set. Progress may be reported from any thread, because updateProgress posts each change
 * to the event queue, so the bar and label are only changed on the event dispatch thread. layout
 * reads the cancel action once while building, so setCancelAction has to come first for the action
 * to be part of the panel.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.util.version.Version;

final class DownloadProgessUi {

    private final Version buildNumber;
    private final File destination;
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JLabel messageLabel = TextStyles.DefaultTextSmall.makeLabel(" ");
    /**
     * Absent until setCancelAction is called, in which case layout passes null in its place.
     */
    private Optional<Action> cancelAction = Optional.absent();

    public DownloadProgessUi(Version buildNumber, File destination) {
        this.buildNumber = buildNumber;
        this.destination = destination;
        progressBar.setValue(0);
    }

    public void setCancelAction(Action action) {
        cancelAction = Optional.of(action);
    }

    public void updateProgress(final int percentage, final String message) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A negative percentage switches the bar to indeterminate mode and leaves its
                // value as it was, for example -1; values above 100 are capped, so 150 shows as
                // 100.
                if (percentage < 0) {
                    progressBar.setIndeterminate(true);
                } else {
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(Math.min(100, percentage));
                }
                messageLabel.setText(message);
            }
        });
    }

    public JComponent layout() {
        String title = "Downloading version " + buildNumber
                + " to " + destination.getAbsolutePath();

        OneColumnPanel panel = new OneColumnPanel().stretchHorizontally().nonOpaque()
                .of(
                        progressBar,
                        messageLabel
                );

        return new BorderLayoutBuilder(0, 8)
                .withBackground(Colors.NEUTRAL_BACKGROUND).withEmptyBorder(8)
                .northToSouth(title, panel, cancelAction.orNull())
                .container();
    }

}
