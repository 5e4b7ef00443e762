/*
 * Shows a MappingTreeStructure as a titled CROM tree panel. Loading takes two stages: a
 * ModelBuilder worker first converts the structure into a CROM_Tree, then the CromTreeWidget
 * builds its own display model from it. A wait node stays visible across both stages. The
 * remaining methods forward to the wrapped widget or its panel.
 */
package org.alrania.integration.client.ui;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.ui.crom.tree.CromTreeWidget;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public final class MappingStructureTreeWidget implements UiProvider {

	private final TreePanel treePanel;
	private final CromTreeWidget tree;

	public MappingStructureTreeWidget(final String title) {
		this(title, null);
	}

	public MappingStructureTreeWidget(final String title, final MappingTreeStructure structure) {
		tree = new CromTreeWidget();
		treePanel = tree.inTreePanel(title);

		// A null structure leaves the tree empty until populate is called.
		if (structure != null) {
			populate(structure);
		}
	}

	public void displayWaitNode() {
		tree.displayWaitNode();
	}

	public void removeWaitNode() {
		tree.removeWaitNode();
	}

	public void populate(final MappingTreeStructure structure) {
		// setCromTree reuses the wait node shown here, because displayWaitNode returns early when
		// one already exists.
		tree.displayWaitNode();
		new ModelBuilder(structure).execute();
	}

	public void setRootVisible(final boolean state) {
		tree.setRootVisible(state);
	}

	public void expandAll() {
		tree.expandAll();
	}

	@Override
	public void decorate(final UiCanvas canvas) {
		treePanel.decorate(canvas);
	}

	public void requestFocus() {
		treePanel.requestFocus();
	}


	private class ModelBuilder extends KongaSwingWorker<CROM_Tree, Void> {

		private final MappingTreeStructure structure;

		public ModelBuilder(final MappingTreeStructure structure) {
			this.structure = structure;
		}

		@Override
		protected CROM_Tree doInBackground() throws Exception {
			return CROM_Tree.fromMappingStructure(structure);
		}

		@Override
		protected void onSuccess(final CROM_Tree croms) {
			tree.setCromTree(croms);
		}

		@Override
		protected void onFailure(final Throwable error) {
			// On failure only the wait node is removed, and the error is not shown to the user
			// here.
			tree.removeWaitNode();
		}
	}

}
