/*
 * Callbacks a deploy tree uses from its host: it receives the tree and check-box events, turns
 * chosen entities into a partial project, and opens an entity's page.
 */
package org.alrania.integration.client.ui.deploy.option;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.check.CheckBoxTreeListener;

public interface DeployTreeContainer extends CheckBoxTreeListener {
	
	public void setTree(DeployTree tree);
	
	public IntegrationProject createPartialProject(List<IntegrationEntity> entities);
	
	public void openPage(IntegrationEntity entity);
}
