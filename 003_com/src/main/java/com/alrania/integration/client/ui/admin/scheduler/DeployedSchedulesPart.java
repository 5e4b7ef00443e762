/*
 * Builds an admin console part that shows deployed schedules in a project tree. The constructor
 * creates a tree console with a schedule filter control and an expansion filter. It then wires a
 * ProjectConsoleController to that console, limits its console actions with "schedule", sets the
 * download action texts and the cache, and activates it. decorate puts the console on the canvas
 * with an empty border, and dispose releases both the console and the controller. The
 * connection-change, popup-menu and active-state callbacks do nothing.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.google.common.base.Predicate;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.component.project.ProjectConsoleActions;
import org.alrania.integration.client.ui.admin.component.project.ProjectConsoleController;
import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.integration.client.ui.project.info.ProjectConsoleTreeView;
import org.alrania.integration.client.ui.project.info.ProjectConsoleView;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class DeployedSchedulesPart implements AdminConsolePart {

	private final ProjectConsoleView console;
	private final ProjectConsoleController controller;

	/**
	 * For callers that have no cache: it delegates to the full constructor with
	 * ProjectInfoCache.EMPTY.
	 */
	public DeployedSchedulesPart(
		ApplicationWindow parentWindow,
		ProjectConsoleActions actions,
		ServerConnectionService connectionService,
		ProjectInfoProvider projectInfoProvider) {

		this(
			parentWindow,
			actions,
			connectionService,
			projectInfoProvider,
			ProjectInfoCache.EMPTY);
	}

	public DeployedSchedulesPart(
		ApplicationWindow parentWindow,
		ProjectConsoleActions actions,
		ServerConnectionService connectionService,
		ProjectInfoProvider projectInfoProvider,
		ProjectInfoCache cache) {

		// The console has to exist before the controller, because the controller is given it at
		// construction.
		console = createConsole(parentWindow);

		controller = new ProjectConsoleController(
			console,
			actions,
			connectionService,
			projectInfoProvider);
		controller.setConsoleActionFilter("schedule");

		controller.setDownloadActionName(EnterpriseAdminResources.getString("DeployedSchedules.Download.Name"));
		controller.setDownloadActionDescription(EnterpriseAdminResources.getString("DeployedSchedules.Download.ToolTip"));

		controller.setCache(cache);
		// activate() is the last step, called after the action filter, the download texts and the
		// cache are all set on the controller.
		controller.activate();
	}

	public String getId() {
		return "DeployedSchedules";
	}

	public void serverConnectionChanged(ServerConnectionEvent event) {
	}

	public Icon getIcon() {
		// This part supplies no icon.
		return null;
	}

	public String getTitle() {
		return EnterpriseAdminResources.getString("DeployedSchedules.Title");
	}

	public void populatePopupMenu(KongaPopupMenu menu) {
	}

	public void decorate(UiCanvas canvas) {
		JComponent component = BorderLayoutBuilder.fillWith(console);
		// Making the wrapper non-opaque lets the canvas background show through around the
		// console.
		component.setOpaque(false);
		component.setBorder(Empty.border(10));
		canvas.display(component);
	}

	public void requestFocus() {
		console.requestFocus();
	}

	/**
	 * Both objects this part created are released, the console first and then the controller.
	 */
	public void dispose() {
		console.dispose();
		controller.dispose();
	}

	public void setActive(boolean active) {
	}

	private ProjectConsoleView createConsole(ApplicationWindow parentWindow) {
		ProjectConsoleTreeView console = new ProjectConsoleTreeView(parentWindow);
		console.setFilterControl(new DeployedSchedulesTreeFilter());
		console.setExpansionFilter(new ExpansionFilter());
		// Only the text of the mnemonic string is used as the console title.
		console.setTitle(EnterpriseAdminResources.getMnemonicString("DeployedSchedules.Title").getText());
		return console;
	}

	/**
	 * Decides which tree nodes count for expansion. Nodes holding a project count, and so do root
	 * folders whose item type is Schedule. Everything else does not: for example, a RootFolder of
	 * another item type returns false.
	 */
	private static class ExpansionFilter implements Predicate<KongaTreeNode> {

		@Override
		public boolean apply(KongaTreeNode node) {
			Object obj = node.getUserObject();
			if (obj instanceof IntegrationProject) {
				return true;
			}
			if (obj instanceof RootFolder) {
				RootFolder folder = (RootFolder)obj;
				return folder.getItemType() == EntityType.Schedule;
			}
			return false;
		}
	};
}
