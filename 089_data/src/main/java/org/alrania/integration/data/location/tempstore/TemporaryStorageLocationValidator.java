/*
 * Checks a temporary storage location by validating its path and then its file filter, writing
 * every finding into the supplied collector rather than returning a result. A path that
 * PathValidator rejects is recorded as INVALID with the validator's last error text, while each
 * issue from the filter reports itself, so the issue decides its own severity.
 */
package org.alrania.integration.data.location.tempstore;

import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.data.location.file.PathValidator;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * Validates a {@link TemporaryStorageLocation}.
 * <p>
 * Not thread-safe.
 */
public final class TemporaryStorageLocationValidator {
    private final TemporaryStorageLocation location;
    private final ValidationMessageCollector collector;

    public TemporaryStorageLocationValidator(TemporaryStorageLocation location,
                                             ValidationMessageCollector collector) {
        this.location = location;
        this.collector = collector;
    }

    public void validate() {
        validatePath();
        validateFilter();
    }

    private void validatePath() {
        // A fresh PathValidator for each call, so getLastError reflects only this path.
        PathValidator validator = new PathValidator();
        if (!validator.isValid(location.getPath())) {
            fatal(validator.getLastError());
        }
    }

    private void validateFilter() {
        for (ValidationIssue issue : location.getFileFilter().validate()) {
            issue.report(collector);
        }
    }

    private void fatal(String msg) {
        collector.addMessage(msg, ValidationStatus.INVALID);
    }
}
