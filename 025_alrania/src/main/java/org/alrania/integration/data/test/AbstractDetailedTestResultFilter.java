/*
 * Base filter that accepts everything by default: all outcomes, any subject, any details text, and
 * no date bounds. Subclasses override single criteria, and accepts combines the outcome, timestamp
 * and details checks.
 */
package org.alrania.integration.data.test;

import java.util.Date;
import java.util.EnumSet;

public abstract class AbstractDetailedTestResultFilter implements DetailedTestResultFilter {

	@Override
	public boolean acceptsSubjectId(final Object subjectId) {
		return true;
	}

	@Override
	public EnumSet<TestResult.Outcome> acceptedOutcomes() {
		return EnumSet.allOf(TestResult.Outcome.class);
	}

	@Override
	public Date endDate() {
		return null;
	}

	@Override
	public Date startDate() {
		return null;
	}
	
	@Override
	public boolean acceptsDetails(final String details) {
		return true;
	}
	
	/**
	 * The checks short-circuit in order, so details are only consulted once the outcome and date
	 * pass.
	 */
	@Override
	public boolean accepts(final TestResult testResult) {
		return checkOutcome(testResult)
			&& checkTimestamp(testResult)
			&& acceptsDetails(testResult.getDetails());
	}
	
	private boolean checkOutcome(final TestResult testResult) {
		return acceptedOutcomes().contains(testResult.getOutcome());
	}
	
	private boolean checkTimestamp(final TestResult testResult) {
		return TestResultUtils.isValidDate(new Date(testResult.getTimestamp()), this);
	}
}
