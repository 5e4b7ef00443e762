/*
 * Decides whether a license agreement is accepted by first downloading its text from the license
 * service and then asking the user through a LicenseAgreementQuestion. The download is
 * asynchronous: AgreementFetcher starts it, then blocks the calling thread on a one-count latch
 * until one of the service callbacks records a result and counts it down. The flags and text left
 * by the callback are then mapped to an answer, and the question is put only when text arrived.
 */
package com.alrania.integration.license.client.ui.actions;

import static com.alrania.integration.license.client.ui.actions.LicenseAgreementAnswer.AGREED;
import static com.alrania.integration.license.client.ui.actions.LicenseAgreementAnswer.DID_NOT_AGREE;
import static com.alrania.integration.license.client.ui.actions.LicenseAgreementAnswer.ERROR;
import static com.alrania.integration.license.client.ui.actions.LicenseAgreementAnswer.INVALID_CREDENTIALS;
import static java.awt.EventQueue.invokeLater;
import static java.lang.Thread.currentThread;
import static org.alrania.application.errorlog.ErrorLog.attention;
import static org.alrania.application.ui.ApplicationUi.getAppWinFrame;
import static org.alrania.application.ui.NonBlockingAlert.error;
import static org.alrania.application.ui.NonBlockingAlert.message;
import static org.alrania.ui.Size.columns;
import static org.alrania.ui.Size.rows;
import static org.alrania.ui.widget.text.KongaTextArea.viewer;

import com.google.common.base.Supplier;
import com.alrania.integration.license.server.GetLicenseAgreementCallback;
import com.alrania.integration.license.server.LicenseService;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCredentials;

final class LicenseAgreementGate {

	private final LicenseService service;
	private final LicenseAgreementQuestion question;

	public LicenseAgreementGate(LicenseService service, LicenseAgreementQuestion question) {
		this.service = service;
		this.question = question;
	}

	public LicenseAgreementAnswer isAgreementAccepted(String licenseKey, LoginCredentials credentials) {
		// A fresh fetcher per call, since its latch can be released only once.
		AgreementFetcher fetcher = new AgreementFetcher(licenseKey, credentials);
		String agreement = fetcher.get();

		// Without text, failed wins over invalidCredentials; a cancellation, an interrupt, or a
		// null text with neither flag set counts as DID_NOT_AGREE. For example, licenseError sets
		// failed, so the answer is ERROR without asking the user.
		if (agreement == null)
			return fetcher.failed ? ERROR : fetcher.invalidCredentials ? INVALID_CREDENTIALS : DID_NOT_AGREE;
		else
			return question.doYouAgree(agreement) ? AGREED : DID_NOT_AGREE;
	}

	private class AgreementFetcher implements Supplier<String> {
		private final String licenseKey;
		private final LoginCredentials credentials;
		private final GetLicenseAgreementCallback callback;
		/**
		 * Written by the callback before it counts the latch down; the countDown/await pairing
		 * makes these writes visible to the thread returning from await.
		 */
		private String agreement;
		private final CountDownLatch latch;
		public boolean failed;
		public boolean invalidCredentials;

		public AgreementFetcher(String licenseKey, LoginCredentials credentials) {
			this.licenseKey = licenseKey;
			this.credentials = credentials;
			callback = new Callback();
			latch = new CountDownLatch(1);
		}

		@Override
		public String get() {
			startDownload();
			return returnDownloadedAgreement();
		}

		private void startDownload() {
			service.getLicenseAgreement(licenseKey, credentials, callback);
		}

		private String returnDownloadedAgreement() {
			try {
				// Waits without a timeout until some callback counts down.
				latch.await();
				return agreement;
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns null, which the gate then maps by the
				// flags, normally to DID_NOT_AGREE.
				currentThread().interrupt();
				return null;
			}
		}

		private class Callback implements GetLicenseAgreementCallback {
			@Override
			public void gotLicenseAgreement(String agreement) {
				AgreementFetcher.this.agreement = agreement;
				latch.countDown();
			}

			@Override
			public void invalidCredentials(InvalidCredentialsException e) {
				// Set before the alert and the countdown, so it is in place when the waiting
				// thread wakes.
				invalidCredentials = true;
				error(getAppWinFrame(), e.getMessage(), "Invalid credentials");
				latch.countDown();
			}

			@Override
			public void cancelled() {
				// Leaves both flags false and the text null, so the gate answers DID_NOT_AGREE.
				latch.countDown();
			}

			public void caught(Throwable e) {
				failed = true;
				attention(
					LicenseService.class,
					"An error occurred while downloading the license agreement from the Alrania server. Please contact Alrania support.",
					e
				);
				latch.countDown();
			}

			@Override
			public void licenseError(final String error) {
				// Releases the waiting thread first and shows the error text later on the event
				// queue, so displaying it never delays the result.
				failed = true;
				latch.countDown();
				invokeLater(new Runnable() {
					@Override
					public void run() {
						message(null, viewer(error, rows(10), columns(60)), "License Agreement Error", Alert.Type.ERROR);
					}
				});
			}
		}
	}
}
