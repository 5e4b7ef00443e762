/*
 * Highlights a text field once and undoes it by itself. highlight focuses the field, tints it
 * yellow and attaches a one-shot Disposer, which restores a white background on the first edit or
 * the first loss of focus.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.alrania.ui.widget.DocumentContentChangeListener;

/**
 * Makes a text field yellow until the user types into the field or leaves
 * it.
 */
final class FieldHighlighter
{
    private final JTextField field;


    public FieldHighlighter(final JTextField field)
    {
        this.field = field;
    }


    public void highlight()
    {
        field.requestFocusInWindow();
        // Alpha 192 out of 255 keeps the yellow partly transparent.
        field.setBackground(new Color(255, 255, 0, 192));

        final Disposer cleaner = new Disposer();
        field.addFocusListener(cleaner);
        field.getDocument().addDocumentListener(cleaner);
    }


    private class Disposer extends DocumentContentChangeListener
        implements FocusListener
    {
        @Override
        public void contentChanged(final DocumentEvent e)
        {
            restoreField();
        }


        private void restoreField()
        {
            field.setBackground(Color.WHITE);
            // Removing itself from both sources makes each Disposer act once, whichever event
            // comes first.
            field.removeFocusListener(this);
            field.getDocument().removeDocumentListener(this);
        }


        @Override
        public void focusLost(final FocusEvent e)
        {
            restoreField();
        }


        /**
         * Gaining focus, as highlight requests, leaves the highlight in place.
         */
        @Override
        public void focusGained(final FocusEvent e)
        {
        }
    }
}
