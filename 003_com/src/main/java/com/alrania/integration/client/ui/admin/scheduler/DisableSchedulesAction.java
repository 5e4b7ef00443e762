/*
 * Builds an action that disables schedules through the server API. It passes null and false to the
 * base class, with its name and tooltip taken from admin resources.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

public class DisableSchedulesAction extends SetSchedulesEnabledAction {

	public DisableSchedulesAction(ProjectAdministration serverApi) {
		super(
			serverApi,
			EnterpriseAdminResources.getString("DisableSchedule.Name"),
			null,
			false);
		putValue(SHORT_DESCRIPTION, EnterpriseAdminResources.getString("DisableSchedule.ToolTip"));
	}
}
