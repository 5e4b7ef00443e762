package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Represents an input field for entering a user name. Can be configured to be
 * either required or optional. If required, a non-empty user name will be
 * enforced.
 */
public final class LoginNameField implements UiProvider {

	private final TextInputField2 field;
	private final boolean required;
	private TokenListCompletionSupport autoCompleteSupport;

	/**
	 * Uses default properties.
	 * 
	 * @param required if the user name must be non-empty
	 */
	public LoginNameField(final boolean required) {
		this.field = createField(required);
		this.required = required;
	}

	/**
	 * @param required if the user name must be non-empty
	 * @param labelKey the resource key of the display name of the text field
	 * @param mnemonicLabel the label text of the text field, including the
	 * mnemonic marker
	 */
	public LoginNameField(
			final boolean required,
			final String labelKey,
			final String mnemonicLabel) {
		
		this.field = createField(required, labelKey, mnemonicLabel);
		this.required = required;
	}

	private static TextInputField2 createField(final boolean required) {
		return createField(
				required,
				"Login",
				"&Login");
	}

	private static TextInputField2 createField(
			final boolean required,
			final String labelKey,
			final String mnemonicLabel) {
		
		// The label key is looked up in the resources for the field's name, while the mnemonic
		// label is used as given.
		final String name = ApplicationResources.STRINGS.getString(labelKey);
		final KongaLabel label = KongaLabel.withMnemonic(mnemonicLabel);
		return required
			? InputFieldFactory.getNonEmptyTextInputField(name, label, 20, false)
			: InputFieldFactory.getTextInputField2(name, label, 20, false);
	}

	public void registerAsChangeSource(final InputPanel parent) {
		if (required) {
			// A required field is registered with the field passed three times; an optional field
			// is registered once.
			parent.addInputField(field, field, field);
		}
		else {
			parent.addInputField(field);
		}
	}

	public String getLoginName() {
		// Leading and trailing whitespace is dropped, so a name of only spaces reads back as
		// empty.
		return field.getValue().trim();
	}

	public void setLoginName(final String s) {
		// A null name clears the field, and any other value is stored trimmed to match what
		// getLoginName returns.
		field.setValue(s != null ? s.trim() : "");
	}

	public void setEnabled(final boolean enabled) {
		field.setEnabled(enabled);
	}

	public void installAutoCompletion(final StringValueHistory history) {
		Preconditions.checkNotNull(history, "history");
		// Any earlier completion support is disposed first, so installing twice never leaves two
		// attached to the field.
		uninstallAutoCompleteSupport();
		this.autoCompleteSupport = new TextFieldCompletionSupport(field, history);
	}

	private void uninstallAutoCompleteSupport() {
		if (autoCompleteSupport != null) {
			autoCompleteSupport.dispose();
			autoCompleteSupport = null;
		}
	}

	/**
	 * Releases resources held by this object which are not otherwise reclaimable
	 * by the garbage collector. After calling this method, calling any methods
	 * on this object results in undefined behavior.
	 */
	public void dispose() {
		field.dispose();
		// Safe whether or not auto-completion was ever installed, because uninstalling does
		// nothing when none is present.
		uninstallAutoCompleteSupport();
	}

	@Override
	public void decorate(final UiCanvas canvas) {
		canvas.display(InputFieldFactory.getCapsule(field));
	}

	@Override
	public void requestFocus() {
		field.requestFocus();
	}

    public TextInputField2 asInputField() {
        return field;
    }

}
