/*
 * Places a node for each qualifying operation under the tree node of its connect type's root
 * folder. An operation qualifies when its connect type is set but cannot be instantiated.
 * insertOperationNodes fills the tree once from all operations in the project. From then on, the
 * listener registered in the constructor inserts nodes for added or revived operations and removes
 * them for deleted ones, deferring both to the AWT event queue. dispose unregisters the listener,
 * which ends these updates.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;

import java.awt.EventQueue;

import javax.annotation.Nullable;

import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Keeps the Connect Wizard root folders of the tree model updated with the operations whose
 * connect type cannot be instantiated.
 */
final class ConnectOperationNodeService implements Disposable {

   private final IntegrationProject project;
   private final IntegrationEntityTreeModel treeModel;
   private final ProjectListener projectListener;
   /**
    * Shared by the initial fill and the event handling, so both apply the same rule.
    */
   private final OperationFilter opFilter;

   public ConnectOperationNodeService(
         IntegrationProject project,
         IntegrationEntityTreeModel treeModel) {
      this.project = project;
      this.treeModel = treeModel;
      projectListener = new ProjectListenerImpl();
      // The listener is active from construction on, before insertOperationNodes has run.
      project.addProjectListener(projectListener);
      opFilter = new OperationFilter();
   }

   public void insertOperationNodes() {
      // Only operations accepted by opFilter are inserted, each as a new node.
      for (Operation op : Iterables.filter(project.getAllEntitiesOfClass(Operation.class), opFilter)) {
         insertOperation(op);
      }
   }

   private void insertOperation(Operation op) {
      @Nullable KongaTreeNode connectRoot = findConnectRoot(op.getConnectType());
      // An operation whose root folder has no node in the tree is skipped without error.
      if (connectRoot != null) {
         IntegrationEntityTreeNode opNode = new IntegrationEntityTreeNode(op);
         treeModel.insertNode(opNode, connectRoot);
      }
   }

   private @Nullable KongaTreeNode findConnectRoot(EntityType connectType) {
      // Callers only pass operations accepted by OperationFilter, which rejects a null connect
      // type.
      assert connectType != null
            : "The filter that accepts only Connect Wizard operations is broken.";

      RootFolder witchFolder = project.getRootFolder(connectType);
      // Walks the whole tree breadth-first, starting at the root.
      for (KongaTreeNode node : treeModel.getRoot().breadthFirstEnumeration()) {
         // Identity comparison: the node must hold the very RootFolder instance the project
         // returns for this type.
         if (node.getUserObject() == witchFolder) {
            return node;
         }
      }

      return null;
   }

   @Override
   public void dispose() {
      project.removeProjectListener(projectListener);
   }

   private class ProjectListenerImpl implements ProjectListener {

      @Override
      public void entitiesAdded(IntegrationProjectEvent e) {
         handleItemsAdded(e);
      }

      private void handleItemsAdded(IntegrationProjectEvent e) {
         final Iterable<Operation> ops = getOperationsOfInterest(e);
         // The tree model is changed on the AWT event thread. e.getEntities() is read now, but the
         // filtered view is lazy, so filtering happens when the Runnable iterates it.
         EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
               for (Operation op : ops) {
                  insertOperation(op);
               }
            }
         });
      }

      private Iterable<Operation> getOperationsOfInterest(IntegrationProjectEvent e) {
         // opFilter keeps only qualifying operations, and the class filter then narrows the
         // element type to Operation for the loops.
         return FluentIterable.from(e.getEntities()).filter(opFilter).filter(Operation.class);
      }

      @Override
      public void entitiesRevived(IntegrationProjectEvent e) {
         // Revived entities get the same handling as added ones.
         handleItemsAdded(e);
      }

      @Override
      public void entitiesDeleted(IntegrationProjectEvent e) {
         final Iterable<Operation> ops = getOperationsOfInterest(e);
         EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
               for (Operation op : ops) {
                  removeOperation(op);
               }
            }
         });
      }

      private void removeOperation(Operation op) {
         EntityType connectType = op.getConnectType();
         KongaTreeNode connectRoot = findConnectRoot(connectType);
         if (connectRoot != null) {
            removeOperationNodeFromParent(op, connectRoot);
         }
      }

      private void removeOperationNodeFromParent(Operation op, KongaTreeNode connectRoot) {
         // Only direct children of the connect root are searched, and only the first node holding
         // this operation instance is removed.
         for (KongaTreeNode opNode : connectRoot.children()) {
            if (opNode.getUserObject() == op) {
               treeModel.removeNode(opNode);
               break;
            }
         }
      }

      @Override
      public void entitiesMoved(IntegrationProjectEvent e) {}
   }

   private static class OperationFilter implements EntityFilter {

      @Override
      public boolean apply(IntegrationEntity entity) {
         if (entity instanceof Operation) {
            Operation op = (Operation) entity;
            EntityType connectType = op.getConnectType();
            // An operation with no connect type, or with one that can be instantiated, is
            // rejected; only a non-null type whose canBeInstantiated() is false passes.
            return connectType != null && !connectType.canBeInstantiated();
         }
         return false;
      }
   }
}
