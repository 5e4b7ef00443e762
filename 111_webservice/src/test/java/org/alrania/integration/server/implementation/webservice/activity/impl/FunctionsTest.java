/*
 * Tests the LogEntry and QueueEntry functions that turn a server log instance into an
 * OperationLogEntry. Each test builds one instance through serverEntry, changes a few fields,
 * applies a function and checks the mapped status, ids, messages and byte totals.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.UUID;

import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogMessage;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationLogInstance;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationMessage;
import org.junit.Test;

public class FunctionsTest {

    /**
     * Fills every field a mapping reads, with a fresh random guid; the status is the only argument
     * because it picks the branch under test.
     */
    private static WsOperationLogInstance serverEntry(int status) {
        WsOperationLogInstance entry = new WsOperationLogInstance();
        entry.setOperationGuid(UUID.randomUUID().toString());
        entry.setOperationName("Load accounts");
        entry.setOperationInstanceId(42L);
        entry.setStatus(status);
        entry.setStartTimeStamp("2026-01-02 03:04:05");
        entry.setStatusTimeStamp("2026-01-02 03:05:05");
        entry.setReceivedTimeStamp("2026-01-02 03:04:00");
        entry.setMessage("done");
        entry.setMsgId(-1L);
        entry.setParentOperationInstanceId(7L);
        return entry;
    }

    @Test
    public void logEntryCarriesStatusMessagesAndOptionalIds() {
        // Status 6 is expected to map to ERROR.
        WsOperationLogInstance ws = serverEntry(6);
        ws.setOperationMessages(new WsOperationMessage[] { new WsOperationMessage() });
        ws.getOperationMessages()[0].setFieldName("Name");
        ws.getOperationMessages()[0].setMessage("too long");
        // Source 100 plus target 20 gives the 120 checked below.
        ws.setSourceTransferBytes(100L);
        ws.setTargetTransferBytes(20L);

        OperationLogEntry entry = new Functions.LogEntry().apply(ws);

        assertEquals(LogStatus.ERROR, entry.getLogStatus());
        assertEquals(42L, entry.getOpInstanceId());
        // The msgId of -1 set by serverEntry comes back as null from LogEntry, while parent id 7
        // comes back as a boxed 7.
        assertNull(entry.getMessageId());
        assertEquals(Long.valueOf(7L), entry.getParentOpInstanceId());
        assertEquals("", entry.getFrom());
        OperationLogMessage message = entry.getDetails().iterator().next();
        assertEquals("Name", message.getEntryName());
        assertEquals("too long", message.getMessage());
        assertEquals(120L, entry.getTotalTransferSizeInBytes());
    }

    @Test
    public void queueEntryKeepsTheMessageIdAndRunningStatus() {
        WsOperationLogInstance ws = serverEntry(2);
        // Zero replaces the -1 default, and QueueEntry is expected to keep it as 0 rather than
        // drop it.
        ws.setMsgId(0L);
        OperationLogEntry entry = new Functions.QueueEntry().apply(ws);
        assertEquals(LogStatus.RUNNING, entry.getLogStatus());
        assertEquals(Long.valueOf(0L), entry.getMessageId());
    }

    @Test(expected = RuntimeException.class)
    public void aFinishedEntryIsNoQueueEntry() {
        // Status 3 makes QueueEntry throw a RuntimeException.
        new Functions.QueueEntry().apply(serverEntry(3));
    }
}
