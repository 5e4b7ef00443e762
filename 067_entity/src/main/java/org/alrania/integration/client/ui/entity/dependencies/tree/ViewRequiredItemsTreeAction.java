/*
 * Action on the single active IntegrationEntity that opens a dialog showing the tree of objects it
 * requires. runOnObject defers the work to the AWT event queue. displayRequiredItemsTree then
 * looks up the entity's project dependencies, builds the tree UI from them, displays it and
 * disposes the dependency store afterwards. If no dependencies are found, an error alert is shown
 * instead.
 */
package org.alrania.integration.client.ui.entity.dependencies.tree;

import java.awt.EventQueue;

import javax.swing.Icon;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.util.UiUtils;

public final class ViewRequiredItemsTreeAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {

	public ViewRequiredItemsTreeAction(ActiveObjectService objectService) {
		// Uses the class name as the action name, with a fixed label and no icon.
		super(ViewRequiredItemsTreeAction.class.getName(), objectService,
				"View Required Items", null, IntegrationEntity.class);
	}

	public ViewRequiredItemsTreeAction(ActiveObjectService objectService, String name,
			ActionDictionary actionDictionary) {
		super(objectService, name, actionDictionary, IntegrationEntity.class);
	}

	public ViewRequiredItemsTreeAction(ActiveObjectService objectService, String name, String label,
			Icon icon) {
		super(name, objectService, label, icon, IntegrationEntity.class);
	}

	@Override protected void runOnObject(final IntegrationEntity object) {
		// invokeLater queues the work so that the dialog is built and shown on the event dispatch
		// thread after the current event has finished.
		EventQueue.invokeLater(new Runnable() {
			@Override public void run() {
				displayRequiredItemsTree(object);
			}
		});
	}

	private void displayRequiredItemsTree(IntegrationEntity entity) {
		DependencyStore dependencies = getDependencies(entity);
		if (dependencies != null) {
			try {
				RequiredObjectsTreeUi requiredTree = new RequiredObjectsTreeUi(entity, dependencies);
				UiProviderDialogDisplayer.display(UiUtils.getActiveWindow(), requiredTree,
						"Required Objects");
			} finally {
				dependencies.dispose();
			}
		}
		else {
			Alert.error("The selected object does not belong to a project.", "Error");
		}
	}

	private DependencyStore getDependencies(IntegrationEntity entity) {
		IntegrationProject project = ProjectUtils.getProject(entity);
		// This returns null when the entity has no project and also when the project gives no
		// current dependencies, and both cases lead to the same alert.
		return project != null ? project.getCurrentDependencies() : null;
	}
}
