/*
 * Shows progress events as a 0 to 100 progress bar with a message label stacked beneath it. A
 * ProgressEvent drives each step: progressStarted resets the bar and blanks the label,
 * progressUpdated sets the bar or switches it to indeterminate, and progressEnded fills the bar.
 * The bar can be left out, in which case a wrapper around a null bar turns every bar call into a
 * no-op while the label still updates. decorate hands the finished panel to a UiCanvas.
 */
package org.alrania.ui.util.progress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.LabelAdapter;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.progress.ProgressEvent;
import org.alrania.util.progress.ProgressListener;

/**
 * Provides a progress display (in the form of a progress bar) for progress
 * events.
 */
public final class ProgressListenerPanel
    implements ProgressListener, UiProvider {

    private JPanel panel;
    private ProgressBarWrapper progressBar;
    private JLabel label;

    public ProgressListenerPanel() {
        // The no-argument form always includes the progress bar.
        this(true);
    }

    public ProgressListenerPanel(boolean createProgressBar) {
        createComponents(createProgressBar);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    /**
     * Tries to give this panel a focus that gives visual feedback to the user
     * (e.g. highlights a progress bar).
     */
    @Override
    public void requestFocus() {
        // Without a bar (createProgressBar false) this does nothing, because the wrapper holds
        // null.
        progressBar.requestFocusInWindow();
    }

    @Override
    public void progressEnded(ProgressEvent event) {
        progressBar.setIndeterminate(false);
        // Forces a full bar even if the last update reported less than 100 percent or was
        // indeterminate.
        progressBar.setValue(100);
        setMessage(event.getMessage());
    }

    @Override
    public void progressStarted(ProgressEvent event) {
        progressBar.setValue(0);
        // A single space rather than an empty string keeps the label's text height, so the panel
        // does not shrink between messages.
        label.setText(" ");
    }

    public void decorateLabel(LabelDecorator decorator) {
        decorator.decorate(new LabelAdapter(label));
    }

    @Override
    public void progressUpdated(ProgressEvent event) {
        // The value is a fraction, scaled to the bar's 0 to 100 range below: 0.42 gives 42. The
        // int cast truncates, so 0.999 gives 99.
        float percentage = event.getPercentageCompleted();
        // -1 means the amount of completed work is unknown
        if (percentage == -1.0f) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setValue((int) (percentage * 100));
        }
        setMessage(event.getMessage());
    }

    private void createComponents(boolean createProgressBar) {
        JPanel panel = new JPanel(new GridBagLayout());
        // Every component shares this one constraints object, so changes made between the adds
        // carry over to later components.
        Object constraints = getInitialConstraints();

        if (createProgressBar) {
            createAndAddProgressBar(panel, constraints);
        } else {
            createNullProgressBar();
        }

        ((GridBagConstraints) constraints).weightx = 0;
        createAndAddLabel(panel, constraints);

        this.panel = InvisiblePanel.of(panel);
        UiUtils.setOpaqueRecursivelySkipDefaults(this.panel, false);
    }

    private void createAndAddProgressBar(JPanel panel, Object constraints) {
        JProgressBar bar = new JProgressBar(0, 100);
        panel.add(bar, constraints);
        progressBar = new ProgressBarWrapper(bar);
    }

    private void createNullProgressBar() {
        progressBar = new ProgressBarWrapper(null);
    }

    private void createAndAddLabel(JPanel panel, Object constraints) {
        label = new JLabel(" ");
        panel.add(label, constraints);
    }

    private GridBagConstraints getInitialConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 0, 2, 0);
        // With gridx fixed at 0 and gridy left at its default, each added component goes into a
        // new row of the same column, which puts the label under the bar.
        constraints.gridx = 0;
        return constraints;
    }

    private void setMessage(String message) {
        // Null or empty messages become a single space for the same layout reason as in
        // progressStarted.
        message = message == null || message.length() == 0 ? " " : message;
        label.setText(message);
    }

    /**
     * Null-tolerant front for the progress bar, so the listener methods need no null checks when
     * the panel was built without a bar.
     */
    private static class ProgressBarWrapper {

        private final JProgressBar wrappee;

        public ProgressBarWrapper(JProgressBar progressBar) {
            wrappee = progressBar;
        }

        public void requestFocusInWindow() {
            if (wrappee != null) {
                wrappee.requestFocusInWindow();
            }
        }

        public void setValue(int value) {
            if (wrappee != null) {
                wrappee.setValue(value);
            }
        }

        public void setIndeterminate(boolean value) {
            if (wrappee != null) {
                wrappee.setIndeterminate(value);
            }
        }
    }
}
