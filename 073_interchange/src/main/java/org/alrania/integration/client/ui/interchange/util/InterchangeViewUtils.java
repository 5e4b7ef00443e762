/*
 * Static helpers for interchange views: one builds a name input field for an integration entity,
 * and the others install data-element template drop handling on text components, either one at a
 * time or across a whole container.
 */
package org.alrania.integration.client.ui.interchange.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.entity.IntegrationEntityNameInputField;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.dataelement.ui.DeTemplateTransferSupport;
import org.alrania.system.callback.Acceptor;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.ComponentTraverser;

public final class InterchangeViewUtils {

	public static TextInputField2 getIntegrationEntityNameInputField(IntegrationEntity nameOwner, String entityLabel,
			JLabel label, int columns) {

		// The field is pre-filled with the entity's current name; columns sets its width.
		JTextComponent field = InputFieldFactory.getTextField(columns, true);
		field.setText(nameOwner.getName());
		return new IntegrationEntityNameInputField(nameOwner, entityLabel, field, label);
	}

	public static void configurePropertyFields(Container container) {
		Acceptor<Component> comboBoxInstaller = new Acceptor<Component>() {
			@Override
			public boolean accept(Component component) {
				// Only text components are configured; every other component passes through
				// untouched.
				if (component instanceof JTextComponent) {
					JTextComponent textComponent = (JTextComponent) component;
					// Text components for which isRejecting is true get no drop handler.
					if (!DeTemplateTransferSupport.isRejecting(textComponent)) {
						configurePropertyField(textComponent);
					}
				}
				// The acceptor returns true for every component, whether or not it was configured.
				return true;
			}
		};

		ComponentTraverser.traverse(container, comboBoxInstaller);
	}

	/**
	 * Callers using this directly on a single field bypass the isRejecting check that
	 * configurePropertyFields applies.
	 */
	public static void configurePropertyField(JTextComponent textComponent) {
		DeTemplateTransferSupport.installDropHandler(textComponent);
	}

	private InterchangeViewUtils() {}

}
