/*
 * Applies behaviour common to project trees. It installs a transfer handler that combines the
 * entity mover with drop strategies from the given categories, and installs the controller, which
 * also receives the popup menu manager. It also enables mouse and project-node renaming, sets the
 * background, publishes tree paths, allows discontiguous selection, enables dragging and adds two
 * pixels to row height. The overloads for one category or none wrap their argument in a list.
 */
package org.alrania.integration.client.ui.interchange.content;

import java.util.Collections;

import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.ui.entity.move.EntityMover;
import org.alrania.integration.client.ui.entity.tree.EntityTreePathPublisher;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.ProjectNodeRenamer;
import org.alrania.integration.client.ui.interchange.component.tree.ProjectTreeController;
import org.alrania.integration.client.ui.interchange.component.tree.RenameEntityNodeStrategy;
import org.alrania.integration.client.ui.interchange.component.tree.TreeDropStrategy;
import org.alrania.integration.client.ui.interchange.component.tree.TreeTransferHandler;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.KongaTree;

/**
 * Applies configuration to a {@link IntegrationEntityTree} which is common
 * among project trees, such as configuring drag and drop.
 */
public final class ProjectTreeConfiguration {
	
	private final EntityConfigLookup entityConfigs;
	private final ProjectRenamer projectRenamer;
	private final EntityMover entityMover;
	private final ProjectTreeController controller;
	
	public ProjectTreeConfiguration(
			EntityConfigLookup entityConfigs,
			ProjectRenamer projectRenamer,
			EntityMover entityMover,
			ProjectTreeController controller)
	{
		this.entityConfigs = entityConfigs;
		this.projectRenamer = projectRenamer;
		this.entityMover = entityMover;
		this.controller = controller;
	}
	
	public void setPopupMenuManager(PopupMenuManager manager) {
		controller.setPopupMenuManager(manager);
	}
	
	/**
	 * With no categories, the transfer handler gets no drop strategies, only the entity mover.
	 */
	public void configure(IntegrationEntityTree tree) {
		configure(tree, Collections.<ContentViewerCategory> emptyList());
	}
	
	public void configure(IntegrationEntityTree tree, ContentViewerCategory category) {
		configure(tree, Collections.singletonList(category));
	}
	
	/**
	 * Each call adds another path publisher and adds another two pixels to the row height, so
	 * configure each tree once.
	 */
	public void configure(IntegrationEntityTree tree, Iterable<ContentViewerCategory> categories) {
		tree.setTransferHandler(createTransferHandler(categories));
		
		controller.install(tree);
		
		tree.setMouseRenameEnabled(true);
		tree.setRenameNodeStrategy(new RenameEntityNodeStrategy(entityConfigs));
		// Renaming the project node goes to projectRenamer.
		tree.setProjectNodeRenamer(new ProjectNodeRenamer() {
			public void rename(IntegrationProject project) {
				projectRenamer.renameProject(project);
			}
		});
		
		tree.setBackground(Colors.TREE_BACKGROUND);
		
		tree.addKongaTreeListener(new EntityTreePathPublisher(tree));
		tree.setSelectionMode(KongaTree.SelectionMode.DISCONTIGUOUS_TREE_SELECTION);
		
		tree.setDragEnabled(true);
		
		tree.setRowHeight(tree.getRowHeight() + 2);
	}
	
	/**
	 * Adds strategies category by category in iteration order, keeping each category's own list
	 * order. For example, categories A with [a1, a2] and B with [b1] give a1, a2, b1.
	 */
	private TreeTransferHandler createTransferHandler(Iterable<ContentViewerCategory> categories) {
		TreeTransferHandler handler = new TreeTransferHandler(entityMover);
		for (ContentViewerCategory category : categories) {
			for (TreeDropStrategy strategy : category.getTreeDropStrategies(entityConfigs)) {
				handler.addDropStrategy(strategy);
			}
		}
		return handler;
	}
}
