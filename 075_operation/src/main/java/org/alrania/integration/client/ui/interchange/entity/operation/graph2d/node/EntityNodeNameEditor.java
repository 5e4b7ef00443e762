/*
 * Inline name editor for an entity node. The text field comes from a validating input field built
 * for the entity, and an edit is committed only when that field reports valid input; otherwise an
 * error dialog appears and editing goes on.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.JTextField;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.graph2d.DefaultTextFieldEditor;
import org.alrania.ui.input.TextInputField2;

public class EntityNodeNameEditor extends DefaultTextFieldEditor {

	private final IntegrationEntity entity;

	/**
	 * createTextField sets this field, so stopCellEditing and showErrorMessage depend on the field
	 * having been created first.
	 */
	private TextInputField2 inputField;

	public EntityNodeNameEditor(Object dataObject, IntegrationEntity entity) {
		super(dataObject);
		this.entity = entity;
	}

	@Override
	public boolean stopCellEditing() {
		if (inputField.isFieldValid()) {
			fireEditingStopped();
			return true;
		}

		showErrorMessage();
		// Returning false keeps the editor open so the user can correct the name.
		return false;
	}

	private void showErrorMessage() {
		Alert.error(inputField.getInvalidMessage(getCellEditorValue()), "Invalid Name");
	}

	@Override
	protected JTextField createTextField(Object uneditedValue) {
		inputField = InterchangeViewUtils.getIntegrationEntityNameInputField(entity, "", null, 30);
		inputField.setSelectAllWhenFocused(true);
		inputField.setShowValidationMessageInToolTip(false);
		return (JTextField) inputField.getInputComponent();
	}
}
