package org.alrania.ui.input;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.ui.input.undo.SliderUndoableEdit;

public class SliderInputField extends InputField {
	private final ChangeListener changeListener;

	/**
	 * Creates an input field for the suitable of the given value. Defines an
	 * input field for the slider.
	 *
	 * @param name
	 *            a unique name identifying the field
	 * @param slider
	 *            a widget for retrieving and setting the value
	 * @param label
	 *            a widget representing the name of the field
	 */
	public SliderInputField(String name, JSlider slider, JLabel label) {
		super(name, slider, label);
		// The listener starts from the slider's value at construction, so the first reported
		// change is measured from that value.
		changeListener = new SliderListener(slider.getValue());
		// Registered on the model, not the slider, so dispose removes it from the model that is
		// current at that time.
		slider.getModel().addChangeListener(changeListener);
	}

	@Override
	public JSlider getInputComponent() {
		return (JSlider) super.getInputComponent();
	}

	@Override
	public Integer getValue() {
		return getInputComponent().getValue();
	}

	public void setValue(int value) {
		getInputComponent().setValue(value);
	}

	public void setValueSilently(final int value) {
		updateSilently(new Runnable() {
			@Override
			public void run() {
				setValue(value);
			}
		});
	}

	@Override
	public void makeReadOnly() {
		getInputComponent().setEnabled(false);
	}

	@Override
	public void dispose() {
		getInputComponent().getModel().removeChangeListener(changeListener);
	}

	private class SliderListener implements ChangeListener {
		private int previousValue;

		public SliderListener(int initialValue) {
			previousValue = initialValue;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// The value has not changed if the slider is the process of being
			// adjusted. The method below might then be called many times.
			if (getInputComponent().getValueIsAdjusting())
				return;

			int currentValue = getInputComponent().getValue();
			if (currentValue == previousValue)
				return;
			if (isSendingInputChangeEvents())
				fireInputChangeEvent(previousValue, currentValue);

			if (isSendingUndoEvents()) {
				SliderUndoableEdit edit = new SliderUndoableEdit(
						SliderInputField.this, previousValue, currentValue);
				fireUndoableEditHappened(edit);
			}
			// Advanced even when no events are sent, so a change made silently is never reported
			// later as part of the next edit.
			previousValue = currentValue;
		}
	}
}
