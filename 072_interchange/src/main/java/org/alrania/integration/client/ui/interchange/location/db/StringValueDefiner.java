/*
 * Base for database location parts backed by one text field. The constructor picks a plain field
 * or a non-empty-validated one depending on allowEmptyValue, and registers it with the input
 * panel. applyTo trims the text and hands it to the subclass's applyValue, and the layout methods
 * place the field on its own row when spansRow is set. Optional auto-completion from a value
 * history is attached later and disposed with the field.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import com.google.common.base.Preconditions;

import javax.swing.JComponent;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.Enablable;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.label.KongaLabel;

abstract class StringValueDefiner implements DatabaseLocationPanelPart, Enablable {

	private final TextInputField field;
	
	/**
	 * Chooses addRow over add for the database layout and is passed as the span flag to the
	 * general layout.
	 */
	private final boolean spansRow;
	
	/**
	 * Null until installAutoCompletion is called.
	 */
	private TokenListCompletionSupport autoCompleteSupport;
	
	protected StringValueDefiner(InputPanel panel, String id, String label,
			boolean allowEmptyValue, int columns, boolean spansRow) {
		this.spansRow = spansRow;
		if (allowEmptyValue) {
			// The plain field is registered with the single-argument addInputField.
			field = InputFieldFactory.getTextInputField(id, KongaLabel.withMnemonic(label),
					columns, false);
			panel.addInputField(field);
		} else {
			// The non-empty field is registered with the three-argument addInputField, passing it
			// in all three positions.
			TextInputField2 localField = InputFieldFactory.getNonEmptyTextInputField(id,
					KongaLabel.withMnemonic(label), columns, false);
			panel.addInputField(localField, localField, localField);
			this.field = localField;
		}
	}
	
	protected final void installAutoCompletion(StringValueHistory h) {
		Preconditions.checkNotNull(h, "h");
		// Any earlier completion support is disposed before the replacement is attached, so
		// calling this twice leaves only one installed.
		if (autoCompleteSupport != null)
			autoCompleteSupport.dispose();
		autoCompleteSupport = new TextFieldCompletionSupport(field, h);
	}
	
	@Override
	public final void applyTo(DatabaseLocation location) {
		// Trimmed, so a value of "  db1 " reaches applyValue as "db1".
		String value = field.getValue().trim();
		applyValue(location , value);
	}
	
	@Override
	public final void addToLayout(final DatabaseLocationPanelLayout layout) {
		JComponent capsule = InputFieldFactory.getCapsule(field);
		// With spansRow the capsule takes a whole row; otherwise it shares the row with other
		// parts.
		if (spansRow)
			layout.addRow(capsule);
		else
			layout.add(capsule);
	}

	@Override
	public final void addToLayout(DataLocationPanelLayout layout) {
		layout.add(field, spansRow);
	}
	
	public final void requestFocus() {
		field.requestFocus();
	}
	
	@Override
	public final void dispose() {
		field.dispose();
		// The completion support is disposed only if installAutoCompletion ran.
		if (autoCompleteSupport != null)
			autoCompleteSupport.dispose();
	}
	
	public final boolean isEnabled() {
		return field.isEnabled();
	}
	
	public final void setEnabled(final boolean enable) {
		// Toggles enabled and active together, as IntValueDefiner does.
		field.setEnabled(enable);
		field.setActive(enable);
	}

	/**
	 * Convenient method for clients which are interested
	 * in detecting an empty value.
	 */
	public final boolean isEmpty() {
		// Whitespace-only text counts as empty, the same trimming applyTo uses.
		return field.getValue().trim().isEmpty();
	}
	
	protected abstract void applyValue(DatabaseLocation location, String value);
	
	
	// ##############################################################
	// Protected methods
	// ##############################################################
	
	protected final void setValue(final String value) {
		field.setValue(value);
	}
	
	protected final TextInputField getInputField() {
		return field;
	}
}
