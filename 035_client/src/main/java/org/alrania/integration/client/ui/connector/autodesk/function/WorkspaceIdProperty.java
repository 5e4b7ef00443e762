/*
 * Shows a function's workspace ID in a read-only field with an "Edit..." button, and lets the user
 * change it through a validated dialog. The button stays disabled until associateWithPage runs,
 * because an accepted edit is registered as a save job on that page. That job writes the new ID to
 * the entity when applied and refreshes the shown value on undo or redo. currentValue mirrors the
 * field and is the baseline for spotting edits that change nothing.
 */
package org.alrania.integration.client.ui.connector.autodesk.function;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;

import org.alrania.application.ui.widget.TextFieldInput;
import org.alrania.application.ui.widget.TextFieldInputValidator;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.function.ConnectorCallPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.AbstractEntityPageSaveJob;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

final class WorkspaceIdProperty implements FunctionProperty {
	
	/**
	 * The function being edited; in this class it is written only by ApplyNewIdJob.apply.
	 */
	private final AutoDeskFunction entity;
	/**
	 * Value currently shown; after construction it changes only through edits and undo/redo, never
	 * by rereading the entity.
	 */
	private String currentValue;
	private final KongaTextField valueField;
	private final EditAction editAction = new EditAction();
	private ConnectorCallPage page;
	
	public WorkspaceIdProperty(AutoDeskFunction entity) {
		this.entity = Preconditions.checkNotNull(entity);
		currentValue = entity.getWorkspaceId();
		valueField = new KongaTextField(currentValue, 4);
		// Direct typing is off, so every change goes through the dialog and becomes a save job.
		valueField.setEditable(false);
	}
	
	@Override
	public void associateWithPage(ConnectorCallPage page) {
		this.page = Preconditions.checkNotNull(page);
		// The action is enabled only after page is set, so edit never runs with a null page.
		editAction.setEnabled(true);
	}
	
	@Override
	public void layoutIn(TwoColumnLayout layout) {
		KongaLabel label = KongaLabel.withMnemonic("Workspace &ID");
		KongaButton button = new KongaButton(editAction);
		label.setLabelForButton(button);
		
		layout.addRow(label,
				Horizontal.box()
					.addAllWithSpace(5, new Component[] { valueField, button })
					.invisible());
	}
	
	private void updateCurrentValue(String value) {
		currentValue = value;
		valueField.setText(currentValue);
	}
	
	private class EditAction extends AbstractAction {
		
		public EditAction() {
			super("Edit...");
			setEnabled(false);
		}
		
		@Override
		public void actionPerformed(final ActionEvent e) {
			// Defers the dialog to a later turn of the AWT event queue instead of opening it
			// inside the action dispatch.
			EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					edit(e);
				}
			});
		}
		
		private void edit(ActionEvent e) {
			String newValue = askForValue();
			// A cancelled dialog (null) or an unchanged value adds no job.
			if (newValue == null || newValue.equals(currentValue)) {
				return;
			}
			
			// The job is built from currentValue before updateCurrentValue overwrites it, so it
			// keeps the old value for undo.
			ApplyNewIdJob job = new ApplyNewIdJob(currentValue, newValue);
			page.addSaveJob(job);
			// The field updates at once, while the entity itself is written only through the job's
			// apply.
			updateCurrentValue(newValue);
		}
		
		@Nullable
		private String askForValue() {
			TextFieldInput input = createInputField();
			// The dialog is given no parent component; its null result is what edit treats as
			// cancel.
			return input.showInDialog(null);
		}
		
		private TextFieldInput createInputField() {
			TextFieldInput input = new TextFieldInput("Workspace ID", "Workspace ID");
			
			input.setInitialValue(currentValue);
			input.setAutoTrimEnabled(true);
			input.setSelectAllWhenFocused(true);
			input.setTextWhenEmpty("Enter the workspace ID");
			
			input.setValidator(new TextFieldInputValidator() {
				
				@Override
				public boolean validate(String value) {
					// Empty input is rejected on its own so that getErrorMessage can give a
					// separate message for it.
					if (value.isEmpty()) {
						return false;
					}
					
					try {
						// Only text that parses as a Java int passes: "42" and "-7" pass, while
						// "4.2", "abc" and "3000000000" (beyond the int range) fail. The ID is
						// still stored as a string.
						Integer.parseInt(value);
						return true;
					} catch (NumberFormatException e) {
						return false;
					}
				}
				
				@Override
				public String getErrorMessage(String value) {
					return value.isEmpty() ?
							"Must provide a workspace ID"
							: "Invalid workspace ID";
				}
			});
			
			return input;
		}
	}
	
	private class ApplyNewIdJob extends AbstractEntityPageSaveJob<String> {
		
		public ApplyNewIdJob(String oldValue, String newValue) {
			super("edit-workspace-id", oldValue, newValue);
			setDescription("Workspace ID Change");
			// Undo and redo report the value to restore, and this updates both currentValue and
			// the field.
			setUndoRedoStateReceiver(new Receiver<String>() {
				
				@Override
				public void handle(String value) {
					updateCurrentValue(value);
				}
			});
		}
		
		@Override
		protected void apply(String value) {
			// Writes whichever value the job applies, old or new, onto the function entity.
			entity.setWorkspaceId(value);
		}
	}

}
