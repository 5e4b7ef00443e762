/*
 * History of operation test results, able to remove every result for one operation.
 */
package org.alrania.integration.data.test;

import org.alrania.integration.data.entity.Operation;

public interface TestOperationHistory extends TestResultHistory<TestOperationResult> {

	void removeAll(Operation operation);

}
