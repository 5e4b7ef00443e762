/*
 * Keeps a connector password as an optional Password behind a button whose action collects the
 * typed characters. Typed passwords are stored through Password.encrypt, and each change notifies
 * a registered InputPanel with both a change event and an undoable edit. A bound value arriving
 * through asBoundProperty replaces the password directly, with no events.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.widget.button.KongaButton;

public final class PasswordField {

	private final PasswordAction passwordAction;
	private final JButton passwordButton;

	/**
	 * Absent until a password is typed, set or bound.
	 */
	private Optional<Password> password = Optional.absent();

	public PasswordField() {
		passwordAction = new PasswordAction();
		passwordButton = new KongaButton(passwordAction);
		// The action needs the button as its trigger, so it is wired after both exist.
		passwordAction.setTrigger(passwordButton);
	}

	/**
	 * Registers this password field as a producer of changes.
	 *
	 * @param inputPanel  input panel to receive change events from this password
	 *                    field
	 */
	public void registerAsChangeSource(InputPanel inputPanel) {
		passwordAction.setInputPanel(inputPanel);
	}

	public void setPassword(Optional<Password> password) {
		this.password = Preconditions.checkNotNull(password, "password");
	}

	public Optional<Password> getPassword() {
		return password;
	}

	public JComponent getUi() {
		return passwordButton;
	}

	public BoundProperty asBoundProperty() {
		return new PasswordProperty();
	}


	private class PasswordAction extends AbstractPasswordAction {

		private InputPanel inputPanel;

		@Override
		protected void handlePassword(@Nullable char[] passwordAsChars) {
			// A null array leaves the password unchanged and fires no events.
			if (passwordAsChars != null) {
				Optional<Password> oldPassword = password;
				password = Optional.of(Password.encrypt(new String(passwordAsChars)));
				firePasswordChanged(oldPassword);
			}
		}

		public void setInputPanel(InputPanel inputPanel) {
			this.inputPanel = inputPanel;
		}

		private void firePasswordChanged(Optional<Password> oldPassword) {
			// With no input panel registered, the new password is kept but no change or undo event
			// is sent.
			if (inputPanel == null) {
				return;
			}

			InputChangeEvent changeEvent = new InputChangeEvent(this, "Password");
			inputPanel.inputChanged(changeEvent);

			UndoableEditEvent undoableEditEvent = new UndoableEditEvent(this,
					new Edit(oldPassword, password));
			inputPanel.undoableEditHappened(undoableEditEvent);
		}
	}

	private class Edit extends AbstractUndoableEdit {
		private final Optional<Password> oldPassword;
		private final Optional<Password> newPassword;

		public Edit(Optional<Password> oldPassword, Optional<Password> newPassword) {
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			// Undo and redo assign the field directly and notify no input panel.
			password = oldPassword;
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			password = newPassword;
		}

		@Override
		public String getPresentationName() {
			return "Password Change";
		}
	}

	private class PasswordProperty implements BoundProperty {
		public static final String NAME = "password";

		@Override
		public String getName() {
			return NAME;
		}

		@Override
		public void newValue(Object newValue) {
			// A null binding value clears the password; any other value must be a String, because
			// it is cast before decrypting.
			if (newValue == null) {
				password = Optional.absent();
			}
			else {
				password = Optional.of(Password.decrypt((String) newValue));
			}
		}
	}
}
