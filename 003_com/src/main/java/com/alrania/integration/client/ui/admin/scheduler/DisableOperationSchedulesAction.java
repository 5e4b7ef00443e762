/*
 * Builds an action that disables operation schedules through the server API. It passes null and
 * false to the shared base class, and takes its name and tooltip from the admin resources.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

public class DisableOperationSchedulesAction extends SetOperationSchedulesEnabledAction {

	public DisableOperationSchedulesAction(ProjectAdministration serverApi) {
		super(
			serverApi,
			EnterpriseAdminResources.getString("DisableOperationSchedules.Name"),
			null,
			false);
		putValue(SHORT_DESCRIPTION, EnterpriseAdminResources.getString("DisableOperationSchedules.ToolTip"));
	}
}
