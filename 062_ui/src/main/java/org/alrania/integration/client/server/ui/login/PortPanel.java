/*
 * Builds the port section of the login form: a default-port checkbox and an integer field for a
 * manual port, both bound two-way to the login model. The checkbox's useDefaultPort property also
 * drives the field's enabled state through a reversed binding. Each call to getDisplayer wraps the
 * same two widgets in a new titled two-column panel.
 */
package org.alrania.integration.client.server.ui.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.EnablableBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

final class PortPanel {
	private final LoginModel model;
	private final JCheckBox useDefaultPortBox;
	private final IntegerInputField portNumberField;

	public PortPanel(LoginModel model) {
		this.model = model;
		useDefaultPortBox = new KongaCheckBox();
		portNumberField = createPortField();
		// Unticking the box moves focus into the port field so a port can be typed at once.
		// Ticking it leaves focus where it is.
		useDefaultPortBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (!useDefaultPortBox.isSelected()) {
					portNumberField.requestFocus();
				}
			}
		});
		bindModel();
	}

	private void bindModel() {
		BooleanBinding.bindAndSyncUi(model, "useDefaultPort", useDefaultPortBox);
		TextBinding.bindAndSyncUi(model, "port", portNumberField.getInputComponent());
		// reverse() inverts the link, so the field's enabled state is the opposite of
		// useDefaultPort.
		EnablableBinding.bind(model, "useDefaultPort", portNumberField).reverse();
	}

	private IntegerInputField createPortField() {
		KongaTextField field = new KongaTextField(6);
		field.setFixedSize(true);
		// The bounds 1 and 65536 are handed to the field as they stand, with the manual-port text
		// as its label.
		return new IntegerInputField("Port", field, 1, 65536, new JLabel(PackageResources.PortPanel.MANUAL));
	}

	public JComponent getDisplayer() {
		// A new container is built on every call around the same two widgets. A Swing component
		// has only one parent, so an earlier displayer loses them.
		return createDisplayer();
	}

	private JComponent createDisplayer() {
		JLabel label = new JLabel(PackageResources.PortPanel.DEFAULT);
		// The name is empty; the visible text comes from the separate label.
		CheckBoxInputField field = new CheckBoxInputField("", useDefaultPortBox, label);
		TwoColumnPanel panel = new TwoColumnPanel();
		panel.addRow(field.getLabel(), field.getInputComponent());
		panel.addRow(portNumberField.getLabel(), portNumberField.getInputComponent());
		JComponent component = InvisiblePanel.of(panel);
		component.setBorder(StyleSheet.getDefaultTitleBorder(PackageResources.PortPanel.TITLE));
		return component;
	}
}
