/*
 * Test error built from a throwable, whose text is the throwable's message.
 */
package org.alrania.integration.data.test;

import com.google.common.base.Preconditions;

public class TestResultException implements TestResultError {

	private final Throwable cause;
	
	public TestResultException(final Throwable cause) {
		Preconditions.checkNotNull(cause, "cause");
		this.cause = cause;
	}
	
	@Override
	public String toString() {
		// Returns null when the cause was created without a message.
		return this.cause.getMessage();
	}

	@Override
	public Throwable getCause() {
		return this.cause;
	}

}
