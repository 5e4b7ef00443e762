package org.alrania.ui;

/**
 * A char sequence that might or might not indicate which character should be
 * used as mnemonic and what is the index of that character in the text.
 */
public interface MnemonicString {
    /**
     * Gets the String without mnemonic information. That is, the text to be
     * displayed.
     */
    String getText();

    /**
     * Gets the mnemonic character or '\0' if no mnemonic character was
     * indicated.
     */
    char getMnemonic();

    /**
     * Gets the index of the mnemonic character to be applied to the text. -1 if
     * no mnemonic indicator was found.
     */
    int getDisplayedMnemonicIndex();

    /**
     * Gets the raw String (with mnemonic markers).
     */
    String getRaw();
}
