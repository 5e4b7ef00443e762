/*
 * DefaultUiJobProgressMonitor shows one job's progress in a Swing panel: a status icon, the job
 * name, a progress bar, an optional cancel button and a message label. Job callbacks may come from
 * any thread, so each change to a component goes through UiUtils.runOnEventThread. started() pulls
 * the current cancel state, completion and message from the job and begins automatic label
 * updates. ended() stops the updates, fills the bar, disables cancel and drops the job reference.
 * In compact layout the bar and cancel button share a middle row; otherwise the cancel button sits
 * beside the name and the bar is not added.
 */
package org.alrania.application.ui.job;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.DottedTextLabel;

public final class DefaultUiJobProgressMonitor implements UiJobProgressMonitor, UiProvider {

    /**
     * Set to null in ended(), after which the monitor no longer refers to the job.
     */
    private UiJob job;
    private JProgressBar progressBar;
    private DottedTextLabel messageLabel;
    private IconLabel iconLabel;
    private JButton cancelButton;
    /**
     * The text last given to the label, kept so setText is skipped when the message is unchanged.
     */
    private String lastMessage;
    private JPanel displayPanel;

    /**
     * Uses the compact layout by default.
     */
    public DefaultUiJobProgressMonitor(final UiJob job, final boolean allowsCancel) {
        this(job, allowsCancel, true);
    }

    public DefaultUiJobProgressMonitor(final UiJob job, final boolean allowsCancel, boolean compact) {
        this.job = job;
        createComponents(allowsCancel);
        layoutComponents(compact);
    }

    @Override
    public void started(final UiJob job) {
        // Identity check: start notices for any other job are ignored.
        if (job != this.job) {
            return;
        }

        update();
        messageLabel.setUpdateAutomatically(250);
    }

    @Override
    public void ended() {
        messageLabel.stopAutomaticUpdate();
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                iconLabel.setOff();
                // Indeterminate mode is cleared first, so the bar shows as full rather than
                // animated.
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }
                // With the 0..100 range set in createProgressBar this sets the value to 100.
                progressBar.setValue(progressBar.getMaximum());
                if (cancelButton != null) {
                    cancelButton.setEnabled(false);
                }
                job = null;
            }
        });
    }

    @Override
    public void setCompletionLevel(int completion) {
        updateProgressBar(completion);
    }

    @Override
    public void setMessage(final String msg) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // Only a changed message, as judged by areEqual, replaces the text, but the label
                // is updated on every call.
                if (!areEqual(msg, lastMessage)) {
                    lastMessage = msg;
                    messageLabel.setText(msg);
                }
                messageLabel.update();
            }
        });
    }

    @Override
    public void setCanBeCancelled(final boolean canBeCancelled) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                updateCancelButton();
            }
        });
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        canvas.display(displayPanel);
    }

    @Override
    public void requestFocus() {
        // nothing done
    }

    private void update() {
        updateCancelButton();
        updateProgressBar();
        setStatus();
    }

    private void updateCancelButton() {
        if (cancelButton != null) {
            // Enabled only while the job is running and reports that it can be cancelled.
            cancelButton.setEnabled(job.isRunning() && job.canBeCancelled());
        }
    }

    private void updateProgressBar() {
        updateProgressBar(job.getCompletionLevel());
    }

    private void updateProgressBar(final int completion) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // -1 means the completion level is unknown
                if (completion == -1) {
                    // Any other value goes straight to setValue on the 0..100 bar.
                    progressBar.setIndeterminate(true);
                } else {
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(completion);
                }
            }
        });
    }

    private void setStatus() {
        setMessage(job.getMessage());
    }

    private void createComponents(boolean allowsCancel) {
        progressBar = createProgressBar();
        messageLabel = createShortStatusLabel();
        if (allowsCancel) {
            cancelButton = createCancelButton();
        }
        displayPanel = new JPanel(new BorderLayout(0, 5));
    }

    private JProgressBar createProgressBar() {
        return new JProgressBar(0, 100) {
            @Override
            public Dimension getPreferredSize() {
                Dimension size = super.getPreferredSize();
                // Doubles the preferred width and keeps the height, e.g. a preferred 146 x 16
                // becomes 292 x 16.
                return new Dimension(2*size.width, size.height);
            }
        };
    }

    private DottedTextLabel createShortStatusLabel() {
        LabelDecorator decorator = TextStyles.DefaultTextSmall.asLabelDecorator(null);
        return new DottedTextLabel(decorator);
    }

    private JButton createCancelButton() {
        JButton button = new KongaButton(ProcessConsoleIcons.STOP).makeToolbarButton();
        button.setToolTipText(Strings.get("Job.DefaultDisplayer.Cancel.ToolTip"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Reads the job field at click time; ended() disables the button when it clears
                // that field.
                ApplicationUi.getJobManager().cancelJob(job);
            }
        });
        return button;
    }

    private void layoutComponents(final boolean compact) {
        JPanel northPanel = createNorthPanel(compact);
        displayPanel.add(northPanel, BorderLayout.NORTH);
        if (compact) {
            JPanel centerPanel = createCenterPanel();
            displayPanel.add(centerPanel, BorderLayout.CENTER);
        }
        JPanel southPanel = createSouthPanel();
        displayPanel.add(southPanel, BorderLayout.SOUTH);
        // Made non-opaque so the parent canvas background shows through every nested panel.
        UiUtils.setOpaqueRecursively(displayPanel, false);
    }

    private JPanel createNorthPanel(boolean compact) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        
        iconLabel = new IconLabel();
        iconLabel.setOn();
        iconLabel.addToParent(panel, null);
        
        if (!compact && cancelButton != null) {
            panel.add(cancelButton);
        }
        
        panel.add(new JLabel(job.getName()));
        
        return panel;
    }

    private JPanel createCenterPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 0));
        panel.add(progressBar);
        if (cancelButton != null) {
            panel.add(cancelButton);
        }
        return panel;
    }

    private JPanel createSouthPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 0));
        messageLabel.addToParent(panel, null);
        return panel;
    }

    private static boolean areEqual(final String a, final String b) {
        // Null-safe comparison: (null, null) is true, (null, "a") is false, and ("a", "a") uses
        // equals.
        return a == null ? b == null : a.equals(b);
    }
}
