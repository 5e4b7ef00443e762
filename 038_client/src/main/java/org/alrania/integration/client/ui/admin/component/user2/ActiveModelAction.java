/*
 * Base for user-console actions that are enabled only while the attached model is active and not
 * read-only. setModel swaps models by unhooking the listener from the old one and attaching a
 * fresh listener from createListener to the new one. dispose unhooks the current listener. A
 * subclass that overrides createListener must keep the Activator behaviour if enablement should
 * still follow the model.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.alrania.system.Disposable;

/**
 * An action whose enabled state depends on the model's active status.
 */
public abstract class ActiveModelAction extends AbstractAction implements Disposable {

	private UserConsoleModel model;
	private UserConsoleModelListener listener;

	/**
	 * Without a model the action starts disabled and stays so until setModel supplies one.
	 */
	protected ActiveModelAction(String name, Icon icon) {
		super(name, icon);
		setEnabled(false);
	}

	protected ActiveModelAction(UserConsoleModel model, String name, Icon icon) {
		super(name, icon);
		setModel(model);
	}

	public void setModel(UserConsoleModel newModel) {
		// Passing the current model again is a no-op, so the same model never receives a second
		// listener.
		if (newModel == model)
			return;

		if (model != null)
			stopListening();

		model = newModel;
		if (model != null) {
			// The initial state checks the active and read-only flags; later changes go
			// through the listener.
			setEnabled(model.isActive() && !model.isReadOnly());
			model.addModelListener(listener = createListener());
		} else {
			setEnabled(false);
		}
	}

	public void dispose() {
		if (model != null)
			stopListening();
	}

	protected final UserConsoleModel getModel() {
		return model;
	}

	protected UserConsoleModelListener createListener() {
		return new Activator();
	}

	private void stopListening() {
		model.removeModelListener(listener);
	}

	protected class Activator extends UserConsoleModelListener.Adapter {
		
		public void activeStatusChanged(UserConsoleModel m, boolean active) {
			checkEnabledState(m);
		}
		
		public void readOnlyStateChanged(UserConsoleModel m, boolean readOnly) {
			checkEnabledState(m);
		}

		private void checkEnabledState(UserConsoleModel m) {
			setEnabled(m.isActive() && !m.isReadOnly());
		}
	}
}
