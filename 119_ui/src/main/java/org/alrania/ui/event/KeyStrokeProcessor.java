package org.alrania.ui.event;

import javax.swing.KeyStroke;

/**
 * An interface implemented by components who wish to process key strokes
 * themselves. A {@link KeyStrokeProcessorDispatcher} must be registered with
 * the {@code KeyboardFocusManager} for key strokes to be delivered.
 * <pre>
 * KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyStrokeProcessorDispatcher());
 * </pre>
 */
public interface KeyStrokeProcessor {

	/**
	 * Processes the specified key stroke.
	 *
	 * @param	ks				the key stroke
	 * @param	eventTarget		the source of the key event
	 * @return	{@code true} if the key stroke was consumed by this component; {@code false} otherwise
	 */
	boolean process(KeyStroke ks, Object eventTarget);
}
