/*
 * Edits an HTTP endpoint's request variable name through one text field inside a "Request
 * Settings" input panel. reset copies the endpoint's value into the field, apply writes the
 * trimmed text back, and asBoundProperty exposes the field as the "request_variable" text
 * property.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.label.KongaLabel;

class RequestPanel implements UiProvider {

	private final InputPanel panel = new InputPanel();

	/**
	 * Field initialisers run in declaration order before the constructor body, so panel already
	 * exists when createVariableField adds the field to it.
	 */
	private final TextInputField2 requestVariableField = createVariableField();

	public RequestPanel(HttpEndpoint endpoint, InputPanel panel) {
		this.panel.setSendInputChangeEvents(true);
		this.panel.setSendUndoEvents(true);

		// The field shows the endpoint's current value as soon as the panel is built.
		reset(endpoint);

		if (panel != null) {
			panel.addInputPanel(this.panel);
		}
	}

	private TextInputField2 createVariableField() {
		final TextInputField2 requestVariableField = InputFieldFactory.getTextInputField2(
				"Request Variable Name",
				KongaLabel.withMnemonic("Global variable name for request"),
				24,
				true);

		panel.addInputField(requestVariableField, requestVariableField, requestVariableField);
		return requestVariableField;
	}

	public void apply(HttpEndpoint endpoint) {
		// Leading and trailing whitespace is dropped before the name is stored.
		endpoint.setRequestVariable(requestVariableField.getValue().trim());
	}

	public void reset(HttpEndpoint endpoint) {
		requestVariableField.setValue(endpoint.getRequestVariable());
	}

	/**
	 * The layout is redone on every decorate call: the field is wrapped and the titled border set
	 * before the panel is displayed.
	 */
	public void decorate(UiCanvas canvas) {
		doLayout();
		canvas.display(panel.getUi());
	}

	private void doLayout() {
		panel.wrap(UiProviderAdapter.of(InputFieldFactory.getCapsule(requestVariableField)));
		panel.setBorder(StyleSheet.getDefaultTitleBorder("Request Settings"));
	}

	public void requestFocus() {
		requestVariableField.requestFocus();
	}

	public BoundProperty asBoundProperty() {
		return BoundPropertyFactory.textProperty(
				"request_variable",
				requestVariableField);
	}
}
