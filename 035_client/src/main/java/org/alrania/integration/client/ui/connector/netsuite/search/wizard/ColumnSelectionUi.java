/*
 * Shows a check-box tree of the columns a search can return, with a context-menu hint above it and
 * a filter field below it. The tree starts empty and only shows the model's column tree once
 * updateTree is called, so that call must come after the model's column tree is set;
 * getCheckedNodes then reads the user's choices back from the same tree.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;
import org.alrania.ui.widget.tree.check.CheckBoxTree;

/**
 * Column selection dialog.
 */
final class ColumnSelectionUi implements UiProvider {

	public static final String TITLE = "Select Columns To Return";

	private final SearchRecordTreeModel model;
	private final CheckBoxTree columnWidget =
			new CheckBoxTree(Utils.createEmptyTree());
	/**
	 * The filter field is built on the tree's adaptee, so typing in it filters the same tree that
	 * getCheckedNodes reads.
	 */
	private final SimpleTreeFilterField columnTreeFilterField =
			Utils.createCheckBoxFilterField(columnWidget.getAdaptee());

	public ColumnSelectionUi(SearchRecordTreeModel model) {
		this.model = model;
	}

	/**
	 * Synchronize underlying tree with the tree model.
	 */
	public void updateTree() {
		columnWidget.setModel(model.column);
	}

	public KongaTreeNode[] getCheckedNodes() {
		return columnWidget.getCheckedNodes();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new BorderLayoutBuilder(0, 10)
			.withBorder(StyleSheet.getDefaultTitleBorder(TITLE))
			.north("(Right-Click to display context menu)")
			.center(columnWidget)
			.south(columnTreeFilterField)
			.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		columnWidget.requestFocus();
	}
}
