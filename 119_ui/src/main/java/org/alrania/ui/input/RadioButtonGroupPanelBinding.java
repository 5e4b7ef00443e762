package org.alrania.ui.input;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.util.Property;

/**
 * Binding for a group of radio buttons.
 * 
 * @param <T>
 *            the type of the property value
 */
final class RadioButtonGroupPanelBinding<T> extends AbstractBinding<T> {
	private final RadioButtonGroupPanel<T> buttons;
	/**
	 * Any new selection in the UI pushes the selected value into the bound property.
	 */
	private final Receiver<T> uiListener = new Receiver<T>() {
		@Override
		public void handle(T newSelection) {
			syncModel();
		}
	};

	public RadioButtonGroupPanelBinding(Property<T> selection,
			RadioButtonGroupPanel<T> buttons) {
		super(selection);
		this.buttons = buttons;
		// PERF: be careful with a listener on each radio button
		buttons.addSelectionListener(uiListener);
	}

	@Override
	protected void disposeUiListener() {
		// Removes the same receiver instance added in the constructor, so the panel no longer
		// updates the property.
		buttons.removeSelectionListener(uiListener);
	}

	@Override
	protected T getValueFromUi() {
		return buttons.getSelection();
	}

	@Override
	protected void updateUiWithValue(T value) {
		buttons.setSelectedValue(value);
	}
}
