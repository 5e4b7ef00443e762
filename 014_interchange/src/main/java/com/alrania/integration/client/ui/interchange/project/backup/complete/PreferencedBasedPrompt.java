package com.alrania.integration.client.ui.interchange.project.backup.complete;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.interchange.project.prefs.WarnBeforeRestoringBackupPreference;

import javax.swing.JFrame;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.DoNotShowAgainQuestion;
import org.alrania.ui.UiThreadSupplier;

/**
 * An implementation of {@link Supplier} that prompts the user to try to
 * restore a project backup, respecting the following preference:
 * <p>
 * - {@link WarnBeforeRestoringBackupPreference#INSTANCE}
 */
public final class PreferencedBasedPrompt implements Supplier<Boolean> {

	private final JFrame applicationFrame;

	/**
	 * Creates a new prompt with the given context data.
	 * 
	 * @param applicationFrame the current application's main frame (or a frame, which acts as a
	 *   parent for the underlying dialog)
	 */
	public PreferencedBasedPrompt(JFrame applicationFrame) {
		this.applicationFrame = applicationFrame;
	}

	@Override
	public Boolean get() {
		// The question dialog always runs on the UI thread, so get() may be called from any
		// thread. It blocks until the user answers.
		return UiThreadSupplier.call(new Supplier<Boolean>() {
			@Override
			public Boolean get() {
				// WarnBeforeRestoringBackupPreference, through the do-not-show-again option,
				// controls whether this warning is asked again.
				return new DoNotShowAgainQuestion("This will restore the complete project from backup. All the existing project data will be deleted.\n\nDo you want to continue?", //$NON-NLS-1$
						"Are you sure?", WarnBeforeRestoringBackupPreference.INSTANCE, Alert.Option.CONTINUE_CANCEL, Alert.Option.CONTINUE, Alert.Type.WARNING) //$NON-NLS-1$
				.ask(applicationFrame);
			}
		});
	}
}
