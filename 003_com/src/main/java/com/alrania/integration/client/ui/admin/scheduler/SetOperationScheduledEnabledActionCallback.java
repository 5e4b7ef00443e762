package com.alrania.integration.client.ui.admin.scheduler;

import java.util.Collection;

import org.alrania.integration.data.entity.id.OperationId;

/**
 * Receives the server-talk state and the updated operations, with their new enabled flag, from the
 * operation schedule action.
 */
public interface SetOperationScheduledEnabledActionCallback {

    void setTalkingToServer(boolean talkingToServer);

    void operationsUpdated(
        Collection<OperationId> operationIds, boolean enabled);
}
