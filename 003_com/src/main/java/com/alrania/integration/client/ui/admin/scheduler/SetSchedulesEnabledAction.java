/*
 * Action that sets the enabled flag of the selected schedules to a state fixed at construction,
 * keyed by ScheduleId. Any scheduled operation in the selection disables it; otherwise the
 * selected schedules are collected through SelectionUtils. Performing the action posts a step that
 * sends the schedule ids to the server in a job. The callback does nothing until setModel or
 * setCallback replaces it. The setModel callback switches the model's busy state and, on success,
 * clears the project cache and updates the model.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alrania.integration.client.admin.project.EnableSchedulesCallback;
import com.alrania.integration.client.admin.project.ProjectAdministration;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.scheduler.ScheduledOperation;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModelAction;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionUtils;

public abstract class SetSchedulesEnabledAction
	extends
		AbstractSelectionAction
	implements
    ProjectConsoleModelAction {

	private final ProjectAdministration serverApi;
	/**
	 * The requested state for every job this instance submits.
	 */
	private final boolean newScheduleState;

	/**
	 * A no-op default, so submitJob can report before a model is attached.
	 */
	private SetScheduledEnabledActionCallback callback;
	private Set<Schedule> schedules;
	/**
	 * Read by the setModel callback when a job finishes, so setProjectCache may be called before
	 * or after setModel.
	 */
	private ProjectInfoCache cache = ProjectInfoCache.EMPTY;

	protected SetSchedulesEnabledAction(ProjectAdministration serverApi,
                                        String selectionName, Icon icon, boolean newScheduleState) {
		super(selectionName, icon);
		this.serverApi = serverApi;
		this.newScheduleState = newScheduleState;

		callback = new SetScheduledEnabledActionCallback() {
			@Override
            public void setTalkingToServer(boolean justTalking) {
			}
			@Override
            public void schedulesUpdated(Collection<ScheduleId> iD, boolean enabled) {
			}
		};
	}

	public final void setCallback(SetScheduledEnabledActionCallback callback) {
		this.callback = callback;
	}

	public final void setProjectCache(ProjectInfoCache cache) {
		this.cache = cache;
	}

	@Override
    public final void setModel(final ProjectConsoleModel model) {
		setCallback(new SetScheduledEnabledActionCallback() {
			@Override
            public void setTalkingToServer(boolean justTalking) {
				model.setTalkingToServer(justTalking);
			}
			@Override
            public void schedulesUpdated(Collection<ScheduleId> iD, boolean enabled) {
				cache.clear();
				model.setSchedulesEnabled(iD, enabled);
			}
		});
	}

	@Override
	protected final void handleSelectionChange() {
		Selection selection = getSelection();

		// A scheduled operation disables the action even when schedules are selected too; e.g.
		// [schedule, op] gives null and a disabled action.
		if (SelectionUtils.contains(selection, ScheduledOperation.class)) {
			setEnabled(false);
			schedules = null;
		}
		else {
			// A set, so equal schedules collapse into one id; items of other types are dropped.
			schedules = Sets.newHashSet(
				SelectionUtils.getSelectedItemsOfType(selection, Schedule.class));
			setEnabled(!schedules.isEmpty());
		}
	}

	@Override
    public final void actionPerformed(ActionEvent event) {
		// Nothing to do after a mixed or empty selection.
		if (schedules == null || schedules.isEmpty()) {
			return;
		}
		// Runs on a later event-queue turn; submitJob reads schedules then, not at click time.
		EventQueue.invokeLater(new Runnable() {
			@Override
            public void run() {
				submitJob();
			}
		});
	}

	private void submitJob() {
		// One id per schedule, in the set's iteration order.
		List<ScheduleId> schedulesId = Lists.newArrayList();
		for (Schedule schedule : schedules) {
			schedulesId.add(schedule.getID());
		}
		// Busy is switched on before submitting, and every job outcome below switches it off.
		callback.setTalkingToServer(true);
		EnableSchedulesJob job = new EnableSchedulesJob(serverApi,
			schedulesId, newScheduleState, new EnableSchedulesCallback() {
				@Override
                public void done(Collection<ScheduleId> iD, boolean enabled) {
					// Passes on the ids and state the job reports, then clears busy.
					callback.schedulesUpdated(iD, enabled);
					callback.setTalkingToServer(false);
				}
				@Override
                public void cancelled() {
					// Cancellation and failure leave the model and cache untouched.
					callback.setTalkingToServer(false);
				}
				@Override
                public void caught(Throwable caught) {
					callback.setTalkingToServer(false);
				}
			});
		job.submit();
	}
}
