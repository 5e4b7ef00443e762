/*
 * Declares the read-only side of one operation's profiling outcome, which DefaultProfilingResult
 * fills in and exposes through these getters.
 */
package com.alrania.integration.operation.profiling.data;

import java.util.List;

import org.alrania.integration.data.entity.id.OperationId;

/**
 * What the server reports after profiling one operation: its errors, its warnings and the timing
 * data of the run.
 */
public interface ProfilingResult {

    OperationId getOperationId();

    String getErrors();

    String getWarnings();

    List<TimingData> getTimingData();
}
