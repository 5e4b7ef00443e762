package com.alrania.integration.client.ui.script.fcn.arg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.script.text.VariableField;
import org.alrania.integration.data.script.ArgumentDescriptor;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;

/** Represents a field in a {@link ArgumentFieldsPanel}. */
final class ArgumentField {

	private final VariableField field;

	private final TextInputField2 inputField;

	private final ArgumentDescriptor descriptor;

	/**
	 * @param field the text field holding the argument value
	 * @param descriptor describes the argument
	 */
	public ArgumentField(VariableField field, ArgumentDescriptor descriptor) {
		this.field = field;
		this.descriptor = descriptor;
		this.inputField = createInputField();
	}

	private TextInputField2 createInputField() {
		String label = descriptor.getLabel();

		// Arguments that are not optional are created as required input fields.
		return field.asInputField(label, !descriptor.isOptional());
	}

	public String getValue() {
		// The text is trimmed. A blank required argument falls back to its default value, or to ""
		// when there is none. A blank optional argument returns "", and buildExpression then omits
		// it. Example: required, text "  ", default "0" gives "0".
		String text = field.getText().trim();
		if (StringUtils.isBlank(text) && !descriptor.isOptional()) {
			text = descriptor.getDefaultValue();
			if (text == null) {
				text = "";
			}
		}
		return text;
	}

	public boolean isOptional() {
		return descriptor.isOptional();
	}

	public void layoutIn(ArgumentFieldLayout layout) {
		// Exactly three components are always passed, so every row has the same number of cells
		// whether or not a help button exists.
		layout.addField(inputField.getLabel(), wrapField(), getDescriptionButton());
	}

	private JComponent wrapField() {
		// give the field an extra container so it doesn't fill all extra vertical space by default
		BorderLayoutBuilder wrapper = new BorderLayoutBuilder();
		wrapper.north(field);
		return wrapper.container();
	}

	private JComponent getDescriptionButton() {
		if (hasDescription()) {
			return createHelpButton();
		} else {
			return new JLabel(" "); // add content so the cell is still defined even though invisible
		}
	}

	private boolean hasDescription() {
		return StringUtils.isNotBlank(descriptor.getDescription());
	}

	private JComponent createHelpButton() {
		Action action = createAndBindHelpAction();
		KongaButton button = new KongaButton(action);
		ButtonUtils.configureButtonForToolBar(button);
		TextStyles.DefaultBoldLarger.makeOver(new AbstractButton[]{button});
		button.setForeground(Color.BLUE);
		return button;
	}

	/** This needs to be arg-specific because it addresses the description for this arg. */
	private Action createAndBindHelpAction() {
		ShowDescriptionAction action = new ShowDescriptionAction();
		field.bindAction(action); // bind to the field so the accelerator works from it
		return action;
	}

	/** Displays the description for this arg in an info dialog. */
	private class ShowDescriptionAction extends AbstractAction {

		public ShowDescriptionAction() {
			super("?");
			// The same accelerator works from the field because the action is also bound to it in
			// createAndBindHelpAction.
			putValue(AbstractAction.ACCELERATOR_KEY, KeyUtils.HELP);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Uses the window that contains the event source. It falls back to the active window
			// when the source is not a component or is not inside a window.
			Window w = getOwner(event);
			String title = getTitle();
			Alert.info(w, descriptor.getDescription(), title);
			// Focus is returned to the argument field once Alert.info returns.
			field.requestFocus();
		}

		private Window getOwner(ActionEvent event) {
			Window w = null;
			if (event.getSource() instanceof Component) {
				w = SwingUtilities.getWindowAncestor((Component) event.getSource());
			}
			if (w == null) {
				w = UiUtils.getActiveWindow();
			}
			return w;
		}

		/** @return the arg label without the mnemonic marker */
		private String getTitle() {
			return UiResourceBundle.MNEMONIC_FACTORY.fromString(descriptor.getLabel()).getText();
		}
	}

	public void requestFocus() {
		field.requestFocus();
	}

	public void addToInputPanel(InputPanel inputPanel) {
		inputPanel.addInputField(inputField, inputField, inputField);
	}

	public void addFocusListener(FocusListener focusListener) {
		// Listeners attach to the same component that getComponentForFocusTraversal returns, so
		// focus events come from the components the panel's traversal policy cycles through.
		inputField.getInputComponent().addFocusListener(focusListener);
	}

	public void removeFocusListener(FocusListener focusListener) {
		inputField.getInputComponent().removeFocusListener(focusListener);
	}

	public JComponent getComponentForFocusTraversal() {
		return inputField.getInputComponent();
	}
}
