/*
 * The overwrite warning lists items last edited by other users in a LastUpdateInfoTable, with
 * WarnBeforeOverwritingOtherUsersEditsPreference as its do-not-show-again setting.
 */
package com.alrania.integration.client.deploy.ui;

import com.alrania.integration.client.deploy.api.LastUpdateInfo;
import com.alrania.integration.client.deploy.ui.prefs.WarnBeforeOverwritingOtherUsersEditsPreference;

import java.util.List;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiProvider;

public class OverwritingOtherUsersEditsWarning extends DeployWarningPrompt<LastUpdateInfo> {
	public OverwritingOtherUsersEditsWarning(IntegrationProject project, List<LastUpdateInfo> items) {
		super(project, items, "Overwrite?", "You will overwrite changes made by other users:", WarnBeforeOverwritingOtherUsersEditsPreference.INSTANCE);
	}


	@Override
	protected UiProvider createUi(IntegrationProject project, List<LastUpdateInfo> items) {
		// DeployWarningPrompt calls this while laying out the dialog, passing its copied item
		// list.
		return new LastUpdateInfoTable(project, items);
	}
}
