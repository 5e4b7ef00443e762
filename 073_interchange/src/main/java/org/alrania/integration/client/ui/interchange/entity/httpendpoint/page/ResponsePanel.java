/*
 * Builds the titled "Response Settings" panel. It offers three mutually exclusive choices, no
 * response, the final target's operation, or a global variable, and keeps them in step with a
 * ResponseModel in both directions. Radio clicks go through RadioButtonListener into
 * model.setResponseType, and typing in the name field goes through NameListener into
 * setVariableNameSilently. Model property changes come back through ModelListener, which refreshes
 * the widgets while the panel's change and undo events are switched off. The layout is built only
 * when decorate runs. The operation name under the second choice depends on a lookup that may be
 * supplied later through setOperationLookup.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.httpendpoint.ResponseType;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.RadioButtonInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.label.KongaLabel;

public class ResponsePanel implements UiProvider {

	private final ResponseModel model;
	private final InputPanel panel;
	private final RadioButtonInputField noResponseSelector;
	private final RadioButtonInputField operationSelector;
	private final RadioButtonInputField variableSelector;
	private final TextInputField2 variableNameField;
	private final JLabel responseGeneratorLabel;
	/**
	 * Stays null until setOperationLookup is called; while it is null, the label shows the
	 * generator id's toString instead of an operation name.
	 */
	private IntegrationEntityLookup operationLookup;

	public ResponsePanel(ResponseModel model, InputPanel controller) {
		this.model = model;
		this.panel = new InputPanel();

		// One shared group makes selecting any choice clear the other two, and one shared listener
		// maps whichever choice is now selected to a response type.
		ButtonGroup group = new ButtonGroup();
		RadioButtonListener radioButtonListener = new RadioButtonListener();
		noResponseSelector = createSelector("No Response", group, radioButtonListener);
		operationSelector = createSelector("Use final target as response", group, radioButtonListener);
		// The label is not a selector and has no listener; its text, colour, icon and enabled
		// state come only from update and updateResponseGeneratorLabel.
		responseGeneratorLabel = new JLabel();
		variableSelector = createSelector("Use global variable for response", group, radioButtonListener);
		// Picking the variable choice moves focus into the name field. The listener reads the
		// field only when clicked, by which time the constructor has assigned it a few lines
		// below.
		variableSelector.getInputComponent().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variableNameField.requestFocus();
			}
		});
		variableNameField = createVariableField();

		// The listener is registered before the first update, and update copies the model's
		// current state into the widgets before any change event arrives.
		model.addPropertyChangeListener(new ModelListener());
		update();

		if (controller != null) {
			controller.addInputPanel(panel);
		}

		// Change and undo events are switched on only after the initial state is applied;
		// ModelListener turns them off and on again around each refresh.
		panel.setSendInputChangeEvents(true);
		panel.setSendUndoEvents(true);
	}

	public void setOperationLookup(IntegrationEntityLookup operationLookup) {
		this.operationLookup = operationLookup;
		updateResponseGeneratorLabel();
	}

	/**
	 * Binds the property key "response_variable" to the text of the variable name field.
	 */
	public BoundProperty asBoundProperty() {
		return BoundPropertyFactory.textProperty("response_variable", variableNameField);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		// Each call builds a new column and rewraps the panel, so the layout always reflects the
		// current components.
		doLayout();
		canvas.display(panel.getUi());
	}

	@Override
	public void requestFocus() {
		noResponseSelector.requestFocus();
	}

	private RadioButtonInputField createSelector(String text, ButtonGroup buttonGroup, ItemListener listener) {
		// Every selector carries the same field name, "Response Setting"; only the button text
		// tells them apart.
		RadioButtonInputField radioButtonField = new RadioButtonInputField("Response Setting", new KongaRadioButton(text), null);
		radioButtonField.getInputComponent().addItemListener(listener);
		buttonGroup.add(radioButtonField.getInputComponent());
		return radioButtonField;
	}

	/**
	 * The name field must be non-empty. It is registered with this panel as its own input field,
	 * and each edit is pushed to the model by NameListener.
	 */
	private TextInputField2 createVariableField() {
		TextInputField2 field = InputFieldFactory.getNonEmptyTextInputField("Response Variable Name", KongaLabel
				.withMnemonic("Variable name"), 24);
		NameListener nameListener = new NameListener();
		field.getDocument().addDocumentListener(nameListener);
		panel.addInputField(field, field, field);
		return field;
	}

	private void update() {
		// NONE selects only the no-response button and relies on the button group to clear the
		// others. Only VARIABLE activates the name field and copies the model's name into it, and
		// only OPERATION enables the generator label. The asynchronous state and the label text
		// are refreshed after every case.
		switch (model.getResponseType()) {
			case NONE:
				noResponseSelector.setSelected(true);
				variableNameField.setActive(false);
				responseGeneratorLabel.setEnabled(false);
				break;

			case OPERATION:
				noResponseSelector.setSelected(false);
				operationSelector.setSelected(true);
				responseGeneratorLabel.setEnabled(true);
				variableSelector.setSelected(false);
				variableNameField.setActive(false);
				break;

			case VARIABLE:
				noResponseSelector.setSelected(false);
				operationSelector.setSelected(false);
				responseGeneratorLabel.setEnabled(false);
				variableSelector.setSelected(true);
				variableNameField.setActive(true);
				variableNameField.setValue(model.getVariableName());
				break;
		}
		updateAsynchronousSettings();
		updateResponseGeneratorLabel();
	}

	private void updateResponseGeneratorLabel() {
		OperationId generatorId = model.getResponseGenerator();
		// Without a generator, the label prompts for a selection in the error colour and shows no
		// icon. With one, it shows the operation's name if the lookup finds it, otherwise the id's
		// text, in black with the operation icon.
		if (generatorId == null) {
			responseGeneratorLabel.setText("[Select an operation in the table above]");
			responseGeneratorLabel.setForeground(Colors.ERROR_TEXT_COLOR);
			responseGeneratorLabel.setIcon(null);
		} else {
			Operation operation = operationLookup != null? operationLookup.getEntity(generatorId, Operation.class) : null;
			responseGeneratorLabel.setText(operation != null? operation.getName() : generatorId.toString());
			responseGeneratorLabel.setForeground(Color.BLACK);
			responseGeneratorLabel.setIcon(EntityIcons.forType(EntityType.Operation).getDefaultIcon(EntityIcons.Size.SMALL));
		}
	}

	/**
	 * When the model is asynchronous, the operation and variable choices are disabled and only "No
	 * Response" stays usable. The current selection itself is not changed here.
	 */
	private void updateAsynchronousSettings() {
		final boolean asynchronous = model.isAsynchronous();
		operationSelector.setEnabled(!asynchronous);
		variableSelector.setEnabled(!asynchronous);
	}

	private void doLayout() {
		OneColumnPanel col = new OneColumnPanel();

		// The first two capsules get 8 pixels below them and the label gets 4. The label and the
		// name field are indented 24 pixels on the left so they sit under the choice they belong
		// to.
		col.withInsets(0, 0, 8, 0); {
			col.add(InputFieldFactory.getCapsule(noResponseSelector));
			col.add(InputFieldFactory.getCapsule(operationSelector));
		}
		col.withInsets(0, 0, 4, 0); {
			responseGeneratorLabel.setBorder(Empty.border(0, 24, 4, 0));
			col.add(responseGeneratorLabel);
		}
		col.add(InputFieldFactory.getCapsule(variableSelector));
		JComponent capsule = InputFieldFactory.getCapsule(variableNameField);
		capsule.setBorder(Empty.border(0, 24,0,0));
		col.add(capsule);

		panel.wrap(col);
		panel.setBorder(StyleSheet.getDefaultTitleBorder("Response Settings"));
	}

	private class ModelListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			// Refreshes here are driven by the model, so the panel must not report them as user
			// input or undo steps; the finally block restores both flags even if a refresh throws.
			panel.setSendInputChangeEvents(false);
			panel.setSendUndoEvents(false);

			try {
				String name = evt.getPropertyName();
				// A null property name means the whole model may have changed, so it gets the same
				// full refresh as a response type change. Unknown names are ignored.
				if (name == null)
					update();
				else if ("response_type".equals(name))
					update();
				else if ("variable_name".equals(name))
					variableNameField.setValue(model.getVariableName());
				else if ("response_generator".equals(name))
					updateResponseGeneratorLabel();
				else if ("asynchronous".equals(name))
					updateAsynchronousSettings();

			} finally {
				panel.setSendInputChangeEvents(true);
				panel.setSendUndoEvents(true);
			}
		}
	}

	private class RadioButtonListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			// The listener reads which button is selected rather than the event, so the deselect
			// and select events of one click both set the same type. If no button is selected,
			// nothing is written.
			if (noResponseSelector.isSelected())
				model.setResponseType(ResponseType.NONE);

			else if (operationSelector.isSelected())
				model.setResponseType(ResponseType.OPERATION);

			else if (variableSelector.isSelected())
				model.setResponseType(ResponseType.VARIABLE);
		}
	}

	private class NameListener extends DocumentContentChangeListener {

		public void contentChanged(DocumentEvent e) {
			// The model receives the trimmed text, so "  total " is stored as "total".
			model.setVariableNameSilently(variableNameField.getValue().trim());
		}
	}
}
