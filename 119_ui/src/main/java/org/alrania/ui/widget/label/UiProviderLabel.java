package org.alrania.ui.widget.label;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import org.alrania.ui.UiProvider;

/**
 * Associates a mnemonic with a {@code UiProvider} instance.
 */
public class UiProviderLabel {
	
	/**
	 * Creates a {@code KongaLabel} using the specified text and component and
	 * sets up the required event handling.
	 * 
	 * @param text
	 *            the text of the label
	 * @param c
	 *            the component associated with the label
	 * 
	 * @return the label
	 * 
	 * @see KongaLabel#withMnemonic(String)
	 */
	public static KongaLabel create(String text, UiProvider c) {
		// The UiProviderLabel is not stored. It stays reachable through the Trigger put in the
		// label's action map, and that Trigger holds the component.
		KongaLabel label = KongaLabel.withMnemonic(text);
		new UiProviderLabel(c, label);
		
		return label;
	}
	
	private final UiProvider component;
	
	/**
	 * Associates the specified component with the label using event handling from
	 * the label.
	 * 
	 * @param c
	 *            the component to associate with the label
	 * @param l
	 *            the label for <tt>c</tt>
	 */
	public UiProviderLabel(UiProvider c, JLabel l) {
		// WHEN_IN_FOCUSED_WINDOW lets the mnemonic fire wherever focus is inside the label's
		// window, not only when the label itself has focus.
		this(c, l, l.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), l.getActionMap());
	}
	
	/**
	 * Associates the specified component with the label. The specified action and
	 * input maps are used to trigger the focusing of the component.
	 * 
	 * @param c
	 *            the component to associate with the label
	 * @param label
	 *            the label for <tt>c</tt>
	 * @param inputMap
	 *            the input map to use for event handling
	 * @param actionMap
	 *            the action map to use for event handling
	 */
	public UiProviderLabel(UiProvider c, JLabel label, InputMap inputMap, ActionMap actionMap) {
		component = c;
		installTrigger(label, inputMap, actionMap);
	}
	
	private void installTrigger(JLabel label, InputMap inputMap, ActionMap actionMap) {
		// A label without a displayed mnemonic (value 0) gets no key binding and so never moves
		// focus.
		if (label.getDisplayedMnemonic() == 0) {
			return;
		}
		
		// Alt plus the mnemonic key, fired on key press rather than release.
		KeyStroke ks =
			KeyStroke.getKeyStroke(label.getDisplayedMnemonic(), InputEvent.ALT_MASK, false);
		
		// If the stroke is already bound, its existing action key is reused, so the Trigger
		// replaces that action instead of adding a second binding.
		Object key = inputMap.get(ks);
		if (key == null) {
			key = ks.toString();
			inputMap.put(ks, key);
		}
		actionMap.put(key, new Trigger());
	}
	
	/**
	 * Called after the associated component is focused. Subclasses can override
	 * this method to implement custom actions. This method does nothing by
	 * default.
	 * 
	 * @param c
	 *            the associated component
	 */
	protected void afterComponentWasFocused(UiProvider c) {
	}
	
	/**
	 * Focuses the associated component when the mnemonic is triggered.
	 */
	private final class Trigger extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Focus is requested before the hook runs, so overrides see the component as just
			// focused.
			component.requestFocus();
			afterComponentWasFocused(component);
		}
	}
}
