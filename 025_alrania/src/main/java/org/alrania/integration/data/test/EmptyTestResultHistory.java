/*
 * History that stores nothing: additions, removals, listeners and age limits are ignored, and
 * every query returns an empty list whatever filter is passed.
 */
package org.alrania.integration.data.test;

import java.util.Collections;
import java.util.List;

public class EmptyTestResultHistory<T extends TestResult> implements TestResultHistory<T> {

	@Override
	public final void add(final T result) {
	    // no-op
	}
	
	@Override
	public void remove(T result) {
	    // no-op
	}
	
	@Override
	public List<T> getStoredResults(final TestResultFilter filter) {
		// The shared immutable empty list is returned, so callers must not add to it.
		return Collections.emptyList();
	}
	
	@Override
	public void addTestResultStoreListener(final TestResultHistoryListener listener) {
		// no-op
	}
	
	@Override
	public void removeTestResultStoreListener(TestResultHistoryListener listener) {
		// no-op
	}
	
	@Override
	public void setMaximumResultAge(final int days) {
		// no-op
	}
}
