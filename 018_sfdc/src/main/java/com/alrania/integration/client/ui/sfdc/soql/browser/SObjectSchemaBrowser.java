/*
 * Builds a Swing tree of the current object's fields, parent relationships and child
 * relationships, and rebuilds it whenever the observed object value changes. Relationship nodes
 * start empty. Expanding one shows a wait node while the related object's schema is looked up in a
 * background computation, and the wait node is then replaced by that object's fields and parent
 * relationships. Popup, double-click and Enter actions read the tree selection and pass the chosen
 * object name or the fields' SOQL text to the registered listeners. Dragging copies the selection
 * as text, and a filter bar sits below the tree.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.alrania.integration.salesforce.ui.NameDisplayModes;
import com.alrania.integration.salesforce.ui.renderer.Renderers;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.wsdl.ObjectSchemaLookup;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.event.Mouse;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.util.ObservableValue;

/**
 * Shows the fields and relationships of the current object. Relationship nodes
 * are expanded lazily through the schema lookup, which runs off the EDT.
 */
public final class SObjectSchemaBrowser implements Disposable, UiProvider {

	private final ObjectSchemaLookup schemaLookup;
	private final ObservableValue<SObjectSchema> object;
	private final NameDisplayModes nameDisplayModes;

	/**
	 * The root lasts as long as the browser and is hidden; each rebuild clears its children and
	 * keeps the node itself.
	 */
	private final DefaultKongaTreeModel treeModel = new DefaultKongaTreeModel(
			new DefaultKongaTreeNode("Root", true));
	private final KongaTree tree;
	private final SchemaBrowserFilterUi filterUi;

	private final ObjectAction objectAction = new ObjectAction();
	private final FieldAction fieldAction = new FieldAction();
	private final EnterAction enterAction = new EnterAction();

	/**
	 * Copy-on-write, so a listener can add or remove listeners while a dispatch loop is iterating
	 * over this list.
	 */
	private final List<SchemaBrowserActionListener> actionListeners = Lists
			.newCopyOnWriteArrayList();

	public SObjectSchemaBrowser(ObjectSchemaLookup schemaLookup,
			ObservableValue<SObjectSchema> object,
			NameDisplayModes nameDisplayModes) {
		this.schemaLookup = schemaLookup;
		this.object = object;
		this.nameDisplayModes = nameDisplayModes;
		// The tree must exist before the filter UI, which is built around it.
		tree = createTree();
		filterUi = new SchemaBrowserFilterUi(tree, object);

		this.object.addListener(objectListener);

		installActions();
		// Fills the tree for the value present at construction; later values arrive through
		// objectListener.
		populateModel();
	}

	private KongaTree createTree() {
		KongaTree tree = new KongaTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeWillExpandListener(new ExpansionListener());
		tree.setTransferHandler(new SchemaBrowserTransferHandler());
		tree.setDragEnabled(true);
		tree.setCellRenderer(Renderers.forTree(nameDisplayModes));
		return tree;
	}

	private void installActions() {
		TreeSelectionSource selectionSource = new TreeSelectionSource(tree);
		fieldAction.setSelectionSource(selectionSource);
		objectAction.setSelectionSource(selectionSource);
		enterAction.setSelectionSource(selectionSource);
		ActionKeyBinding.install(enterAction, tree);
		// The popup offers both actions, but a double-click on a row only runs the field action.
		PopupMenuRequestHandlers.install(tree, objectAction, fieldAction);
		DoubleClick.on(tree).when(Mouse.onTreeRow(tree)).toInvoke(fieldAction);
	}

	private final ObservableValue.Listener<SObjectSchema> objectListener = new ObservableValue.Listener<SObjectSchema>() {

		@Override
		public void valueChanged(ObservableValue<? extends SObjectSchema> sender,
				SObjectSchema oldValue, SObjectSchema newValue) {
			// The rebuild is posted to the event queue, so the tree model is changed only on the
			// EDT, whatever thread sets the value.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					populateModel();
				}
			});
		}
	};

	private void populateModel() {
		KongaTreeNode root = treeModel.getRoot();
		((DefaultKongaTreeNode) root).removeAllChildren();
		boolean expand = false;
		if (object.get() != null) {
			SObjectSchema schema = object.get();
			RootObjectNode objectNode = new RootObjectNode(root, schema);
			// The top level includes child relationships; levels loaded on expansion do not.
			for (KongaTreeNode childNode : buildChildNodes(schema, true)) {
				objectNode.addChild(childNode);
			}
			expand = true;
		}
		treeModel.fireTreeStructureChanged(treeModel, treeModel.getPath(root));
		if (expand) {
			// With the root hidden, row 0 is the first visible row, so this opens the first level
			// under it.
			tree.expandRow(0);
		}
	}

	/**
	 * Puts field, parent-relationship and, if asked, child-relationship nodes into one set sorted
	 * by display name, so all kinds are mixed alphabetically. The TreeSet compares names only, so
	 * a node whose name equals one already added is dropped. If a field and a parent relationship
	 * share a name, only the field is kept, because fields are added first.
	 */
	private Iterable<KongaTreeNode> buildChildNodes(SObjectSchema schema,
			boolean includeChildRelationships) {
		// Sort on node's display name, not entire node.
		TreeSet<KongaTreeNode> nodes = Sets.newTreeSet(Ordering.natural()
				.onResultOf(nodeToName()));
		for (SObjectSchema.Field field : schema.getFields()) {
			nodes.add(new FieldNode(field));
		}
		for (SObjectSchema.Parent parent : schema.getParents()) {
			nodes.add(new ParentRelationshipNode(parent.getName(), parent
					.getObjectTypeInQuery()));
		}
		if (includeChildRelationships) {
			for (SObjectSchema.Child child : schema.getChildren()) {
				nodes.add(new ChildRelationshipNode(child.getName(), child
						.getObjectType()));
			}
		}
		return nodes;
	}

	@Override
	public void dispose() {
		// Removes only this class's listener.
		object.removeListener(objectListener);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new BorderLayoutBuilder(0, 5).center(tree).south(filterUi)
				.decorate(canvas);
	}

	public void requestFocus() {
		tree.requestFocusInWindow();
	}

	/**
	 * Adds an action listener.
	 */
	public void addActionListener(SchemaBrowserActionListener listener) {
		actionListeners.add(listener);
	}

	/**
	 * Removes an action listener.
	 */
	public void removeActionListener(SchemaBrowserActionListener listener) {
		actionListeners.remove(listener);
	}

	public SObjectSchemaBrowser withVisibleRowCount(int rowCount) {
		tree.setVisibleRowCount(rowCount);
		return this;
	}

	private class ExpansionListener implements TreeWillExpandListener {

		@Override
		public void treeWillExpand(TreeExpansionEvent event)
				throws ExpandVetoException {
			RelationshipNode nodeToExpand = getNodeToExpand(event);
			// Only relationship nodes with no children yet start a lookup, so a node holding the
			// wait node or already-loaded children is left alone. A lookup that returns no nodes
			// leaves the count at zero, so the next expansion looks the object up again.
			if (nodeToExpand != null && nodeToExpand.getChildCount() == 0) {
				expandNode(nodeToExpand);
			}
		}

		/**
		 * Gets the expanded node, if it is a parent or child relationship
		 * node (or null otherwise).
		 */
		private RelationshipNode getNodeToExpand(TreeExpansionEvent event) {
			Object lastElement = event.getPath().getLastPathComponent();
			return lastElement instanceof RelationshipNode ? (RelationshipNode) lastElement
					: null;
		}

		private void expandNode(RelationshipNode nodeToExpand) {
			// The wait node is inserted first, so it is child 0 when NodeInserter later removes it
			// before adding the results.
			treeModel.insertNode(new WaitNode(), nodeToExpand);
			// NodeBuilder runs as the computation and NodeInserter receives its result; both are
			// built through the swing worker builder.
			Computation
					.create(new NodeBuilder(nodeToExpand.getObjectType()),
							new NodeInserter(nodeToExpand)).swingWorkerBuilder()
					.buildAndExecute();
		}

		@Override
		public void treeWillCollapse(TreeExpansionEvent event)
				throws ExpandVetoException {
			// Do nothing.
		}
	}

	private class NodeBuilder implements Callable<Iterable<KongaTreeNode>> {

		private final String objectType;

		/**
		 * @param objectType
		 *            the object type whose schema is looked up
		 */
		public NodeBuilder(String objectType) {
			this.objectType = objectType;
		}

		@Override
		public Iterable<KongaTreeNode> call() throws Exception {
			SObjectSchema schema = lookupSchema();
			// Related levels leave out child relationships, so child relationships appear only
			// directly under the current object.
			return buildChildNodes(schema, false);
		}

		private SObjectSchema lookupSchema() throws SalesforceException {
			return schemaLookup.apply(objectType);
		}
	}

	private class NodeInserter implements Receiver<Iterable<KongaTreeNode>> {

		private final KongaTreeNode parentNode;

		public NodeInserter(KongaTreeNode parentNode) {
			this.parentNode = parentNode;
		}

		@Override
		public void handle(Iterable<KongaTreeNode> nodes) {
			// Removes the wait node.
			parentNode.remove(0);
			for (KongaTreeNode node : nodes) {
				parentNode.addChild(node);
			}
			// Children were changed on the node directly, so this event refreshes that subtree.
			treeModel.fireTreeStructureChanged(treeModel,
					treeModel.getPath(parentNode));
		}
	}

	@SuppressWarnings("serial")
	private static class WaitNode extends DefaultKongaTreeNode {

		public WaitNode() {
			super("Retrieving definitions...", false);
		}
	}

	@SuppressWarnings("serial")
	private class ObjectAction extends
			AbstractSingleObjectSelectionAction<KongaTreeNode> {

		public ObjectAction() {
			super(KongaTreeNode.class, "Insert Object");
		}

		@Override
		protected boolean isEnabledFor(KongaTreeNode object) {
			// Parent relationship nodes and field nodes cannot be inserted as objects.
			return object instanceof RootObjectNode
					|| object instanceof ChildRelationshipNode;
		}

		@Override
		protected void run(KongaTreeNode object, ActionEvent extra) {
			String objectName = getNameFromNode(object);
			for (SchemaBrowserActionListener listener : actionListeners) {
				listener.objectSelected(objectName);
			}
		}

		private String getNameFromNode(KongaTreeNode object) {
			if (object instanceof RootObjectNode) {
				// For the root object node the name comes from its schema; other enabled nodes use
				// their display name.
				return ((RootObjectNode) object).getUserObject().getName();
			}
			return object.getDisplayName();
		}
	}

	@SuppressWarnings("serial")
	private class FieldAction extends
			AbstractSingleTypeSelectionAction<FieldNode> {

		public FieldAction() {
			super(FieldNode.class, "Insert Field");
		}

		protected void run(List<FieldNode> fields) {
			// With no listeners there is no one to notify, so the field text is not built.
			if (actionListeners.isEmpty()) {
				return;
			}
			List<String> fieldAsText = FluentIterable.from(fields)
					.transform(new Function<FieldNode, String>() {
						@Override
						public String apply(FieldNode field) {
							return field.getSoqlRepresentation();
						}
					}).toImmutableList();
			// Present only if all the fields belong to the same object.
			Optional<String> objectName = getObjectName(fields);
			for (SchemaBrowserActionListener listener : actionListeners) {
				listener.fieldsSelected(objectName, fieldAsText);
			}
		}

		/**
		 * Retrieves the object name from field selections if they're all for
		 * the same object.
		 * 
		 * @return absent if multiple objects in play
		 */
		private Optional<String> getObjectName(List<FieldNode> fields) {
			// Uses the first field whose parent is the root object node or a child relationship
			// node to set the name, and skips fields under any other parent. For example, two
			// fields under Account give Account, but fields under Account and under a Contact
			// child relationship give absent. An empty list, or a list of fields that were all
			// skipped, also gives absent.
			String objectName = null;
			for (FieldNode field : fields) {
				KongaTreeNode objectNode = field.getParent();
				String nodeName = null;
				if (objectNode instanceof RootObjectNode) {
					nodeName = ((SObjectSchema) objectNode.getUserObject())
							.getName();
				} else if (objectNode instanceof ChildRelationshipNode) {
					nodeName = ((ChildRelationshipNode) objectNode)
							.getObjectType();
				}
				if (nodeName == null) {
					continue;
				}
				if (objectName == null) {
					objectName = nodeName;
					continue;
				}
				if (!objectName.equals(nodeName)) {
					return Optional.absent();
				}
			}
			return Optional.fromNullable(objectName);
		}
	}

	@SuppressWarnings("serial")
	private class EnterAction extends
			AbstractSingleTypeSelectionAction<KongaTreeNode> {

		public EnterAction() {
			super(KongaTreeNode.class, "&Insert Selected Object");
			putValue(SMALL_ICON,
					ApplicationResources.ICONS.getIcon("ArrowLeft.16"));
			putValue(ACCELERATOR_KEY, KeyUtils.ENTER);
		}

		/**
		 * Allows one object node alone, or field nodes that all share one parent. It returns false
		 * for an empty selection, a second object node, a field after an object node, an object
		 * node after a field (parent is already set), or fields with different parents. Nodes
		 * whose user object is neither a schema nor a field do not change the result.
		 */
		protected boolean isEnabledFor(List<KongaTreeNode> objects) {
			if (objects.isEmpty()) {
				return false;
			}
			// The parent of field nodes must be the same if we are to pass
			// field names to the field action in order to set the object
			// in the action listener properly.
			KongaTreeNode parent = null;
			boolean classNodePresent = false;
			for (KongaTreeNode object : objects) {
				Object userObject = object.getUserObject();
				if (userObject instanceof SObjectSchema) {
					classNodePresent = true;
					if (parent == null) {
						parent = object;
					} else {
						return false;
					}
				} else if (userObject instanceof SObjectSchema.Field) {
					if (classNodePresent) {
						return false;
					}
					KongaTreeNode otherParent = object.getParent();
					if (parent == null) {
						parent = otherParent;
					} else if (parent != otherParent) {
						return false;
					}
				}
			}
			return true;
		}

		protected void run(List<KongaTreeNode> object) {
			// The object action is tried first. The field action runs only when the object action
			// is not enabled.
			if (objectAction.isEnabled()) {
				// Simply pass the class node since it's only possible to
				// enable the action for a single class node or field nodes.
				ActionUtils.run(objectAction, tree, "ENTER");
			} else if (fieldAction.isEnabled()) {
				ActionUtils.run(fieldAction, tree, "ENTER");
				// Reset focus to keep using arrow keys.
				tree.requestFocusInWindow();
			}
		}
	}

	/**
	 * Field nodes are sorted by the name that the field display mode gives. All other nodes are
	 * sorted by their own display name.
	 */
	private Function<KongaTreeNode, String> nodeToName() {
		return new Function<KongaTreeNode, String>() {

			@Override
			public String apply(KongaTreeNode node) {
				if (node instanceof FieldNode) {
					return nameDisplayModes.field
							.getDisplayName(((FieldNode) node).getUserObject());
				}
				return node.getDisplayName();
			}
		};
	}
}
