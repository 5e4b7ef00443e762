/*
 * Builds one result with two warning lines and a two-level timing tree, and puts a null entry
 * before it. The test then compares the full report with the expected layout. A second check shows
 * that an array holding only null yields the fixed fallback message.
 */
package com.alrania.integration.operation.profiling.client;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.operation.profiling.data.DefaultProfilingResult;
import com.alrania.integration.operation.profiling.data.ProfilingResult;
import com.alrania.integration.operation.profiling.data.TimingData;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.id.OperationId;
import org.junit.Test;

public class ProfilingResultCollectionPresenterTest {

    @Test
    public void theReportNestsTimingDataAndSkipsUnreadableEntries() {
        OperationId id = new OperationId();
        DefaultProfilingResult result = new DefaultProfilingResult(id);
        result.setWarnings("slow source\nlarge file");
        TimingData read = new TimingData("read", ImmutableMap.of("ms", "12"),
                Collections.<TimingData>emptyList());
        result.addTimingData(new TimingData("operation", ImmutableMap.of("ms", "40"),
                Collections.singletonList(read)));

        // The null at index 0 must be skipped without writing anything.
        String report = ProfilingResultCollectionPresenter.createReport(
                new ProfilingResult[] {null, result}, IntegrationEntityLookup.NULL);

        // The NULL lookup finds no entity, so the operation is named by its ID's string form. With
        // no errors set, no Errors section appears. The read entry is indented four spaces as the
        // child of operation, and a blank line closes the entry.
        assertEquals("Operation: " + id + "\n"
                + "  Warnings:\n    slow source\n    large file\n"
                + "  operation ms=40\n"
                + "    read ms=12\n\n", report);
        assertEquals("No profiling results were returned.", ProfilingResultCollectionPresenter.createReport(
                new ProfilingResult[] {null}, IntegrationEntityLookup.NULL));
    }
}
