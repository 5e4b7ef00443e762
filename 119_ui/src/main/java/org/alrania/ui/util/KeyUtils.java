package org.alrania.ui.util;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.commons.lang.SystemUtils;
import org.alrania.ui.MnemonicString;

/**
 * Provides the shortcut keys to be used by Konga.
 */
public final class KeyUtils {
    private KeyUtils() {
    }

    /**
     * Must stay declared before the keystroke constants. Static fields initialise in text order,
     * and getCtrlDown would otherwise read 0 and build keystrokes without the modifier.
     * getMenuShortcutKeyMask throws HeadlessException in a headless environment, so loading this
     * class needs a display.
     */
    private static final int MENU_SHORTCUT_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    public static final KeyStroke COPY = getCtrlDown(KeyEvent.VK_C);

    public static final KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    public static final KeyStroke SPACE = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);

    public static final KeyStroke DELETE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

    public static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    public static final KeyStroke TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);

    public static final KeyStroke F1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

    public static final KeyStroke F2 = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);

    public static final KeyStroke F5 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);

    public static final KeyStroke F6 = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);

    public static final KeyStroke F8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);

    public static final KeyStroke F11 = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);

    public static final KeyStroke F12 = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);

    public static final KeyStroke UNDO = getCtrlDown(KeyEvent.VK_Z);

    /**
     * Redo: CMD-SHIFT-Z on OS X, CTRL-Y on all other OSes.
     */
    public static final KeyStroke REDO = SystemUtils.IS_OS_MAC ? getCtrlShiftDown(KeyEvent.VK_Z)
            : getCtrlDown(KeyEvent.VK_Y);

    public static final KeyStroke REFRESH = F5;

    public static final KeyStroke SAVE = getCtrlDown(KeyEvent.VK_S);

    public static final KeyStroke FIND = getCtrlDown(KeyEvent.VK_F);

    public static final KeyStroke FIND_AND_REPLACE = getCtrlDown(KeyEvent.VK_H);

    public static final KeyStroke DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

    public static final KeyStroke UP = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);

    public static final KeyStroke LEFT = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);

    public static final KeyStroke RIGHT = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);

    public static final KeyStroke HELP = F1;

    public static final KeyStroke PRINT = getCtrlDown(KeyEvent.VK_P);

    /** Shift-F10, the keyboard shortcut for bringing up a context menu. */
    public static final KeyStroke CONTEXT_MENU = KeyUtils.getShiftDown(KeyEvent.VK_F10);

    /**
     * The keystroke fired when you press the numpad * key, used to expand
     * everything at once.
     */
    public static final KeyStroke EXPAND_EVERYTHING = KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0);

    public static final KeyStroke NUMPAD_PLUS = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0);

    public static final KeyStroke NUMPAD_MINUS = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0);
    
    /**
     * Uses the Ctrl key on every platform, unlike the getCtrlDown shortcuts, which use Cmd on OS
     * X.
     */
    public static final KeyStroke CONTENT_ASSIST = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);

    /**
     * Creates a {@link KeyStroke} representing the menu shortcut key (cmd-key
     * on Mac OS, ctrl-key on all other OSes) plus another key.
     */
    public static KeyStroke getCtrlDown(int keyEvent) {
        return KeyStroke.getKeyStroke(keyEvent, KeyUtils.MENU_SHORTCUT_KEY_MASK);
    }

    /**
     * Creates a {@link KeyStroke} representing the shift key plus another key.
     */
    public static KeyStroke getShiftDown(int keyEvent) {
        return KeyStroke.getKeyStroke(keyEvent, InputEvent.SHIFT_DOWN_MASK);
    }

    /**
     * Creates a {@link KeyStroke} representing the menu shortcut key (cmd-key
     * on Mac OS, ctrl-key on all other OSes) plus shift and another key.
     */
    public static KeyStroke getCtrlShiftDown(int keyEvent) {
        return KeyStroke.getKeyStroke(keyEvent, InputEvent.SHIFT_DOWN_MASK | KeyUtils.MENU_SHORTCUT_KEY_MASK);
    }

    /**
     * Creates a {@link KeyStroke} representing the alt key plus another key.
     */
    public static KeyStroke getAltDown(int keyEvent) {
        return KeyStroke.getKeyStroke(keyEvent, InputEvent.ALT_DOWN_MASK);
    }

    /**
     * Returns the OS-specific shortcut keystroke for opening.
     */
    public static KeyStroke getOpenKey() {
        return KeyUtils.getCtrlDown(KeyEvent.VK_O);
    }

    /**
     * Returns the OS-specific shortcut keystroke for searching.
     */
    public static KeyStroke getFindKey() {
        // Gives the same keystroke as FIND.
        return KeyUtils.getCtrlDown(KeyEvent.VK_F);
    }

    /**
     * Returns {@code true} if the CTRL key was down when the event occurred.
     */
    public static boolean isCtrlDown(KeyEvent e) {
        // Tests the Ctrl key itself, not the menu shortcut key, so Cmd on OS X does not count
        // here.
        return (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
    }

    /**
     * Returns {@code true} if the Shift key was down when the event occurred.
     */
    public static boolean isShiftDown(KeyEvent e) {
        return (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
    }

    /**
     * Returns the key code for a mnemonic keystroke, or {@code null} if the
     * mnemonic is neither a letter nor a digit.
     */
    public static Integer getMnemonicKeyCode(MnemonicString str) {
        char ch = str.getMnemonic();
        // VK_A to VK_Z equal the char codes of the uppercase letters, and VK_0 to VK_9 equal those
        // of the digits. Example: mnemonic 'c' gives 67, which is VK_C.
        if (Character.isLetter(ch))
            return (int) Character.toUpperCase(ch);
        if (Character.isDigit(ch))
            return (int) ch;
        return null;
    }
}
