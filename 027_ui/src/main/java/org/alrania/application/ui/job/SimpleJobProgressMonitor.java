/*
 * Shows a running job as an icon next to a name label. started() stores the job, turns the icon on
 * and shows the job's name; ended() turns the icon off and replaces the text with a formatted done
 * message naming that stored job. Label changes are posted through UiUtils.runOnEventThread
 * because the job calls its monitors from the thread running it. Message, completion and
 * cancellability updates are ignored. started() must come before ended(), since ended() reads the
 * stored job.
 */
package org.alrania.application.ui.job;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.label.DottedTextLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class SimpleJobProgressMonitor implements 
        UiJobProgressMonitor, UiProvider {
    
    private final IconLabel iconLabel = new IconLabel();
    private final DottedTextLabel nameLabel; 
    
    /**
     * Set by started() on the job's thread and read later inside ended()'s event-thread task; null
     * until the first start.
     */
    private UiJob job;

    public SimpleJobProgressMonitor() {
        LabelDecorator decorator = TextStyles.DefaultText.asLabelDecorator(null);
        nameLabel = new DottedTextLabel(decorator);
    }
    
    @Override
    public void ended() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                iconLabel.setOff();
                nameLabel.setText(getJobDoneMessage(job));
            }
        });
    }
    
    @Override
    public void setCanBeCancelled(boolean canBeCancelled) {
        // ignore
    }

    @Override
    public void setCompletionLevel(int completionLevel) {
        // ignore
    }

    @Override
    public void setMessage(String message) {
        // ignore
    }

    @Override
    public void started(final UiJob job) {
        this.job = job;
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                iconLabel.setOn();
                nameLabel.setText(job.getName());
            }
        });
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(createUi());
    }
    
    /**
     * Each call builds a new panel and places the same two label instances in it.
     */
    private JComponent createUi() {
        JPanel displayer = InvisiblePanel.newPanel();
        iconLabel.addToParent(displayer, null);
        nameLabel.addToParent(displayer, null);
        return displayer;
    }
    
    @Override
    public void requestFocus() {}

    private static String getJobDoneMessage(UiJob job) {
        return Strings.format("Job.SimpleDisplayer.Done", job.getName());
    }
}
