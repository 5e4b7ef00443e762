/*
 * Server operations for administering projects: deleting projects, enabling or disabling schedules
 * by schedule or by operation, and listing scheduled runs, with each method handing its outcome to
 * a matching callback.
 */
package com.alrania.integration.client.admin.project;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;

public interface ProjectAdministration extends ServerCall {

    /**
     * Each DeleteIntegrationProjectResult passed to the callback carries its own success flag,
     * warnings and error.
     */
    void deleteProjects(List<IntegrationProjectId> ids, DeleteProjectsCallback callback);

    void setSchedulesEnabled(
        Collection<ScheduleId> affected,
        boolean flag,
        EnableSchedulesCallback callback
    );

    void setOperationSchedulesEnabled(
        Collection<OperationId> affected,
        boolean flag,
        EnableOperationSchedulesCallback callback
    );

    void getScheduledRuns(Date from, GetScheduledRunsCallback callback);

}
