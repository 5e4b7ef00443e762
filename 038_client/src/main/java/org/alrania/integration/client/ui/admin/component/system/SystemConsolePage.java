/*
 * Sets up the system console as a part-based admin page. An identifier, a localized title and the
 * parts to show go to the base class. The constructor then sets the icon, memento path and help
 * id, and applies the default category.
 */
package org.alrania.integration.client.ui.admin.component.system;

import java.util.List;

import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.integration.client.ui.admin.core.console.PartBasedConsolePage;
import org.alrania.integration.client.ui.admin.resources.AdminIcons;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

public final class SystemConsolePage extends PartBasedConsolePage {

	public SystemConsolePage(List<? extends AdminConsolePart> partsToShow) {
		super("Admin.Console.System", AdminViewResources.getString("System.Page.Title"), partsToShow);

		setIcon(AdminIcons.SYSTEM_CONSOLE_16);
		setMementoPath(new String[] { "Admin", "SystemConsole" });
		setHelpId("administration.consoles.system");
		useDefaultCategory();
	}
}
