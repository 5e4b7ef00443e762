/*
 * Combines several header inputs and shows each beside a radio button, only one of which can be
 * selected. Validity, headers and focus come from the selected input. The selection changes when a
 * button is clicked or an input gains focus, and each change reports the new input's validity to
 * the change listener. The first input given starts selected.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Map;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;

final class HeaderInputChoice implements HeaderInput {
	
	private final Receiver<Boolean> changeListener;
	/**
	 * A linked map keeps the constructor's argument order for the displayed rows and maps each
	 * button to its input for click lookups.
	 */
	private final Map<KongaRadioButton,HeaderInput> choiceMap;
	private HeaderInput selectedInput;
	
	public HeaderInputChoice(Receiver<Boolean> changeListener, HeaderInput... headerInputs) {
		this.changeListener = changeListener;
		choiceMap = Maps.newLinkedHashMap();
		boolean isFirst = true;
		for (HeaderInput input : headerInputs) {
			// Only the first button is created selected.
			KongaRadioButton button = new KongaRadioButton("", isFirst);
			choiceMap.put(button, input);
			input.addFocusListener(new FocusActivator(button, input));
			if (isFirst) {
				// Reports the first input's validity to the listener during construction. With no
				// inputs, selectedInput stays null and isValid, getHeaders and requestFocus throw
				// NullPointerException.
				setSelectedInput(input);
				isFirst = false;
			}
		}
		// Every button gets the click listener, and the buttons are made mutually exclusive as a
		// group.
		ButtonUtils.addActionListener(new Listener(), choiceMap.keySet());
		ButtonUtils.makeMutuallyExclusive(choiceMap.keySet());
	}
	
	private void setSelectedInput(HeaderInput newInput) {
		selectedInput = newInput;
		changeListener.handle(selectedInput.isValid());
	}
	
	private class Listener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The clicked button is used to look up its input; the assert is checked only when
			// assertions are enabled.
			HeaderInput input = choiceMap.get(event.getSource());
			assert input != null : "Unknown button: " + event.getSource();
			activate(input);
		}
		
		private void activate(HeaderInput input) {
			// Moves focus into the chosen input, then records it and reports its validity.
			input.requestFocus();
			setSelectedInput(input);
		}
	}
	
	private class FocusActivator extends FocusAdapter {
		private final KongaRadioButton button;
		private final HeaderInput input;
		
		public FocusActivator(KongaRadioButton button, HeaderInput input) {
			this.button = button;
			this.input = input;
		}
		
		@Override
		public void focusGained(FocusEvent event) {
			// Acts only when the input's button is not selected yet, so focusing the input that is
			// already chosen reports nothing.
			if (!button.isSelected()) {
				button.setSelected(true);
				setSelectedInput(input);
			}
		}
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		// not implemented in choice
	}

	@Override
	public void decorate(UiCanvas canvas) {
		TwoColumnPanel panel = new TwoColumnPanel();
		panel.withLeftAnchor(GridBagLayoutPanel.Anchor.NORTHWEST).withRightAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
		panel.withLeftInsets(0, 0, 10, 5).withLeftFill(GridBagLayoutPanel.Fill.NONE).withLeftWeights(0, 0);
		panel.withLeftInsets(0, 0, 10, 0).withRightFill(GridBagLayoutPanel.Fill.BOTH).withRightWeights(1, 0);
		
		// Adds one row per entry in insertion order, with the button on the left and its input on
		// the right.
		for (Map.Entry<KongaRadioButton,HeaderInput> entry : choiceMap.entrySet()) {
			KongaRadioButton button = entry.getKey();
			HeaderInput input = entry.getValue();
			panel.addRow(button.asUiProvider(), input);
		}
		
		panel.decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		selectedInput.requestFocus();
	}

	@Override
	public boolean isValid() {
		return selectedInput.isValid();
	}
	
	@Override
	public List<String> getHeaders() {
		return selectedInput.getHeaders();
	}
	
	/**
	 * Returns whichever input is currently selected; the result changes as the user picks another
	 * one.
	 */
	public HeaderInput getChoice() {
		return selectedInput;
	}
}
