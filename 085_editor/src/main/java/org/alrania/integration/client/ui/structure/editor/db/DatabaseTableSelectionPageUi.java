/*
 * Lays out the table selection controls for a `TableSelectionModel`: a download button beside a
 * filter field, a schema checkbox bound to the model, and a single-table or multiple-table
 * selection widget. The filter definer reports field changes to the download action and sends list
 * filters to the selection widget. The layout is built anew on each `decorate`, so a refresh
 * columns button appears only if its action was set before that.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import javax.swing.Action;
import javax.swing.JCheckBox;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;

final class DatabaseTableSelectionPageUi implements UiProvider {

	private final TableSelectionModel model;
	private final KongaButton downloadButton;
	private final TableFilterDefiner filterDefiner;
	private final TableSelectionWidget selectionWidget;
	private final JCheckBox includeSchemaBox;

	private Action refreshColumnsAction;

	public DatabaseTableSelectionPageUi(TableSelectionModel model, Action downloadAction, boolean singleTableOnly) {
		this.model = model;
		downloadButton = new KongaButton(downloadAction);
		filterDefiner = new TableFilterDefiner(model);
		// The download action also listens to the filter fields, so filter edits reach it.
		filterDefiner.setFieldListener(downloadAction);
		selectionWidget = createSelectionWidget(singleTableOnly);
		// The selection widget must exist before this call, because the filter definer sends its
		// list filters to the widget's receiver.
		filterDefiner.setListFilterReceiver(selectionWidget.getFilterReceiver());
		includeSchemaBox = createSchemaSwitch();

		bindProperties();
	}

	private TableSelectionWidget createSelectionWidget(
			boolean singleTableOnly) {
		// Single-table mode swaps in a widget that allows only one table, instead of a page-level
		// check.
		return singleTableOnly ?
				new SingleTableSelectionWidget(model) :
					new MultipleTableSelectionWidget(model);
	}

	private JCheckBox createSchemaSwitch() {
		final JCheckBox box = new KongaCheckBox(PackageResources.ObjectSelectionPage.Schema.SWITCH_TEXT);
		box.setOpaque(false);
		return box;
	}

	private void bindProperties() {
		// Keeps the checkbox and the model property in sync; `syncUi` sets the box from the model
		// right away.
		BooleanBinding.bind(model, "merry", includeSchemaBox).syncUi();
	}

	public void setDefaultAction(Action action) {
		selectionWidget.setDefaultAction(action);
	}

	public void setRefreshColumnsAction(Action action) {
		refreshColumnsAction = action;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		// Focus goes to the download button, not to the table list.
		downloadButton.requestFocusInWindow();
	}

	private class Layout {

		private final OneColumnPanel components;

		/**
		 * Rows are added top to bottom: download and filter row, schema checkbox, selection
		 * widget, then the optional refresh row.
		 */
		public Layout() {
			components = new OneColumnPanel();
			components.setWeightX(1.0);
			components.withInsets(0, 0, 10, 0);
			layoutDownloadButtonAndFilterField();
			components.add(includeSchemaBox);
			layoutSelectionWidget();
			layoutRefreshColumnsButton();
		}

		private void layoutDownloadButtonAndFilterField() {
			final TwoColumnPanel rowPanel = TwoColumnPanel.forFormEntry(10, 0);
			rowPanel.addRow(UiProviderAdapter.of(downloadButton), filterDefiner);
			components.add((GridBagLayoutPanel) rowPanel);
		}

		private void layoutSelectionWidget() {
			// The selection widget fills the remaining space.
			components.fillOut(selectionWidget);
		}

		private void layoutRefreshColumnsButton() {
			// The refresh row only exists once an action has been set. Fill and vertical weight
			// are reset here so the row stays one line high under the expanding selection widget.
			if (refreshColumnsAction != null) {
				components.setFill(GridBagLayoutPanel.Fill.HORIZONTAL);
				components.setWeightY(0.0);
				final BoxBuilder buttonRow = BoxBuilder.horizontal();
				buttonRow.glue().add(refreshColumnsAction);
				components.add(buttonRow);
			}
		}

		public void decorate(UiCanvas canvas) {
			components.decorate(canvas);
		}

	}

}
