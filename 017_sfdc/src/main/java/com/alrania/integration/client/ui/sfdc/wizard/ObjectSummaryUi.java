/*
 * Shows a small tree summarizing what a Salesforce wizard created: a Summary branch holding the
 * wizard object, then one header per entity type listing the created items. setObjects builds a
 * new model through a Computation, whose producer assembles the nodes and whose consumer installs
 * the model and sets expansion. setNewWizardName renames the summary and only refreshes the nodes
 * already shown. The renaming task and the producer both take objectLock while changing the
 * summary's name or walking its created items.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.alrania.integration.client.sfdc.data.ObjectSummary;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.Callable;

import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeRenderer;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNodeComparators;

public final class ObjectSummaryUi<T extends IntegrationEntity & SalesforceWizardEntity> implements UiProvider {

	private final KongaTree tree = createTree();
	private ObjectSummary<T> objects;
	private String wizardName;
	/**
	 * Shared by NameSetter and TreeModelProducer so that a rename and the walk over created items
	 * never overlap.
	 */
	private final Object objectLock = new Object();

	private KongaTree createTree() {
		KongaTree tree = new KongaTree();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new IntegrationEntityTreeRenderer() {
			@Override
			protected TextDecorator getNonEntityNodeStyle(KongaTreeNode node) {
				return WizardStyleSheet.SMALL_CAPTION_STYLE.asTextDecorator();
			}
		});
		tree.setVisibleRowCount(4);
		return tree;
	}

	public void setObjects(ObjectSummary<T> objects) {
		this.objects = objects;
		buildTree(objects);
	}

	private void buildTree(ObjectSummary<T> objects) {
		Computation.create(
				new TreeModelProducer(objects, wizardName),
				new TreeModelConsumer(tree)
				).swingWorkerBuilder()
				.buildAndExecute();
	}

	public void setNewWizardName(String newName) {
		this.wizardName = newName;
		// Before any objects arrive the name is only stored; the next setObjects hands it to
		// TreeModelProducer, which applies it before building.
		if (objects == null) {
			return;
		}
		Computation.create(
				new NameSetter(objects, objectLock, newName),
				new TreeRefresher()
				).swingWorkerBuilder()
				.buildAndExecute();
	}

	private class NameSetter implements Callable<Void> {

		private final ObjectSummary<T> objects;

		private final Object objectLock;

		private final String newName;

		public NameSetter(ObjectSummary<T> objects, Object objectLock, String newName) {
			this.objects = objects;
			this.objectLock = objectLock;
			this.newName = newName;
		}

		@Override
		public Void call() throws Exception {
			synchronized (objectLock) {
				objects.setNewWizardName(newName);
			}
			return null;
		}
	}

	private class TreeRefresher implements Receiver<Void> {
		@Override
		public void handle(Void t) {
			// The cast expects the model that TreeModelConsumer installed from buildModel.
			DefaultKongaTreeModel model = (DefaultKongaTreeModel) tree.getModel();
			// Each node is marked changed so its display text is recomputed after the rename; the
			// structure event and repaint then lay the tree out again.
			for (Object node : model.getRoot().depthFirstEnumeration()) {
				model.nodeChanged((KongaTreeNode) node);
			}
			model.fireTreeStructureChanged(tree, null);
			tree.repaint();
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		tree.asUiProvider().decorate(canvas);
	}

	/**
	 * Left empty, so this provider never moves focus to the tree.
	 */
	@Override
	public void requestFocus() {
	}

	private class TreeModelProducer implements Callable<KongaTreeModel> {

		private final ObjectSummary<T> objects;
		private final String wizardName;
		private final Map<EntityType, SortedSet<KongaTreeNode>> itemNodes =
				Maps.newHashMap();

		public TreeModelProducer(ObjectSummary<T> objects, String wizardName) {
			this.objects = objects;
			this.wizardName = wizardName;
		}

		@Override
		public KongaTreeModel call() throws Exception {
			setWizardName();
			KongaTreeNode root = new DefaultKongaTreeNode("root", true);
			// The constructor that takes a parent is the only link between Summary and root, and
			// creating it first makes it child 0, which TreeModelConsumer expands.
			KongaTreeNode wizardOperation = new DefaultKongaTreeNode(root, "Summary", true);
			wizardOperation.addChild(new IntegrationEntityTreeNode(objects.getWizardObject()));

			synchronized (objectLock) {
				createWizardOperation();
			}

			return buildModel(root);
		}

		private void setWizardName() {
			if (wizardName != null) {
				synchronized (objectLock) {
					objects.setNewWizardName(wizardName);
				}
			}
		}

		private void createWizardOperation() {
			for (IntegrationEntity itemCreated : objects.getItemsCreatedByWizard()) {
				if (includeInTree(itemCreated)) {
					addNewNode(new IntegrationEntityTreeNode(itemCreated));
				}
			}
		}

		private boolean includeInTree(IntegrationEntity entity) {
			// Built-in entities and folders are left out of the summary.
			return !(entity instanceof BuiltInIntegrationEntity) && !(entity instanceof Folder);
		}

		private void addNewNode(IntegrationEntityTreeNode node) {
			EntityType entityType = node.getUserObject().getEntityType();
			// Nodes are grouped per entity type in sets sorted by display name; two nodes of one
			// type with equal names collapse to one, and the second add into a new set is a no-op.
			SortedSet<KongaTreeNode> entityTypeNodeList = itemNodes.get(entityType);
			if (entityTypeNodeList == null) {
				entityTypeNodeList = Sets.newTreeSet(KongaTreeNodeComparators.byDisplayName());
				entityTypeNodeList.add(node);
				itemNodes.put(entityType, entityTypeNodeList);
			}
			entityTypeNodeList.add(node);
		}

		private KongaTreeModel buildModel(KongaTreeNode root) {
			// Headers follow HashMap iteration order, so type groups have no fixed order, while
			// items inside each group are sorted.
			for (Entry<EntityType, SortedSet<KongaTreeNode>> nodesByParent : itemNodes.entrySet()) {
				addItemsOfType(root, nodesByParent);
			}
			return new DefaultKongaTreeModel(root);
		}

		private void addItemsOfType(KongaTreeNode root,
				Entry<EntityType, SortedSet<KongaTreeNode>> itemsOfType) {
			EntityType entityType = itemsOfType.getKey();
			Set<KongaTreeNode> items = itemsOfType.getValue();
			// For a type whose getPlural() returns P and three items, the header reads "P (3)".
			String header = entityType.getPlural() + " (" + items.size() + ")";
			KongaTreeNode headerNode = new DefaultKongaTreeNode(root, header, true);

			for (KongaTreeNode item : items) {
				headerNode.addChild(item);
			}
		}
	}

	private static class TreeModelConsumer implements Receiver<KongaTreeModel> {

		private final KongaTree tree;

		public TreeModelConsumer(KongaTree tree) {
			this.tree = tree;
		}

		@Override
		public void handle(KongaTreeModel treeModel) {
			tree.setModel(treeModel);
			setExpansionState(treeModel);
		}

		private void setExpansionState(KongaTreeModel treeModel) {
			tree.collapseAll();
			KongaTreeNode root = treeModel.getRoot();
			tree.makeNodeExpanded(root);
			// Child 0 is always the Summary node, so the wizard object is shown while every type
			// group stays collapsed.
			tree.makeNodeExpanded(root.getChildAt(0));
		}
	}
}
