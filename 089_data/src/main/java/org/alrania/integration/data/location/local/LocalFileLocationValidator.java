/*
 * Validates a local file location by checking its folder path and then its file filter. Every
 * problem goes straight to the supplied collector instead of into a returned set. Both kinds of
 * problem can appear together.
 */
package org.alrania.integration.data.location.local;

import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.file.PathValidator;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public final class LocalFileLocationValidator {

	private final LocalFileLocation location;
	private final ValidationMessageCollector collector;

	public LocalFileLocationValidator(LocalFileLocation location, ValidationMessageCollector collector) {
		this.location = location;
		this.collector = collector;
	}

	public void validate() {
		validatePath();
		validateFilter();
	}

	private void validatePath() {
		PathValidator validator = createPathValidator();
		// Only the path validator's last error is reported, as an INVALID message.
		if (!validator.isValid(location.getFolderPath())) {
			fatal(validator.getLastError());
		}
	}

	private PathValidator createPathValidator() {
		// The path is required and may use a drive letter or a file share.
		PathValidator validator = new PathValidator();
		validator.setRequired(true);
		validator.setAllowDriveLetter(true);
		validator.setAllowFileshares(true);

		return validator;
	}

	private void validateFilter() {
		// The filter validates itself, and each issue it returns reports itself to the collector.
		for (ValidationIssue error : location.getFileFilter().validate()) {
			error.report(collector);
		}
	}

	private void fatal(String message) {
		collector.addMessage(message, ValidationStatus.INVALID);
	}
}
