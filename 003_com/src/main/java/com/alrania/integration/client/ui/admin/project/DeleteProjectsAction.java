/*
 * Deletes the projects selected in the Project Console. Running the action defers to the event
 * thread and asks for confirmation unless the user has switched that question off through the
 * shared warning preference. It then runs a blocking UI job that marks the console model as
 * talking to the server and passes the project ids and a callback to the server API. Each callback
 * path (result, cancellation or uncaught failure) clears that flag. Results are shown on the event
 * thread through DeleteProjectResultPresenter, after which the open console page is refreshed. The
 * model set through setModel must be present before a deletion runs.
 */
package com.alrania.integration.client.ui.admin.project;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;
import com.alrania.integration.client.admin.project.DeleteProjectsCallback;
import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.prefs.DeleteProjectsWarningPreference;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.EventQueue;
import java.util.List;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.DoNotShowAgainQuestion;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.ui.admin.component.project.ProjectConsolePage;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModelAction;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;

public final class DeleteProjectsAction extends AbstractSingleTypeSelectionAction<IntegrationProject> implements
		ProjectConsoleModelAction {

	private final ApplicationWindow appWin;
	private final ProjectAdministration serverApi;
	/**
	 * Set by the console through setModel, then read by the job and by every callback path.
	 */
	private ProjectConsoleModel model;

	public DeleteProjectsAction(ApplicationWindow appWin, ProjectAdministration serverApi) {
		super(IntegrationProject.class, EnterpriseAdminResources.getString("DeleteProjectsAction.Name"),
				CommonIcons.DELETE_16);
		this.appWin = appWin;
		this.serverApi = serverApi;

		putValue(SHORT_DESCRIPTION, EnterpriseAdminResources.getString("DeleteProjectsAction.ToolTip"));
		putValue("KongaMediumIconKey", CommonIcons.DELETE_24);
		putValue("SwingLargeIconKey", ApplicationResources.ICONS.getIcon("Delete.32"));
	}

	@Override
	public void setProjectCache(ProjectInfoCache cache) {
		// don't care
	}

	@Override
	public void setModel(ProjectConsoleModel model) {
		this.model = model;
	}

	@Override
	protected void run(final List<IntegrationProject> projects) {
		// Posted to the event queue, so the confirmation opens on the event thread after the
		// current event has been handled.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				confirmAndDelete(projects);
			}
		});
	}

	private void confirmAndDelete(List<IntegrationProject> projects) {
		// The preference both decides whether the question is asked and stores the "do not show
		// again" choice. Only a true answer from ask, with the application frame as owner, submits
		// the deletion.
		if (new DoNotShowAgainQuestion(getPromptUi(projects), ApplicationResources.STRINGS.getString("AreYouSure"),
				DeleteProjectsWarningPreference.INSTANCE, Alert.Option.YES_NO, Alert.Option.YES, Alert.Type.WARNING)
				.ask(appWin.getFrame())) {
			new Deleter(projects).submit();
		}
	}

	private UiProvider getPromptUi(List<IntegrationProject> projects) {
		BorderLayoutBuilder result = new BorderLayoutBuilder(0, 3);
		result.north(EnterpriseAdminResources.getString("DeleteProjects.Prompt"));
		result.center(new IntegrationEntityList(projects));
		return result;
	}

	/**
	 * A blocking job that wraps one server call. Its callback also serves as the job's uncaught
	 * exception handler, so a failure in runImpl still clears the talking flag and gets logged.
	 */
	private class Deleter extends UiJob {

		private final DeleteProjectsCallback callback;
		private final List<IntegrationProject> projects;

		public Deleter(List<IntegrationProject> projects) {
			super(EnterpriseAdminResources.getString("DeleteProjects.Job.Name"));
			this.callback = new Callback();
			this.projects = projects;

			setBlockUntilDone(true);
			setUncaughtExceptionHandler(callback);
		}

		@Override
		protected void runImpl() throws InterruptedException {
			// The flag is set before the server call, and each callback method resets it.
			model.setTalkingToServer(true);
			// projectsWereDeleted re-posts to the event queue before it touches the model or the
			// UI.
			serverApi.deleteProjects(getProjectIds(), callback);
		}

		/**
		 * Ids keep the order of the selection, and duplicates are kept.
		 */
		private List<IntegrationProjectId> getProjectIds() {
			List<IntegrationProjectId> result = Lists.newArrayList();
			for (IntegrationProject project : projects) {
				result.add(project.getID());
			}
			return result;
		}

		@Override
		protected void onJobCancelled() {
			callback.cancelled();
		}

		/**
		 * Built from the captured projects when results arrive, so the presenter can label each
		 * result; a later project with the same id overwrites the earlier name.
		 */
		private Map<IntegrationProjectId, String> createProjectNameMap() {
			Map<IntegrationProjectId, String> result = Maps.newHashMap();
			for (IntegrationProject project : projects) {
				result.put(project.getID(), project.getName());
			}
			return result;
		}

		private class Callback implements DeleteProjectsCallback {

			@Override
			public void projectsWereDeleted(final List<DeleteIntegrationProjectResult> results, final ServerInfo server) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The flag is cleared before results are shown, so the console is no
						// longer marked busy while the presenter's dialog or overlay is open.
						model.setTalkingToServer(false);
						// The page is null when no console editor is open; the presenter then uses
						// a dialog and no refresh happens.
						ProjectConsolePage page = getProjectConsole();
						displayResult(results, page);
						if (page != null) {
							// The refresh runs after the results are displayed and passes the
							// server's guid to the page.
							page.refreshIfStillConnected(server.getGuid());
						}
					}
				});
			}

			private void displayResult(List<DeleteIntegrationProjectResult> results, ProjectConsolePage page) {
				new DeleteProjectResultPresenter(page, createProjectNameMap()).show(results);
			}

			@Override
			public void cancelled() {
				// Cancellation also clears the flag, so the console is not left marked busy.
				model.setTalkingToServer(false);
			}

			@Override
			public void caught(Throwable t) {
				model.setTalkingToServer(false);
				// The failure is logged for attention with the DeleteProjects.Error resource
				// message.
				ErrorLog.attention(DeleteProjectsAction.class, EnterpriseAdminResources.getString("DeleteProjects.Error"), t);
			}

			private ProjectConsolePage getProjectConsole() {
				// Returns the first open editor that is a console page, or null if none is open.
				for (Editor editor : appWin.getEditorService().getOpenEditors()) {
					if (editor instanceof ProjectConsolePage) {
						return (ProjectConsolePage) editor;
					}
				}
				return null;
			}
		}
	}
}
