/*
 * Opens the backups sub-view for the selected project inside a project console view, or reuses it
 * if one exists, and then refreshes its list. run builds a view id from the project and asks the
 * console for a sub-view with that id. If there is none, createView builds one with the console's
 * wait service and a close action, and run shows whichever view it has. setView must be called
 * before the action runs, because run and createView both use the stored console.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.project.info.CloseSubViewAction;
import org.alrania.integration.client.ui.project.info.ProjectConsoleView;
import org.alrania.integration.client.ui.project.info.ProjectConsoleViewAction;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public class ViewAvailableBackupsAction extends AbstractSingleObjectSelectionAction<IntegrationProject> implements
		ProjectConsoleViewAction {

	/**
	 * Set only through setView; until then it is null, and run would throw a NullPointerException
	 * when it calls getSubView.
	 */
	private ProjectConsoleView view;

	public ViewAvailableBackupsAction() {
		super(IntegrationProject.class,
				ProjectAdminBackupUiResources.getString("ListBackups.Action.Name"),
				ClientIcons.BACKUP_16);
		putValue("KongaMediumIconKey", ClientIcons.BACKUP_24);
		putValue("SwingLargeIconKey", ClientIcons.BACKUP_32);
		putValue(SHORT_DESCRIPTION, ProjectAdminBackupUiResources.getString("ListBackups.Action.ToolTip"));
	}

	protected void run(IntegrationProject selection, ActionEvent event) {
		String viewId = AvailableProjectBackupsView.constructId(selection);
		// Looking the view up by a per-project id means a second run for the same project shows
		// the existing sub-view instead of creating another.
		AvailableProjectBackupsView backups = (AvailableProjectBackupsView)view.getSubView(viewId);
		if (backups == null) {
			backups = createView(selection);
		}
		view.showSubView(backups);
		updateBackupList(backups);
	}

	@Override
	public void setView(ProjectConsoleView view) {
		this.view = view;
	}
	
	private AvailableProjectBackupsView createView(IntegrationProject project) {
		AvailableProjectBackupsViewBuilder builder = new AvailableProjectBackupsViewBuilder(project);
		builder.setWaitService(view.getWaitService());
		AvailableProjectBackupsView backups = builder.createView();
		// The close action gets both this console and the new sub-view, so the sub-view can be
		// closed from the console that shows it.
		backups.setCloseAction(new CloseSubViewAction(view, backups));
		return backups;
	}

	private void updateBackupList(final AvailableProjectBackupsView backups) {
		// The refresh is queued on the event thread, so it runs after the current event, and
		// therefore after showSubView has returned.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				backups.refresh();
			}
		});
	}
}
