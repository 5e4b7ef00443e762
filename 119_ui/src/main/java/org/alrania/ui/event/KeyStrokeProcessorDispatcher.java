package org.alrania.ui.event;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * A key event dispatcher for dispatching {@code KeyStroke}s. For components to
 * process key strokes, they must implement the {@link KeyStrokeProcessor}
 * interface. To invoke key stroke operations, the dispatcher attempts to invoke
 * {@code KeyStrokeProcessor#process} at the component that triggered
 * the event, then up the component hierarchy. If a key stroke is consumed,
 * {@code true} is returned to prevent any further dispatching of the event.
 */
public class KeyStrokeProcessorDispatcher implements KeyEventDispatcher {

	//================
	//  Object methods
	//================

	/** {@inheritDoc} */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
		Object eventTarget = e.getSource();
		// The walk starts at the event's component and moves up through its parents, but every
		// processor receives the original source so an ancestor can tell where the key was typed.
		Component component = e.getComponent();
		do {
			if (component instanceof KeyStrokeProcessor) {
				KeyStrokeProcessor processor = (KeyStrokeProcessor) component;
				if (processor.process(ks, eventTarget)) {
					// Returning true tells the KeyboardFocusManager the event is handled, so
					// normal key dispatch is skipped. Returning false lets normal dispatch
					// proceed.
					return true;
				}
			}
			component = component.getParent();
		} while (component != null);
		return false;
	}
}
