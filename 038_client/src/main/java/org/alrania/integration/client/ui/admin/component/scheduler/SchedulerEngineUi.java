/*
 * Supplies the scheduler-specific pieces of an engine console. It gives the inherited engine UI a
 * newly built Scheduler engine together with the admin handle. It then answers the identifier,
 * title, panel titles and icons that the base class asks for. Text comes from the package's
 * Strings helper and icons from Icons, all keyed under Scheduler.
 */
package org.alrania.integration.client.ui.admin.component.scheduler;

import javax.swing.Icon;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.engine.Scheduler;
import org.alrania.integration.client.ui.admin.engine.AbstractEngineUi;

public final class SchedulerEngineUi extends AbstractEngineUi {

	public SchedulerEngineUi(Admin admin) {
		// Each UI object constructs its own Scheduler instance rather than receiving one.
		super(new Scheduler(), admin);
	}

	@Override
	public String getId() {
		return "SchedulerEngineConsole";
	}

	@Override
	public String getTitle() {
		return "Schedule &Engine";
	}
	
	@Override
	protected String getStatusPanelTitle() {
		return Strings.get("Scheduler.StatusPanel.Title");
	}
	
	@Override
	protected Icon getStatusPanelIcon() {
		return Icons.get("Scheduler.StatusPanel");
	}
	
	@Override
	protected String getActionPanelTitle() {
		return Strings.get("Scheduler.ActionPanel.Title");
	}
	
	@Override
	protected Icon getActionPanelIcon() {
		return Icons.get("Scheduler.ActionPanel");
	}
	
	@Override
	protected Icon getStartEngineIcon() {
		return Icons.get("Scheduler.ActionPanel.Start");
	}
	
	@Override
	protected Icon getStopEngineIcon() {
		return Icons.get("Scheduler.ActionPanel.Stop");
	}
}
