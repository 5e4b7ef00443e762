package org.alrania.application.ui.window;

import org.alrania.application.DebugMode;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.errorlog.ErrorLogListener;
import org.alrania.application.ui.window.action.ShowErrorLogAction;
import org.alrania.ui.UiCanvas;

/**
 * An error log launcher for use in quick launch panels. The panel is initially
 * hidden unless activated, see {@link #setHideIfNoErrors(boolean)} and
 * {@link #publish()}.
 * 
 */
public final class ErrorLogQuickLauncher implements QuickLauncher {

	/**
	 * Display work is delegated; this class only decides when publishing happens.
	 */
	private final QuickLauncher impl;
	private boolean hideIfNoErrors;

	/**
	 * @param appWin
	 *            parent application window
	 */
	public ErrorLogQuickLauncher(ApplicationWindow appWin) {
		ShowErrorLogAction action = new ShowErrorLogAction(appWin);
		impl = new ActionBasedApplicationWindowQuickLauncher(action);
		hideIfNoErrors = true;
	}

	/**
	 * With <code>true</code>, the quick launch panel won't be displayed until
	 * an error occurs.
	 *
	 * @see #publish()
	 * @see #hide()
	 */
	public void setHideIfNoErrors(boolean hideIfNoErrors) {
		this.hideIfNoErrors = hideIfNoErrors;
	}

	@Override
	public void publish() {
		// With an empty error log, publishing waits for the first qualifying error. Otherwise it
		// happens at once.
		if (hideIfNoErrors && ErrorLog.isEmpty()) {
			delayPublish();
		} else {
			impl.publish();
		}
	}

	@Override
	public void hide() {
		impl.hide();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		impl.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		impl.requestFocus();
	}

	/**
	 * Each deferred publish registers its own listener with the error log.
	 */
	private void delayPublish() {
		ErrorLog.addListener(new DelayedPublisher());
	}

	private final class DelayedPublisher implements ErrorLogListener {

		@Override
		public void errorOccurred(ErrorLogEntry entry) {
			if (shouldPublish(entry)) {
				impl.publish();
			}
		}

		private boolean shouldPublish(ErrorLogEntry entry) {
			// Internal-level errors publish the launcher only in debug mode; every other level
			// publishes it.
			if (entry.level() == ErrorLevel.INTERNAL) {
				return DebugMode.IS_ENABLED;
			}
			return true;
		}
	}
}
