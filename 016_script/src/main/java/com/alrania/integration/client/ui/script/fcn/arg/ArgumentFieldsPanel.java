package com.alrania.integration.client.ui.script.fcn.arg;

import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.util.focus.StaticFocusTraversalPolicy;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Component that displays function arguments. Arguments can be laid out in different formats;
 * see different implementations of {@link ArgumentFieldLayout}.
 */
final class ArgumentFieldsPanel implements UiProvider {

	private final InputPanel inputPanel;

	private final JButton testButton;

	private final List<ArgumentField> fields;

	/** Will be null until we receive a focus event. */
	private JTextComponent lastFocusedField;

	public ArgumentFieldsPanel(ArgumentFieldLayout layout, List<ArgumentField> fields, Action testAction) {
		this.fields = fields;
		this.inputPanel = new InputPanel(new BorderLayout(0, 0));
		this.testButton = testAction == null ? null : new KongaButton(testAction);

		// The steps run in this order: focus listeners, registration with the input panel, layout,
		// then traversal. Change events are switched on only after all of these have run.
		listenToFocus();
		registerFields();
		layout(layout);
		installFocusTraversal();

		// fire input change events for changes to this panel's input fields
		inputPanel.setSendInputChangeEvents(true);
	}

	private void listenToFocus() {
		LastFocusedFieldListener focusListener = new LastFocusedFieldListener();
		for (ArgumentField field : fields) {
			field.addFocusListener(focusListener);
		}
	}

	private void registerFields() {
		for (ArgumentField field : fields) {
			field.addToInputPanel(inputPanel);
		}
	}

	private void layout(ArgumentFieldLayout fieldLayout) {
		for (ArgumentField field : fields) {
			field.layoutIn(fieldLayout);
		}
		fieldLayout.addButton(testButton);

		WizardPageLayout wrappedLayout = new WizardPageLayout();

		wrappedLayout.add(fieldLayout.getContainer(), true, true);

		inputPanel.getUi().add(wrappedLayout.asNorthBorderLayout(), BorderLayout.NORTH);

		StyleSheet.GenericEditorPanelClass.makeOver(inputPanel.getUi());
	}

	private void installFocusTraversal() {
		List<Component> components = getComponentOrder();

		StaticFocusTraversalPolicy focusTraversal = new StaticFocusTraversalPolicy(components);

		JPanel ui = inputPanel.getUi();
		// As a focus cycle root, the panel keeps Tab cycling through the argument fields and the
		// test button in the fixed order from getComponentOrder.
		ui.setFocusCycleRoot(true);
		ui.setFocusTraversalPolicy(focusTraversal);
	}

	/**
	 * Returns the order in which the key components should receive focus. Only key input components
	 * are listed, ie, not labels and help buttons.
	 */
	private List<Component> getComponentOrder() {
		// Labels and help buttons are left out, so Tab skips them. Each help action can still be
		// reached by its accelerator from its field.
		List<Component> components = Lists.newArrayList();
		for (ArgumentField field : fields) {
			components.add(field.getComponentForFocusTraversal());
		}
		if (testButton!= null) {
			components.add(testButton); 
		}
		return components;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(inputPanel.getUi());
	}

	@Override
	public void requestFocus() {
		// focus the first field
		fields.get(0).requestFocus();
	}

	/** Listens for input change events fired by this panel's input component. */
	public void addChangeListener(InputChangeListener listener) {
		inputPanel.addInputChangeListener(listener);
	}

	public void removeChangeListener(InputChangeListener listener) {
		inputPanel.removeInputChangeListener(listener);
	}

	/** If any of the fields are invalid input, this is false. */
	public boolean isInputValid() {
		return inputPanel.isInputValid();
	}

	/** The most recently focused field, if any, or null if none. */
	public JTextComponent getLastFocusedField() {
		return lastFocusedField;
	}

	/**
	 * Focus loss is not tracked, so lastFocusedField keeps the last text field even after focus
	 * leaves the panel.
	 */
	private class LastFocusedFieldListener extends FocusAdapter {

		@Override
		public void focusGained(FocusEvent event) {
			// Only text components are recorded. The listener is attached only to the argument
			// fields' input components.
			if (event.getSource() instanceof JTextComponent) {
				lastFocusedField = (JTextComponent) event.getSource();
			}
		}
	}
}
