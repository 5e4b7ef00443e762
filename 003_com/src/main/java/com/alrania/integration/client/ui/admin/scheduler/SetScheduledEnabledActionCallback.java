/*
 * Receives a schedules action's busy state and the ids of schedules whose enabled flag changed.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import java.util.Collection;

import org.alrania.integration.data.entity.id.ScheduleId;

public interface SetScheduledEnabledActionCallback {
	public void setTalkingToServer(boolean justTalking);
	public void schedulesUpdated(Collection<ScheduleId> iD, boolean enabled);
}
