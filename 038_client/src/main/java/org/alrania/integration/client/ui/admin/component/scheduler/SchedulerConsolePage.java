/*
 * Sets up the scheduler console as a part-based admin page. The base class gets an identifier, a
 * localized title and the parts to show. The constructor then sets the help id, memento path and
 * small icon, and places the page in the default category.
 */
package org.alrania.integration.client.ui.admin.component.scheduler;

import java.util.List;

import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.integration.client.ui.admin.core.console.PartBasedConsolePage;
import org.alrania.integration.client.ui.admin.resources.AdminIcons;

public final class SchedulerConsolePage extends PartBasedConsolePage {

	public SchedulerConsolePage(
			List<? extends AdminConsolePart> partsToShow) {
		
		super("Admin.Console.Scheduler", Strings.get("Scheduler.Page.Title"), partsToShow);
		
		setHelpId("administration.consoles.scheduler");
		setMementoPath(new String[] { "Admin", "ScheduleConsole" });
		setIcon(AdminIcons.SCHEDULE_CONSOLE_16);
		useDefaultCategory();
	}
	
}
