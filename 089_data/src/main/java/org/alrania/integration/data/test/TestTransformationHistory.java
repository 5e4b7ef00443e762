/*
 * History of transformation test results, able to remove every result for one transformation.
 */
package org.alrania.integration.data.test;

import org.alrania.integration.data.entity.Transformation;

public interface TestTransformationHistory extends TestResultHistory<TestTransformationResult> {

	void removeAll(Transformation transformation);

}
