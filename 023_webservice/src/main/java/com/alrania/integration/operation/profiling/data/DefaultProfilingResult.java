/*
 * Holds a mutable profiling result. The operation ID is fixed at construction, error and warning
 * text are set later, and timing entries are appended one at a time while the server's answer is
 * decoded.
 */
package com.alrania.integration.operation.profiling.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.entity.id.OperationId;

/**
 * ProfilingResult that is filled in piece by piece as the server's answer is decoded.
 */
public final class DefaultProfilingResult implements ProfilingResult {

    private final OperationId operationId;
    /**
     * Keeps entries in the order addTimingData received them; duplicates and nulls are stored as
     * given.
     */
    private final List<TimingData> timingData = new ArrayList<TimingData>();
    /**
     * Errors and warnings stay null until their setters are called.
     */
    private String errors;
    private String warnings;

    public DefaultProfilingResult(OperationId operationId) {
        this.operationId = operationId;
    }

    public OperationId getOperationId() {
        return operationId;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getWarnings() {
        return warnings;
    }

    public void setWarnings(String warnings) {
        this.warnings = warnings;
    }

    /**
     * Returns a read-only view, not a copy, so entries added later show through it.
     */
    public List<TimingData> getTimingData() {
        return Collections.unmodifiableList(timingData);
    }

    public void addTimingData(TimingData data) {
        timingData.add(data);
    }
}
