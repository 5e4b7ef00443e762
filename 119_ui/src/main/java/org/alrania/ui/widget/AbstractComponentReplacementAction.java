package org.alrania.ui.widget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An action that replaces the default action
 * bound to the same key stroke on the component,
 * delegating to it unless a special case applies.
 *
 */
public abstract class AbstractComponentReplacementAction<T extends JComponent> extends AbstractAction {

	protected final T component;
	private final Action defaultAction;
	
	public AbstractComponentReplacementAction(T component, KeyStroke keyStroke) {
		this.component = component;
		putValue(ACCELERATOR_KEY, keyStroke);
		// Must follow the component assignment, since replaceDefaultAction reads the component.
		this.defaultAction = replaceDefaultAction(keyStroke);
	}

	/**
	 * Looks up the key bound to the stroke in the focused InputMap, puts this action under that
	 * key, and returns the action it displaced.
	 */
	private Action replaceDefaultAction(KeyStroke keyStroke) {
		Object actionKey = component.getInputMap().get(keyStroke);
		ActionMap map = component.getActionMap();
		Action defaultAction = map.get(actionKey);
		map.put(actionKey, this);
		
		return defaultAction;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (isSpecialCase()) {
			handleSpecialCase();
		} else {
			defaultAction.actionPerformed(e);
		}
	}
	
	protected abstract boolean isSpecialCase();
	
	protected abstract void handleSpecialCase();
}
