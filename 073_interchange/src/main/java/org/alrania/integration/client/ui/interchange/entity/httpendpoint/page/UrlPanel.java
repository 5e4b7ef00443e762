/*
 * Edits an HttpEndpoint's URL through a single non-empty text field. The constructor calls reset
 * to copy the endpoint's URL into the field and registers the field with the controller when one
 * is given. apply writes the trimmed text back, so " /orders " becomes "/orders".
 * getFieldForLayout presents the field behind a fixed host prefix so that only the path part is
 * typed.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.label.KongaLabel;

final class UrlPanel {

	private final TextInputField2 field = InputFieldFactory.getNonEmptyTextInputField("Endpoint URL", KongaLabel
			.withMnemonic("Endpoint &URL"), 20);

	public UrlPanel(HttpEndpoint endpoint, InputPanel controller) {
		field.setSelectAllWhenFocused(true);
		reset(endpoint);
		if (controller != null) {
			controller.addInputField(field, field, field);
		}
	}

	public void reset(HttpEndpoint endpoint) {
		field.setValue(endpoint.getUrl());
	}

	public void apply(HttpEndpoint endpoint) {
		endpoint.setUrl(field.getValue().trim());
	}

	public JLabel getLabel() {
		return field.getLabel();
	}

	/**
	 * The field's own border is moved onto the surrounding box and removed from the field, and the
	 * box takes the field's background. The prefix label and the field then look like one input,
	 * with 2 pixels between them.
	 */
	public JComponent getFieldForLayout() {
		JLabel defaultHost = TextStyles.DefaultBold.makeLabel("http://[server name]:[server port]/");
		defaultHost.setForeground(Color.DARK_GRAY);

		JTextComponent target = field.getInputComponent();
		Border border = target.getBorder();
		target.setBorder(null);
		return BoxBuilder.horizontal()
			.withBorder(border)
			.withBackground(target.getBackground())
			.addAllWithSpace(2, new Component[] {defaultHost, target})
			.container();
	}

	/**
	 * Binds the property key "endpoint_url" to the field's text.
	 */
	public BoundProperty asBoundProperty() {
		return BoundPropertyFactory.textProperty("endpoint_url", field);
	}
}
