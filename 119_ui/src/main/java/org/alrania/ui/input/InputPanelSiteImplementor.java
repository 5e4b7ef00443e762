/*
 * Exposes an InputPanel through the InputPanelSite interface by passing every call unchanged to
 * the wrapped panel. It keeps no state of its own, so the flags, listeners and validity it reports
 * all live in the panel. Because the class is final and the panel field is private, anyone holding
 * this object reaches only the site methods.
 */
package org.alrania.ui.input;

import javax.swing.event.UndoableEditListener;

public final class InputPanelSiteImplementor implements InputPanelSite {

    private final InputPanel inputPanel;

    public InputPanelSiteImplementor(InputPanel inputPanel) {
        this.inputPanel = inputPanel;
    }

    /**
     * This disposes the wrapped panel itself, not just this wrapper, so anyone else using the same
     * panel is affected too.
     */
    public void dispose() {
        inputPanel.dispose();
    }

    /**
     * The event flags and listener lists belong to the panel, so a change made here is seen by
     * every other user of that panel.
     */
    public void setSendInputChangeEvents(boolean send) {
        inputPanel.setSendInputChangeEvents(send);
    }

    public boolean isSendingInputChangeEvents() {
        return inputPanel.isSendingInputChangeEvents();
    }

    public void addInputChangeListener(InputChangeListener listener) {
        inputPanel.addInputChangeListener(listener);
    }

    public void removeInputChangeListener(InputChangeListener listener) {
        inputPanel.removeInputChangeListener(listener);
    }

    public void setSendUndoEvents(boolean send) {
        inputPanel.setSendUndoEvents(send);
    }

    public boolean isSendingUndoEvents() {
        return inputPanel.isSendingUndoEvents();
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        inputPanel.addUndoableEditListener(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        inputPanel.removeUndoableEditListener(listener);
    }

    public void validateInput() throws InputPanelException {
        inputPanel.validateInput();
    }

    public void setActive(boolean active) {
        inputPanel.setActive(active);
    }

    public void decorateFields() {
        inputPanel.decorateFields();
    }

    public boolean isInputValid() {
        return inputPanel.isInputValid();
    }

    public void visitAllFields(InputFieldVisitor visitor) {
        inputPanel.visitAllFields(visitor);
    }
}
