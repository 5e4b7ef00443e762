/*
 * Reads document text and a text component's caret position on the Swing event thread. When the
 * caller is already on that thread the read runs directly; otherwise it is queued with
 * EventQueue.invokeAndWait and the caller blocks until it finishes. Failures are printed and
 * replaced by fallback values instead of being thrown.
 */
package org.alrania.ui.text.contentassist;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

final class Utils {
    /**
     * Returns an empty string if the text cannot be read, whether the range is invalid or the
     * cross-thread wait was interrupted or failed.
     */
    static String getText(final Document doc, final int offset, final int length) {
        if (EventQueue.isDispatchThread()) {
            return getTextImpl(doc, offset, length); // fast track
        }

        // The StringBuilder is a mutable holder, because the anonymous Runnable can only capture
        // effectively final locals.
        final StringBuilder sb = new StringBuilder();
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    sb.append(getTextImpl(doc, offset, length));
                }
            });
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns -1 when the position could not be fetched from another thread.
     */
    static int getCaretPosition(final JTextComponent textComponent) {
        if (EventQueue.isDispatchThread()) {
            return textComponent.getCaretPosition(); // fast track
        }

        // The one-element array lets the Runnable pass its result back out.
        final int[] buf = new int[1];
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    buf[0] = textComponent.getCaretPosition();
                }
            });
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
            buf[0] = -1;
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
            buf[0] = -1;
        }
        return buf[0];
    }

    private static String getTextImpl(final Document document, final int offset, final int length) {
        try {
            return document.getText(offset, length);
        } catch (final BadLocationException e) {
            e.printStackTrace();
            return "";
        }
    }

    private Utils() {}
}
