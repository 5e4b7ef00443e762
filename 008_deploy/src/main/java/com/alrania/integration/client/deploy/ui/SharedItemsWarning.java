/*
 * The shared-items warning lists deployed items that other projects use in a SharedItemsInfoTable,
 * with WarnWhenDeployingSharedItemsPreference as its do-not-show-again setting.
 */
package com.alrania.integration.client.deploy.ui;

import com.alrania.integration.client.deploy.api.SharedItemInfo;
import com.alrania.integration.client.deploy.ui.prefs.WarnWhenDeployingSharedItemsPreference;

import java.util.List;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiProvider;

public class SharedItemsWarning extends DeployWarningPrompt<SharedItemInfo> {
	public SharedItemsWarning(IntegrationProject project, List<SharedItemInfo> items) {
		// The message is wrapped in html tags so that its br tag can split it into two lines.
		super(project, items, "Shared Items", "<html>Some of the deployed items are used in other projects.<br>Deploying them will affect those projects as well.</html>", WarnWhenDeployingSharedItemsPreference.INSTANCE);
	}
	
	
	@Override
	protected UiProvider createUi(IntegrationProject project, List<SharedItemInfo> items) {
		return new SharedItemsInfoTable(project, items);
	}
}
