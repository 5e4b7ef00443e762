/*
 * History of connection-test results, able to remove every result for one entity.
 */
package org.alrania.integration.data.test;

import org.alrania.integration.data.Locatable;

public interface TestConnectionHistory extends TestResultHistory<TestConnectionResult> {

	void removeAll(Locatable entity);

}
