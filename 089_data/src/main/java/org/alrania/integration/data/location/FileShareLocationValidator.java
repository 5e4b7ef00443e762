/*
 * Checks a file share location for a blank path, a blank login and any issues its file filter
 * reports, adding them in that order to a linked hash set. Each validate() call starts a fresh
 * set, passes it to collectMessages and returns it.
 */
package org.alrania.integration.data.location;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.location.file.FileLocationError;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;

final class FileShareLocationValidator extends AbstractLocationValidator {

    private final FileShareLocation location;
    private Set<ValidationIssue> errors;

    public FileShareLocationValidator(FileShareLocation location) {
        this(location, null);
    }

    public FileShareLocationValidator(FileShareLocation location, ValidationMessageCollector validationLogsCollector) {
        this.location = location;
        setMessageCollector(validationLogsCollector);
    }

    public Set<? extends ValidationIssue> validate() {
        errors = Sets.newLinkedHashSet();
        validatePath();
        validateLogin();
        validateFilter();
        collectMessages(errors);
        return errors;
    }
    
    private void validatePath() {
        String path = location.getPath();
        // A null path and a path of only whitespace both count as missing; the login check below
        // uses the same rule.
        if ((path == null) || (path.trim().length() == 0))
            errors.add(FileLocationError.MISSING_PATH);
    }

    private void validateLogin() {
        String login = location.getLogin();
        if ((login == null) || (login.trim().length() == 0))
            errors.add(DataLocationError.MISSING_LOGIN);
    }

    private void validateFilter() {
        // Filter issues come from FileFilter.validate() on a filter built from the filter text and
        // its ignore-case and regular-expression options.
        errors.addAll(location.getFileFilter().validate());
    }

}
