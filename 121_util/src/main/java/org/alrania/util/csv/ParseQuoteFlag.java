package org.alrania.util.csv;

/**
 * Tells {@link FileContents#findNextTokenLength(long, long, char, ParseQuoteFlag)} whether a
 * terminator inside single or double quotes counts.
 */
public enum ParseQuoteFlag {
    /** Quoted text is passed over whole, so terminators inside it are ignored. */
    TRUE,
    /** Every terminator counts, quoted or not. */
    FALSE
}
