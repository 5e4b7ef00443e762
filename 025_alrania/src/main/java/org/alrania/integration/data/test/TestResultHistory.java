package org.alrania.integration.data.test;

import java.util.List;

public interface TestResultHistory<T extends TestResult> {

	void add(final T result);
	
	/**
	 * Removes the given result from the internal structure if a matching result
	 * can be found; otherwise, no action is taken.
	 * 
	 * @param res
	 */
	void remove(T res);
	List<T> getStoredResults(final TestResultFilter filter);

	void addTestResultStoreListener(TestResultHistoryListener listener);
	void removeTestResultStoreListener(TestResultHistoryListener listener);
	
	/**
	 * The age is given in days; EmptyTestResultHistory ignores it.
	 */
	void setMaximumResultAge(final int days);
}
