/*
 * History of load-source test results, able to remove every result for one transformation.
 */
package org.alrania.integration.data.test;

import org.alrania.integration.data.entity.Transformation;

public interface LoadSourceHistory extends TestResultHistory<LoadSourceResult> {

	void removeAll(Transformation transformation);

}
