/*
 * Connects a scheduled-runs model and view. It gives the view a download action and keeps that
 * action enabled only while no download is running and a day is set. When the model's day changes
 * to one it has not cached, the controller starts a download. Every download is a
 * DownloadScheduledRunsJob submitted with the model and the server API.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;

import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;

public final class ScheduledRunsController {

	private final ScheduledRunsModel model;
	private final ProjectAdministration serverApi;
	private final DownloadAction downloadAction;

	public ScheduledRunsController(
		ProjectAdministration serverApi,
		ScheduledRunsModel model,
		ScheduledRunsView view) {

		this.serverApi = serverApi;
		this.model = model;

		this.downloadAction = new DownloadAction();
		view.setDownloadHandler(downloadAction);

		bindDownloadAction();
		bindSelectedDay();
	}

	/**
	 * syncUi applies the model's current state right away, so the action starts correctly enabled
	 * or disabled: for example, with downloading false and no day set, it starts disabled.
	 */
	private void bindDownloadAction() {
		((Binding) new DownloadActionBinding()).syncUi();
	}

	private void bindSelectedDay() {
		// The binding follows the model's "day" property; the controller keeps no reference to it.
		new SelectedDayBinding();
	}

	private void downloadSchedules() {
		new DownloadScheduledRunsJob(model, serverApi).submit();
	}

	private class DownloadActionBinding extends AbstractBinding<Boolean> {

		public DownloadActionBinding() {
			super(model, "isDownloading");
		}

		@Override
		protected void updateUiWithValue(Boolean downloading) {
			// For example, with downloading false and a day set, the action is enabled, while
			// downloading true disables it whatever the day. This binding is tied only to
			// isDownloading, so it re-evaluates the action when that property changes.
			boolean enabled = !downloading && (model.getDay() != null);
			downloadAction.setEnabled(enabled);
		}
	}

	private class SelectedDayBinding extends AbstractBinding<Date> {

		public SelectedDayBinding() {
			super(model, "day");
		}

		@Override
		protected void updateUiWithValue(Date newDay) {
			if (!model.isCached(newDay)) {
				downloadSchedules();
			}
		}
	}

	private class DownloadAction extends AbstractAction {

		public DownloadAction() {
			super(EnterpriseAdminResources.getString("ScheduledRuns.Download.Name"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The job is created on a later event-queue turn. Creating the job marks the model as
			// downloading, which disables this action through the binding above.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					downloadSchedules();
				}
			});
		}

	}

}
