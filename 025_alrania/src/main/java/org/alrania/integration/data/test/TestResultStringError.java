/*
 * Test error carrying only a message string; it has no underlying cause, so getCause returns null.
 */
package org.alrania.integration.data.test;

import com.google.common.base.Preconditions;

public class TestResultStringError implements TestResultError {

	private final String error;
	
	public TestResultStringError(final String error) {
		Preconditions.checkNotNull(error, "error");
		this.error = error;
	}
	
	@Override
	public String toString() {
		return this.error;
	}

	@Override
	public Throwable getCause() {
		return null;
	}

}
