/*
 * Tracks whether one key, with required modifiers, is currently held down. It registers itself as
 * a key event dispatcher with the current KeyboardFocusManager on construction. It updates a flag
 * from each matching event, and isPressed reads that flag until unregister is called.
 */
package org.alrania.ui.util;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * 
 * Classical example: you want to know if the CTRL key is pressed. Check if the
 * instance of this class' isPressed() returns true.
 * 
 */
public class KeyPressChecker implements KeyEventDispatcher {
    private int modifiers;

    private int keyCode;

    private boolean pressed;

    private boolean registered;

    public KeyPressChecker(int keyCode) {
        this(keyCode, 0);
    }

    public KeyPressChecker(int keyCode, int modifiers) {
        this.modifiers = modifiers;
        this.keyCode = keyCode;
        
        register();
    }

    public KeyPressChecker(KeyStroke keyStroke) {
        this(keyStroke.getKeyCode(), keyStroke.getModifiers());
    }

    public boolean isPressed() {
        return pressed;
    }

    public void unregister() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        registered = false;
    }

    /**
     * The registered flag stops the same instance from being added twice.
     */
    public void register() {
        if (!registered) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
            registered = true;
        }
    }

    public boolean dispatchKeyEvent(KeyEvent e) {
        // A press counts only if every required modifier bit appears in the extended or the older
        // modifiers; any non-press event for the key clears the flag. Example: with modifiers set
        // to CTRL_DOWN_MASK, pressing the key without Ctrl leaves the flag unchanged, but
        // releasing it always sets it to false.
        if (e.getKeyCode() == keyCode && (e.getID() != KeyEvent.KEY_PRESSED
                || ((e.getModifiersEx() | e.getModifiers()) & modifiers) == modifiers)) {
            pressed = e.getID() == KeyEvent.KEY_PRESSED;
        }
        // Returning false lets the event continue through normal dispatch, so tracking never
        // consumes keys.
        return false;
    }
}
