/*
 * An immutable pair of characters that CsvUtils reads and writes records with.
 */
package org.alrania.util.csv;

/**
 * The delimiter and the qualifier (quote character) of a delimited text file.
 */
public final class CSVParams {
    /** Comma-delimited, with double quotes as the qualifier. */
    public static final CSVParams DEFAULT = new CSVParams(',', '"');

    /**
     * The fields are public and final, and CsvUtils compares them to single characters as it
     * reads.
     */
    public final char delimiter;
    public final char qualifier;

    public CSVParams(char delimiter, char qualifier) {
        this.delimiter = delimiter;
        this.qualifier = qualifier;
    }
}
