/*
 * Callback receiving the simulated run times when a schedule test finishes.
 */
package org.alrania.integration.client.scheduler.server;

import java.util.Date;

import org.alrania.integration.client.server.ServerCallback;

public interface TestScheduleCallback extends ServerCallback {
    void testCompleted(Date[] runs);
}
