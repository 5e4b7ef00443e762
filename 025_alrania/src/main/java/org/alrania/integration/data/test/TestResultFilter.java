/*
 * Predicate that decides whether a test result is kept; ACCEPTS_ALL keeps every result.
 */
package org.alrania.integration.data.test;

public interface TestResultFilter {

	public static TestResultFilter ACCEPTS_ALL = new TestResultFilter() {
		@Override
		public boolean accepts(final TestResult testResult) {
			return true;
		}
	};

	boolean accepts(final TestResult testResult);
}
