package org.alrania.integration.salesforce.bulkload;

import org.alrania.lang.Objects;

/**
 * Batch file parameters control how source input files are split up into
 * smaller batch files. They set limits on the number of records and the
 * number of characters in a batch file. A value of {@code 0} means no limit.
 */
public final class BatchFileParams {

    /**
     * Limit on maximum number of records that can be in a batch file
     */
    public static final int DEFAULT_RECORDS_PER_FILE = 10000;

    /**
     * Limit on maximum total number of characters in a batch file
     */
    public static final int DEFAULT_CHARACTERS_PER_FILE = 10000000;

    /**
     * Unlimited - don't split input file but keep as one batch file
     */
    public static final BatchFileParams UNLIMITED = new BatchFileParams(0, 0);

    /**
     * Defaults based on the constants for max records and characters
     * in a batch file.
     */
    public static final BatchFileParams DEFAULT =
            new BatchFileParams(DEFAULT_RECORDS_PER_FILE,
                                DEFAULT_CHARACTERS_PER_FILE);

    /**
     * Max number of records that can be contained in a batch file
     */
    public final int recordsPerFile;

    /**
     * Max number of characters that can be contained in a batch file
     */
    public final int charactersPerFile;

    public BatchFileParams(int recordsPerFile, int charactersPerFile) {
        // Negative limits are clamped to 0, which means no limit, so new BatchFileParams(-5, 200)
        // equals new BatchFileParams(0, 200).
        this.recordsPerFile = recordsPerFile < 0 ? 0 : recordsPerFile;
        this.charactersPerFile = charactersPerFile < 0 ? 0 : charactersPerFile;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal params hash alike.
        return Objects.hashCode(recordsPerFile, charactersPerFile);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BatchFileParams) {
            BatchFileParams params = (BatchFileParams) o;
            return recordsPerFile == params.recordsPerFile &&
                   charactersPerFile == params.charactersPerFile;
        }
        return false;
    }

    @Override
    public String toString() {
        // Example output for DEFAULT: "Recs/file: 10000, Chars/file: 10000000".
        return String.format(
                "Recs/file: %d, Chars/file: %d", recordsPerFile, charactersPerFile);
    }
}
