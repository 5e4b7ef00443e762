/*
 * Holds the user name, password and remember-password widgets and binds them two-way to the
 * model's user, password and rememberPassword properties. The owning form calls layoutIn to add
 * them to its panel as three label/component pairs. It calls installUndoRedo to cover the two text
 * fields and getComponentToFocus to pick the starting field.
 */
package org.alrania.integration.client.server.ui.login;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaPasswordField;
import org.alrania.ui.widget.text.KongaTextField;

class UserCredentialsUi {
	private final JTextField userNameField;
	private final KongaPasswordField passwordField;
	private final JCheckBox rememberPasswordBox;

	public UserCredentialsUi(LoginModel model) {
		userNameField = createUserField();
		passwordField = new KongaPasswordField(20);
		passwordField.setSelectAllWhenFocused(true);
		rememberPasswordBox = new KongaCheckBox("&Remember password");
		bindModel(model);
	}

	private JTextField createUserField() {
		KongaTextField field = new KongaTextField(20);
		field.setSelectAllWhenFocused(true);
		return field;
	}

	private void bindModel(LoginModel model) {
		TextBinding.bindAndSyncUi(model, "user", userNameField);
		TextBinding.bindAndSyncUi(model, "password", passwordField);
		BooleanBinding.bindAndSyncUi(model, "rememberPassword", rememberPasswordBox);
	}

	public String getUserName() {
		// Trimming makes a whitespace-only name count as empty. For example, "  " becomes "", so
		// focus goes to the user field.
		return userNameField.getText().trim();
	}

	public JComponent getComponentToFocus() {
		// With no user name, focus starts on the user field. Once a name is present, focus goes
		// straight to the password field.
		if (getUserName().isEmpty()) {
			return userNameField;
		}
		return passwordField;
	}

	/**
	 * Only the two text fields get undo/redo; the checkbox is left out.
	 */
	public void installUndoRedo(UndoRedoInstaller installer) {
		installer.install(userNameField);
		installer.install(passwordField);
	}

	public void layoutIn(JPanel panel) {
		layoutUserField(panel);
		layoutPasswordField(panel);
		layoutRememberPasswordChoice(panel);
	}

	private void layoutUserField(JPanel panel) {
		JLabel label = KongaLabel.withMnemonic(PackageResources.Labels.USER);
		label.setIcon(ClientIcons.USER_16);
		label.setLabelFor(userNameField);
		panel.add(label);
		panel.add(userNameField);
	}

	private void layoutPasswordField(JPanel panel) {
		JLabel label = KongaLabel.withMnemonic(PackageResources.Labels.PASSWORD);
		label.setLabelFor(passwordField);
		panel.add(label);
		panel.add(passwordField);
	}

	private void layoutRememberPasswordChoice(JPanel panel) {
		// A blank label fills the label slot so the checkbox sits in the component column.
		panel.add(new JLabel(" "));
		panel.add(rememberPasswordBox);
	}
}
