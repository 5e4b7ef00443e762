/*
 * Validates a target and writes the results into the caller's message collector. A target without
 * a location gets one INVALID message and nothing more. Otherwise the location reports its own
 * messages. A file location also has its target file name validated, and each issue that remains
 * reports itself into the same collector.
 */
package org.alrania.integration.data.entity.target;

import com.google.common.base.Preconditions;

import java.util.Set;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.FileLocation;
import org.alrania.integration.data.location.file.FileLocationError;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public final class TargetValidator {

    private final Target target;

    private final ValidationMessageCollector collector;

    public TargetValidator(Target tgt, ValidationMessageCollector collector) {
        Preconditions.checkNotNull(tgt, "tgt");
        Preconditions.checkNotNull(collector, "collector");

        this.target = tgt;
        this.collector = collector;
    }

    public void run() {
        final DataLocation location = target.getLocation();

        if (location == null) {
            fatal(TargetMessages.getString("TargetValidator.NoLocation")); //$NON-NLS-1$

        } else {
            validateLocation(location);
        }
    }

    private void validateLocation(DataLocation loc) {
        // The location's own messages are added before any file-name issues.
        loc.collectValidationMessages(collector);

        if (loc instanceof FileLocation) {
            FileLocation fileLocation = (FileLocation) loc;
            validateFileName(fileLocation);
        }
    }

    private void validateFileName(FileLocation loc) {
        // The issues come back as a Set, so each distinct issue is reported once, in the set's
        // iteration order.
        Set<ValidationIssue> issues = loc.getTargetFileName().validate();
        // a missing filter is not reported for a target file name
        issues.remove(FileLocationError.MISSING_FILTER);

        for (ValidationIssue issue : issues) {
            issue.report(collector);
        }
    }

    private void fatal(String msg) {
        collector.addMessage(msg, ValidationStatus.INVALID);
    }
}
