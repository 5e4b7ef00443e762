/*
 * Ready-made comparators for sorting test results by timestamp, by outcome, or by details text.
 */
package org.alrania.integration.data.test;

import com.google.common.primitives.Longs;

import java.util.Comparator;

public enum TestResultComparators implements Comparator<TestResult> {
	
	BY_TIMESTAMP {
		@Override
		public int compare(final TestResult o1, final TestResult o2) {
			return Longs.compare(o1.getTimestamp(), o2.getTimestamp());
		}
	},
	
	BY_OUTCOME {
		@Override
		public int compare(final TestResult o1, final TestResult o2) {
			// Outcomes compare by declaration order, so SUCCESS sorts before PARTIAL, which sorts
			// before ERROR.
			return o1.getOutcome().compareTo(o2.getOutcome());
		}
	},
	
	BY_DETAILS {
		@Override
		public int compare(final TestResult o1, final TestResult o2) {
			// Details compare case-sensitively, and a null details string throws
			// NullPointerException.
			return o1.getDetails().compareTo(o2.getDetails());
		}
	}
	
}
