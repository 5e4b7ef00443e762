/*
 * Checks an HttpLocation and flags MISSING_URL when its URL is null, empty or only whitespace,
 * passing the issues to the message collector before returning them.
 */
package org.alrania.integration.data.location;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;

final class HttpLocationValidator extends AbstractLocationValidator {
	
	public static final ValidationIssue MISSING_URL = new DataLocationError("HttpLocationValidator.URL");
	
	private final HttpLocation location;
	/**
	 * Replaced on each validate() call, so a set returned earlier is not changed by a later run.
	 */
	private Set<ValidationIssue> errors;
	
	public HttpLocationValidator(HttpLocation location) {
		this.location = location;
	}
	
	public HttpLocationValidator(HttpLocation location, ValidationMessageCollector messageCollector) {
		this.location = location;
		setMessageCollector(messageCollector);
	}
	
	public Set<ValidationIssue> validate() {
		errors = Sets.newLinkedHashSet();
		
		String url = location.getUrl();
		// trim() makes an all-space URL count as missing.
		if (url == null || url.trim().length() == 0) {
			errors.add(MISSING_URL);
		}
		
		collectMessages(errors);
		return errors;
	}

}
