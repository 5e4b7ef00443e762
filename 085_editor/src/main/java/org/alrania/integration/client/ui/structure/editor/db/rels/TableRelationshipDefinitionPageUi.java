/*
 * Builds the Swing UI for the relationship page: a parent/child selector with a Join button on
 * top, and below it a tree of the joins with Edit and Remove buttons. Every edit goes to the
 * shared Relations model, after which relationsChanged rebuilds the tree and repaints the
 * selector. Joins are created either from the selector or by dragging one tree node onto another;
 * in both cases a join-properties dialog must be confirmed before the join is added. Dropping a
 * node outside any node detaches it from its parent, and Remove does the same for the selected
 * table.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.base.Predicate;

import java.awt.EventQueue;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.database.ui.dnd.TransferableDatabaseObjects;
import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.Enablabes;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class TableRelationshipDefinitionPageUi implements UiProvider {

	private final DatabaseObject[] tables;
	private final Relations relations;
	private final SourceTarget sourceTarget;

	private final ParentChildSelector parentChildSelector;
	private final RelationshipTree tree;

	private final AddRelationAction addRelationAction;
	private final EditJoinPropertiesAction editJoinPropertiesAction;
	private final RemoveRelationAction removeRelationAction;

	public TableRelationshipDefinitionPageUi(DatabaseObject[] tables, Relations relations, SourceTarget sourceTarget) {
		this.relations = relations;
		this.tables = tables;
		this.sourceTarget = sourceTarget;

		addRelationAction = new AddRelationAction();
		// The selector consults the model through a JoinChecker, and its enabled state is tracked
		// into the Join action, so the button follows whatever the selector allows.
		parentChildSelector = new ParentChildSelector(this.tables, new JoinChecker(relations));
		parentChildSelector.setEnabledStateTracker(Enablabes.fromAction(addRelationAction));

		tree = createTree();
		editJoinPropertiesAction = new EditJoinPropertiesAction();

		removeRelationAction = new RemoveRelationAction();
		// Remove follows the tree selection; Edit gets its selection through its own predicate and
		// is also the tree's default action.
		removeRelationAction.setSelectionSource(tree);

		tree.setDefaultAction(editJoinPropertiesAction);
		tree.installKeybindings(editJoinPropertiesAction, removeRelationAction);
	}

	private RelationshipTree createTree() {
		// Multiple root tables are allowed only for the target side, the same rule the page's
		// validator applies.
		final RelationshipTree tree = new RelationshipTree(tables, areMultipleRootsAllowed());
		tree.setTableNameDecorator(new TableNameJoinTypeDecorator(relations));
		tree.setTransferHandler(new DragAndDropHandler());
		return tree;
	}

	private boolean areMultipleRootsAllowed() {
		return sourceTarget == SourceTarget.Target;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		parentChildSelector.requestFocus();
	}

	/**
	 * Must be called after every change to the model; the tree is rebuilt from all relationships,
	 * not patched.
	 */
	public void relationsChanged() {
		tree.update(relations.getAllRelationships());
		parentChildSelector.repaint();
	}

	/**
	 * Returns true only when the user confirmed with OK; on cancel the relationship is left
	 * unchanged. The code after setVisible reads wasOkPressed, so it relies on the dialog blocking
	 * until it closes.
	 */
	private boolean defineProperties(TableRelationship relationship) {
		final JoinPropertiesUi joinProperties = new JoinPropertiesUi(relationship);
		final KongaDialog dialog = new WizardStyleDialog(UiUtils.getActiveWindow(),
				StructureEditorResources.getString("Db.Relations.JoinProperties"), joinProperties) {
			@Override
			protected void onOk() {
				// Invalid input keeps the dialog open, because super.onOk is reached only when
				// checkInput passes.
				if (joinProperties.checkInput()) {
					super.onOk();
				}
			}
		};
		dialog.setFocusedComponent(joinProperties);
		dialog.manageLocation(JoinPropertiesUi.class);
		dialog.setOkButtonAsDefault();
		dialog.setVisible(true);

		if (dialog.wasOkPressed()) {
			joinProperties.apply();
			// Refreshes the tree so that decorations such as the join type reflect the newly
			// applied properties.
			tree.refresh();
			return true;
		}
		return false;
	}

	private class AddRelationAction extends AbstractAction {

		public AddRelationAction() {
			super(StructureEditorResources.getString("Db.Relations.Join"), new TableJoinIcon());
			putValue(SHORT_DESCRIPTION, StructureEditorResources.getString("Db.Relations.Join.ToolTip"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Does nothing when the selector has no relationship. If the model already holds a
			// join for the same parent and child, that existing join is edited instead of the
			// selector's new object.
			TableRelationship selectedRelationship = parentChildSelector.getSelectedRelationship();
			if (selectedRelationship != null) {
				final TableRelationship relation = relations.getRelation(selectedRelationship.getParentObject(), selectedRelationship.getChildObject());
				if (relation != null) {
					selectedRelationship = relation;
				}
				defineJoinProperties(selectedRelationship);
			}
		}

		private void defineJoinProperties(final TableRelationship relationship) {
			if (defineProperties(relationship)) {
				// Added only after OK, so cancelling the dialog never creates a join.
				relations.add(relationship);
				relationsChanged();
			}
		}
	}

	private class RemoveRelationAction extends AbstractSingleObjectSelectionAction<DatabaseObject> {

		public RemoveRelationAction() {
			super(DatabaseObject.class, StructureEditorResources.getString("Db.Relations.RemoveJoin"));
			putValue(SHORT_DESCRIPTION, StructureEditorResources.getString("Db.Relations.RemoveJoin.ToolTip"));
			putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
		}

		@Override
		protected boolean isEnabledFor(DatabaseObject object) {
			// Enabled only when the selected table has a parent, i.e. it is the child side of some
			// join.
			return relations.getParent(object) != null;
		}

		@Override
		protected void run(DatabaseObject object, ActionEvent event) {
			relations.removeFromParent(object);
			relationsChanged();
		}
	}

	private class EditJoinPropertiesAction extends AbstractSingleTypeSelectionAction<DatabaseObject> implements Predicate<List<DatabaseObject>> {

		public EditJoinPropertiesAction() {
			super(DatabaseObject.class, StructureEditorResources.getString("Db.Relations.Edit"));
			putValue(SHORT_DESCRIPTION, StructureEditorResources.getString("Db.Relations.Edit.ToolTip"));
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_E));

			addSelectionPredicate(this);
		}

		/**
		 * With two tables selected, the join is edited only if one is the direct parent of the
		 * other, checking both orders; with one table, its join to its parent is edited. Any other
		 * selection does nothing, matching apply.
		 */
		protected void run(List<DatabaseObject> selection) {
			if (selection.size() == 2) {
				final DatabaseObject object1 = selection.get(0);
				final DatabaseObject object2 = selection.get(1);
				if (relations.getParent(object1) == object2) {
					defineLinkKeys(object2, object1);
				} else if (relations.getParent(object2) == object1) {
					defineLinkKeys(object1, object2);
				}
			} else if (selection.size() == 1) {
				final DatabaseObject object = selection.get(0);
				final DatabaseObject parent = relations.getParent(object);
				if (parent != null) {
					defineLinkKeys(parent, object);
				}
			}
		}

		@Override
		public boolean apply(List<DatabaseObject> selection) {
			if (selection.size() == 2) {
				final DatabaseObject object1 = selection.get(0);
				final DatabaseObject object2 = selection.get(1);
				return relations.getParent(object1) == object2 || relations.getParent(object2) == object1;
			} else if (selection.size() == 1) {
				final DatabaseObject object = selection.get(0);
				final DatabaseObject parent = relations.getParent(object);
				return parent != null;
			}
			return false;
		}

		private void defineLinkKeys(final DatabaseObject parent, final DatabaseObject child) {
			final TableRelationship relation = relations.getRelation(parent, child);
			defineProperties(relation); // TODO Should relationsChanged() be called?
		}
	}

	private class Layout {

		private final BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);

		public Layout() {
			layoutControls();
			layoutTree();
		}

		private void layoutControls() {
			final BoxBuilder builder = BoxBuilder.horizontal();
			final KongaButton button = new KongaButton(addRelationAction);
			button.setIconTextGap(8);

			builder.addAllWithSpace(10, parentChildSelector, button);

			layout.north(builder);
		}

		public void decorate(UiCanvas canvas) {
			layout.decorate(canvas);
		}

		private void layoutTree() {
			final BoxBuilder builder = BoxBuilder.horizontal().addAllWithSpace(10, editJoinPropertiesAction, removeRelationAction);
			final BorderLayoutBuilder treeLayout = new BorderLayoutBuilder(0, 5);
			treeLayout.center(tree)
					.south(builder.invisible());

			layout.center(treeLayout);
		}
	}

	/**
	 * Keeps state between drag callbacks: createTransferable records the dragged table, canImport
	 * records the drop target, and importData uses both, so it relies on that call order within
	 * one drag inside the tree.
	 */
	private final class DragAndDropHandler extends TransferHandler {

		private DatabaseObject target;
		private DatabaseObject dragged;

		@Override
		public boolean canImport(TransferSupport support) {
			if (!support.isDataFlavorSupported(TransferableDatabaseObjects.FLAVOR)) {
				return false;
			}
			try {
				target = getDropTarget(support);
				// A drop outside any node (null target) is accepted and later means detach.
				// Otherwise the drop is refused when relations.isAncestor(dragged, target) holds,
				// so a table cannot be joined beneath something below it in the tree.
				return target == null || !relations.isAncestor(dragged, target);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		private DatabaseObject getDropTarget(final TransferSupport support) {
			final JTree.DropLocation dropLocation = (JTree.DropLocation)support.getDropLocation();
			((KongaTree)support.getComponent()).autoscroll(dropLocation.getDropPoint());

			final TreePath path = dropLocation.getPath();
			if (path == null) {
				return null;
			}
			final KongaTreeNode node = (KongaTreeNode)path.getLastPathComponent();
			return node != null ? (DatabaseObject)node.getUserObject() : null;
		}

		@Override
		protected Transferable createTransferable(final JComponent src) {
			final List<KongaTreeNode> selection = ((KongaTree)src).getSelectedNodes();
			// Only single-node drags start; returning null cancels the drag.
			if (selection.size() != 1) {
				return null;
			}
			dragged = (DatabaseObject)selection.get(0).getUserObject();
			return new TransferableDatabaseObjects(Collections.singletonList(dragged));
		}

		@Override
		public int getSourceActions(final JComponent component) {
			// Only LINK is offered, since a drop joins tables rather than moving or copying them.
			return LINK;
		}

		@Override
		public boolean importData(TransferSupport support) {
			if (target == null) {
				relations.removeFromParent(dragged);
				relationsChanged();
			} else {
				// importData returns true at once; the join itself is added later, only if the
				// user confirms the dialog.
				defineJoinPropeties();
			}
			return true;
		}

		private void defineJoinPropeties() {
            // The dialog is deferred to the event queue so it opens after the drop handling has
            // returned, rather than blocking inside the drop. The target and dragged fields are
            // read when the runnable runs.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The new relationship is built from the drop target and the dragged table, in
                    // that order, and is added to the model only after OK.
                    final TableRelationship relationship = new TableRelationship(target, dragged);
                    if (defineProperties(relationship)) {
                        relations.add(relationship);
                        relationsChanged();
                    }
                }
            });
		}
	}
}
