/*
 * Builds an action that enables schedules through the server API. It passes null and true to the
 * base class, with its name and tooltip taken from admin resources.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

public class EnableSchedulesAction extends SetSchedulesEnabledAction {

	public EnableSchedulesAction(ProjectAdministration serverApi) {
		super(
			serverApi,
			EnterpriseAdminResources.getString("EnableSchedule.Name"),
			null,
			true);
		putValue(SHORT_DESCRIPTION, EnterpriseAdminResources.getString("EnableSchedule.ToolTip"));
	}
}
