/*
 * Wraps a fully expanded KongaTree of an entity's required objects as a UiProvider, so it can be
 * placed on a canvas or shown in a dialog. The model is built once in the constructor through
 * RequiredObjectsTreeModelBuilder and is never rebuilt, so later changes to the source tree do not
 * show.
 */
package org.alrania.integration.client.ui.entity.dependencies.tree;

import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeRenderer;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RequiredObjectsTree;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;

public final class RequiredObjectsTreeUi implements UiProvider {

	private final KongaTree tree;

	public RequiredObjectsTreeUi(RequiredObjectsTree requiredObjects) {
		tree = new KongaTree(buildTreeModel(requiredObjects));
		tree.setCellRenderer(new IntegrationEntityTreeRenderer());
		tree.setRowHeight(20);
		// Expanding after the model is set shows every level at once.
		tree.expandAll();
	}

	public RequiredObjectsTreeUi(IntegrationEntity entity, ProjectDependencies dependencies) {
		// Builds the required-objects tree for the entity from the given dependencies, then
		// delegates to the constructor above.
		this(new RequiredObjectsTree(dependencies, entity));
	}

	private KongaTreeModel buildTreeModel(RequiredObjectsTree requiredObjects) {
		RequiredObjectsTreeModelBuilder modelBuilder = new RequiredObjectsTreeModelBuilder();
		return modelBuilder.buildModel(requiredObjects);
	}

	@Override public void decorate(UiCanvas canvas) {
		tree.asUiProvider().decorate(canvas);
	}

	@Override public void requestFocus() {
		tree.requestFocusInWindow();
	}

	public void setVisibleRowCount(int rows) {
		tree.setVisibleRowCount(rows);
	}
}
