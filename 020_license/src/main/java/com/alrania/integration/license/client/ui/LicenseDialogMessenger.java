/*
 * Shows license notices as dialogs on the Swing event thread, so its methods may be called from
 * any thread. Each show method queues an event that builds the matching message, and showMessage
 * queues one more that gives the message and its dialog a shared, freshly made
 * RequestNewLicenseAction before opening the dialog. Only the expiring commercial notice gets the
 * preferences action.
 */
package com.alrania.integration.license.client.ui;

import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.LicenseMessenger;
import com.alrania.integration.license.client.ui.prefs.ShowTrialInfoOnLoginPreference;

import java.awt.EventQueue;

import javax.swing.Action;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.ui.wait.WaitService;

public final class LicenseDialogMessenger implements LicenseMessenger {

	private final ServerManager serverManager;
	private final WaitService waitService;
	/**
	 * Volatile so a value set on another thread is seen by the event thread; it is read when the
	 * queued event runs, not when the show method is called.
	 */
	private volatile Action configureMessagePrefsAction;

	public LicenseDialogMessenger(ServerManager serverManager, WaitService waitService) {
		this.serverManager = serverManager;
		this.waitService = waitService;
	}

	/** Set the action that opens the license message preferences from an expiring license message. */
	public void setConfigureMessagePrefsAction(Action configureMessagePrefsAction) {
		this.configureMessagePrefsAction = configureMessagePrefsAction;
	}



	@Override
	public void showCommercialLicenseAlmostExpiredMessage(final LicenseInfo info) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ExpiringLicenseMessage message = new ExpiringLicenseMessage(info);
				message.setPreferencesAction(configureMessagePrefsAction);

				showMessage(message);
			}
		});
	}

	private void showMessage(final LicenseMessage message) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A new action per dialog, so no two dialogs share one action instance.
				final RequestNewLicenseAction newLicenseRequest = new RequestNewLicenseAction(serverManager, waitService);
				message.setRequestNewLicenseAction(newLicenseRequest);

				openDialog(message, newLicenseRequest);
			}
		});
	}

	private void openDialog(LicenseMessage message, RequestNewLicenseAction newLicenseRequest) {
		LicenseMessageDialog dialog = new LicenseMessageDialog(message);
		dialog.setRequestNewLicenseAction(newLicenseRequest);

		dialog.open();
	}

	@Override
	public void showLicenseExpiredMessage(final LicenseInfo info) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				LicenseMessage message = new LicenseExpiredMessage(info);
				showMessage(message);
			}
		});
	}

	@Override
	public void showTrialLicenseMessage(final LicenseInfo info) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The trial message also receives the ShowTrialInfoOnLoginPreference singleton.
				TrialLicenseMessage message = new TrialLicenseMessage(info, ShowTrialInfoOnLoginPreference.INSTANCE);

				showMessage(message);
			}
		});
	}

}
