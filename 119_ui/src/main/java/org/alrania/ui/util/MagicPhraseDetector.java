package org.alrania.ui.util;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import org.alrania.system.Disposable;

/**
 * Monitors the keys typed in order to track specific phrases and perform some magic.
 * 
 * 
 */
public abstract class MagicPhraseDetector implements KeyEventDispatcher {

    private final String phrase;
    /**
     * Index of the last phrase character matched so far; -1 means no partial match is in progress.
     */
    private int position = -1;
    private Disposable installed;

    public MagicPhraseDetector(String phrase) {
        this.phrase = phrase;
    }

    public final void dispose() {
        if (installed != null) {
            installed.dispose();
            installed = null;
        }
    }

    public final Disposable install() {
        // Removes any earlier registration first, so this class never adds the dispatcher to the
        // focus manager twice.
        dispose();

        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addKeyEventDispatcher(this);

        installed = new Disposable() {
            public void dispose() {
                KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                manager.removeKeyEventDispatcher(MagicPhraseDetector.this);
                // Clearing the field here makes a later dispose() on the detector do nothing
                // instead of removing again.
                installed = null;
            }
        };
        return installed;
    }

    public final boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED) {
            try {
                // Exceptions thrown by doMagic are swallowed here too.
                checkKeyTyped(e);
            } catch (Exception ex) {
                // Just squelch error to ensure that this catches ALL errors
            }
        }

        // Always false: the detector only watches keys and never consumes them.
        return false;
    }

    private void checkKeyTyped(KeyEvent e) {
        if (!isApplicableFor(e.getComponent())) {
            position = -1;
            return;
        }

        char keyChar = e.getKeyChar();

        if (position >= 0 && keyChar == phrase.charAt(position + 1)) {
            position++;

            // The whole phrase has been typed
            if (position == phrase.length() - 1) {
                position = -1;
                doMagic();
            }
        } else if (keyChar == phrase.charAt(0)) {
            position = 0;
        } else {
            position = -1;
        }
    }

    /**
     * Indicates if the magic phrases to detected is currently applicable for
     * the given component. The default implementation always returns
     * <code>true</code>.
     * 
     * @param c
     *            the component in focus when a key was typed
     * @return <code>true</code> if the component indicates that the magic
     *         should be possible. If <code>false</code> is returned, it means
     *         that key strokes are lost until the magic phrases start anew (if
     *         possible, i.e.: if the component becomes applicable again).
     */
    protected boolean isApplicableFor(Component c) {
        return true;
    }

    protected abstract void doMagic();

}
