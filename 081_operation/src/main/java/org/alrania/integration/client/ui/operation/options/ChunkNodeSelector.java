/*
 * Lets the user pick one loop node from the tree of a transformation's source or target structure.
 * The tree starts empty. createStructures shows a wait node and loads the structure on a
 * background worker, which prefers the project's cached mapping structure and builds a new tree
 * only when no usable cached one is found. Tree selections pass through SelectionFilter, which
 * forwards to outside listeners either a single accepted node or an empty selection, and keeps the
 * accepted node for getSelectedNode. A label below the tree explains why a rejected node cannot be
 * chosen.
 */
package org.alrania.integration.client.ui.operation.options;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;

import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.mapping.CromTreeFactory;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.crom.tree.CromTreeWidget;
import org.alrania.integration.client.ui.crom.tree.SelectDerivedTypeAction;
import org.alrania.integration.client.ui.crom.tree.SelectSubstitutionGroupAction;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromPredicates;
import org.alrania.integration.structure.crom.CromTreeException;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.widget.tree.KongaTree;

public final class ChunkNodeSelector implements UiProvider {

	private final CromTreeWidget tree;
	private final String initialSelection;

	private final SelectionFilter selectionFilter = new SelectionFilter();
	/**
	 * Reset to a single space instead of empty text whenever the selection changes, so the row
	 * keeps its height in the layout.
	 */
	private final JLabel invalidSelectionLabel = new JLabel(" ");


	public ChunkNodeSelector(String initialSelection) {
		this.initialSelection = initialSelection;

		tree = createEmptyTree();
		tree.addSelectionListener(selectionFilter);
	}

	private CromTreeWidget createEmptyTree() {
		CromTreeWidget tree = new CromTreeWidget();
		// Single selection fits the filter, which turns any selection that is not exactly one node
		// into an empty one.
		tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
		tree.setIncludeLeafNodes(false);
		tree.addContextMenuAction(new SelectDerivedTypeAction(tree));
		tree.addContextMenuAction(new SelectSubstitutionGroupAction(tree));
		return tree;
	}

	/**
	 * Returns at once; the tree is filled later by Worker.onSuccess.
	 */
	public void createStructures(Transformation tx, SourceTarget st) {
		tree.displayWaitNode();
		new Worker(tx, st).execute();
	}

	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 3);
		layout.northToSouth("Select the chunking node:", tree, invalidSelectionLabel);
		layout.decorate(canvas);
	}

	public void requestFocus() {
		tree.requestFocus();
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionFilter.addListener(listener);
	}

	public void setDefaultAction(SelectionAction defaultAction) {
		tree.setDefaultAction(defaultAction);
	}

	/**
	 * Null until a single loop node is selected, and set back to null by any other selection.
	 */
	public CROM getSelectedNode() {
		return selectionFilter.selectedNode;
	}


	private class SelectionFilter implements SelectionListener {

		/**
		 * Outside listeners only ever receive the filtered event, never the raw tree selection.
		 */
		private final SelectionListeners listeners = new SelectionListeners();
		// Accepts loop nodes only
		private final Predicate<CROM> filter = CromPredicates.ofType(524360L);

		public CROM selectedNode;

		public void addListener(SelectionListener listener) {
			listeners.add(listener);
		}

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// The filtered event keeps the tree as its source, so listeners see it as coming from
			// the tree.
			SelectionChangedEvent filteredEvent =
					new SelectionChangedEvent(event.getSource(), filterSelection(event));
			listeners.call().selectionChanged(filteredEvent);
		}

		private OrderedSelection filterSelection(SelectionChangedEvent event) {
			// The hint is cleared on every change, so it shows only while a rejected node is the
			// current selection.
			invalidSelectionLabel.setText(" ");
			invalidSelectionLabel.setIcon(null);

			OrderedSelection selection = (OrderedSelection) event.getSelection();
			// An empty selection and a multiple selection both forward EMPTY and clear the stored
			// node.
			if (selection.size() != 1) {
				selectedNode = null;
				return OrderedSelection.EMPTY;
			}

			CROM node = (CROM) selection.head();
			// For example, clicking a loop node stores it and forwards the original selection.
			// Clicking any other node shows the hint and forwards EMPTY, which also disables OK in
			// ChunkNodeSelectorDialog.
			if (filter.apply(node)) {
				selectedNode = node;
				return selection;

			} else {
				invalidSelectionLabel.setIcon(CommonIcons.INFO_16);
				invalidSelectionLabel.setText("Only loop nodes can be selected as chunk node");
				selectedNode = null;
				return OrderedSelection.EMPTY;
			}
		}
	}

	/**
	 * Cache failures are logged and fall through to building a new tree; an exception thrown while
	 * building propagates out of doInBackground.
	 */
	private final class Worker extends KongaSwingWorker<CROM_Tree, Void> {

		private final Transformation tx;
		private final SourceTarget st;

		public Worker(Transformation tx, SourceTarget st) {
			this.tx = tx;
			this.st = st;
		}

		@Override
		protected CROM_Tree doInBackground() throws Exception {
			// A cache miss, a conversion error and a cache access error all arrive here as null,
			// so each falls back to a fresh build.
			CROM_Tree tree = findCachedTree();
			if (tree == null) {
				tree = createNewTree();

			}
			return tree;
		}

		private CROM_Tree findCachedTree() {
			try {
				Optional<MappingTreeStructure> structure = lookupJtrFromCache();
				if (!structure.isPresent()) {
					return null;
				}
				return CROM_Tree.fromMappingStructure(structure.get());
	
			} catch (CromTreeException e) {
				ErrorLog.log(getClass(),
						"Error converting a mapping structure to a CROM tree.", e);
				return null;
	
			} catch (DataCacheException e) {
				ErrorLog.log(getClass(),
						"Error when accessing the project's mapping structure cache.", e);
				return null;
			}
		}

		private Optional<MappingTreeStructure> lookupJtrFromCache() throws DataCacheException {
			InputAndOutputMappingTreeStructureCache cache =
					ProjectUtils.getManagedProject(tx).getTransformationMappingStructureCache();

			// Source selects the input structure; any other value of st selects the output
			// structure.
			if (st == SourceTarget.Source) {
				return cache.getInputStructure(tx.getID());
			} else {
				return cache.getOutputStructure(tx.getID());
			}
		}

		private CROM_Tree createNewTree() throws MappingTreeStructureException {
			return new CromTreeFactory(tx, st).createTree();
		}

		@Override
		protected void onSuccess(CROM_Tree tree) {
			// A null tree only removes the wait node, and the tree is left empty.
			if (tree != null) {
				ChunkNodeSelector.this.tree.setCromTree(tree);
				// The root is expanded only when the initial selection is null or empty.
				if (!StringUtils.isNotEmpty(initialSelection)) {
					ChunkNodeSelector.this.tree.expandRoot();
				}

			} else {
				ChunkNodeSelector.this.tree.removeWaitNode();
			}
		}
	}
}
