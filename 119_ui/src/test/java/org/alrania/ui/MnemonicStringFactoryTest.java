/*
 * Checks that autoTranslate on "&Save" keeps the ampersand in the text and makes the S after it
 * the mnemonic, displayed at index 1.
 */
package org.alrania.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MnemonicStringFactoryTest {

    @Test
    public void leadingLiteralMarkerStaysTextAndTheNextLetterIsTheMnemonic() {
        MnemonicString label = new MnemonicStringCollection().autoTranslate("&Save");
        assertEquals("&Save", label.getText());
        assertEquals('S', label.getMnemonic());
        assertEquals(1, label.getDisplayedMnemonicIndex());
    }
}
