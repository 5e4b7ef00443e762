/*
 * Builds the deploy selection tree for a project and shows it in an etched-border panel on a UI
 * canvas. The inner container links tree callbacks to this panel's project and dependency store.
 * Check events fail with IllegalStateException until its setTree has created the check handler.
 * refreshTree replaces only the tree model, keeping the same tree and handler.
 */
package org.alrania.integration.client.ui.deploy.option;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModelFactory;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.tree.check.CheckBoxTreeEvent;

public final class DeployTreePanel implements UiProvider, Disposable {
	
	private final IntegrationProject project;
	private final ValidationModel validationModel;
	private final DeployTree tree;
	private final JComponent panel;
	private final ContainerImpl container;
	private final DependencyStore dependencies;
	
	public DeployTreePanel(IntegrationProject project, ValidationModel validationModel) {
		this.project = project;
		this.validationModel = validationModel;
		// Fetched once and shared with the check handler. dispose releases it, so the handler must
		// not be used after disposal.
		this.dependencies = project.getCurrentDependencies();
		
		// Must be created before createTree, because the DeployTree constructor receives it.
		container = new ContainerImpl();
		tree = createTree();
		panel = createTreePanel();
	}
	
	private DeployTree createTree() {
		final IntegrationEntityTreeModel model = createTreeModel();
		return new DeployTree(container, validationModel, model);
	}
	
	private IntegrationEntityTreeModel createTreeModel() {
		return new IntegrationEntityTreeModelFactory().newModel(project);
	}
	
	private JComponent createTreePanel() {
		final BorderLayoutBuilder panel = new BorderLayoutBuilder();
		panel.center(tree);
		panel.withBorder(BorderFactory.createEtchedBorder());
		return panel.container();
	}
	
	@Override
	public void dispose() {
		dependencies.dispose();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(panel);
	}
	
	public void requestFocus() {
		tree.requestFocus();
	}
	
	public void activate() {
		tree.activate();
	}
	
	public void repaint() {
		tree.repaint();
	}
	
	public IntegrationProject getProjectToDeploy() throws DeployTreeException {
		return tree.getProjectToDeploy();
	}
	
	public void refreshTree() {
		final IntegrationEntityTreeModel model = createTreeModel();
		// A fresh model is built from the project's current contents, replacing the old one.
		tree.setTreeModel(model);
	}
	
	private class ContainerImpl implements DeployTreeContainer {

		private DeployTreeCheckHandler checkHandler;
		
		@Override
		public void setTree(DeployTree tree) {
			// Each call replaces the handler, discarding its explicit and implicit selection
			// records.
			checkHandler = new DeployTreeCheckHandler(tree, project, dependencies);
		}
		
		@Override
		public void nodeToggled(CheckBoxTreeEvent event) {
			if (checkHandler == null) {
				throw new IllegalStateException();
			}
			checkHandler.nodeToggled(event);
		}
		
		@Override
		public void overallCheckedStateChanged(CheckBoxTreeEvent event) {
			// Not used
		}
		
		@Override
		public IntegrationProject createPartialProject(List<IntegrationEntity> entities) {
			// Builds a project from the given entities and this panel's project.
			return IntegrationProject.createPartialProject(project, entities);
		}
		
		@Override
		public void openPage(IntegrationEntity entity) {
			UiCompanion.of(entity).openPage();
		}
	}
}
