package org.alrania.integration.data.location.file;

import org.alrania.integration.data.location.DataLocationError;
import org.alrania.integration.data.validation.ValidationIssue;

/**
 * The set of all {@link ValidationIssue}s specific to file locations.
 */
public final class FileLocationError {

    /**
     * Shared issues: MISSING_FILTER is also reported by TargetFileName for a blank name.
     */
    public static final ValidationIssue MISSING_PATH =
        new DataLocationError("FileShareLocationValidator.Path");

    public static final ValidationIssue MISSING_FILTER =
        new DataLocationError("Validation.FileNameMissing");


    private FileLocationError() {
        // prevent instantiation
    }
}
