/*
 * Builds an action that enables operation schedules through the server API. It passes null and
 * true to the shared base class, and takes its name and tooltip from the admin resources.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

public class EnableOperationSchedulesAction extends SetOperationSchedulesEnabledAction {

	public EnableOperationSchedulesAction(ProjectAdministration serverApi) {
		super(
			serverApi,
			EnterpriseAdminResources.getString("EnableOperationSchedules.Name"),
			null,
			true);
		putValue(SHORT_DESCRIPTION, EnterpriseAdminResources.getString("EnableOperationSchedules.ToolTip"));
	}
}
