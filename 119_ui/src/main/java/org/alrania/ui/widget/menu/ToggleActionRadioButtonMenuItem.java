/*
 * A radio-button menu item bound to a ToggleAction whose selection follows the action's on/off
 * state. The constructor copies the current state, then registers a listener on the action. Each
 * later ToggleAction#ON_OFF change resets the selection from the action. Text is parsed for
 * mnemonics like the other menu items.
 */
package org.alrania.ui.widget.menu;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.util.AbstractActionPropertyChangeListener;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * JRadioButtonMenuItem for ToggleActions.
 * <p>
 * Depending on how the text is set, the mnemonic is interpreted as
 * MNEMONIC_FACTORY interprets it.
 *
 */
public class ToggleActionRadioButtonMenuItem extends JRadioButtonMenuItem implements KongaWidget {
	public ToggleActionRadioButtonMenuItem(ToggleAction action) {
		super(action);
		// Copies the state now, because the listener reacts only to later changes.
		setSelected(action.isSelected());
		action.addPropertyChangeListener(new OnOffListener(this, action));
	}
	@Override
	public void setText(String text) {
		MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text == null ? "" : text);
		super.setText(mnemonicString.getText());
		ButtonUtils.applyMnemonics(this, mnemonicString);
	}
	
	@Override
	public UiProvider asUiProvider() {
		return new UiProviderAdapter(this);
	}

	@Override
	public void setPainter(ComponentPainter painter) { }
	
	private static class OnOffListener extends AbstractActionPropertyChangeListener {
		public OnOffListener(ToggleActionRadioButtonMenuItem b, ToggleAction action) {
			super(b, action);
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			final String propertyName = event.getPropertyName();
			if ("ToggleAction#ON_OFF".equals(propertyName)) {
				AbstractButton button = (AbstractButton) getObservingButton();
				// When no observing button is returned, the listener removes itself from the
				// action that fired the event and leaves the selection alone.
				if (button == null) {
					((Action) event.getSource()).removePropertyChangeListener(this);
				} else {
					if (button instanceof ToggleActionRadioButtonMenuItem) {
						// The selection is read back from the action, not from the event's value,
						// so the item matches the action's current state.
						ToggleAction action = (ToggleAction) getActionListenedTo();
						((ToggleActionRadioButtonMenuItem) button).setSelected(action.isSelected());
					}
				}
			}
		}
	};
}
