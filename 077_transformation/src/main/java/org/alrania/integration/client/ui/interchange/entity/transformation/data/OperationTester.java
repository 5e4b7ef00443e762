package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;

/**
 * Tests an operation. Implementations of this interface checks that the
 * operation is testable, starts up the test, checks the Dependencies, calls
 * deploy as needed and reacting to the user's input.
 * 
 */
public interface OperationTester {

    /**
     * Performs the test operation procedure upon the given transformation. If
     * more than one operations are using the transformation, a dialog is shown
     * to select the operation. If no operation to test exists, an error message
     * is shown.
     * 
     * @param transformation
     *            The transformation to test
     */
    void testOperation(Transformation transformation);

    /**
     * Performs the test operation procedure upon the given operation. This
     * method shows an error message if the operation cannot be tested.
     * 
     * @param operation
     *            The operation to test
     */
    void testOperation(Operation operation);
}
