/*
 * Callback that receives the operation IDs whose schedules were changed and whether the change
 * enabled or disabled them.
 */
package com.alrania.integration.client.admin.project;

import java.util.Collection;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.data.entity.id.OperationId;

public interface EnableOperationSchedulesCallback extends ServerCallback {

    void done(Collection<OperationId> affected, boolean enabled);

}
