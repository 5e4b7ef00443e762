/*
 * Action that sets the enabled flag of the scheduled operations in the current selection to one
 * state, fixed when the action is built. Each selection change rebuilds the set of selected
 * scheduled operations, and any Schedule in the selection turns the action off. Performing the
 * action posts a step to the event queue that sends the operation ids to the server as a job.
 * Progress and results go to a callback that does nothing until setModel or setCallback replaces
 * it; the setModel callback drives the model's busy state and, on success, clears the project
 * cache and updates the model.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alrania.integration.client.admin.project.EnableOperationSchedulesCallback;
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
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.ui.selection.AbstractSelectionAction;

public abstract class SetOperationSchedulesEnabledAction
	extends
		AbstractSelectionAction
	implements
    ProjectConsoleModelAction {
	
	private final ProjectAdministration serverApi;
	/**
	 * The state every submitted job asks for, so one instance only ever enables or only ever
	 * disables.
	 */
	private final boolean newEnabledState;
	
	/**
	 * Starts as a no-op, so submitJob can report to it before any model is attached.
	 */
	private SetOperationScheduledEnabledActionCallback callback;
	/**
	 * Null after a selection that holds a Schedule; otherwise it holds the scheduled operations
	 * from the last selection change. actionPerformed treats null and empty alike.
	 */
	private Set<ScheduledOperation> operationSchedules;
	/**
	 * The setModel callback reads this field when a job finishes, so a cache set after setModel is
	 * still the one cleared.
	 */
	private ProjectInfoCache cache = ProjectInfoCache.EMPTY;
	
	public SetOperationSchedulesEnabledAction(
		ProjectAdministration serverApi,
		String text,
		Icon icon,
		boolean newEnabledState) {
		
		super(text, icon);
		
		this.serverApi = serverApi;
		this.newEnabledState = newEnabledState;
		
		callback = new SetOperationScheduledEnabledActionCallback() {
			public void setTalkingToServer(boolean justTalking) {
			}
			public void operationsUpdated(
				Collection<OperationId> operationId,
				boolean enabled) {
			}
		};
	}
	
	public final void setCallback(SetOperationScheduledEnabledActionCallback callback) {
		this.callback = callback;
	}
	
	public final void setProjectCache(ProjectInfoCache cache) {
		this.cache = cache;
	}
	
	public final void setModel(final ProjectConsoleModel model) {
		setCallback(new SetOperationScheduledEnabledActionCallback() {
			public void setTalkingToServer(boolean justTalking) {
				model.setTalkingToServer(justTalking);
			}
			public void operationsUpdated(
				Collection<OperationId> operationId,
				boolean enabled) {
				cache.clear();
				model.setOperationSchedulesEnabled(operationId, enabled);
			}
		});
	}
	
	@Override
	protected final void handleSelectionChange() {
		// A fresh set each time, so items from an earlier selection never carry over.
		operationSchedules = Sets.newHashSet();
		for (Object obj : getSelection().items()) {
			// A Schedule anywhere in the selection wins over operations already collected; e.g.
			// [op1, schedule] gives a null set and a disabled action.
			if (obj instanceof Schedule) {
				disable();
				return;
			}
			if (obj instanceof ScheduledOperation) {
				operationSchedules.add((ScheduledOperation)obj);
			}
		}
		// Other item types are ignored; the action is on only when at least one scheduled
		// operation was found.
		setEnabled(!operationSchedules.isEmpty());
	}
	
	private void disable() {
		operationSchedules = null;
		setEnabled(false);
	}
	
	public final void actionPerformed(ActionEvent event) {
		if (operationSchedules == null || operationSchedules.isEmpty()) {
			return;
		}
		// Deferred to a later event-queue turn; submitJob reads operationSchedules when it runs,
		// not at click time.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				submitJob();
			}
		});
	}
	
	private void submitJob() {
		// Only the ids of the operations are sent, one per selected scheduled operation.
		List<OperationId> operationId = Lists.newArrayList();
		for (ScheduledOperation o : operationSchedules) {
			operationId.add(o.getOperation().getID());
		}
		// Busy is switched on before the job is submitted, and each of the three job outcomes
		// below switches it off again.
		callback.setTalkingToServer(true);
		EnableOperationSchedulesJob job = new EnableOperationSchedulesJob(
			serverApi,
			operationId,
			newEnabledState,
			new EnableOperationSchedulesCallback() {
				public void done(Collection<OperationId> operationId, boolean enabled) {
					// Reports the ids and state handed back by the job, and only then clears busy.
					callback.operationsUpdated(operationId, enabled);
					callback.setTalkingToServer(false);
				}
				public void cancelled() {
					// Cancellation and failure only clear busy; the model and cache are left as
					// they were.
					callback.setTalkingToServer(false);
				}
				public void caught(Throwable caught) {
					callback.setTalkingToServer(false);
				}
			});
		job.submit();
	}
}
