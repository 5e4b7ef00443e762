/*
 * Checks a query XML string and yields a Result carrying either the trimmed entity name or an
 * error message. Blank input and parse failures are rejected first; otherwise the parse records
 * the name attribute of fetch/entity and the handler turns it into a Result.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.StartElementHandler;
import org.alrania.xml.sax.StartOfElement;

public class FetchXmlValidator {

	public static Result validate(String xml) {
		// A null argument throws NullPointerException here.
		String trimmed = xml.trim();
		if (trimmed.isEmpty()) {
			return Result.invalid("The query XML cannot be empty.");
		}

		EntityNameHandler entityNameHandler = new EntityNameHandler();
		KongaSaxParser parser = new KongaSaxParser(entityNameHandler);
		try {
			parser.parseString(trimmed);
		} catch (Exception e) {
			// Any parser exception becomes an invalid result carrying its message.
			return Result.invalid("Invalid query XML: " + e.getMessage());
		}

		return entityNameHandler.validate();
	}

	private static class EntityNameHandler {

		private boolean entityIsPresent;

		private String name;

		/**
		 * Runs for each fetch/entity start tag; with several, the last one's name wins.
		 */
		@StartElementHandler("fetch/entity")
		public void entity(StartOfElement soe) {
			entityIsPresent = true;
			name = soe.getAttribute("name");
		}

		public Result validate() {
			if (!entityIsPresent) {
				return Result.invalid("The <entity> element is missing.");
			} else if (name == null) {
				return Result.invalid("The <entity> name-attribute is missing.");
			} else {
				// Example: name=" account " gives a valid result with object name "account";
				// name="  " gives the empty-name error.
				String trimmed = name.trim();
				if (trimmed.isEmpty()) {
					return Result.invalid("The <entity> name-attribute is empty.");
				}
				return Result.valid(trimmed);
			}
		}

	}

	public static final class Result {

		public static Result invalid(String message) {
			return new Result(null /* object */, ArgCheck.checkNotEmpty(message, "message"));
		}

		public static Result valid(String objectName) {
			return new Result(ArgCheck.checkNotEmpty(objectName, "objectName"), null /* error */);
		}

		private final String error;

		private final String object;

		private Result(String object, String error) {
			// Exactly one of object and error is set, which isValid and the getters rely on.
			assert (object == null && error != null) || (object != null && error == null);
			this.object = object;
			this.error = error;
		}

		public boolean isValid() {
			return error == null;
		}

		public String getError() {
			// Throws IllegalStateException when the result is valid; getObjectName does the same
			// when it is invalid.
			Preconditions.checkState(error != null);
			return error;
		}

		public String getObjectName() {
			Preconditions.checkState(object != null);
			return object;
		}

		@Override
		public String toString() {
			return isValid() ? "Valid: " + object : "Invalid: " + error;
		}

	}

	private FetchXmlValidator() {
		// hiding
	}

}
