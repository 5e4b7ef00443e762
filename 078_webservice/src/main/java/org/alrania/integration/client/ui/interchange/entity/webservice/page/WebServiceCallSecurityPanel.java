/*
 * Edits the HTTP user name and password of a web service call. The password is never shown in a
 * field. It is only replaced through a button action that encrypts whatever is entered. The panel
 * keeps the current password as an Optional and writes it back together with the user name.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import com.google.common.base.Optional;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.KongaTextField;

public final class WebServiceCallSecurityPanel extends InputPanel {

	private final JTextField userNameField;
	private final JButton passwordButton;

	/**
	 * Stays absent until setValues or the password dialog gives it a value; applyValuesTo writes
	 * it back as it stands.
	 */
	private Optional<Password> password = Optional.absent();

	public WebServiceCallSecurityPanel() {
		this(null);
	}

	/**
	 * Values are loaded before the user name field is registered as an input, so loading does not
	 * count as a change.
	 */
	public WebServiceCallSecurityPanel(WebServiceCall webServiceCall) {

		userNameField = new KongaTextField(20);
		passwordButton = createPasswordButton();

		layoutComponents();

		if (webServiceCall != null) {
			setValues(webServiceCall);
		}

		addInputFields();
		UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
	}

	public void installUndoRedo(UndoRedoInstaller installer) {
		installer.install(userNameField);
	}

	/**
	 * For edition.
	 */
	public void setValues(WebServiceCall webServiceCall) {
		userNameField.setText(webServiceCall.getHttpUserName());
		password = webServiceCall.getHttpPassword();
	}

	/**
	 * The stored password is written back even if it was never changed, so it survives an apply.
	 */
	public void applyValuesTo(WebServiceCall webServiceCall) {
		webServiceCall.setHttpUserName(userNameField.getText());
		webServiceCall.setHttpPassword(password);
	}

	private JButton createPasswordButton() {
		PasswordAction action = new PasswordAction();
		KongaButton button = new KongaButton(action);
		// The action is told which button triggered it after the button exists, because the button
		// is built from that same action.
		action.setTrigger(button);
		return button;
	}

	private void layoutComponents() {
		OneColumnPanel mainPanel = new OneColumnPanel();
		mainPanel.withInsets(0, 5, 10, 5);
		layoutUserField(mainPanel);
		// Fill is turned off just for the password button, so it keeps its natural width;
		// horizontal fill is then restored for anything added later.
		mainPanel.setFill(OneColumnPanel.NONE);
		layoutPasswordButton(mainPanel);
		mainPanel.setFill(OneColumnPanel.HORIZONTAL);
		wrap(mainPanel);
	}

	private void layoutUserField(OneColumnPanel mainPanel) {
		mainPanel.add(InputFieldFactory.getLabeledComponent(userNameField, Strings.get("UserName")));
	}

	private void layoutPasswordButton(OneColumnPanel mainPanel) {
		mainPanel.add(passwordButton);
	}

	private void addInputFields() {
		addInputField(new TextInputField("Name", userNameField));

		// no need to add the password button to the group as it has no input
		// value nor linked label
	}

	private class PasswordAction extends AbstractPasswordAction {

		/**
		 * A null array leaves the stored password unchanged. Otherwise the new text is encrypted
		 * and an input change is fired by hand, because the button is not registered as an input
		 * field.
		 */
		protected void handlePassword(char[] pass) {
			if (pass != null) {
				password = Optional.of(Password.encrypt(new String(pass)));
				fireInputChanged(passwordButton, "Password");
			}
		}
	}

}
