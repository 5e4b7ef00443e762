/*
 * Declares the callback that receives the profiling results together with the ID of the profiled
 * operation; ProfilingOrchestrator's job implements it.
 */
package com.alrania.integration.operation.profiling.server;

import com.alrania.integration.operation.profiling.data.ProfilingResult;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.data.entity.id.OperationId;

/**
 * Receives the results of profiling an operation: one result for each operation that the run went
 * through. An entry that could not be read is null.
 */
public interface OperationProfilerCallback extends ServerCallback {

    void profilingComplete(OperationId id, ProfilingResult[] results);
}
