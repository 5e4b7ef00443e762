/*
 * Provides the "Change credentials..." button for a Salesforce wizard and the dialog behind it,
 * which edits the credentials held in the wizard's login script. Credentials are parsed from the
 * script at construction. When the user accepts a changed entry, it replaces the in-memory copy
 * and goes to the callback as a CredentialsSaveJob, which later writes the script and refreshes
 * the WSDL store. Without a login script the button is shown disabled.
 */
package com.alrania.integration.client.ui.sfdc.page.v4;

import com.alrania.integration.client.sfdc.data.LoginScriptExpression;
import com.alrania.integration.client.ui.sfdc.InterchangeKnownWsdlsStore;
import com.alrania.integration.client.ui.sfdc.LoginCredentialsUi;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.DocumentEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.undo.UndoRedoInstallerFactory;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class CredentialsEditor implements UiProvider {

	private final SalesforceWizardEntity entity;
	private final EntityPersistor persistor;
	private final Receiver<EntityPageSaveJob> callback;

	/**
	 * Null when there is no login script; otherwise it holds the current value, which the dialog
	 * and undo or redo can change.
	 */
	private LoginCredentials credentials;
	private final Script loginScript;
	private final Action editAction;

	public CredentialsEditor(SalesforceWizardEntity entity, EntityPersistor persistor, Receiver<EntityPageSaveJob> callback) {
		this(entity, locateLoginScript(entity), persistor, callback);
	}

	private static Script locateLoginScript(SalesforceWizardEntity wizard) {
		return new WizardItemBrowser(wizard).getLoginScript();
	}

	public CredentialsEditor(SalesforceWizardEntity entity, Script script, EntityPersistor persistor, Receiver<EntityPageSaveJob> callback) {
		this.entity = entity;
		this.persistor = persistor;
		this.callback = callback;
		this.loginScript = script;

		// With no script there is nothing to parse, so the action is disabled and credentials
		// stays null, and the dialog never reads it.
		if (script == null) {
			editAction = new EditCredentialsAction();
			editAction.setEnabled(false);
		}
		else {
			credentials = getOriginalCredentials();
			editAction = new EditCredentialsAction();
		}
	}

	private LoginCredentials getOriginalCredentials() {
		return LoginScriptExpression.getCredentials(loginScript.getScript());
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(InvisiblePanel.of(editAction));
	}

	@Override
	public void requestFocus() {
		// nothing to do
	}

	private final class EditCredentialsAction extends AbstractAction {

		private KongaDialog dialog;
		private LoginCredentialsUi ui;

		public EditCredentialsAction() {
			super("Change credentials...");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog opens in a later event-queue turn rather than inside the click handler.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openDialog();
				}
			});
		}

		private void openDialog() {
			ui = new LoginCredentialsUi();
			ui.setCredentials(credentials);

			dialog = createDialog();
			bindOkButtonToValidState();
			dialog.setVisible(true);

			// The result is read as soon as setVisible returns, and invalid input is ignored even
			// if OK was pressed.
			if (dialog.wasOkPressed() && ui.isInputValid()) {
				handleNewCredentials();
			}

			ui = null;
			dialog = null;
		}

		private KongaDialog createDialog() {
			KongaDialog dialog = new KongaDialog(UiUtils.getActiveWindow(), "Login Credentials") {
				protected void onDialogOpened() {
					ui.requestFocus();
				};
			};

			dialog.standardLayout(ui, KongaDialog.OK_CANCEL);
			dialog.setResizable(false);
			dialog.manageLocation(CredentialsEditor.class);
			dialog.setOkButtonAsDefault();
			installUndoRedo(dialog);
			return dialog;
		}

		private void installUndoRedo(KongaDialog dialog) {
			UndoRedoInstallerFactory.newInstaller().installIntoComponentTree(dialog.getContentPane());
		}

		private void bindOkButtonToValidState() {
			ui.addChangeListener(new DocumentContentChangeListener() {

				public void contentChanged(DocumentEvent event) {
					updateOkButton();
				}

			});

			// Called once directly so the OK button matches the pre-filled input before any edit
			// happens.
			updateOkButton();
		}

		private void updateOkButton() {
			boolean inputValid = ui.isInputValid();
			dialog.getOKButton().setEnabled(inputValid);
		}

		private void handleNewCredentials() {
			LoginCredentials previousCredentials = credentials;
			// The current sandbox flag is passed to the form when the new value is built, so the
			// flag carries over from the previous credentials.
			credentials = ui.getCredentials(credentials.sandbox);

			// Pressing OK without changes creates no save job.
			if (!previousCredentials.equals(credentials)) {
				notifyCallback(previousCredentials);
			}
		}

		private void notifyCallback(LoginCredentials oldCredentials) {
			WsdlsStoreCredentialsUpdater wsdlCredentialsUpdater = new WsdlCredentialsUpdaterImpl();

			// Undo and redo of the save job call this receiver to swap the in-memory credentials
			// without touching the script.
			Receiver<LoginCredentials> undoRedoStateReceiver = new Receiver<LoginCredentials>() {
				@Override
				public void handle(LoginCredentials newCredentials) {
					credentials = newCredentials;
				}
			};

			CredentialsSaveJob saveJob = new CredentialsSaveJob(loginScript, persistor,
					wsdlCredentialsUpdater, oldCredentials, credentials, undoRedoStateReceiver);

			// The page takes the job through addSaveJob; the script is written only when the job's
			// save runs.
			callback.handle(saveJob);
		}

	}

	/**
	 * Inner class, so getWsdlName reads the enclosing editor's wizard. The instance made in
	 * notifyCallback only creates and submits the jobs that do the updates.
	 */
	private class WsdlCredentialsUpdaterImpl implements WsdlsStoreCredentialsUpdater, ApplicationWorker.SafeRunnable {

		private LoginCredentials storeCredentials;

		@Override
		public void updateCredentials(LoginCredentials credentials) {
			WsdlCredentialsUpdaterImpl job = new WsdlCredentialsUpdaterImpl();
			job.storeCredentials = credentials;
			// Each update runs on the application worker in parallel with the caller and keeps the
			// credentials it was given.
			Application.getWorker().submitForParallel(job);
		}

		@Override
		public void run() {
			String wsdlName = getWsdlName();
			// If the wizard has no web service call, there is no WSDL to update and the job does
			// nothing.
			if (wsdlName != null) {
				InterchangeKnownWsdlsStore.getStore().updateCredentials(wsdlName, storeCredentials);
			}
		}

		private String getWsdlName() {
			WebServiceCall wsdlCall = new WizardItemBrowser(entity).getWebServiceCall();
			return (wsdlCall == null) ? null : wsdlCall.getWsdlFile().getLocator();
		}

	}

}
