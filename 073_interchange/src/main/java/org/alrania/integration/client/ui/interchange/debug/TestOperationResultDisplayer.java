/*
 * A result displayer whose showTestResult accepts the result and does nothing with it.
 */
package org.alrania.integration.client.ui.interchange.debug;

import org.alrania.integration.debug.client.TestResult;

public final class TestOperationResultDisplayer implements TestResultDisplayer {

    public void showTestResult(TestResult result) {
    }
}
