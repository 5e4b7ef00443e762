/*
 * Callback that receives scheduled runs from a server, with that server's info and the time the
 * list was retrieved.
 */
package com.alrania.integration.client.admin.project;

import java.util.Date;
import java.util.List;

import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;

public interface GetScheduledRunsCallback extends ServerCallback {

    void scheduledRunsDownloaded(ServerInfo serverInfo, Date retrievedAt, List<ScheduledRun> runs);

}
