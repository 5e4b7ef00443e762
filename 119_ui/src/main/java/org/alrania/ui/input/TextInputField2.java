/*
 * Abstract text field that validates and decorates itself: subclasses supply isInputValid and may
 * override getInvalidMessage. It is its own InputFieldValidator and InputFieldDecorator, and
 * rejects any other field with IllegalArgumentException. The inherited document listener is
 * wrapped so that each content change redecorates the field first and then fires the usual change
 * event. Activation is passed to the decorator, enables the component and label, and redecorates;
 * an inactive field is shown as valid with no tooltip.
 */
package org.alrania.ui.input;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;

public abstract class TextInputField2 extends TextInputField implements InputFieldValidator, InputFieldDecorator {
    /**
     * Reported through isFieldRequired; changing it redecorates the field when it is active.
     */
    private boolean required = true;
    private boolean decorateDynamically = true;
    private boolean showValidationMessageInToolTip = true;

    /**
     * Replaceable through setDecorator, which rejects null, so every decorator call has a target.
     */
    private InputFieldDecorator decorator = new TextFieldIconDecorator();

    public TextInputField2(String name, JTextComponent inputComponent) {
        this(name, inputComponent, (JLabel) null);
    }

    public TextInputField2(String name, JTextComponent inputComponent, String label) {
        super(name, inputComponent, label);
    }

    public TextInputField2(String name, JTextComponent inputComponent, JLabel label) {
        super(name, inputComponent, label);
    }

    public final void setDecorator(InputFieldDecorator decorator) {
        checkNotNull(decorator, "decorator");
        this.decorator = decorator;
    }

    @Override
    public final boolean isFieldRequired(InputField field) {
        checkArgument(field == this, "A TextInputField2 can only validate and decorate itself.");
        return required;
    }

    public final boolean isFieldValid() {
        return isFieldValid(this);
    }

    @Override
    public boolean isFieldValid(InputField field) {
        checkArgument(field == this, "A TextInputField2 can only validate and decorate itself.");
        // Has a side effect: besides returning validity, it refreshes the tooltip from the current
        // value.
        boolean valid = isInputValid(getValue());
        setToolTipText(valid);
        return valid;
    }

    public final void validateField() throws InputFieldException {
        validateField(this);
    }

    @Override
    public void validateField(InputField field) throws InputFieldException {
        checkArgument(field == this, "A TextInputField2 can only validate and decorate itself.");
        // Unlike isFieldValid, this leaves the tooltip alone and reports the failure as an
        // exception carrying getInvalidMessage.
        if (!isInputValid(getValue())) {
            throw new InputFieldException(this, getInvalidMessage(getValue()));
        }
    }

    public final void decorateField() {
        // Computes validity through isFieldValid, which also updates the tooltip, then hands the
        // result to the decorator.
        decorateField(this, isFieldValid());
    }

    @Override
    public final void decorateField(InputField field, boolean valid) {
        checkArgument(field == this, "A TextInputField2 can only validate and decorate itself.");
        decorator.decorateField(field, valid);
    }

    public abstract boolean isInputValid(String value);

    /**
     * Default message for every invalid value; subclasses override it for value-specific text.
     */
    public String getInvalidMessage(String value) {
        return PackageResources.INVALID_VALUE;
    }

    public final void setRequired(boolean required) {
        // Acts only on a real change, and redecorates only when active, since inactive fields are
        // always shown as valid.
        if (required != this.required) {
            this.required = required;
            if (isActive()) {
                decorateField();
            }
        }
    }

    public final boolean isRequired() {
        return required;
    }

    @Override
    public final void setActive(boolean active) {
        // The early return avoids redundant enabling and decoration when the state is unchanged.
        if (active == isActive()) {
            return;
        }
        // The superclass is updated first so that isActive inside decorate already reports the new
        // state.
        super.setActive(active);
        decorator.setActive(active);
        UiUtils.setEnabled(active, getInputComponent(), getLabel());
        decorate();
    }

    public final void setShowValidationMessageInToolTip(boolean show) {
        showValidationMessageInToolTip = show;
    }

    private void decorate() {
        if (isActive()) {
            boolean valid = isFieldValid();
            decorator.decorateField(this, valid);
            setToolTipText(valid);
        } else {
            // Inactive fields are decorated as valid and lose their tooltip whatever
            // showValidationMessageInToolTip says.
            decorator.decorateField(this, true);
            getInputComponent().setToolTipText(null);
        }
    }

    private void setToolTipText(boolean valid) {
        // When the flag is off the tooltip is left untouched, so a tooltip set elsewhere survives
        // validation.
        if (showValidationMessageInToolTip) {
            if (valid) {
                getInputComponent().setToolTipText(null);
            } else {
                getInputComponent().setToolTipText(getInvalidMessage(getValue()));
            }
        }
    }

    public final void setDecorateDynamically(boolean decorateDynamically) {
        this.decorateDynamically = decorateDynamically;
    }

    public final boolean isDecoratedDynamically() {
        return decorateDynamically;
    }

    @Override
    protected final DocumentContentChangeListener createDocumentListener() {
        // Keeping the inherited listener preserves the immediate or delayed change events after
        // decoration has run.
        final DocumentContentChangeListener defaultListener = super.createDocumentListener();

        return new DocumentContentChangeListener() {
            @Override
            public void contentChanged(DocumentEvent e) {
                // Read at event time, so toggling decorateDynamically affects the very next
                // change.
                if (decorateDynamically) {
                    decorate();
                }
                defaultListener.contentChanged(e);
            }
        };
    }

    @Override
    protected final void enabledStateChanged(boolean enabled) {
        // Redecorates with current validity through the decorator directly, without the active
        // check used by decorate.
        decorateField();
    }
}
