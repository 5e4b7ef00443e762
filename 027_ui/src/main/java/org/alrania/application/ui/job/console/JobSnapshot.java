package org.alrania.application.ui.job.console;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.ProcessConsoleIcons;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobProgressMonitor;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Flow;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;

/** Snapshot representing the current progress of a job. */
public final class JobSnapshot implements UiJobProgressMonitor, UiProvider,
		ActionListener {

	/** Color for finished jobs. */
	private static final Color DONE = new Color(0, 0, 0);

	/**
	 * The displayed process.
	 * <p>
	 * The field is set to <code>null</code> once the job has ended.
	 */
	private UiJob displayedJob;

	/** The job start time in milliseconds, or <code>-1</code> if unknown. */
	private long startTime = -1;

	/** The job end time in milliseconds, or <code>-1</code> if unknown. */
	private long endTime = -1;

	/** The job status progress bar. */
	private final JProgressBar progressBar;

	/** The cancel button. */
	private JButton cancelButton;

	/** The displayed icon. */
	private final JButton iconButton;

	/** The displayed name label. */
	private final JLabel nameLabel;

	/**
	 * The displayed message label. This label displays the last message in the
	 * job. This label is not updated for every changes in message, only when
	 * the message actually changed.
	 */
	private final JLabel messageLabel;

	/** The last displayed message. */
	private String lastMessage;

	/** The view displayer. */
	private JComponent displayer;

	/** The job information display window. */
	private InfoDisplayer infoWindow;

	/**
	 * Creates a new snapshot for a given process.
	 * 
	 * @param process
	 *            The displayed process.
	 */
	public JobSnapshot(final UiJob process) {
		this.displayedJob = process;

		// Preferred width is doubled so the bar reads well beside the cancel button.
		progressBar = new JProgressBar(0, 100) {
			@Override
			public Dimension getPreferredSize() {
				final Dimension d = super.getPreferredSize();
				return new Dimension(2 * d.width, d.height);
			}
		};

		iconButton = createIconButton();
		nameLabel = new JLabel(" ");
		messageLabel = TextStyles.DefaultTextSmall.makeLabel(" ");
		createCancelButton();
	}

	/** {@inheritDoc} */
	@Override
	public void started(final UiJob job) {
		if (job != displayedJob) {
			return;
		}

		// Recorded on the notifying thread, before the hop to the event thread.
		startTime = System.currentTimeMillis();

		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// displayedJob is read on the event thread, where ended() later clears it.
				nameLabel.setText(displayedJob.getName());
				update();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void ended() {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// A positive endTime is what isDone() reports; it stays -1 until ended() runs
				// here.
				endTime = System.currentTimeMillis();
				// The icon is decorated after endTime is set, so the info popup it opens gets both
				// times.
				decorateIconButtonWhenDone();
				// Must run before displayedJob is cleared below, since it reads the job's name and
				// status.
				decorateNameLabelWhenDone();
				cancelButton.setVisible(false);
				progressBar.setIndeterminate(false);
				progressBar.setVisible(false);
				messageLabel.setText(" ");
				displayedJob = null;
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void setCompletionLevel(final int level) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// A level of -1 means progress is unknown; any other value is shown as given on
				// the 0 to 100 bar.
				if (level == -1) {
					progressBar.setIndeterminate(true);
				} else {
					progressBar.setIndeterminate(false);
					progressBar.setValue(level);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void setMessage(final String message) {
		// Null becomes a single space, the same placeholder the label starts with.
		final String newMessage = message != null ? message : " ";
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// The label is only updated when the text actually changed.
				if (!areEqual(newMessage, lastMessage)) {
					lastMessage = newMessage;
					messageLabel.setText(newMessage);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void setCanBeCancelled(final boolean value) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				cancelButton.setEnabled(value);
			}
		});
	}

	/** Returns whether this snapshot is associated to a completed job. */
	public boolean isDone() {
		// endTime stays -1 until the job has ended.
		return endTime > 0;
	}

	/**
	 * Decorates the name label for when the job is done. The name label has a
	 * new color, and an indication as to the status that the job ended with.
	 */
	private void decorateNameLabelWhenDone() {
		nameLabel.setText(getNameStringWhenDone(displayedJob));
		nameLabel.setForeground(DONE);
	}

	/**
	 * Creates the icon displayed before the process name. The displayed icon
	 * represents the process itself.
	 */
	private static JButton createIconButton() {
		return new KongaButton(ProcessConsoleIcons.PROCESS_ON_24).makeToolbarButton();
	}

	/**
	 * Decorates the icon button for when the job is done. The icon button has
	 * an info icon, and a new action listener that displays information about
	 * this job.
	 */
	private void decorateIconButtonWhenDone() {
		iconButton.setIcon(ProcessConsoleIcons.INFO);
		ButtonUtils.enableRolloverForButton(iconButton);

		// The info action is added only once the job is done; before that the button only shows
		// the process icon.
		iconButton.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Created once, with the start and end times as they stand on the first click.
				if (infoWindow == null) {
					infoWindow = new InfoDisplayer(startTime, endTime);
				}
				infoWindow.show(iconButton);
			}
		});
	}

	/** Updates the state of the displayed components. */
	private void update() {
		// Only disables; setCanBeCancelled may enable the button again.
		if (!displayedJob.canBeCancelled()) {
			cancelButton.setEnabled(false);
		}

		// Both calls re-post through runOnEventThread, reading the job's current level and
		// message.
		setCompletionLevel(displayedJob.getCompletionLevel());
		setStatus();
	}

	/** Displays the current process message in the status bar. */
	private void setStatus() {
		setMessage(displayedJob.getMessage());
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(final ActionEvent event) {
		// Clicks after the job has ended do nothing, since displayedJob is null then.
		if (displayedJob != null) {
			ApplicationUi.getJobManager().cancelJob(displayedJob);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void decorate(final UiCanvas canvas) {
		// Built on the first decorate and reused afterwards, so every canvas shows the same
		// component.
		if (displayer == null) {
			displayer = createDisplayer();
		}
		canvas.display(displayer);
	}

	/** {@inheritDoc} */
	@Override
	public void requestFocus() {
	}

	/** Returns the bounds of this displayer. */
	public Rectangle getDisplayerBounds() {
		// Valid only after decorate() has created the displayer.
		return displayer.getBounds();
	}

	/** Creates the view displayer. */
	private JComponent createDisplayer() {
		final Flow iconRow = Flow.leading(5, 0);
		iconRow.add(iconButton, nameLabel);

		final Flow progressRow = Flow.leading(10, 0);
		progressRow.add(progressBar, cancelButton);

		final Flow messageRow = Flow.leading(10, 0);
		messageRow.add(messageLabel);

		final BorderLayoutBuilder builder = new BorderLayoutBuilder();
		builder.northToSouth(iconRow, progressRow, messageRow);
		UiUtils.setOpaqueRecursively(builder.container(), false);
		return builder.container();
	}

	/** Creates the cancel button. */
	private void createCancelButton() {
		cancelButton = new KongaButton(ProcessConsoleIcons.STOP).makeToolbarButton();
		cancelButton.setToolTipText(Strings
				.get("JobConsole.Snapshot.Cancel.ToolTip"));
		cancelButton.addActionListener(this);
	}

	/** Returns whether two strings are equal (accepting nulls). */
	private static boolean areEqual(final String s1, final String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/** Returns the string representing the name of the job when it is done. */
	private static String getNameStringWhenDone(final UiJob job) {
		final String statusString;
		// Any status other than ERROR or CANCEL is reported as Ok.
		switch (job.getStatus()) {
		case ERROR:
			statusString = Strings.get("JobConsole.Snapshot.Status.Error");
			break;

		case CANCEL:
			statusString = Strings.get("JobConsole.Snapshot.Status.Cancel");
			break;

		default:
			statusString = Strings.get("JobConsole.Snapshot.Status.Ok");
		}

		return Strings.format("JobConsole.Snapshot.NameWhenDone",
				job.getName(), statusString);
	}
}
