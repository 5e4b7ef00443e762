/*
 * Builds either kind of viewer for a window section from shared collaborators: the category list,
 * the tree configuration, the multi-tree section factory and the process filter installer. A
 * single tree gets a model whose project node has one child per category. It is configured with
 * every category's drop strategies and has its model root expanded. The multi-tree viewer receives
 * the section factory. The manager supplies the popup menu manager before creating any viewer.
 */
package org.alrania.integration.client.ui.interchange.content;

import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.ui.entity.tree.DynamicProjectTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.interchange.ProcessFilterInstaller;
import org.alrania.integration.client.ui.interchange.component.tree.MultiTreeContentViewer;
import org.alrania.integration.client.ui.interchange.component.tree.MultiTreeSectionFactory;
import org.alrania.integration.client.ui.interchange.component.tree.SingleTreeContentViewer;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.project.ProjectNode;

/**
 * Creates {@link ProjectContentViewer}s.
 */
public final class ProjectContentViewerFactory {
	
	/**
	 * Iterated on every model build and on configuration, so it must support repeated iteration.
	 */
	private final Iterable<ContentViewerCategory> categories;
	private final ProjectTreeConfiguration treeConfig;
	private final MultiTreeSectionFactory sectionFactory;
	private final ProcessFilterInstaller processFilterInstaller;
	
	public ProjectContentViewerFactory(
			Iterable<ContentViewerCategory> categories,
			ProjectTreeConfiguration treeConfig,
			MultiTreeSectionFactory sectionFactory,
			ProcessFilterInstaller processFilterInstaller)
	{
		this.categories = categories;
		this.treeConfig = treeConfig;
		this.sectionFactory = sectionFactory;
		this.processFilterInstaller = processFilterInstaller;
	}
	
	/**
	 * Forwards the manager to both collaborators that build menus.
	 */
	public void setPopupMenuManager(PopupMenuManager manager) {
		sectionFactory.setPopupMenuManager(manager);
		treeConfig.setPopupMenuManager(manager);
	}
	
	public SingleTreeContentViewer newEmptyTree(WindowSection section) {
		DynamicProjectTree tree = new ProjectTreeImpl(categories);
		treeConfig.configure(tree.getAdaptee(), categories);
		// Expands whatever root the tree's model has at creation time.
		tree.getAdaptee().makeNodeExpanded(tree.getAdaptee().getModel().getRoot());
		return new SingleTreeContentViewer(section, tree, processFilterInstaller);
	}
	
	public MultiTreeContentViewer newEmptyMultiTree(WindowSection section) {
		return new MultiTreeContentViewer(section, sectionFactory, processFilterInstaller);
	}
	
	private static class ProjectTreeImpl extends DynamicProjectTree {
		
		private final Iterable<ContentViewerCategory> categories;
		
		public ProjectTreeImpl(Iterable<ContentViewerCategory> categories) {
			this.categories = categories;
		}
		
		/**
		 * Builds a new model for each project: a ProjectNode whose children are each category's
		 * tree, added in the categories' iteration order.
		 */
		protected IntegrationEntityTreeModel createModelForProject(IntegrationProject project) {
			ProjectNode node = new ProjectNode(project);
			for (ContentViewerCategory category : categories) {
				node.addChild(category.buildTree(project));
			}
			return new IntegrationEntityTreeModel(node);
		}
	}
}
