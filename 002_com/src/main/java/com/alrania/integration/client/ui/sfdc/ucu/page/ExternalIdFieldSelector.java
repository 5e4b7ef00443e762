/*
 * Shows the upsert's external ID field name in a read-only text field next to an Edit button. The
 * button opens a dialog that lists the fields of the upsert's Salesforce object, using the facade
 * and the selected connector. A picked name only changes the text field; apply() is what copies it
 * into the upsert. setConnectorSupplier must be called before the Edit button is used, because the
 * edit step reads the supplier without checking the supplier itself for null.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Supplier;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceUpsert;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class ExternalIdFieldSelector implements UiProvider {
	
	private final SalesforceUpsert upsert;
	private final SalesforceFacade sfdcFacade;
	private final TextInputField textField;
	private final EditAction editAction;
	/**
	 * Volatile because setConnectorSupplier writes it and the edit step reads it later from the
	 * event queue.
	 */
	private volatile Supplier<SalesforceConnector> connectorSupplier;
	
	public ExternalIdFieldSelector(
			final SalesforceUpsert upsert,
			final SalesforceFacade sfdcFacade) {
		
		this.upsert = upsert;
		this.sfdcFacade = sfdcFacade;
		this.textField = createTextField(upsert);
		this.editAction = new EditAction();
	}
	
	private static TextInputField createTextField(final SalesforceUpsert upsert) {
		final TextInputField textField = new TextInputField(
				"External ID field",
				new KongaTextField(Size.columns(20)));
		
		textField.setValue(upsert.getExternalIdFieldName());
		// The field cannot be typed into, so its value comes only from the upsert at construction
		// or from the Edit dialog.
		textField.setEditable(false);
		return textField;
	}
	
	public void registerAsChangeSource(final InputPanel inputPanel) {
		inputPanel.addInputField(textField);
	}
	
	/**
	 * Sets a supplier for the selected Connector; the supplier returns
	 * null if none is selected.
	 * 
	 * @param connectorSupplier supplier for the Salesforce Connector
	 */
	public void setConnectorSupplier(final Supplier<SalesforceConnector> connectorSupplier) {
		this.connectorSupplier = connectorSupplier;
	}
	
	public String getSelectedFieldName() {
		return textField.getValue();
	}
	
	/**
	 * Until this runs, a name chosen in the dialog lives only in the text field and the upsert
	 * keeps its old name.
	 */
	public void apply() {
		upsert.setExternalIdFieldName(textField.getValue());
	}
	
	@Override
	public void decorate(final UiCanvas canvas) {
		final JComponent[] components = getLayoutComponents();
		final BoxBuilder builder = BoxBuilder.horizontal().nonOpaque();
		builder.addAllWithSpace(5, components);
		builder.decorate(canvas);
	}
	
	public JComponent[] getLayoutComponents() {
		final KongaLabel label = KongaLabel.withMnemonic("E&xternal ID field:");
		// Each call builds a new label and button, but every button shares the one editAction
		// instance.
		final JButton button = new JButton(editAction);
		label.setLabelForButton(button);
		
		return new JComponent[] {
				label,
				textField.getInputComponent(),
				InvisiblePanel.of(button) };
	}
	
	public void requestFocus() {
		textField.requestFocus();
	}
	
	private class EditAction extends AbstractAction {
		
		public EditAction() {
			super("Edit");
			putValue(SHORT_DESCRIPTION, "Select another external ID field");
		}
		
		@Override
		public void actionPerformed(final ActionEvent e) {
			// Runs edit() on a later event-queue turn rather than inside the button's own event
			// dispatch.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					edit();
				}
			});
		}
		
		private void edit() {
			final SalesforceConnector connector = connectorSupplier.get();
			if (connector == null) {
				Alert.error(
						ApplicationUi.getAppWinFrame(),
						"Must select a Salesforce Connector.",
						"Cannot connect");
				return;
			}
			
			// The dialog returns null when no field was chosen, and updateUiWithNewField then
			// leaves the text field alone.
			final SObjectSchema.Field newField = selectField(connector);
			updateUiWithNewField(newField);
		}
		
		private SObjectSchema.Field selectField(final SalesforceConnector connector) {
			final String objectName = upsert.getSalesforceObjectName().getLocalName();
			final ExternalFieldListProducer producer =
					new ExternalFieldListProducer(sfdcFacade, connector, objectName);
			final ExternalFieldListDialog dialog = new ExternalFieldListDialog(producer);
			return dialog.open();
		}
		
		private void updateUiWithNewField(final SObjectSchema.Field newField) {
			if (newField == null) {
				// no field was selected
				return;
			}
			final String name = newField.getName();
			// Picking the name already shown is ignored, so no change reaches the text field.
			if (name.equals(textField.getValue())) {
				return;
			}
			// Focus moves to the field first, and the new value is set on a later event-queue
			// turn.
			textField.requestFocus();
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					textField.setValue(name);
				}
			});
		}
	}
}
