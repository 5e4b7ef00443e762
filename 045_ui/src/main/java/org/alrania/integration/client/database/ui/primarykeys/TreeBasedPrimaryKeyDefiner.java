/*
 * Lets the user review and edit the primary key columns of several database objects, shown as a
 * tree of tables with their key columns underneath. Editing opens a ColumnEntryDialog for the
 * table of the selected node, and the Delete key removes a selected key. Each change ends in
 * rebuildModel, which installs a fresh model over the same nodes and enables the dependent control
 * only while some table still has a key. getPrimaryKeys snapshots the tables in tree order, and
 * setPrimaryKeys merges the given keys into the tree on the event thread.
 */
package org.alrania.integration.client.database.ui.primarykeys;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.Enablable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.dialog.ComponentDialogTrigger;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeCellRenderer;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeSelectionSource;

/**
 * The component allows defining primary key columns of any table. 
 * The UI consists of the tree and an Edit button. 
 * User can select a table and push the button or invoke the default action on the item to edit it.
 * A selected key can be removed with the Delete key.
 */
public class TreeBasedPrimaryKeyDefiner implements PrimaryKeyDefiner {
	
	private static boolean REMOVE_ALL_KEYS_SUPPORTED = false;  // Controls whether the Remove All button is shown. 
	
	private final KongaTree tree;
	/**
	 * Enabled only while at least one table has a key; see keySelectionChanged.
	 */
	private final Enablable selectionDependant;
	/**
	 * Replaced by a copy on every rebuild, so code must read this field rather than keep an old
	 * reference.
	 */
	private PrimaryKeyTreeDefinerModel treeModel;
	/**
	 * Built on the Edit button and passed to ColumnEntryDialog to supply its owner window.
	 */
	private ComponentDialogTrigger dialogTrigger;
	private final EditAction editAction;
	private JButton editButton;
	
	public TreeBasedPrimaryKeyDefiner(DatabaseObject[] tables, Enablable selectionDependant) {
		this.selectionDependant = selectionDependant;
		this.editAction = new EditAction();
		
		treeModel = PrimaryKeyTreeDefinerModel.newModel(tables);
		tree = createTree(treeModel); 
		createEditTrigger();
	}

	private KongaTree createTree(KongaTreeModel model) {
		KongaTree tree = new KongaTree(model);
		tree.setVisibleRowCount(8);
		installController(tree);
		return customize(tree);
	}

	private KongaTree customize(KongaTree tree) {
		tree.setCellRenderer(new Renderer());
		tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// Three clicks are needed to expand or collapse a node, so a double click on a table does
		// not toggle it.
		tree.setToggleClickCount(3);
		tree.expandAll();
		return tree;
	}

	private void installController(KongaTree tree) {
		// Delete is bound through the action's accelerator key.
		ActionKeyBinding.install(new RemoveSelectedKeyAction(), tree);
		
		// The edit action also serves as the tree's default action for the selected node.
		new TreeSelectionSource(tree)
			.setDefaultAction(editAction);
	}

	private void createEditTrigger() {
		editButton = new KongaButton(editAction);
		this.dialogTrigger = new ComponentDialogTrigger(editButton);
	}
	
	/**
	 * Builds one snapshot per root child, in tree order; each snapshot holds its own array, so
	 * later edits do not change returned values.
	 */
	public PrimaryKeys[] getPrimaryKeys() {
		List<PrimaryKeys> pks = Lists.newArrayList();
		KongaTreeNode root = treeModel.getRoot();
		int size = root.getChildCount();
		for (int i = 0; i < size; i++) {
			TableNode table = (TableNode)root.getChildAt(i);
			pks.add(new PrimaryKeysImpl(table));
		}
		return pks.toArray(new PrimaryKeys[pks.size()]);
	}

	public void setPrimaryKeys(final PrimaryKeys[] pks) {
		// Unlike rebuildModel, this merges into the current model instead of copying it, so tables
		// not named in pks keep their keys.
		UiUtils.runOnEventThread(new Runnable() { public void run() {
			treeModel.update(pks);
			tree.setModel(treeModel);
			tree.expandAll();
			keySelectionChanged();
		} });
	}
	
	/**
	 * Stops at the first table that has a key; with no tables, or no keys at all, the dependent
	 * control is disabled.
	 */
	private void keySelectionChanged() {
		boolean hasAnyKeys = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		int size = root.getChildCount();
		for (int i = 0; i < size; i++) {
			final TableNode tableNode = (TableNode)root.getChildAt(i);
			if (tableNode.hasKeys()) {
				hasAnyKeys = true;
				break;
			}
		}
		
		selectionDependant.setEnabled(hasAnyKeys);
	}

	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 2);
		layout.north(DatabaseUiResources.getString("UpdateKeys.Caption"))
			.center(new JScrollPane(tree))
			.south(layoutButtons());
		layout.deeplyNonOpaque();
		layout.decorate(canvas);
		
		// Preselects the first table node.
		selectNode(treeModel.getRoot().getChildAt(0));
	}
	
	private UiProvider layoutButtons() {
		BoxBuilder layout = BoxBuilder.horizontal();
		layout.add(editButton);
		if (REMOVE_ALL_KEYS_SUPPORTED) {
			layout.rigid(10).add(new KongaButton(new RemoveAllKeysAction()));
		}
		layout.glue();
		return layout;
	}

	/**
	 * Deferred with invokeLater, so selection and focus are applied after the current event has
	 * been handled.
	 */
	private void selectNode(final KongaTreeNode node) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				tree.makeNodeSelected(node, false);
				tree.requestFocusInWindow();
			}
		});
	}

	public void requestFocus() {
		tree.requestFocus();
	}
	
	/**
	 * Builds a new model over the same root and installs it, so the tree re-reads nodes whose
	 * children were changed directly; it then re-expands the tree and refreshes the dependent
	 * control.
	 */
	private void rebuildModel() {
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				treeModel = PrimaryKeyTreeDefinerModel.copyModel(treeModel);
				tree.setModel(treeModel);
				tree.expandAll();
				keySelectionChanged();
			}
		});
	}

	private class EditAction extends AbstractSelectionAction {
		
		public EditAction() {
			super(DatabaseUiResources.getString("UpdateKeys.Edit.Name"));
			putValue(SHORT_DESCRIPTION, DatabaseUiResources.getString("UpdateKeys.Edit.ToolTip"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			TableNode table = getSelectedTableNode();
			if (table != null) {
				selectKeyColumns(table);
			}
		}

		/**
		 * Climbs from a selected key or placeholder leaf up to its table, so editing works from
		 * any row; returns null when nothing is selected.
		 */
		private TableNode getSelectedTableNode() {
			List<KongaTreeNode> sel = tree.getSelectedNodes();
			if (sel.isEmpty()) {
				return null;
			}
			KongaTreeNode node = sel.get(0);
			while(!(node instanceof TableNode)) {
				node = node.getParent();
			}
			return (TableNode)node;
		}

		private void selectKeyColumns(TableNode table) {
			ColumnEntryDialog dialog = ColumnEntryDialog.display(table.getUserObject(), table.getSelectedKeys(), dialogTrigger);
			// Cancel leaves the keys untouched; in either case the table is selected again.
			if (dialog.wasOkPressed()) {
				Set<DatabaseColumn> keys = dialog.getSelectedKeys();
				// keys is non-null here because OK was pressed.
				table.setSelectedKeys(keys);
				rebuildModel();
			}
			selectNode(table);
		}
		
	}
	
	private class RemoveAllKeysAction extends AbstractAction {
		
		public RemoveAllKeysAction() {
			super(DatabaseUiResources.getString("UpdateKeys.Remove.Name"));
			putValue(SHORT_DESCRIPTION, DatabaseUiResources.getString("UpdateKeys.Remove.ToolTip"));
		}

		public void actionPerformed(ActionEvent e) {
			removeAllKeys();
		}

		/**
		 * setSelectedKeys(null) gives each table an empty key set and a placeholder child.
		 */
		private void removeAllKeys() {
			KongaTreeNode root = treeModel.getRoot();
			int size = root.getChildCount();
			for (int i = 0; i < size; i++) {
				TableNode table = (TableNode)root.getChildAt(i);
				table.setSelectedKeys(null);
			}
			rebuildModel();
		}
		
	}
	
	private class RemoveSelectedKeyAction extends AbstractAction {
		
		public RemoveSelectedKeyAction() {
			putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
		}

		public void actionPerformed(ActionEvent e) {
			KeyNode key = getSelectedKeyNode();
			if (key != null) {
				removeKey(key);
			}
		}
		
		private KeyNode getSelectedKeyNode() {
			List<KongaTreeNode> sel = tree.getSelectedNodes();
			// Only a single selected KeyNode can be removed; tables and placeholders are ignored.
			if (sel.size() != 1) {
				return null;
			}
			KongaTreeNode node = sel.get(0);
			return (node instanceof KeyNode) ? (KeyNode)node : null;
		}

		private void removeKey(KeyNode key) {
			TableNode table = (TableNode)key.getParent();
			// Selection moves to a neighbour. With keys A, B, C, removing A selects B, removing B
			// selects A, removing C selects B, and removing the only key selects the table.
			boolean removedChildIsFirst = key == table.getFirstChild();
			// The casts hold because a table's children are either all KeyNodes or one
			// placeholder.
			DefaultKongaTreeNode nextSelection = removedChildIsFirst ? (KeyNode)key.getNextSibling() : (KeyNode)key.getPreviousSibling();
			if (nextSelection == null) {
				nextSelection = table;
			}
			table.removeKey(key);
			// TableNode.removeKey does not add the placeholder, so an emptied table gets it here.
			if (table.getChildCount() == 0) {
				new NoKeySelectedNode(table);
			}
			rebuildModel();
			selectNode(nextSelection);
		}
		
	}

	/**
	 * Snapshot taken at construction; later edits to the tree do not change it.
	 */
	private static class PrimaryKeysImpl implements PrimaryKeys {

		private final DatabaseObject table;
		private final DatabaseColumn[] keys;

		public PrimaryKeysImpl(TableNode table) {
			this.table = table.getUserObject();
			this.keys = table.getSelectedKeysAsArray();
		}

		public DatabaseObject getDatabaseObject() {
			return table;
		}
	
		public DatabaseColumn[] getPrimaryKeys() {
			return keys;
		}
		
	}

	private static class Renderer extends KongaTreeCellRenderer {
		
		private static final TextStyle TABLE_STYLE = TextStyles.SmallCaption;
		private static final TextStyle KEY_STYLE = TextStyles.TreeLeafText;
		private static final TextStyle NO_KEYS_SELECTED_STYLE = TextStyles.DefaultItalic;
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component rend = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			
			// Non-leaf rows are table nodes; among leaves, anything other than a KeyNode gets the
			// placeholder style.
			if (leaf) {
				if (value instanceof KeyNode) {
					decorate(rend, KEY_STYLE, !selected);
				} else {
					decorate(rend, NO_KEYS_SELECTED_STYLE, !selected);
				}
			} else {
				decorate(rend, TABLE_STYLE, !selected);
			}
			
			return rend;
		}

		/**
		 * The font is always applied, but the style colour only when the row is unselected, so
		 * selected rows keep the selection colour set by the superclass.
		 */
		private static void decorate(Component rend, TextStyle style, boolean isDefaultColor) {
			rend.setFont(style.getFont());
			if (isDefaultColor) {
				rend.setForeground(style.getColor());
			}
		}
		
	}
	
}
