/*
 * Builds the filter-criteria step: a searchable tree of fields on the left and, on the right, an
 * entry form for a new condition above the list of current conditions, all sharing one
 * QueryBuilderModel. Selecting a leaf in the tree tells the model which field was picked, and the
 * tree's default action fires the entry form's add-filter action. The tree is empty until
 * updateTree loads the record tree model's criteria, so updateTree must be called after that model
 * is filled.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.field.FilterList;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.field.StaticFilterEntryUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;
import org.alrania.ui.widget.tree.event.KongaTreeAdapter;
import org.alrania.ui.widget.tree.event.KongaTreeEvent;

/**
 * Criteria dialog for search.
 */
final class CriteriaDefinitionUi implements UiProvider {

	public static final String TITLE = "Define Filter Criteria";

	public static final String FIELDTITLE =
			"Specify criteria to narrow down your search";

	private final KongaTree fieldSelectionTree;
	private final SimpleTreeFilterField fieldSelectionFilterField;
	private final FilterList filterList;
	private final StaticFilterEntryUi filterEntryUi;
	/**
	 * Kept so that each updateTree call reads the current criteria tree and basic-search flag
	 * rather than values captured at construction.
	 */
	private final SearchRecordTreeModel recordTree;

	public CriteriaDefinitionUi(QueryBuilderModel model) {
		this.recordTree = model.getRecordTreeModel();
		this.fieldSelectionTree = Utils.createEmptyTree();
		this.fieldSelectionTree.asSelectionSource()
			.setDefaultAction(new AbstractSelectionAction() {
				public void actionPerformed(ActionEvent event) {
					// filterEntryUi is read when the action fires, not when the action is built,
					// so it is already assigned even though the constructor sets it after this
					// point.
					Action addFilterAction = CriteriaDefinitionUi.this.filterEntryUi.getAddFilterAction();
					// While the add action is disabled, the default action does nothing, so the
					// entry form decides when a condition can be added.
					if (addFilterAction.isEnabled()) {
						addFilterAction.actionPerformed(event);
					}
				}
			});
		this.fieldSelectionFilterField = Utils.createFilterField(fieldSelectionTree);
		this.filterList = new FilterList(model);
		this.filterEntryUi = new StaticFilterEntryUi(model);

		this.fieldSelectionTree.addKongaTreeListener(new CriteriaSelection(model));
	}

	/**
	 * Synchronize underlying tree with the tree model.
	 */
	public void updateTree() {
		this.fieldSelectionTree.setModel(recordTree.criteria);

		// Only a basic search gets its whole tree expanded; with a null criteria tree the null
		// model is still set but nothing is expanded.
		if (recordTree.criteria != null && recordTree.isBasicSearch()) {
			fieldSelectionTree.expandAll();
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		fieldSelectionTree.requestFocus();
	}

	private class Layout {

		private final KongaSplitPane topLevelSplit;

		public Layout() {
			topLevelSplit = KongaSplitPane.horizontalSplit(
					layoutLeftHandSide(),
					layoutRightHandSide());
			// Sizes are in pixels: the split prefers 500 by 500, gives the field tree at least 300
			// wide and the conditions side at least 200, and places its divider at 0.4 of the
			// width.
			topLevelSplit.setPreferredSize(new Dimension(500, 500));
			topLevelSplit.setLeftMinimumSize(new Dimension(300, 200));
			topLevelSplit.setRightMinimumSize(new Dimension(200, 200));
			topLevelSplit.setResizeWeight(0.5);
			topLevelSplit.setProportionalDividerLocation(0.4);
			UiUtils.setOpaqueRecursivelySkipDefaults(topLevelSplit, false);
		}

		private UiProvider layoutLeftHandSide() {
			return new BorderLayoutBuilder(0, 10)
				.withBorder(StyleSheet.getDefaultTitleBorder(FIELDTITLE))
				.north("<html>Double-click on a field to enter a condition for it," +
						"<br>or click the Add Condition button to the left.</html>")
				.center(fieldSelectionTree.asUiProvider())
				.south(fieldSelectionFilterField);
		}

		private UiProvider layoutRightHandSide() {
			JComponent component = new BorderLayoutBuilder()
				.withBorder(StyleSheet.getDefaultTitleBorder("Add Condition"))
				.center(filterEntryUi)
				.container();

			JComponent component2 = new BorderLayoutBuilder()
				.withBorder(StyleSheet.getDefaultTitleBorder("Current Conditions"))
				.center(filterList)
				.container();

			return new BorderLayoutBuilder(0, 16)
				.north(component)
				.center(component2);

		}

		public void decorate(UiCanvas canvas) {
			canvas.display(topLevelSplit);
		}
	}

	private static class CriteriaSelection extends KongaTreeAdapter {

		private final QueryBuilderModel model;

		public CriteriaSelection(QueryBuilderModel model) {
			this.model = model;
		}

		public void selectionChanged(KongaTreeEvent event) {
			KongaTreeNode sourceNode = event.getSourceNode();
			if (sourceNode == null) {
				return;
			}

			if (!sourceNode.isLeaf()) {
				// Only leaf selections update the model
				return;
			}

			// A leaf is reported as its parent's display name plus its own, so the model receives
			// the group and the field together.
			KongaTreeNode parent = sourceNode.getParent();
			model.setSelected(parent.getDisplayName(), sourceNode.getDisplayName());
		}
	}
}
