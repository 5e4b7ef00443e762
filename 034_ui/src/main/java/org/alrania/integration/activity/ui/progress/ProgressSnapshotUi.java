/*
 * Shows one progress snapshot as a section line, a message line and a 0–100 progress bar, and
 * builds the Swing layout that holds them. update redraws all three parts from the new snapshot
 * and only then stores it as lastSnapshot, because the bar logic compares the incoming section
 * with the previous one. A null snapshot means no data is available. stop blanks the labels and
 * fills the bar. setVisible has an effect only after decorate has built the component.
 */
package org.alrania.integration.activity.ui.progress;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.activity.client.progress.ProgressSnapshot;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.util.time.DateUtils;

public final class ProgressSnapshotUi implements UiProvider
{
    private final JLabel sectionLabel;
    private final JLabel messageLabel;
    private final JProgressBar progressBar;

    /**
     * Null until decorate runs; each later decorate call replaces it with the newly built
     * container.
     */
    private JComponent ui;
    /**
     * Read only by isNewSection; stop sets it back to null, so the next negative percentage resets
     * the bar.
     */
    private ProgressSnapshot lastSnapshot;

    public ProgressSnapshotUi()
    {
        sectionLabel = new JLabel();
        messageLabel = new JLabel();
        progressBar = new JProgressBar(0, 100);

        TextStyles.DefaultTextSmall.makeOver(messageLabel);

        // Starting from null puts the widget in its "No update available" state with the bar at 0
        // before any data arrives.
        update(null);
    }

    public void update(ProgressSnapshot snapshot)
    {
        // The redraw must come before the assignment so that isNewSection still sees the previous
        // snapshot.
        updateUi(snapshot);
        lastSnapshot = snapshot;
    }

    private void updateUi(ProgressSnapshot snapshot)
    {
        updateSectionLabel(snapshot);
        updateMessageLabel(snapshot);
        updateProgressBar(snapshot);
    }

    private void updateSectionLabel(ProgressSnapshot snapshot)
    {
        String s = "Progress: ";

        if (snapshot != null) {
            s += snapshot.getSection();

            // The estimate appears only while the section is below 100 percent and its end time
            // lies ahead. For example, 40 percent with an end ten minutes away gives "Progress:
            // <section> (estimated end time: <time>)". A null or past end time leaves just the
            // section name.
            if (!isSectionDone(snapshot)) {
                Date estimatedEndTime = snapshot.getEstimatedEndTime();
                if (isInTheFuture(estimatedEndTime))
                    s += " (estimated end time: " + getEstimatedEndTimeDisplay(estimatedEndTime) + ")";
            }
        } else {
            s += "No update available";
        }

        sectionLabel.setText(s);
    }

    private boolean isInTheFuture(Date eventTime)
    {
        return (eventTime != null) && (eventTime.getTime() > System.currentTimeMillis());
    }

    private boolean isSectionDone(ProgressSnapshot snapshot)
    {
        return (snapshot != null) && (snapshot.getPercentageDone() == 100);
    }

    private static String getEstimatedEndTimeDisplay(Date eventTime)
    {
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(eventTime);
        String s;

        // An end later today shows only the short time. Tomorrow gives "Tomorrow at 09:30". Any
        // other day puts the default date format in front of " at " and the time.
        if (DateUtils.isToday(eventTime)) {
            s = time;
        } else if (DateUtils.isTomorrow(eventTime)) {
            s = "Tomorrow at " + time;
        } else {
            s = DateFormat.getDateInstance().format(eventTime) + " at " + time;
        }

        return s;
    }

    private void updateMessageLabel(ProgressSnapshot snapshot)
    {
        // A null snapshot and an empty message both become a single space, which keeps the label's
        // text non-empty so it still takes up a line of height.
        String message = (snapshot != null) ? snapshot.getMessage() : " ";
        if (message.isEmpty())
            message = " ";

        messageLabel.setText(message);
    }

    private void updateProgressBar(ProgressSnapshot snapshot)
    {
        int percentage = (snapshot != null) ? snapshot.getPercentageDone() : 0;

        // Percentages of zero or more are shown as given, and a null snapshot counts as 0. A
        // negative value leaves the bar alone within the same section but resets it to 0 when the
        // section changes. For example, -1 in section B after A gives 0, and a second -1 in B
        // keeps 0.
        if (percentage >= 0) {
            progressBar.setValue(percentage);
        } else if (isNewSection(snapshot)) {
            progressBar.setValue(0);
        }
    }

    private boolean isNewSection(ProgressSnapshot snapshot)
    {
        // Only reached with a non-null snapshot, because null maps to 0 and takes the first
        // branch.
        return (lastSnapshot == null) || !lastSnapshot.getSection().equals(snapshot.getSection());
    }

    public void decorate(UiCanvas canvas)
    {
        // Each call wraps the same label and bar objects in a new container; ui then refers to the
        // latest one.
        JComponent component = doLayout();
        canvas.display(component);
        ui = component;
    }

    private JComponent doLayout()
    {
        OneColumnPanel progressPanel =
            new OneColumnPanel().nonOpaque()
                                .withBorder(Empty.border(0, 12, 0, 12))
                                .setWeightX(1)
                                .withInsets(0, 0, 4, 0)
                                .of(progressBar, messageLabel);

        return Vertical.borderLayout(4)
                       .withBackground(Color.WHITE)
                       .withBorder(new BorderBuilder().etched().empty(2))
                       .of(sectionLabel, progressPanel)
                       .container();
    }

    public void requestFocus()
    {
        // nothing to do
    }

    public void stop()
    {
        // Clearing the last snapshot makes the next negative percentage count as a new section.
        lastSnapshot = null;
        sectionLabel.setText(" ");
        messageLabel.setText(" ");
        progressBar.setValue(100);
    }

    public void setVisible(boolean visible)
    {
        // Before decorate has run there is no component, so the call does nothing.
        if (ui != null)
            ui.setVisible(visible);
    }
}
