/*
 * Validates an LDAP location for an empty server name and an invalid port. Issues are gathered in
 * an insertion-ordered set, handed to the inherited message collector and then returned. The two
 * issue constants are public, so callers can test the result for a specific problem.
 */
package org.alrania.integration.data.location.ldap;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.location.AbstractLocationValidator;
import org.alrania.integration.data.location.DataLocationError;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.util.net.Port;

public final class LdapLocationValidator extends AbstractLocationValidator {

	public static final ValidationIssue MISSING_SERVER = new DataLocationError("Validator.NoServer");
	public static final ValidationIssue INVALID_PORT = new DataLocationError("Validator.InvalidPort");

	private final LdapLocation location;
	private Set<ValidationIssue> errors;

	public LdapLocationValidator(LdapLocation location) {
		this(location, null);
	}

	public LdapLocationValidator(LdapLocation location, ValidationMessageCollector messageCollector) {
		this.location = location;
		setMessageCollector(messageCollector);
	}

	@Override
	public Set<ValidationIssue> validate() {
		// Replaced on every call so results from an earlier run do not leak into a new one.
		errors = Sets.newLinkedHashSet();
		validateServer();
		validatePort();
		collectMessages(errors);
		return errors;
	}

	private void validateServer() {
		// Only an empty string counts as missing here; unlike the FTP checks, whitespace is not
		// trimmed.
		if (location.getServer().length() == 0)
			errors.add(MISSING_SERVER);
	}

	private void validatePort() {
		if (location.getPort() == Port.INVALID)
			errors.add(INVALID_PORT);
	}
}
