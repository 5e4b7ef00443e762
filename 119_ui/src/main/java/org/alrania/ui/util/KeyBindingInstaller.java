package org.alrania.ui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Simple class that allows for the installing of keyboard bindings on components.
 * Uses the <a href="http://java.sun.com/docs/books/tutorial/uiswing/misc/keybinding.html">Key Binding API</a>
 * to allow for keystrokes in one component to be bound to actions on a different component
 */
public class KeyBindingInstaller {
    /**
     * Null when built without a target. The no-argument install() and remove() then need a target,
     * so use the overloads that take a component instead.
     */
    private JComponent target;
    private final int condition;
    private final List<Entry> entries = new ArrayList<Entry>();

    public KeyBindingInstaller() {
        this(JComponent.WHEN_FOCUSED);
    }

    public KeyBindingInstaller(JComponent target) {
        this(target, JComponent.WHEN_FOCUSED);
    }

    public KeyBindingInstaller(int condition) {
        this.condition = condition;
    }

    public KeyBindingInstaller(JComponent target, int condition) {
        this.target = target;
        this.condition = condition;
    }

    public void addBinding(KeyStroke keyStroke, Object actionKey, Action action) {
        // If no keyStroke defined try to retrieve from the action.
        if (keyStroke == null) {
            keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            if (keyStroke == null) {
                throw new IllegalArgumentException("A keystroke was not defined, and the action does not have an accelerator key");
            }
        }

        // A binding added after install takes effect only when install is called again.
        entries.add(new Entry(keyStroke, actionKey, action));
    }

    public void install() {
        install(target);
    }

    public void install(JComponent target) {
        InputMap map = target.getInputMap(condition);
        ActionMap actions = target.getActionMap();

        for (Entry entry : entries) {
            entry.install(map, actions);
        }
    }

    /** Removes the keyboard bindings added to this installer */
    public void remove() {
        remove(target);
    }

    /** Removes the keyboard bindings added to this installer */
    public void remove(JComponent target) {
        InputMap map = target.getInputMap(condition);
        ActionMap actions = target.getActionMap();

        for (Entry entry : entries) {
            entry.remove(map, actions);
        }
    }

    /** An entry wraps a single added binding */
    private static class Entry {
        private final KeyStroke keyStroke;
        private final Object actionKey;
        private final Action action;

        public Entry(KeyStroke keyStroke, Object actionKey, Action action) {
            this.keyStroke = keyStroke;
            this.actionKey = actionKey;
            this.action = action;
        }

        public void install(InputMap map, ActionMap actions) {
            // Entries that share an actionKey overwrite one another's action, and the last one
            // installed wins.
            map.put(keyStroke, actionKey);
            actions.put(actionKey, action);
        }

        public void remove(InputMap map, ActionMap actions) {
            // Removes whatever is bound to this keystroke and action key now, even if another
            // installer rebound them after this one was installed.
            map.remove(keyStroke);
            actions.remove(actionKey);
        }
    }
}
