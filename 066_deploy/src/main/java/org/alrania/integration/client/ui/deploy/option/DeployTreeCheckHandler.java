/*
 * Keeps the deploy tree's check boxes consistent with entity dependencies and folder structure as
 * the user toggles nodes. Checking a node records its entity as explicitly selected, then checks
 * everything it requires and all its parents. Required or parent items the user did not choose
 * themselves are recorded as implicitly selected, keyed by the entity that pulled them in.
 * Checking a folder also explicitly selects every descendant. Unchecking drops the entity, its
 * children and, for never-deployed entities, its dependents from both records, then clears the
 * whole tree and re-checks it from the records. Both paths end by recomputing the root and
 * RootFolder check states.
 */
package org.alrania.integration.client.ui.deploy.option;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.check.CheckBoxNode;
import org.alrania.ui.widget.tree.check.CheckBoxTreeEvent;
import org.alrania.ui.widget.tree.check.CheckBoxTreeListener;

final class DeployTreeCheckHandler implements CheckBoxTreeListener {
	
	private final DeployTree tree;
	private final DependencyStore dependencies;
	
	/**
	 * Entity whose toggle is being handled. processSelectImpl uses this field, not its own
	 * argument, as the row key of implicitlySelected, so selectManually must set it before each
	 * processSelect call.
	 */
	private IntegrationEntity changedEntity;
	private final Set<IntegrationEntity> explicitlySelected = Sets.newHashSet();
	/**
	 * Row is the entity whose selection pulled in the column entity. The value is always true, so
	 * the table acts as a set of (cause, required) pairs.
	 */
	private final Table<IntegrationEntity, IntegrationEntity, Boolean> implicitlySelected =
			HashBasedTable.create();
	
	public DeployTreeCheckHandler(DeployTree tree, IntegrationProject project,
			DependencyStore dependencies) {
		this.tree = tree;
		this.dependencies = dependencies;
	}
	
	@Override
	public void nodeToggled(CheckBoxTreeEvent event) {
		final CheckBoxNode node = event.getNode();
		final Object userObject = node.getUserObject();
		if (!(userObject instanceof IntegrationEntity)) {
			return;
		}
		changedEntity = (IntegrationEntity) userObject;
		if (node.isSelected()) {
			explicitlySelected.add(changedEntity);
			processSelect(changedEntity, node);
			if (changedEntity instanceof Folder) {
				final List<KongaTreeNode> descendants = Lists.newArrayList();
				getAllDescendantsRecursively(node, descendants);
				// Each descendant is checked and processed as if the user had checked it, so its
				// own requirements are pulled in too.
				selectManually(descendants);
			}
			setRootFoldersSelected();
		}
		else {
			// Unchecking rebuilds the tree from the records rather than clearing nodes one by one.
			// A node still required by another selection therefore stays checked.
			processUnselect(changedEntity);
			refreshSelection();
		}
		tree.repaint();
	}
	
	@Override
	public void overallCheckedStateChanged(CheckBoxTreeEvent event) {
		// Not used
	}
	
	private void selectManually(List<KongaTreeNode> descendants) {
		for (final KongaTreeNode treeNode : descendants) {
			changedEntity = (IntegrationEntity) treeNode.getUserObject();
			explicitlySelected.add(changedEntity);
			((CheckBoxNode)treeNode).setSelected(true);
			processSelect(changedEntity, (CheckBoxNode)treeNode);
		}
	}

	private void processSelect(IntegrationEntity entity, CheckBoxNode node) {
		processSelectImpl(entity, node, new HashSet<IntegrationEntity>());
	}
	
	private void processSelectImpl(IntegrationEntity entity, CheckBoxNode node,
			Set<IntegrationEntity> handled) {
		// Set.add returns false for an entity already visited, which stops loops through cyclic
		// dependencies.
		if (!handled.add(entity)) {
			return;
		}
		for (final IntegrationEntity required : dependencies.getRequiredObjects(entity)) {
			// Built-in entities are never checked or recorded here.
			if (required instanceof BuiltInIntegrationEntity) {
				continue;
			}
			final CheckBoxNode requiredNode = tree.getNodeForEntity(required);
			requiredNode.setSelected(true);
			if (!explicitlySelected.contains(required)) {
				implicitlySelected.put(changedEntity, required, true);
			}
			processSelectImpl(required, requiredNode, handled);
		}
		
		// Walks up the parent chain, so every folder above a selected entity is checked as well.
		final IntegrationEntity parent = entity.getParent();
		if (parent != null) {
			final CheckBoxNode parentNode = tree.getNodeForEntity(parent);
			parentNode.setSelected(true);
			if (!explicitlySelected.contains(parent)) {
				implicitlySelected.put(changedEntity, parent, true);
			}
			processSelectImpl(parent, parentNode, handled);
		}
		else {
			// parent node will be null in case of project root,
			// so we can ignore it
			final KongaTreeNode parentNode = node.getParent(); 
			// With no parent entity, the tree parent is checked directly, without recursion or
			// recording.
			if (parentNode instanceof CheckBoxNode) {
				((CheckBoxNode)parentNode).setSelected(true);
			}
		}
	}

	
	private void processUnselect(IntegrationEntity entity) {
		processUnselectImpl(entity, new HashSet<IntegrationEntity>());
	}
	
	private void processUnselectImpl(IntegrationEntity entity, Set<IntegrationEntity> handled) {
		if (handled.contains(entity)) {
			return;
		}
		handled.add(entity);
		
		explicitlySelected.remove(entity);
		// Forgets everything this entity pulled in as the cause of a row.
		implicitlySelected.row(entity).clear();
		// iterate over a copy, since removing the last cell of a row removes the row itself
		for (final IntegrationEntity implicitSelected : Lists.newArrayList(implicitlySelected.rowKeySet())) {
			// Also removes this entity wherever another selection required it.
			implicitlySelected.remove(implicitSelected, entity);
		}
		
		for (final IntegrationEntity depending : dependencies.getDependingObjects(entity)) {
			implicitlySelected.remove(depending, entity);
			// Dependents are unselected recursively only when this entity has never been deployed;
			// otherwise they stay selected and only lose the link.
			if (!entity.hasBeenDeployed()) {
				processUnselectImpl(depending, handled);
			}
		}
		
		final Iterable<IntegrationEntity> children = entity.getAllChildren();
		for (final IntegrationEntity child : children) {
			// Recursing into children means unchecking a folder clears everything beneath it.
			processUnselectImpl(child, handled);
		}
	}
	
	/**
	 * Order matters. Clear every node, check the explicit entities, then check every implicitly
	 * required entity, then recompute the root folders. Entities with no tree node are skipped.
	 */
	private void refreshSelection() {
		unselectAll();
		for (final IntegrationEntity explicit : explicitlySelected) {
			final CheckBoxNode explicitNode = tree.getNodeForEntity(explicit);
			if (explicitNode != null) {
				explicitNode.setSelected(true);
			}
		}
		for (final IntegrationEntity dependentObject : implicitlySelected.rowKeySet()) {
			for (final IntegrationEntity requiredObject : implicitlySelected.row(dependentObject).keySet()) {
				final CheckBoxNode requiredNode = tree.getNodeForEntity(requiredObject);
				if (requiredNode != null) {
					requiredNode.setSelected(true);
				}
			}
		}
		setRootFoldersSelected();
	}
	
	private void unselectAll() {
		unselectNode(tree.getRootNode());
	}
	
	private void unselectNode(CheckBoxNode node) {
		node.setSelected(false);
		for (KongaTreeNode child : node.children()) {
			unselectNode((CheckBoxNode) child);
		}
	}
	
	/**
	 * The root is checked exactly when some node anywhere below it is checked.
	 */
	private void setRootFoldersSelected() {
		final CheckBoxNode root = tree.getRootNode();
		root.setSelected(hasSelectedChild(root));
	}
	
	//checks through children recursively for any selected items
	//and sets the root folders as selected too
	private boolean hasSelectedChild(KongaTreeNode parentNode) {
		boolean hasSelection = false;
		for (KongaTreeNode node : parentNode.children()) {
			// Every RootFolder is visited and checked exactly when something below it is. Other
			// branches are walked in full, so later root folders are still visited.
			if (node.getUserObject() instanceof RootFolder) {
				// A RootFolder's previous check state is ignored and overwritten. Example: a
				// RootFolder holding an unchecked folder with one checked leaf gets true and is
				// checked.
				boolean selected = hasSelectedChild(node);
				((CheckBoxNode)node).setSelected(selected); 
				if (selected) {
					hasSelection = true;
				}
			} else {
				if (((CheckBoxNode)node).isSelected()) {
					hasSelection = true;
				}
				if (hasSelectedChild(node)) {
					hasSelection = true;
				}
			}
		}
		return hasSelection;
	}
	
	/**
	 * Pre-order depth-first walk that collects every node below root, excluding root itself.
	 */
	private void getAllDescendantsRecursively(KongaTreeNode root, List<KongaTreeNode> descendants) {
		for (final KongaTreeNode child : root.children()) {
			descendants.add(child);
			getAllDescendantsRecursively(child, descendants);
		}
	}
}
