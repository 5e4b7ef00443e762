/*
 * Filter that keeps only results whose outcome is in a fixed set given at construction.
 */
package org.alrania.integration.data.test;

import java.util.EnumSet;

public final class TestResultOutcomeFilter implements TestResultFilter {

	private final EnumSet<TestResult.Outcome> accepted;
	
	public TestResultOutcomeFilter(final TestResult.Outcome outcome) {
		this(EnumSet.of(outcome));
	}
	
	public TestResultOutcomeFilter(final EnumSet<TestResult.Outcome> outcomes) {
		// The set is copied so that later changes by the caller do not alter this filter.
		this.accepted = outcomes.clone();
	}
	
	@Override
	public boolean accepts(TestResult testResult) {
		return this.accepted.contains(testResult.getOutcome());
	}

}
