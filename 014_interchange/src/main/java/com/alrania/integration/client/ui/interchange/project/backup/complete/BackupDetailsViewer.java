/*
 * Shows the contents of one backup as an entity tree in a "Backup Details" dialog. The constructor
 * builds a tree with a placeholder model. It also builds a panel titled with the project name and
 * the backup time. display() builds the dialog around that panel and shows it. When the dialog
 * opens, a Worker runs under a wait lock. It reads the project data at the backup's location while
 * holding the project lock, builds a tree model from it, and on success swaps that model into the
 * tree. On failure the worker disposes the dialog, and finished() releases the wait lock.
 */
package com.alrania.integration.client.ui.interchange.project.backup.complete;

import java.text.DateFormat;

import javax.swing.JPanel;

import org.alrania.application.Application;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModelFactory;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.LayeredKongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;

/**
 * A component that provides information on a given {@link AvailableBackup} to the user.
 * <p>
 * The user may display project details by calling the {@link #display()} method.
 */
public final class BackupDetailsViewer {

	private final ProjectManager projectManager;
	private final AvailableBackup backup;

	private final IntegrationEntityTree projectTree;
	private final TreePanel treePanel;

	public BackupDetailsViewer(ProjectManager projectManager, AvailableBackup backup) {
		this.backup = backup;
		this.projectManager = projectManager;
		// The placeholder model's root text is what the user sees until the worker sets the real
		// model.
		projectTree = new IntegrationEntityTree(new IntegrationEntityTreeModel("Wait while loading the backup..."));
		treePanel = new TreePanel(getTitle(backup), projectTree);
		// The root is visible so that the loading message in the placeholder root is shown.
		treePanel.setRootVisible(true);
	}

	/**
	 * Displays information about the project in a dialog.
	 */
	public void display() {
		createDialog().setVisible(true);
	}

	private static String getTitle(AvailableBackup backup) {
		String projectName = backup.getLocation().getProjectName();
		// The time uses medium date style and short time style in the default locale, giving a
		// title of the form "name [Created: date time]".
		DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		return projectName + " [Created: " + dateTimeInstance.format(backup.getTimestamp()) + "]";
	}

	private KongaDialog createDialog() {
		// The anonymous subclass starts loading only once the dialog has opened, so the wait
		// started there belongs to the visible dialog.
		LayeredKongaDialog dialog = new LayeredKongaDialog(UiUtils.getActiveWindow(), "Backup Details") {
			@Override
			protected void onDialogOpened() {
				super.onDialogOpened();
				// startWait() returns the lock that the worker's finished() releases.
				new Worker(this, backup, startWait()).execute();
			}
		};
		dialog.getDefaultLayout().withVGap(5);
		dialog.getDefaultLayout().north("Backup contents:");
		dialog.getDefaultLayout().center(treePanel);
		JPanel buttonPanel = dialog.getButtonPanel(KongaDialog.CLOSE_ONLY, 10);
		buttonPanel.setBorder(Empty.border(5, 0, 10, 0));
		dialog.getDefaultLayout().south(buttonPanel);
		dialog.getDefaultLayout().withBorder(Empty.border(10));
		dialog.pack();
		dialog.manageLocation(BackupDetailsViewer.class);
		return dialog;
	}

	private class Worker extends KongaSwingWorker<IntegrationEntityTreeModel, Void> {

		private final AvailableBackup backup;
		private final KongaDialog dialog;
		private final WaitLock waitLock;

		public Worker(KongaDialog dialog, AvailableBackup backup, WaitLock waitLock) {
			this.dialog = dialog;
			this.backup = backup;
			this.waitLock = waitLock;
		}

		@Override
		protected IntegrationEntityTreeModel doInBackground() throws Exception {
			// The lock is held while both the data is inspected and the tree model is built. The
			// finally block releases it even if either step throws.
			IntegrationProjectLock.acquire();
			try {
				ProjectLocation location = backup.getLocation();
				return createTreeModel(projectManager.inspectProjectData(location.getProjectName(), location.getLocation()));
			} finally {
				IntegrationProjectLock.release();
			}
		}

		private IntegrationEntityTreeModel createTreeModel(IntegrationProject project) {
			// The entity type categories are fetched as a named bean and passed as a raw Iterable.
			return new IntegrationEntityTreeModelFactory(Application.getBean("ic.EntityTypeCategories", //$NON-NLS-1$
					Iterable.class)).newModel(project);
		}

		protected void finished() {
			waitLock.release();
		}

		@Override
		protected void onSuccess(IntegrationEntityTreeModel model) {
			// This replaces the placeholder model and expands every node so that the whole backup
			// is visible.
			projectTree.setModel(model);
			projectTree.expandAll();
		}

		protected void onFailure(Throwable t) {
			// A failed load closes the dialog instead of leaving the placeholder tree on screen.
			dialog.dispose();
		}
	}
}
