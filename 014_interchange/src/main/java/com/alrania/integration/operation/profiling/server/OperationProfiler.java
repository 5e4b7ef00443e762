/*
 * Declares the server call that profiles one operation by its ID and answers through a callback
 * rather than a return value.
 */
package com.alrania.integration.operation.profiling.server;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.id.OperationId;

/**
 * Runs an operation on the integration server and times it. The outcome is reported through the
 * callback.
 */
public interface OperationProfiler extends ServerCall {

    void profileOperation(OperationId id, OperationProfilerCallback callback);
}
