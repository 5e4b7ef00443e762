/*
 * Server call that tests one operation of a transformation within a debug session and reports
 * through a test callback. ID holds the interface's fully qualified name.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.DebugSession;

public interface TestOperationProvider extends ServerTestCall {

    String ID = TestOperationProvider.class.getName();

    void testOperation(DebugSession session, OperationId operationId, TransformationId transformationId,
        ServerTestCallback callback);
}
