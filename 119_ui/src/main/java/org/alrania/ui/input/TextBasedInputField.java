package org.alrania.ui.input;

import com.google.common.base.Preconditions;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;

/**
 * Represents a Swing text component in this framework, which shows an icon in
 * the component to signals its validity.
 * 
 * @see InputFieldValidator
 */
public abstract class TextBasedInputField extends InputField implements
		InputFieldValidator, InputFieldDecorator {
	private boolean required;
	private boolean decorateDynamically = true;
	/**
	 * Set as a side effect of isFieldValid; subclasses can set it from isInputValid through
	 * setErrorMessage.
	 */
	private transient String errorMessage;

	private final TextInputFieldEditSender undoableEditSender;
	private final DocumentListener docListener = new DocumentContentChangeListener() {
		@Override
		public void contentChanged(DocumentEvent e) {
			fireChange();
		}
	};
	private final InputFieldDecorator decorator = new TextFieldIconDecorator();

	/**
	 * Defines an input field for the value of the given text component.
	 *
	 * @param name a unique name identifying the field
	 * @param component the text component for input
	 * @param label a label associated to the text component 
	 */
	public TextBasedInputField(String name, JTextComponent component,
			JLabel label) {
		super(name, component, label);
		component.getDocument().addDocumentListener(docListener);
		undoableEditSender = new TextInputFieldEditSender(this);
	}

	@Override
	public JTextComponent getInputComponent() {
		return (JTextComponent) super.getInputComponent();
	}

	@Override
	public void dispose() {
		getInputComponent().getDocument().removeDocumentListener(docListener);
		undoableEditSender.dispose();
	}

	@Override
	public void makeReadOnly() {
		getInputComponent().setEditable(false);
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////

	public abstract boolean isInputValid(String input);

	/**
	 * Returns the text of the input component with leading and trailing spaces
	 * removed.
	 */
	public String getText() {
		// Trimming makes whitespace-only text count as empty in isFieldValid.
		return getInputComponent().getText().trim();
	}

	/**
	 * Sets the text. An event is fired for the new value which is non-null but
	 * that might be invalid.
	 */
	public void setText(String text) {
		getInputComponent().setText(text);
	}

	@Override
	public boolean isFieldRequired(InputField field) {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public void validateField(InputField field) throws InputFieldException {
		// The message may be null when isInputValid returned false without calling
		// setErrorMessage.
		if (!isFieldValid(field))
			throw new InputFieldException(this, errorMessage);
	}

	private void fireChange() {
		// Decoration runs before listeners are notified, so the icon and tooltip already reflect
		// the new text.
		if (decorateDynamically)
			decorate();
		if (isSendingInputChangeEvents())
			fireInputChangeEvent();
	}

	public boolean isFieldValid() {
		return isFieldValid(this);
	}

	public void decorateField() {
		decorateField(this, isFieldValid());
	}

	/**
	 * Decorates this field according to its validity if the given valid
	 * parameter is true or with <code>null</code> otherwise.
	 *
	 * @throws IllegalArgumentException
	 *             if the given input field is not this input field
	 */
	@Override
	public void decorateField(InputField field, boolean valid) {
		Preconditions.checkArgument(field == this,
				"A TextBasedInputField can only validate and decorate itself.");
		decorator.decorateField(field, valid);
		// Check the state of the field after calling the decorator. In case the
		// field is disabled, then the decorator disables it too and no icon is
		// displayed although the field is invalid.
		if (!isActive())
			getInputComponent().setToolTipText(null);
	}

	/**
	 * Controls if this field is automatically decorated when its content
	 * changes. In this case the decorator is called with the return value of
	 * {@link #isFieldValid()}. The default value is <code>true</code>.
	 */
	public void setDecorateDynamically(boolean decorateDynamically) {
		this.decorateDynamically = decorateDynamically;
	}

	public boolean isDecoratedDynamically() {
		return decorateDynamically;
	}

	private void decorate() {
		if (isActive()) {
			boolean valid = isFieldValid(this);
			decorator.decorateField(this, valid);
			setToolTipText(valid);
		} else {
			// An inactive field is decorated as valid, so no error icon is shown.
			decorator.decorateField(this, true);
			getInputComponent().setToolTipText(null);
		}
	}

	private void setToolTipText(boolean valid) {
		if (valid)
			getInputComponent().setToolTipText(null);
		else
			getInputComponent().setToolTipText(errorMessage);
	}

	@Override
	public void setActive(boolean active) {
		// Returning on an unchanged state avoids re-enabling the components and decorating again.
		if (active == isActive())
			return;
		super.setActive(active);

		// The label is enabled or disabled together with the input component.
		UiUtils.setEnabled(active, getInputComponent(), getLabel());
		decorate();
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////

	// TODO: remove access to given input field
	@Override
	public boolean isFieldValid(InputField field) {
		Preconditions.checkArgument(field == this,
				"A TextBasedInputField can only validate and decorate itself.");
		// Cleared first so the message always comes from the latest check.
		errorMessage = null;
		if (getText().length() == 0) {
			// The message is set even for an optional field, where the result is true; it only
			// shows as a tooltip when the field is invalid.
			errorMessage = PackageResources.VALUE_CANNOT_BE_EMPTY;
			return !required;
		}
		return isInputValid(getText());
	}

	protected final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	protected void setTextUndoableEditsBlocked(boolean blocked) {
		undoableEditSender.setBlocked(blocked);
	}
}
