/*
 * Presents plugin pipeline positions in a sortable table whose model is built from a position
 * selector model. The table starts sorted by plugin name in ascending order and uses a position
 * comparator for the position column. Name and position cells are drawn with their own renderers.
 * Callers can narrow the visible rows to chosen relative positions through a row filter on the
 * underlying sorted table.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.util.EnumSet;

import javax.swing.RowFilter;
import javax.swing.SortOrder;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelectorModel;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;

public final class PipelinePositionTable implements UiProvider {

	private final KongaRowTable table;
	private final PluginTableModel tableModel;

	public PipelinePositionTable(PluginPositionSelectorModel selectorModel) {
		// The model must exist before createTable runs, because that method hands it to the sorted
		// table and reads its column indexes.
		tableModel = PluginTableModel.newSelectorModel(selectorModel);
		table = createTable();
	}

	private KongaRowTable createTable() {
		KongaTable out = ComponentFactories.tableFactory().newSortedTable(tableModel, 5);
		customizeTable(out);
		return new KongaRowTable(out);
	}

	private void customizeTable(KongaTable table) {
		installSorter(table);
		installRenderers(table);
		TableStyles.normal().makeOver(table);
	}

	private void installSorter(KongaTable table) {
		table.setComparator(tableModel.getIndexOfPositionColumn(), new PositionComparator());
		table.setSortingStatus(tableModel.getIndexOfNameColumn(), SortOrder.ASCENDING);
	}

	private void installRenderers(KongaTable table) {
		table.setDefaultRenderer(PluginNameTableEntry.class, new PluginNameTableEntryRenderer());
		table.setDefaultRenderer(PipelinePosition.class, new PositionRenderer());
	}

	public void setDefaultAction(SelectionAction action) {
		table.setDefaultAction(action);
	}

	/**
	 * This only makes the table the action's selection source; the action itself is not stored
	 * here or added anywhere else.
	 */
	public void addSelectionAction(SelectionAction action) {
		action.setSelectionSource(table);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		table.decorate(canvas);
	}

	public void requestFocus() {
		table.requestFocus();
	}

	public void installRelativePositionFilter(EnumSet<RelativePosition> positions) {
		KongaTable table = this.table.getAdaptee();

		// Allowing every relative position removes the filter entirely instead of testing each row
		// against a full set; an empty set still installs a filter, which then hides every row.
		if (positions.equals(EnumSet.allOf(RelativePosition.class))) {
			table.setRowFilter(null);
		}
		else {
			table.setRowFilter(new RelativePositionFilter(positions));
		}
	}

	private static class RelativePositionFilter extends RowFilter<PluginTableModel, Integer> {
		private final EnumSet<RelativePosition> positions;

		public RelativePositionFilter(EnumSet<RelativePosition> positions) {
			// Copying the set means later changes to the caller's set do not alter this filter.
			this.positions = EnumSet.copyOf(positions);
		}

		@Override
		public boolean include(Entry<? extends PluginTableModel, ? extends Integer> entry) {
			// The identifier is a model row index, not a view index.
			PluginTableItem item = entry.getModel().getRowObjectAt(entry.getIdentifier());
			return positions.contains(item.getRelativePosition());
		}
	}
}
