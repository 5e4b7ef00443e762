/*
 * Undoable save job that writes Salesforce login credentials into a login script, persists the
 * script, then passes the same credentials to a WSDL store updater. save applies the new
 * credentials and postSaveRevert applies the old ones. undoWithoutSaving and redoWithoutSaving
 * only report the old or new credentials to a receiver and leave the script untouched.
 */
package com.alrania.integration.client.ui.sfdc.page.v4;

import com.alrania.integration.client.sfdc.data.LoginScriptExpression;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.system.callback.Receiver;

class CredentialsSaveJob implements EntityPageSaveJob {

	private final Script script;
	private final EntityPersistor persistor;
	private final WsdlsStoreCredentialsUpdater wsdlCredentialsUpdater;
	private final LoginCredentials oldCredentials;
	private final LoginCredentials newCredentials;
	private final Receiver<LoginCredentials> undoRedoStateReceiver;

	public CredentialsSaveJob(Script script, EntityPersistor persistor, WsdlsStoreCredentialsUpdater wsdlCredentialsUpdater,
			LoginCredentials oldCredentials, LoginCredentials newCredentials, Receiver<LoginCredentials> undoRedoStateReceiver) {
		this.script = script;
		this.persistor = persistor;
		this.wsdlCredentialsUpdater = wsdlCredentialsUpdater;
		this.oldCredentials = oldCredentials;
		this.newCredentials = newCredentials;
		this.undoRedoStateReceiver = undoRedoStateReceiver;
	}

	@Override
	public String getId() {
		return "sfdc_credentials_change";
	}

	@Override
	public String getDescription() {
		return "Credentials Change";
	}

	@Override
	public void save() {
		apply(newCredentials);
	}

	private void apply(LoginCredentials credentials) {
		// The old text is kept so that a failed save can put it back.
		String oldScript = script.getScript();
		String newScript = LoginScriptExpression.replaceCredentials(oldScript, credentials);
		script.setScript(newScript);

		// A save failure is logged and swallowed, so callers of save see no exception and the
		// script object returns to its previous text.
		try {
			persistor.save(script);
		}
		catch (InterchangeSavingException exception) {
			// restore the original script text
			script.setScript(oldScript);

			// log, but ignore
			ErrorLog.attention(CredentialsSaveJob.class, "Failed to update the login script with new credentials.", exception);
			exception.printStackTrace();
		}

		// This runs after the save attempt, whether the save succeeded or not.
		wsdlCredentialsUpdater.updateCredentials(credentials);
	}

	@Override
	public void postSaveRevert() {
		apply(oldCredentials);
	}

	@Override
	public void undoWithoutSaving() {
		// Only the editor's in-memory credentials change here; nothing is written.
		undoRedoStateReceiver.handle(oldCredentials);
	}

	@Override
	public void redoWithoutSaving() {
		undoRedoStateReceiver.handle(newCredentials);
	}

}
