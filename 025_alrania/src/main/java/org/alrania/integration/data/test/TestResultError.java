/*
 * Describes a test error through its text and an optional underlying cause.
 */
package org.alrania.integration.data.test;

public interface TestResultError {
	@Override
	String toString();
	Throwable getCause();
}
