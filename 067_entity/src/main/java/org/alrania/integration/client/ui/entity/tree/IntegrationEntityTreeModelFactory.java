package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.project.ProjectNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Factory class for creating models for an integration entity tree.
 * 
 * @see IntegrationEntityTreeModel
 */
public final class IntegrationEntityTreeModelFactory {
	
	/**
	 * Absent means the top-level nodes come from each project's supported entity types. Present
	 * means the same fixed list is used for every model.
	 */
	private final Optional<ImmutableList<TopLevelNode>> topLevelNodes;
	
	
	/**
	 * Constructor. Create a factory that builds trees with top level 
	 * nodes for each supported entity.
	 */
	public IntegrationEntityTreeModelFactory() {
		topLevelNodes = Optional.absent();
	}
	
	
	/**
	 * Constructor. Create a factory that builds trees with custom
	 * configured top level nodes.
	 */
	public IntegrationEntityTreeModelFactory(Iterable<TopLevelNode> topLevelNodes) {
		// Copied, so later changes to the caller's iterable do not affect models built afterwards.
		this.topLevelNodes = Optional.of(ImmutableList.copyOf(topLevelNodes));
	}
	
	
	/**
	 * Create a new tree model.
	 * 
	 * @param project The project for which to create the model.
	 * 
	 * @return the new model.
	 */
	public IntegrationEntityTreeModel newModel(IntegrationProject project) {
		
		ProjectNode root = new ProjectNode(project);
		for (TopLevelNode topLevelNode : getTopLevelNodes(project)) {
			// Each top-level node builds a fresh subtree for the project on every newModel call.
			root.addChild(topLevelNode.buildTree(project));
		}
		return new IntegrationEntityTreeModel(root);
	}
	
	
	private Iterable<TopLevelNode> getTopLevelNodes(IntegrationProject project) {
		
		if (topLevelNodes.isPresent()) {
			return topLevelNodes.get();
		}
		
		// A lazy view, so new TypeNode instances are created each time it is iterated.
		return Iterables.transform(project.getSupportedEntityTypes(), new Function<EntityType, TopLevelNode>() {
			@Override
			public TopLevelNode apply(@Nullable EntityType entityType) {
				return new TypeNode(entityType);
			}
		});
	}
	
	
	private static class TypeNode implements TopLevelNode {
		
		private final EntityType type;
		
		public TypeNode(EntityType type) {
			this.type = type;
		}
		
		
		@Override
		public KongaTreeNode buildTree(IntegrationProject project) {
			
			// Only the root of the fragment model is kept. The fragment model itself is discarded.
			return ProjectTreeFragmentCreator.createTreeModel(project, type).getRoot();
		}
	}
}
