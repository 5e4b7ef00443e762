package org.alrania.application.ui.job;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;

/**
 * A progress monitor for jobs that displays itself in a dialog
 * box.
 * 
 */
public final class UiJobProgressMonitorDialog extends KongaDialog implements
		UiJobProgressMonitor {

	/** If <code>true</code>, run-in-background is enabled. */
	private static final boolean RUN_IN_BACKGROUND_SUPPORTED = ApplicationConfiguration
			.getBoolean("UiJob.RunInBackground", true);

	/** The displayed process. */
	private UiJob job;

	/** The job status displayer. */
	private DefaultUiJobProgressMonitor displayer;

	/**
	 * The wait time before the dialog box becomes visible. If this value is
	 * zero or negative, the dialog box is displayed immediately.
	 */
	private final long delay;

	/** If <code>true</code>, the process is done. */
	private boolean done;

	/** A timer used to make the dialog box visible after a delayed time. */
	private Timer delayTimer;

	/**
	 * Creates a new display window.
	 * 
	 * @param window
	 *            An application window this dialog box should be centered
	 *            against. Can be <code>null</code>.
	 * @param process
	 *            The process object.
	 * @param delay
	 *            A wait time before the dialog box becomes visible. The value
	 *            is in milliseconds. If positive, the dialog is only
	 *            displayed after the delay is elapsed, if the process didn't
	 *            complete.
	 */
	private UiJobProgressMonitorDialog(final Window window, final UiJob process,
			final long delay) {
		// The dialog title comes from the job name, so process must not be null.
		super(window, process.getName());
		// Only logs when called off the event dispatch thread; the factory methods construct the
		// dialog through UiThreadSupplier so this should stay quiet.
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "<init>");
		this.job = process;
		this.delay = delay;
		createDialog();
		// A null argument centers the dialog on the screen, not on the window passed to the
		// constructor.
		setLocationRelativeTo(null);
	}

	/** {@inheritDoc} */
	@Override
	protected void onCancel() {
		// Asks the job manager to cancel the job before the dialog's own cancel handling runs.
		ApplicationUi.getJobManager().cancelJob(job);
		super.onCancel();
	}

	/**
	 * Creates a new progress monitor for a given process.
	 * 
	 * @param process
	 *            The process running in a separate thread.
	 */
	public static UiJobProgressMonitorDialog createDisplayer(
			final UiJob process) {
		// A delay of -1 makes the dialog appear as soon as the job starts.
		return createDisplayer(process, -1);
	}

	/**
	 * Creates a new progress monitor for a given process, and sets a delay
	 * before it is displayed.
	 * 
	 * @param job
	 *            The process running in a separate thread.
	 * @param delay
	 *            The delay in milliseconds before the dialog is made visible.
	 *            If zero or negative, it is displayed immediately.
	 */
	public static UiJobProgressMonitorDialog createDisplayer(
			final UiJob job, final int delay) {
		// Runs the constructor through UiThreadSupplier and returns its result, so callers off the
		// event thread still get a dialog built there.
		return UiThreadSupplier
				.call(new Supplier<UiJobProgressMonitorDialog>() {
					@Override
					public UiJobProgressMonitorDialog get() {
						return new UiJobProgressMonitorDialog(UiUtils
								.getActiveWindow(), job, delay);
					}
				});
	}

	/** {@inheritDoc} */
	@Override
	public void ended() {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// Set before the timer is stopped so that a timer event already queued sees done
				// and leaves the dialog hidden.
				done = true;
				displayer.ended();
				if (delayTimer != null) {
					delayTimer.stop();
					delayTimer = null;
				}
				// After this, started() ignores every non-null process.
				job = null;
				onOk();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void setCanBeCancelled(final boolean value) {
		// Always deferred with invokeLater, even when already on the event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				getCancelButton().setEnabled(value);
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void setCompletionLevel(final int value) {
		// Threading is left to the displayer; this call is not moved to the event thread here.
		displayer.setCompletionLevel(value);
	}

	/** {@inheritDoc} */
	@Override
	public void setMessage(final String string) {
		displayer.setMessage(string);
	}

	/** {@inheritDoc} */
	@Override
	public void started(final UiJob process) {
		// Ignores start notifications for any job other than the one this dialog was created for.
		if (process != job) {
			return;
		}

		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				update();
				displayer.started(job);
				if (delay <= 0) {
					// The dialog is visible immediately
					setVisible(true);
				} else {
					// Otherwise, wait for a certain delay
					scheduleDelayedVisibility();
				}
			}
		});
	}

	/**
	 * Schedules the dialog to be made visible once the delay has elapsed,
	 * unless the process has completed by then.
	 */
	private void scheduleDelayedVisibility() {
		// Timer takes an int delay, so the long is narrowed.
		delayTimer = new Timer((int) delay, new ActionListener() {
			/** {@inheritDoc} */
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (!done) {
					// The job may be done now that the delay has
					// elapsed. In that case, the dialog is not
					// shown.
					setVisible(true);
				}
			}
		});
		// Fires once; without this the dialog would be shown again on every tick.
		delayTimer.setRepeats(false);
		delayTimer.start();
	}

	/**
	 * Update the state of the dialog box. This is done when the job
	 * starts.
	 */
	private void update() {
		// Only ever disables cancel; setCanBeCancelled can enable it again later.
		if (!job.canBeCancelled()) {
			getCancelButton().setEnabled(false);
		}
	}

	/** Creates the dialog box. */
	private void createDialog() {
		setFixedButtonSize(false);
		displayer = new DefaultUiJobProgressMonitor(job, false);
		// When enabled, the OK button is relabelled as run-in-background; cancelling still goes
		// through onCancel.
		if (RUN_IN_BACKGROUND_SUPPORTED) {
			standardLayout(displayer, OK_CANCEL);
			getOKButton().setText(Strings.get("Job.ProgressDialog.RunInBackground"));
		} else {
			standardLayout(displayer, CANCEL_ONLY);
		}
	}
}
