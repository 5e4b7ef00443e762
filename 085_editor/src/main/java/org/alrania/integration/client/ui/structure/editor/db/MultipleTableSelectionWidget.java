/*
 * Builds a two-sided table picker: the tables that can be chosen on the left, the chosen tables on
 * the right, and a column of arrow buttons between them. Both lists and the select action are
 * created over one shared TableSelectionModel, and the remove action also works through it, so
 * each side reads and changes the same selection state. The select action is the left list's
 * default action, and the remove action is installed on the right table. decorate lays everything
 * out in a three-column grid with a header row and a content row.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.label.UiProviderLabel;
import org.alrania.ui.widget.list.ListFilter;

final class MultipleTableSelectionWidget implements TableSelectionWidget {

	private final TableSelectionModel model;

	private final AvailableTablesList availableTables; // left

	private final TableUseCountTable selectedTables; // right

	// actions to select tables from AvailableTablesList table to SelectedTables table
	private final SelectionAction selectTablesAction; // -> arrow

	// actions to remove tables from SelectedTablesTable
	private final SelectionAction removeTablesAction; // <- arrow

	public MultipleTableSelectionWidget(TableSelectionModel model) {

		this.model = model;
		this.availableTables = new AvailableTablesList(model);
		this.availableTables.setDisableSelectedItems(true);
		this.selectedTables = new TableUseCountTable(model);
		this.selectTablesAction = new SelectTablesAction(model);
		this.removeTablesAction = new RemoveTables();

		// The select action is bound to the left list and the remove action to the right table, so
		// each arrow button has a matching gesture on its own side.
		availableTables.setDefaultAction(selectTablesAction);
		selectedTables.installAction(removeTablesAction);
	}

	@Override
	public void setDefaultAction(Action action /* double-click */) {
	}

	@Override
	public void decorate(UiCanvas uiCanvas) {
		// There are three columns (left list, button column, right table), so each addRow call
		// below passes exactly one cell per column.
		NColumnPanel container = new NColumnPanel(3);

		container.setInsets(0, 0, 2, 0);

		// the two lists share the extra horizontal space
		double[] weightX = new double[] { 0.5, 0.0, 0.5 };
		// A weight of 0.0 for the middle column keeps the buttons at their natural width when the
		// window is widened.
		container.setXWeights(weightX);

		KongaLabel availableLabel = createLabel(
				PackageResources.ObjectSelectionPage.Labels.AVAILABLE_ITEMS,
				availableTables);

		KongaLabel selectedLabel = createLabel(
				PackageResources.ObjectSelectionPage.Labels.SELECTED_ITEMS,
				selectedTables);

		// first row: headers
		container.addRow(availableLabel, null, selectedLabel);

		// second row: table, buttons, table
		double[] weightY = new double[] { 1.0, 1.0, 1.0 };
		container.setYWeights(weightY); // fill vertical space

		// The button column fills only vertically, so the arrow buttons are not stretched sideways
		// as the lists are.
		GridBagLayoutPanel.Fill[] fills = new GridBagLayoutPanel.Fill[] { GridBagLayoutPanel.Fill.BOTH,
				GridBagLayoutPanel.Fill.VERTICAL, GridBagLayoutPanel.Fill.BOTH };
		container.setFills(fills);

		container.setInsets(1, 0, 10, 0, 10);

		container.addRow(wrap(availableTables),
				layoutButtons(),
				wrap(selectedTables));

		container.decorate(uiCanvas);
	}

	/**
	 * A tiny preferred size stops a long table list from asking for a wide column, so the weights
	 * set in decorate decide how space is shared.
	 */
	private static JComponent wrap(UiProvider tableList) {
		JComponent wrapper = BorderLayoutBuilder.fillWith(tableList);
		wrapper.setPreferredSize(new Dimension(20, 20));
		return wrapper;
	}

	/**
	 * The label is created against the widget it names and is given the wizard's small caption
	 * style.
	 */
	private static KongaLabel createLabel(String text, UiProvider widget) {
		KongaLabel label = UiProviderLabel.create(text, widget);
		WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(label);
		return label;
	}

	/**
	 * Glue above and below the two buttons, with 10 pixels between them, centres the pair
	 * vertically in the middle column.
	 */
	private JComponent layoutButtons() {
		BoxBuilder buttonBox = BoxBuilder.vertical();
		buttonBox.glue().addAllWithSpace(10, selectTablesAction,
				removeTablesAction).glue();
		return buttonBox.container();
	}

	@Override
	public void requestFocus() {
		this.availableTables.requestFocus();
	}

	/**
	 * Filter text narrows only the left-hand list. The chosen tables are always shown in full.
	 */
	@Override
	public Receiver<ListFilter> getFilterReceiver() {
		return availableTables;
	}

	/**
	 * Removes the chosen DatabaseObjects from the shared model. It has an arrow icon and is bound
	 * to the Delete key.
	 */
	private class RemoveTables extends
			AbstractSingleTypeSelectionAction<DatabaseObject> {

		public RemoveTables() {
			super(DatabaseObject.class, null, UiResourceBundle
					.getIcon("LeftArrow"));

			putValue(Action.ACCELERATOR_KEY, KeyUtils.DELETE);
		}

		protected void run(List<DatabaseObject> list) {
			model.removeTables(list);
		}
	}
}
