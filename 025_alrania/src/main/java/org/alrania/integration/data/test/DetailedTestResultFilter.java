/*
 * Extends the basic filter with separate criteria for subject, outcome, date range and details
 * text that implementations can test individually.
 */
package org.alrania.integration.data.test;

import java.util.Date;
import java.util.EnumSet;

public interface DetailedTestResultFilter extends TestResultFilter {

	boolean acceptsSubjectId(final Object subjectId);
	EnumSet<TestResult.Outcome> acceptedOutcomes();
	Date startDate();
	Date endDate();
	boolean acceptsDetails(final String details);
}
