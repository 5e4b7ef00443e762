package org.alrania.ui.widget.text;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.Test;

public class IntegerDocumentTest {

    @Test
    public void nothingCanBeTypedBeforeTheMinusOfANegativeNumber() throws BadLocationException {
        IntegerDocument document = new IntegerDocument();
        document.insertString(0, "5", null);
        document.insertString(0, "-", null);

        document.insertString(0, "1", null);
        document.insertString(0, "-", null);

        assertEquals("-5", document.getText(0, document.getLength()));
    }
}
