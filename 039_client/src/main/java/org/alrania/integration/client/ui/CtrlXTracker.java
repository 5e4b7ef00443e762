/*
 * Installs a key dispatcher on the current keyboard focus manager that checks every key event for
 * Ctrl+X.
 */
package org.alrania.integration.client.ui;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.alrania.ui.util.KeyUtils;

/**
 * Debug helper that prints a message whenever Ctrl+X is pressed.
 */
final class CtrlXTracker {

	public static void install() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(new Dispatcher());
	}

	private CtrlXTracker() {}

	private static class Dispatcher implements KeyEventDispatcher {

		private static final KeyStroke CTRL_X = KeyUtils.getCtrlDown(KeyEvent.VK_X);

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(event);
			if (CTRL_X.equals(stroke)) {
				System.out.println("ctrl-x");
			}
			// Returning false lets each event, Ctrl+X included, continue to its normal target.
			return false;
		}
	}
}
