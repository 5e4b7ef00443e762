package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.debug.client.TestResult;

/**
 * A callback used to observe certain events during test process.
 */
public interface TestProcessCallback {

    /**
     * Called before a test is started.
     */
    void beforeTestStarts();

    /**
     * The test completed successfully without throwing an exception.
     *
     * @param result
     *            the test result
     */
    void testCompletedSuccessfully(TestResult result);

}
