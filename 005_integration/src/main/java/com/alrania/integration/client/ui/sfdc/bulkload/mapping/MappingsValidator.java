/*
 * Checks that at least one target field is mapped. If none is, it sends a titled message to the
 * receiver and returns false; otherwise it returns true without reporting anything.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import org.alrania.integration.salesforce.bulkload.HeaderMappings;
import org.alrania.system.callback.Receiver;

public final class MappingsValidator {

	private final Receiver<Error> reporter;

	public MappingsValidator(Receiver<Error> reporter) {
		this.reporter = reporter;
	}

	public boolean validate(HeaderMappings mappings) {
		if (mappings.getMappedTargetFields().isEmpty()) {
			reporter.handle(new Error("Incomplete Mapping",
					"At least one field must be mapped."));
			return false;
		}
		return true;
	}

	/**
	 * Title and message for display. Inside this class the name shadows java.lang.Error, to which
	 * it is unrelated.
	 */
	public static class Error {

		public final String title;
		public final String message;

		public Error(String title, String message) {
			this.title = title;
			this.message = message;
		}

	}

}
