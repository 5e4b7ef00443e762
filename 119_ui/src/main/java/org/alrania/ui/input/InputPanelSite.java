package org.alrania.ui.input;

/**
 * The calls an InputPanel offers to its host: keyboard activation, field decoration, validation,
 * disposal and field traversal, on top of the listener methods from ChangeSource.
 */
public interface InputPanelSite extends ChangeSource {
    
    /**
     * Sets whether keyboard should be enabled. Does not change input field
     * enabled states.
     * 
     * @param active true if keyboard should be active; false otherwise
     */
    void setActive(boolean active);
    
    /**
     * Sets the appropriate state icons on all input fields.
     * 
     * @see setActive
     */
    void decorateFields();
    
    /**
     * Returns true iff input is valid.
     */
    boolean isInputValid();
    
    /**
     * Validates input by calling {@link org.alrania.ui.input.InputField#validate
     * validate()} on each input field having enable state consistent with
     * whether or not <code>InputPanel</code> is enabled.
     * 
     * @throws InputPanelException if input is invalid
     */
    void validateInput() throws InputPanelException;
    
    /**
     * Disassociates this <code>InputPanel</code> from an input data
     * model.
     * 
     * @see #addInputChangeListener
     * @see #addUndoableEditListener
     */
    void dispose();

    /**
     * Applies the visitor to each field of the panel.
     */
    void visitAllFields(InputFieldVisitor visitor);
}
