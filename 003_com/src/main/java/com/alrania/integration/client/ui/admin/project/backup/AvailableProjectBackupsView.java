/*
 * Shows the backups of one integration project as a table under a bar of action buttons, as one
 * sub-view of a project console. The refresh, download and close actions are injected through
 * setters and read when decorate builds the control panel, so they must be set before decorate is
 * called. Backup descriptors come in through setBackups and go straight to the table, and the
 * download action takes its selection from that same table.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import static com.alrania.integration.client.ui.admin.project.backup.ProjectAdminBackupUiResources.getFormattedMessage;
import static com.alrania.integration.client.ui.admin.project.backup.ProjectAdminBackupUiResources.getString;

import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.project.info.ProjectConsoleSubView;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.OverlayMessagePainter;

public final class AvailableProjectBackupsView implements ProjectConsoleSubView {
	
	private final IntegrationProject project;
	private final ProjectBackupDescriptorTable table;
	
	private Action refreshAction;
	private SelectionAction downloadBackupAction;
	private Action closeAction;
	
	/**
	 * Builds the view id from the project id, so a project with id 42 gives "Backups.42". Being
	 * static, it lets callers find an existing view for a project without creating one.
	 */
	public static String constructId(IntegrationProject project) {
		return "Backups." + project.getID();
	}
	
	public AvailableProjectBackupsView(IntegrationProject project) {
		this.project = project;

		table = new ProjectBackupDescriptorTable();
		// The table shows this painter only after a setBackups call leaves it with zero rows.
		table.setEmptyTablePainter(createEmptyTablePainter());
	}
	
	public String getId() {
		return constructId(project);
	}

	public Icon getIcon() {
		return null;
	}

	public String getTitle() {
		return getFormattedMessage("BackupView.Title", project.getName());
	}

	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder layout = new BorderLayoutBuilder();
		layout
				.north(getControlPanel())
				.center(table);
		layout.decorate(canvas);
	}
	
	public void requestFocus() {
		table.requestFocus();
	}

	public void setBackups(ProjectBackupDescriptor[] descriptors) {
		table.setBackups(descriptors);
	}
	
	/**
	 * Does nothing until a refresh action has been set; otherwise it runs that action with this
	 * view as the source.
	 */
	public void refresh() {
		if (refreshAction != null) {
			ActionUtils.run(refreshAction, this, "refresh-backup-list");
		}
	}

	public void setRefreshAction(Action refreshAction) {
		this.refreshAction = refreshAction;
	}
		
	public void setDownloadSelectedBackupAction(SelectionAction downloadBackupAction) {
		// Makes the table the action's selection source, so the action works on whichever backup
		// row is selected.
		downloadBackupAction.setSelectionSource(table);
		this.downloadBackupAction = downloadBackupAction;
	}

	public void setCloseAction(Action closeAction) {
		this.closeAction = closeAction;
	}
	
	private ComponentPainter createEmptyTablePainter() {
		OverlayMessagePainter painter = new OverlayMessagePainter(getString("BackupView.Empty"));
		painter.setTextStyle(TextStyles.AdminHintBold);
		return painter;
	}

	private Object getControlPanel() {
		BoxBuilder box = Horizontal.box();
		// The action fields are read at this moment, so actions set after decorate don't appear;
		// only the close action is skipped when null, and the glue pushes it to the far end.
		box.addAllWithSpace(10, refreshAction, downloadBackupAction);
		if (closeAction != null) {
			box.glue().add(closeAction);
		}
		return box.withBorder(
				new BorderBuilder()
						.etched()
						.empty(5));
	}

}
