/*
 * Callback contract for anything that can present a single test result.
 */
package org.alrania.integration.client.ui.interchange.debug;

import org.alrania.integration.debug.client.TestResult;

public interface TestResultDisplayer {

    void showTestResult(TestResult result);
}
