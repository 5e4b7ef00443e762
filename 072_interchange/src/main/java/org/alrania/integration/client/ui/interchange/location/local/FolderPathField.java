/*
 * A text input field for a folder path that hands validation to a PathValidator. Callers configure
 * whether drive letters and fileshares are accepted. Each validity check first copies the field's
 * required flag into the validator and then validates the proposed text. The invalid message is
 * the validator's last recorded error, so it only matches the input after isInputValid has run on
 * it. Input is auto-trimmed, and auto-completion from a value history can be added and is released
 * on dispose.
 */
package org.alrania.integration.client.ui.interchange.location.local;

import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.data.location.file.PathValidator;
import org.alrania.ui.Size;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

public final class FolderPathField extends TextInputField2 {
	private final PathValidator validator;

	/**
	 * Null until installAutoCompletion is called; dispose checks for that before releasing it.
	 */
	private TokenListCompletionSupport autoCompleteSupport;

	public FolderPathField(String name, String label, Size.Columns numColumns) {
		super(name, new KongaTextField(numColumns), KongaLabel.withMnemonic(label));
		this.validator = new PathValidator();
		setAutoTrim(true);
	}

	public void setAllowDriveLetter(boolean allow) {
		validator.setAllowDriveLetter(allow);
	}

	public void setAllowFileshares(boolean allow) {
		validator.setAllowFileshares(allow);
	}

	@Override
	public boolean isInputValid(String proposed) {
		// Copied on every check so a later setRequired on the field still takes effect.
		validator.setRequired(isRequired());
		return validator.isValid(proposed);
	}

	@Override
	public String getInvalidMessage(String proposed) {
		// Ignores the argument and reports the error stored by the most recent isValid call.
		return validator.getLastError();
	}

	public void installAutoCompletion(StringValueHistory history) {
		// Kept so dispose can release the completion support together with the field.
		autoCompleteSupport = new TextFieldCompletionSupport(this, history);
	}

	@Override
	public void dispose() {
		if (autoCompleteSupport != null) {
			autoCompleteSupport.dispose();
		}
		super.dispose();
	}

	public void addToParent(InputPanel p) {
		p.addInputField(this, this, this);
	}
}
