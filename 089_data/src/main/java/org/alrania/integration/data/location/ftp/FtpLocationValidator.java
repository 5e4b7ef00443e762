/*
 * Checks an FTP location's host, login and file filter. Each null or blank value adds one issue to
 * an insertion-ordered set. The set is passed to the inherited message collector and then returned
 * to the caller.
 */
package org.alrania.integration.data.location.ftp;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.location.AbstractLocationValidator;
import org.alrania.integration.data.location.DataLocationError;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.file.FileLocationError;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class FtpLocationValidator extends AbstractLocationValidator {

	private final FtpLocation location;
	private Set<ValidationIssue> errors;

	public FtpLocationValidator(FtpLocation location) {
		this(location, null);
	}

	public FtpLocationValidator(FtpLocation location, ValidationMessageCollector messageCollector) {
		this.location = location;
		setMessageCollector(messageCollector);
	}

	@Override
	public Set<ValidationIssue> validate() {
		// A fresh set on every call, so repeated validate calls do not carry over earlier issues;
		// the linked set keeps the host, login, filter order.
		errors = Sets.newLinkedHashSet();
		validateHost();
		validateLogin();
		validateFilter();
		collectMessages(errors);
		return errors;
	}

	private void validateHost() {
		String host = location.getHost();
		// Whitespace-only counts as missing: a host of "  " trims to length zero and is reported.
		if (host == null || host.trim().length() == 0) {
			errors.add(FtpLocationError.MISSING_HOST);
		}
	}

	private void validateLogin() {
		String login = location.getLogin();
		if (login == null || login.trim().length() == 0) {
			errors.add(DataLocationError.MISSING_LOGIN);
		}
	}

	private void validateFilter() {
		String filter = location.getFileFilter().getFilter();
		if (filter == null || filter.trim().length() == 0) {
			errors.add(FileLocationError.MISSING_FILTER);
		}
	}
}
