/*
 * Routes window-wide key events to handlers registered per keystroke. After install adds this
 * object to the current KeyboardFocusManager, each key event becomes a KeyStroke and is looked up
 * in a multimap. Each wrapper found passes the event and the window to its delegate until one
 * returns true, which stops AWT from dispatching the event any further. Additions and removals are
 * queued on the event dispatch thread, so the multimap and the id set are only changed on that
 * thread.
 */
package org.alrania.integration.client.ui.core.window;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.KeyStroke;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;

final class MainWindowGlobalKeyDispatcher implements KeyEventDispatcher {

    private final ApplicationWindow window;
    private final Multimap<KeyStroke, SingleKeyDispatcher> dispatchers;
    /**
     * Holds the ids of every registered delegate across all keystrokes, so an id already present
     * blocks a second registration even under another keystroke.
     */
    private final Set<String> dispatcherIds;

    public MainWindowGlobalKeyDispatcher(ApplicationWindow window) {
        this.window = window;
        dispatchers = HashMultimap.create();
        dispatcherIds = Sets.newHashSet();
    }

    public void install() {
        KeyboardFocusManager
            .getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    public void uninstall() {
        KeyboardFocusManager
            .getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
    }

    /**
     * Null arguments are silently ignored. The registration itself happens later on the event
     * dispatch thread, so it is not yet active when this method returns.
     */
    public void addDispatcher(final KeyStroke ks,
                              final WindowKeyDispatcher dispatcher) {
        if (ks == null || dispatcher == null) {
            return;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                addDispatcherImpl(ks, dispatcher);
            }
        });
    }

    /**
     * Example: adding delegate id X for Ctrl+F2 and then X again for Ctrl+F3 keeps only the
     * Ctrl+F2 entry.
     */
    private void addDispatcherImpl(KeyStroke ks, WindowKeyDispatcher d) {
        String id = d.getId();
        if (!dispatcherIds.contains(id)) {
            dispatcherIds.add(id);
            dispatchers.put(ks, new SingleKeyDispatcher(window, ks, d));
        }
    }

    public void removeDispatcher(final KeyStroke ks,
                                 final WindowKeyDispatcher dispatcher) {
        if (ks == null || dispatcher == null) {
            return;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                removeDispatcherImpl(ks, dispatcher);
            }
        });
    }

    /**
     * Drops the id from the set first, then removes only the wrapper under this keystroke whose
     * delegate id matches.
     */
    private void removeDispatcherImpl(KeyStroke ks, WindowKeyDispatcher d) {
        String id = d.getId();
        if (dispatcherIds.contains(id)) {
            dispatcherIds.remove(id);
            SingleKeyDispatcher match = null;
            for (SingleKeyDispatcher kd : dispatchers.get(ks)) {
                if (kd.getId().equals(d.getId())) {
                    match = kd;
                    break;
                }
            }
            dispatchers.remove(ks, match);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // The keystroke depends on the event type: a KEY_PRESSED Ctrl+Shift+F2 matches a stroke
        // built for that press, not one built for its release or for a typed character.
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
        // Iteration order within one keystroke's set is unspecified, so when several delegates
        // share a stroke, which one sees the event first is not fixed.
        for (SingleKeyDispatcher dispatcher : dispatchers.get(ks)) {
            if (dispatcher.dispatchKeyEvent(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs a delegate with its keystroke and the window. Equality and hash use only the delegate
     * id, so each keystroke's set holds at most one wrapper per id.
     */
    private static final class SingleKeyDispatcher implements KeyEventDispatcher {

        private final ApplicationWindow window;
        private final KeyStroke keyStroke;
        private final WindowKeyDispatcher delegate;

        protected SingleKeyDispatcher(ApplicationWindow window,
                                      KeyStroke keyStroke,
                                      WindowKeyDispatcher d) {
            this.window = window;
            this.keyStroke = keyStroke;
            this.delegate = d;
        }

        private boolean isDispatcherFor(KeyEvent e) {
            return KeyStroke.getKeyStrokeForEvent(e).equals(keyStroke);
        }

        public boolean dispatchKeyEvent(KeyEvent e) {
            if (isDispatcherFor(e)) {
                return delegate.dispatch(e, window);
            } else {
                return false;
            }
        }

        public String getId() {
            return delegate.getId();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj instanceof SingleKeyDispatcher) {
                return getId().equals(((SingleKeyDispatcher)obj).getId());
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return getId().hashCode();
        }
    }
}
