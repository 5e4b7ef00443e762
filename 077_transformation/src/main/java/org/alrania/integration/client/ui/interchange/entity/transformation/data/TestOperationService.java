/*
 * Declares the single entry point for testing one operation.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.data.entity.Operation;

public interface TestOperationService {

    void testOperation(Operation operation);

}
