/*
 * Callback that receives the schedule IDs that were changed and whether they were enabled or
 * disabled.
 */
package com.alrania.integration.client.admin.project;

import java.util.Collection;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.data.entity.id.ScheduleId;

public interface EnableSchedulesCallback extends ServerCallback {

    void done(Collection<ScheduleId> affected, boolean enabled);

}
