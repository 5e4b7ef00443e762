/*
 * Keeps the operation nodes of an entity tree showing each operation's recursive dependencies as
 * child nodes, or strips those children when the service is off. The constructor registers a
 * subscriber on the project's event bus, and each UpdatedDependenciesEvent, as well as each change
 * of the enabled flag, starts a new Updater worker. The worker builds a map from every operation
 * to its required objects in doInBackground, then in onSuccess walks the tree under the operation
 * root folder. Depending on the enabled flag at that moment, it either rebuilds each operation
 * node's children from the map or hides them.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.eventbus.Subscribe;

import java.util.List;
import java.util.Set;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.event.UpdatedDependenciesEvent;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * A service which updates operation nodes in a tree with their dependencies
 * when project's and/or operation's dependencies change.
 */
final class OperationNodeContentService implements Disposable {
  private final IntegrationEntityTreeModel treeModel;
  private final ManagedProject project;
  private final Subsriber subscriber = new Subsriber();
  /**
   * Read by the Updater when its result arrives, not when it starts, so the latest value decides
   * whether nodes get children or lose them.
   */
  private boolean enabled;
  /**
   * Tracks whether the subscriber is registered, so dispose unregisters only when it is.
   */
  private boolean subscribing;
  
  public OperationNodeContentService(ManagedProject project, IntegrationEntityTreeModel treeModel) {
    this.project = project;
    this.treeModel = treeModel;
    subscribe();
  }
  
  private void subscribe() {
    project.getEventBus().register(subscriber);
    subscribing = true;
  }
  
  @Override public void dispose() {
    if (subscribing) {
      unsubscribe();
    }
  }

  private void unsubscribe() {
    project.getEventBus().unregister(subscriber);
    subscribing = false;
  }

  public void setEnabled(boolean enabled) {
    if (enabled == this.enabled) {
      return;
    }
    
    this.enabled = enabled;
    
    if (this.enabled) {
      subscribe();
    } else {
      unsubscribe();
    }
    
    // Runs after each toggle, so turning off also clears children that are already shown.
    update();
  }
  
  private void update() {
    new Updater().execute();
  }
  
  private class Subsriber {
    @Subscribe public void handle(UpdatedDependenciesEvent event) {
      update();
    }
  }
  
  /**
   * Holds the map from doInBackground in a field so the per-node helpers can read it without
   * passing it along.
   */
  private final class Updater extends KongaSwingWorker<Multimap<Operation, IntegrationEntity>, Void> {
    private Multimap<Operation, IntegrationEntity> dependencies;
    
    @Override protected Multimap<Operation, IntegrationEntity> doInBackground() throws Exception {
      // A HashMultimap drops duplicate dependencies of one operation, and an operation with none
      // gets no entry, so a lookup yields an empty collection.
      Multimap<Operation, IntegrationEntity> dependencies = HashMultimap.create();
      for (Operation operation : project.getProject().getAllEntitiesOfClass(Operation.class)) {
        dependencies.putAll(
            operation,
            project.getDependencyStore().getRequiredObjectsRecursively(operation));
      }
      return dependencies;
    }
    
    @Override protected void onSuccess(Multimap<Operation, IntegrationEntity> dependencies) {
      this.dependencies = dependencies;
      
      for (IntegrationEntityTreeNode node : collectOperationNodes()) {
        processOperation(node);
      }
    }
    
    /**
     * Returns an empty list when the operation root folder has no node in the tree, so nothing is
     * changed.
     */
    private List<IntegrationEntityTreeNode> collectOperationNodes() {
      List<IntegrationEntityTreeNode> nodes = Lists.newArrayList();
      
      KongaTreeNode operationRootFolderNode =
          treeModel.findNodeForObject(project.getProject().getRootFolder(EntityType.Operation));
      if (operationRootFolderNode == null) {
        return nodes;
      }
      
      collectOperationNodes(operationRootFolderNode, nodes);

      return nodes;
    }
    
    /**
     * Descends through folders but stops at operation nodes, so the dependency children added
     * under an operation are never scanned as operations.
     */
    private void collectOperationNodes(
        KongaTreeNode node,
        List<IntegrationEntityTreeNode> nodes) {
      Object o = node.getUserObject();
      
      if (o instanceof Operation) {
        nodes.add((IntegrationEntityTreeNode) node);
      } else {
        for (KongaTreeNode child : node.children()) {
          collectOperationNodes(child, nodes);
        }
      }
    }
    
    private void processOperation(IntegrationEntityTreeNode node) {
      if (enabled) {
        addChildrenToOperationNodes(node);
      } else {
        hideChildren(node);
      }
    }
    
    /**
     * Compares the children as sets, so order does not matter. For example, if the current
     * children are {A, B} and the expected ones are {B, A}, nothing is rebuilt and no event fires.
     * If the expected ones are {B, C}, all children are replaced by sorted nodes for B and C.
     */
    private void addChildrenToOperationNodes(IntegrationEntityTreeNode node) {
      Set<IntegrationEntity> currentChildren = getCurrentChildren(node);
      Set<IntegrationEntity> expectedChildren = Sets.newHashSet(dependencies.get((Operation) node.getUserObject()));
      
      if (currentChildren.equals(expectedChildren)) {
        return;
      }
      
      setNewChildren(node, expectedChildren);
    }

    private void setNewChildren(
        IntegrationEntityTreeNode node,
        Set<IntegrationEntity> children) {
      node.removeAllChildren();
      // Undoes the leaf state that hideChildren sets, so a node that was hidden can hold children
      // again.
      node.setAllowsChildren(true);
      
      List<IntegrationEntity> sortedChildren = Iterables2.sortedCopy(
          children,
          new EntityTypeAndNameSorter());
      
      for (IntegrationEntity child : sortedChildren) {
        node.add(new IntegrationEntityTreeNode(child));
      }
      
      fireOpNodeChanged(node);
    }

    private void fireOpNodeChanged(IntegrationEntityTreeNode node) {
      treeModel.fireTreeStructureChanged(this, treeModel.getPath(node));
    }

    private Set<IntegrationEntity> getCurrentChildren(IntegrationEntityTreeNode node) {
      Set<IntegrationEntity> children = Sets.newHashSet();
      
      for (KongaTreeNode child : node.children()) {
        children.add(((IntegrationEntityTreeNode) child).getUserObject());
      }
      
      return children;
    }
    
    /**
     * Clears the node and marks it as a leaf, firing a structure change even when it had no
     * children.
     */
    private void hideChildren(IntegrationEntityTreeNode node) {
      node.removeAllChildren();
      node.setAllowsChildren(false);
      
      fireOpNodeChanged(node);
    }
  }
}
