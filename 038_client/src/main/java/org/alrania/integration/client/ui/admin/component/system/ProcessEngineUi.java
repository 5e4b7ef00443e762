/*
 * Supplies the process-engine specifics for the shared engine console base. It passes a newly
 * built ProcessEngine and the admin handle to the base class. It then answers the id, title and
 * icon, plus the titles and icons of the status and action panels. Unlike the scheduler variant,
 * it reads resources directly from AdminViewResources, with keys under System.
 */
package org.alrania.integration.client.ui.admin.component.system;

import javax.swing.Icon;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.engine.ProcessEngine;
import org.alrania.integration.client.ui.admin.engine.AbstractEngineUi;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

public final class ProcessEngineUi extends AbstractEngineUi {

	public ProcessEngineUi(Admin admin) {
		// Each UI object constructs its own ProcessEngine instance rather than receiving one.
		super(new ProcessEngine(), admin);
	}

	@Override
	public String getId() {
		return "ProcessEngineConsole";
	}
	
	@Override
	public String getTitle() {
		return "Process &Engine";
	}
	
	@Override
	public Icon getIcon() {
		return AdminViewResources.ICONS.getIcon("System.Engine");
	}
	
	@Override
	protected String getStatusPanelTitle() {
		return AdminViewResources.getString("System.StatusPanel.Title");
	}
	
	@Override
	protected Icon getStatusPanelIcon() {
		return AdminViewResources.ICONS.getIcon("System.StatusPanel");
	}
	
	@Override
	protected String getActionPanelTitle() {
		return AdminViewResources.getString("System.ActionPanel.Title");
	}
	
	@Override
	protected Icon getActionPanelIcon() {
		return AdminViewResources.ICONS.getIcon("System.ActionPanel");
	}
	
	@Override
	protected Icon getStartEngineIcon() {
		return AdminViewResources.ICONS.getIcon("System.ActionPanel.Start");
	}
	
	@Override
	protected Icon getStopEngineIcon() {
		return AdminViewResources.ICONS.getIcon("System.ActionPanel.Stop");
	}
}
