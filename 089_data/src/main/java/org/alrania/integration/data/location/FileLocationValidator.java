/*
 * Validates a FileLocation by gathering issues into an insertion-ordered set: an invalid port when
 * the location exposes one, any problems its ignored-lines setting reports, and any problems with
 * its rename target unless the source is marked for deletion. Each validate() call starts a fresh
 * set, passes it to the inherited collectMessages, then returns it.
 */
package org.alrania.integration.data.location;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.location.file.IgnoredLines;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.util.net.Port;
import org.alrania.util.net.PortAccessible;

final class FileLocationValidator extends AbstractLocationValidator {

    private final FileLocation location;
    private Set<ValidationIssue> errors;
    
    public FileLocationValidator(FileLocation location) {
        this(location, null);
    }

    public FileLocationValidator(FileLocation location, ValidationMessageCollector validationLogsCollector) {
        this.location = location;
        setMessageCollector(validationLogsCollector);
    }

    public Set<ValidationIssue> validate() {
        errors = Sets.newLinkedHashSet();
        validatePort();
        validateIgnoredLines();
        // The rename check is skipped when the rename value equals the delete marker, because that
        // value asks for deletion rather than naming a file.
        if (!location.willBeDeletedOnSuccess())
            validateRenameFileTo();
        collectMessages(errors);
        return errors;
    }

    private void validatePort() {
        if (location instanceof PortAccessible &&
            ((PortAccessible)location).getPort() == Port.INVALID)
                errors.add(new DataLocationError("Validation.InvalidPort"));
    }

    private void validateIgnoredLines() {
        IgnoredLines ignoredLines = location.getLinesToIgnore();
        errors.addAll(ignoredLines.validate());
    }

    private void validateRenameFileTo() {
        errors.addAll(location.getRenameFileTo().validate());
    }

}
