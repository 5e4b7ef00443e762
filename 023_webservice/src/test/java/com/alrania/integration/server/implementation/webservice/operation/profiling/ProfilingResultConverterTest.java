/*
 * Checks ProfilingResultConverter.apply on hand-built WsProfilingResult values whose text fields
 * are packed with ZipUtils.deflateAndBase64EncodeString. With profiling data, the result carries
 * the guid as an OperationId, the unpacked errors and warnings, and the XML turned into a
 * TimingData tree of names, attributes and children. Without profiling data, apply returns null.
 */
package com.alrania.integration.server.implementation.webservice.operation.profiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.UUID;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.server.implementation.webservice.operation.profiling.client.WsProfilingResult;
import org.alrania.util.zip.ZipUtils;
import org.junit.Test;

import com.alrania.integration.operation.profiling.data.ProfilingResult;
import com.alrania.integration.operation.profiling.data.TimingData;

public class ProfilingResultConverterTest {

    /**
     * Packs text the way the converter unpacks it: deflated first, then Base64 encoded.
     */
    private static String pack(String s) throws Exception {
        return ZipUtils.deflateAndBase64EncodeString(s);
    }

    @Test
    public void unpacksErrorsWarningsAndTimingData() throws Exception {
        String guid = UUID.randomUUID().toString();
        WsProfilingResult ws = new WsProfilingResult();
        ws.setOperationGuid(guid);
        ws.setOperationErrors(pack("no errors"));
        ws.setOperationWarnings(pack("one warning"));
        // A single entry holding an Operation element with two children; child 1 is Target with ms
        // "40", which the assertions reach through getChildren.
        ws.setProfilingData(new String[] {
                pack("<Operation name=\"Load\" ms=\"120\"><Source ms=\"80\"/><Target ms=\"40\"/></Operation>") });

        ProfilingResult result = new ProfilingResultConverter().apply(ws);

        assertEquals(new OperationId(guid), result.getOperationId());
        assertEquals("no errors", result.getErrors());
        assertEquals("one warning", result.getWarnings());
        TimingData timing = result.getTimingData().get(0);
        assertEquals("Operation", timing.getName());
        assertEquals("120", timing.getAttribute("ms"));
        assertEquals("Target", timing.getChildren().get(1).getName());
        assertEquals("40", timing.getChildren().get(1).getAttribute("ms"));
    }

    @Test
    public void anEntryWithoutProfilingDataGivesNull() throws Exception {
        // Profiling data is never set on this entry, though errors and warnings are, and apply
        // returns null for it.
        WsProfilingResult ws = new WsProfilingResult();
        ws.setOperationGuid(UUID.randomUUID().toString());
        ws.setOperationErrors(pack(""));
        ws.setOperationWarnings(pack(""));
        assertNull(new ProfilingResultConverter().apply(ws));
    }
}
