package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.entity.DeployDirtyIndicator;
import org.alrania.integration.client.ui.entity.validation.ValidationStatusIndicator;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.integration.uidelegate.project.ProjectNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Tree that renders {@link IntegrationEntityTreeNode integration entity tree nodes} and 
 * {@link ProjectNode project nodes}. 
 */
public class IntegrationEntityTree extends KongaTree implements DeployDirtyIndicator, ValidationStatusIndicator {

	
	/**
	 * Property key used to listen for changes in deploy-dirty item decoration.
	 * @see KongaTree
	 * @see #addPropertyChangeListener(String, java.beans.PropertyChangeListener)
	 */
	public static final String PROPERTY_DECORATING_DEPLOY_DIRTY_ITEMS = "IntegrationEntityTree#DecoratingDeployDirty";
	
	/**
	 * Property key used to listen for changes in invalid item decoration.
	 * @see KongaTree
	 * @see #addPropertyChangeListener(String, java.beans.PropertyChangeListener)
	 */
	public static final String PROPERTY_DECORATING_INVALID_ITEMS = "IntegrationEntityTree#DecoratingInvalidItems";
	
	
	
	/**
	 * Null whenever the installed cell renderer is not an IntegrationEntityTreeRenderer. Every use
	 * below checks for null first.
	 */
	private IntegrationEntityTreeRenderer renderer;
	
	private boolean decorateDeployDirtyItems;
	
	private boolean decorateInvalidItems;
	
	private TreeValidationService validationService;
	
	private ProjectNodeRenamer projectRenamer;
	
	
	/**
	 * Constructor.
	 * 
	 * @param model Model for the tree that will be created.
	 */
	public IntegrationEntityTree(KongaTreeModel model) {
		super(model);
		renderer = new IntegrationEntityTreeRenderer();
		// Going through the overridden setCellRenderer pushes the current validation service and
		// decoration flags into the new renderer.
		setCellRenderer(renderer);
		// Same default that setProjectNodeRenamer falls back to for null, so projectRenamer is
		// never null.
		projectRenamer = ProjectNodeRenamer.READ_ONLY;
	}
	
	
	@Override
	public final IntegrationEntityTreeModel getModel() {
		// Throws ClassCastException if the model given to the constructor is not an
		// IntegrationEntityTreeModel. Every entity lookup in this class relies on this cast.
		return (IntegrationEntityTreeModel)super.getModel();
	}
	
	
	@Override
	public void setCellRenderer(TreeCellRenderer renderer) {
		
		/* save reference of renderer */
		if (renderer instanceof IntegrationEntityTreeRenderer) {
			// Copying the current state into the incoming renderer keeps the decorations when the
			// renderer is swapped.
			this.renderer = (IntegrationEntityTreeRenderer)renderer;
			this.renderer.setValidationService(validationService);
			this.renderer.setDecorateDeployDirtyNodes(decorateDeployDirtyItems);
			this.renderer.setDecorateInvalidNodes(decorateInvalidItems);
		} else {
			// Other renderers get no decoration state. Clearing the field stops later setters from
			// updating a renderer that is no longer installed.
			this.renderer = null;
		}
		
		/* actually set renderer object */
		super.setCellRenderer(renderer);
		
		repaint();
	}
	
	
	/**
	 * Sets the strategy used to rename project nodes when they are renamed.
	 * Nodes other than project nodes are renamed by 
	 * {@link KongaTree#onRenameNode(KongaTreeNode)}.
	 * <p>
	 * Default is read-only, i.e. no project nodes can be renamed by the user.
	 * 
	 * @param renamer The new project node renamer. If <code>null</code>, set to 
	 *   {@link ProjectNodeRenamer#READ_ONLY READ_ONLY}.
	 */
	public final void setProjectNodeRenamer(ProjectNodeRenamer renamer) {
		this.projectRenamer = (renamer != null) ? renamer : ProjectNodeRenamer.READ_ONLY;
	}
	
	
	/**
	 * Rename the tree node for <code>entity</code>. If no node has entity as
	 * value does nothing.
	 * 
	 * @param entity Object for which the tree node should be renamed
	 */
	public final void renameIntegrationEntity(IntegrationEntity entity) {
		KongaTreeNode node = getNodeForEntity(entity);
		if (node != null) {
			onRenameNode(node);
		}
	}
	
	
	/**
	 * Get the tree node rendering a specific entity.
	 * Returns the first node found that has the specified entity as user object. 
	 * The search is exhaustive. A <code>null</code> value is returned if no node 
	 * displays the entity.
	 * 
	 * @param entity Entity to find the tree node for.
	 * @return The first tree node found that has specified entity as user object, or 
	 *   <code>null</code> if no node matching the specified entity was found.
	 */
	public final KongaTreeNode getNodeForEntity(IntegrationEntity entity) {
		return getModel().findNodeForObject(entity);
	}
	
	
	/**
	 * Assists in renaming project nodes; the strategy to do this is set by
	 * {@link #setProjectNodeRenamer(ProjectNodeRenamer)}.
	 */
	@Override
	public final void onRenameNode(KongaTreeNode node) {
		if (node instanceof ProjectNode) {
			// Project nodes never reach the superclass rename. The strategy receives the project
			// user object, not the node.
			projectRenamer.rename(((ProjectNode)node).getUserObject());
		} else {
			super.onRenameNode(node);
		}
	}
	
	
	/**
	 * Expands all the top-level nodes in the tree.
	 */
	public final void expandTopLevelNodes() {
		// Only the direct children of the root are expanded. Deeper nodes keep their current
		// state.
		for (KongaTreeNode node : getModel().getRoot().children()) {
			makeNodeExpanded(node);
		}
	}
	
	
	/**
	 * Update the tree structure below a folder node.
	 * 
	 * @param folder The folder to refresh.
	 */
	public final void refresh(Folder folder) {
		
		KongaTreeNode node = getNodeForEntity(folder);
		// sortChildren recurses through the whole subtree, so nested folders are re-sorted too. A
		// folder with no node in this tree is ignored.
		if (node != null) {
			// update structure below folder
			getModel().sortChildren(node);
		}
	}
	
	
	public final void refresh() {
		// The expansion state is captured before the structure-changed event, because JTree
		// collapses the descendants of the changed path. Without it, every refresh would collapse
		// the tree.
		Object expansion = getExpansionMemento(NodeKeyExtractor.TRIVIAL);
		getModel().fireTreeStructureChanged(getModel(), new TreePath(getModel().getRoot()));
		restoreExpansion(expansion);
	}
	
	
	@Override
	public final void setDecorateDeployDirtyItems(boolean decorateDeployDirtyItems) {
		// Returning early when nothing changes skips the event and the refresh. It also ensures
		// the old value below is always the negation of the new one.
		if (decorateDeployDirtyItems == this.decorateDeployDirtyItems) {
			return;
		}
		
		this.decorateDeployDirtyItems = decorateDeployDirtyItems;
		
		if (renderer != null) {
			renderer.setDecorateDeployDirtyNodes(decorateDeployDirtyItems);
		}
		// Only turning decoration on reports every node as changed, so rows are re-measured for
		// the decorated rendering. Turning it off relies on the refresh alone.
		if (decorateDeployDirtyItems) {
			getModel().invalidate();
		}
		
		firePropertyChange(PROPERTY_DECORATING_DEPLOY_DIRTY_ITEMS, !decorateDeployDirtyItems, decorateDeployDirtyItems);
		refresh();
	}
	
	
	@Override
	public final boolean isDecoratingDeployDirtyItems() {
		return decorateDeployDirtyItems;
	}
	
	
	public final void setValidationService(TreeValidationService validationService) {
		// Compared by identity, so setting the same service again does nothing.
		if (validationService != this.validationService) {
			
			if (this.validationService != null) {
				// The tree disposes of the service it replaces, including when null is passed. A
				// service must not be used again after it has been replaced here.
				this.validationService.dispose();
			}
			if (validationService != null) {
				// The new service learns about this tree before the field and the renderer point
				// to it.
				validationService.addTree(this);
			}
			this.validationService = validationService;
			
			if (renderer != null) {
				renderer.setValidationService(validationService);
			}
			refresh();
		}
	}
	
	
	public final TreeValidationService getValidationService() {
		return validationService;
	}
	
	
	public final ValidationModel getValidationModel() {
		// Null while no validation service is set.
		return validationService != null ? validationService.getModel() : null;
	}
	
	
	@Override
	public final boolean isIndicatingValidationStatus() {
		return decorateInvalidItems;
	}
	
	
	@Override
	public final void setIndicateValidationStatus(boolean decorateInvalidItems) {
		// Same early return as setDecorateDeployDirtyItems, so a property change is fired only on
		// a real change.
		if (decorateInvalidItems == this.decorateInvalidItems) {
			return;
		}
		
		this.decorateInvalidItems = decorateInvalidItems;
		
		if (renderer != null) {
			renderer.setDecorateInvalidNodes(decorateInvalidItems);
		}
		
		firePropertyChange(PROPERTY_DECORATING_INVALID_ITEMS, !decorateInvalidItems, decorateInvalidItems);
		refresh();
	}
	
	
	/**
	 * Displays the tree node that displays the given integration entity. If
	 * the entity is <code>null</code> or no node displaying it exists, this
	 * operation has no effect. Then makes it selected.
	 * 
	 * @param entity Integration entity for which the according tree node will
	 *   be made visible and made selected.
	 */
	public final void displayIntegrationEntity(IntegrationEntity entity) {
		if (entity == null) {
			return;
		}
		
		// Preferring an occurrence that is already selected stops repeated calls from jumping
		// between duplicate nodes for the same entity.
		KongaTreeNode node = getNodeToSelectForEntity(entity);
		if (node == null) {
			return;
		}
		// Scrolling happens before selection. The node itself is not expanded.
		scrollPathToVisible(getPath(node));
		
		// Note: This operation does not expand the node.
		makeNodeSelected(node, false);
	}
	
	
	/**
	 * Gets the tree node that should be selected to display the given
	 * integration entity. If an occurrence of the given integration
	 * entity is already selected, that node is used. Otherwise the first
	 * node found for the entity is used.
	 * 
	 * @param entity Entity for which a node to select will be returned.
	 * @return The tree node to select for the given entity, or
	 *   <code>null</code> if there is no node for that entity.
	 */
	private KongaTreeNode getNodeToSelectForEntity(IntegrationEntity entity) {
		// prefer a node for the entity that is already selected
		for (KongaTreeNode node : getSelectedNodes()) {
			// Identity comparison, matching findNodeForObject.
			if (node.getUserObject() == entity) {
				return node;
			}
		}
		return getNodeForEntity(entity);
	}
	
	
	public final List<IntegrationEntityTreeNode> getExpandedNodes() {
		
		java.util.List<IntegrationEntityTreeNode> nodes = new ArrayList<IntegrationEntityTreeNode>();
		
		TreePath treePath = getPath(getModel().getRoot());
		// JTree returns null when the root path is not expanded. The root itself is included when
		// expanded, but non-entity nodes such as the project root are filtered out below.
		Enumeration<TreePath> expandedPaths = getExpandedDescendants(treePath);
		if (expandedPaths != null) {
			while (expandedPaths.hasMoreElements()) {
				Object node = expandedPaths.nextElement().getLastPathComponent();
				if (node instanceof IntegrationEntityTreeNode) {
					nodes.add((IntegrationEntityTreeNode) node);
				}
			}
		}
		return nodes;
	}
	
	
	// expands every node whose user object is in the given set
	public final void makeExpanded(Set<IntegrationEntity> entities) {
		
		// A null or empty set is a no-op, so the tree walk is skipped.
		if (entities == null || entities.isEmpty()) {
			return;
		}
		
		// Walks the whole tree regardless of expansion. Membership follows the set's equals, not
		// identity.
		for (Enumeration<KongaTreeNode> e = getModel().getRoot().depthFirstEnumeration(); e.hasMoreElements();) {
			KongaTreeNode node = e.nextElement();
			if (entities.contains(node.getUserObject())) {
				makeNodeExpanded(node);
			}
		}
	}
	
	
	// selects the first child of the root, expanding the root if needed
	public final void selectFirstRootChildNode() {
		
		IntegrationEntityTreeModel model = getModel();
		KongaTreeNode root = model.getRoot();
		if (model.getChildCount(root) > 0) {
			// The root is expanded first so the first child's row exists before it is selected.
			if (!isNodeExpanded(root)) {
				makeNodeExpanded(root);
			}
			KongaTreeNode firstChild = model.getChild(root, 0);
			makeNodeSelected(firstChild, false);
		}
	}
	
	
	/**
	 * Gets the integration entities represented by the selected tree nodes.
	 * Tree nodes which do not represent integration entities will not be
	 * represented in the returned list.
	 * 
	 * @return Currently selected entities.
	 */
	public List<IntegrationEntity> getSelectedEntities() {
		// Nodes that yield no entity are dropped by the notNull filter, so the list can be shorter
		// than the selection.
		return KongaListUtils.transform(getSelectedNodes(), new NodeToEntity(), Predicates.<IntegrationEntity>notNull());
	}
}
