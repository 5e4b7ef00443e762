/*
 * Base for database location parts backed by a single integer field. The constructor builds the
 * field within the given bounds, turns on select-all on focus and registers it with the input
 * panel. Subclasses only map the value: reset loads it through setValue, and applyTo reads the
 * field with the default as fallback and hands the result to applyValue.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.widget.label.KongaLabel;

abstract class IntValueDefiner implements DatabaseLocationPanelPart {

	/**
	 * Owned by this part and released in dispose.
	 */
	private final IntegerInputField inputField;
	
	/**
	 * Fallback passed to getIntValue by both applyTo and getValue.
	 */
	private final int defaultValue;


	/**
	 * minValue and maxValue are handed to the integer field factory as its bounds.
	 */
	protected IntValueDefiner(final InputPanel panel, final String id, 
			                  final String label, int minValue, int maxValue, int defaultValue) {
		this.inputField = InputFieldFactory.getIntegerInputField(id, KongaLabel.withMnemonic(label),
                minValue, maxValue, 10, true);
		this.inputField.setSelectAllWhenFocused(true);
		panel.addInputField(inputField, inputField, inputField);
		this.defaultValue = defaultValue;
	}
	
	
	@Override
	public final void addToLayout(final DatabaseLocationPanelLayout layout) {
		layout.add(InputFieldFactory.getCapsule(inputField));
	}

	@Override
	public final void addToLayout(DataLocationPanelLayout layout) {
		layout.add(inputField.getLabel(), inputField.getInputComponent(), false);
	}

	/**
	 * Toggles enabled and active together, so a disabled field is also inactive.
	 */
	public final void setEnabled(final boolean enable) {
		inputField.setEnabled(enable);
		inputField.setActive(enable);
	}
	
	@Override
	public final void applyTo(final DatabaseLocation location) {
		// Subclasses receive an int that is never absent, because the default is supplied as
		// fallback.
		applyValue(location, inputField.getIntValue(defaultValue));
	}
	
	protected abstract void applyValue(DatabaseLocation location, int value);

	/**
	 * Disposes the input field.
	 */
	@Override
	public final void dispose() {
		inputField.dispose();
	}
	
	
	// ##############################################################
	// Protected methods
	// ##############################################################
	
	protected final void setValue(final int value) {
		inputField.setValue(value);
	}
	
	protected final int getValue() {
		return inputField.getIntValue(defaultValue);
	}
}
