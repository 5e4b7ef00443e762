/*
 * Presents pipeline plugins as table rows, fed either by an applied-plugins model or by a plugin
 * position selector model. A ColumnPolicy chosen at construction fixes the column set and how each
 * PluginTableItem becomes cell values. The check-box policy adds a leading Boolean column. Inner
 * bindings listen for property changes on the source model and rebuild rows on the event dispatch
 * thread. With check-selection, CheckedSelectionBinding also sends user edits of the check box
 * column back to the selector model, and two flags stop each direction from echoing into the
 * other.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.alrania.integration.client.plugin.PluginDisplayNameLookup;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.ui.pipeline.applied.AppliedPipelinePluginsModel;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelectorModel;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

/**
 * {@link javax.swing.table.TableModel TableModel} for displaying pipeline plugin
 * information in a {@link javax.swing.JTable JTable}.
 * <p>
 * Simple use:
 * <pre><blockquote>PluginTableModel.newAppliedPluginsModel(myAppliedPluginsModel);</blockquote></pre>
 * To show which plugins have been selected/checked:
 * <pre><blockquote>PluginTableModel.newSelectorModel(pluginSelectorModel);</blockquote></pre>
 */
public final class PluginTableModel extends TypedAbstractKongaTableModel <PluginTableItem> {

	/**
	 * First column only under the check-box policy; setCheckedSelection compares column 0 against
	 * this exact instance to detect that policy.
	 */
	private static final TableColumnMetaData SELECTED = new TableColumnMetaData(" ", Boolean.class, true, 40, false);
	private static final TableColumnMetaData NAME =
		new TableColumnMetaData(Strings.get("PipelinePlugin.Table.Column.Name"), PluginNameTableEntry.class, false, 250);
	private static final TableColumnMetaData TYPE =
		new TableColumnMetaData(Strings.get("PipelinePlugin.Table.Column.Type"), String.class, false, 150);
	private static final TableColumnMetaData POSITION =
		new TableColumnMetaData(Strings.get("PipelinePlugin.Table.Column.Position"), PipelinePosition.class, false, 125);
	
	/**
	 * Decides both the column layout passed to super and the row-to-cells conversion, so both stay
	 * in step for the model's lifetime.
	 */
	private final ColumnPolicy columnPolicy;
	/**
	 * Non-null only when built from a selector model with check-selection enabled; setValueAt
	 * treats null as nothing to forward.
	 */
	private CheckedSelectionBinding checkedSelectionBinding;

	/**
	 * Instantiates a plugin table model with no entries.
	 * @return Empty plugin table model.
	 */
	public static PluginTableModel emptyModel() {
		// Standard policy gives name, type and position columns, with no check box column.
		return new PluginTableModel(new StandardColumnPolicy());
	}

	private PluginTableModel(final ColumnPolicy columnPolicy) {
		super(PluginTableItem.class, columnPolicy.getColumns());
		this.columnPolicy = columnPolicy;
	}

	/**
	 * Instantiates a plugin table model bound to an applied pipeline
	 * plugins model. <p> Changes to the applied plugins model will
	 * cause the table model to update.
	 * @return Pipeline plugin table model.
	 */
	public static PluginTableModel newAppliedPluginsModel(final AppliedPipelinePluginsModel model) {
		return new PluginTableModel(model, new StandardColumnPolicy());
	}

	private PluginTableModel(
			final AppliedPipelinePluginsModel model,
			final ColumnPolicy columnPolicy) {
		this(columnPolicy);
		// The binding registers itself as a "plugins" listener in its constructor and is not
		// stored here; syncUi loads the initial rows.
		new AppliedPluginsBinding(model).syncUi();
	}

	/**
	 * Instantiates a plugin table model bound to a plugin position
	 * selector model. <p> Changes to the selector model will cause the
	 * table model to update, and if the selector model is configured
	 * for check-selection, <b>vice-versa</b>.
	 * @return Pipeline plugin table model.
	 */
	public static PluginTableModel newSelectorModel(final PluginPositionSelectorModel model) {
		// Check-selection is read once here, so the column set never changes afterwards even if
		// the model's setting does.
		final ColumnPolicy columnPolicy =
			model.isCheckSelectionEnabled() ? new CheckBoxSelectColumnPolicy() : new StandardColumnPolicy();
		return new PluginTableModel(model, columnPolicy);
	}

	private PluginTableModel(
			final PluginPositionSelectorModel model,
			final ColumnPolicy columnPolicy) {
		this(columnPolicy);
		final Bindings bindings = new Bindings(new PluginPositionsBinding(model));
		// The check-selection binding exists only under the same condition that chose the
		// check-box policy, so setCheckedSelection's precondition holds whenever it runs.
		if (model.isCheckSelectionEnabled()) {
			checkedSelectionBinding = new CheckedSelectionBinding(model);
			bindings.add(checkedSelectionBinding);
		}
		bindings.syncUi();
	}

	/**
	 * Returns the index of the column displaying the plugin name.
	 * @return Name column index.
	 */
	public int getIndexOfNameColumn() {
		// Delegated because the name column shifts: index 1 with the check box column, 0 without.
		return columnPolicy.getIndexOfNameColumn();
	}

	/**
	 * Returns the index of the column displaying pipeline positions.
	 * @return Position column index.
	 */
	public int getIndexOfPositionColumn() {
		// Looked up by descriptor, so this gives 3 under the check-box policy and 2 under the
		// standard one.
		return indexOfColumn(POSITION);
	}

	@Override
	protected Object[] getColumnDataForTypedObject(final PluginTableItem item) {
		return columnPolicy.getColumnDataFromObject(item);
	}

	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		assert columnIndex == 0 : "Only the check box column should be editable";
		super.setValueAt(aValue, rowIndex, columnIndex);
		// Edits reach the selector model only if a check-selection binding exists and is not
		// currently writing model state into the table. In all other cases the new value stays in
		// the table alone. In the forwarding case aValue must be a Boolean.
		if (checkedSelectionBinding != null) {
			if (checkedSelectionBinding.listenToUi) {
				final PipelinePosition position = getRowObjectAt(rowIndex).getPipelinePosition();
				final boolean selected = (Boolean)aValue;
				checkedSelectionBinding.selectionChanged(position, selected);
			}
		}
	}

	private void setCheckedSelection(final Set <PipelinePosition> selectedPluginPositions) {
		Preconditions.checkState(getColumnDescriptor(0) == SELECTED, "This model does not support check-selection");
		// A row is checked exactly when its position is in the set, so an empty set clears every
		// check. Writes go through setValueAt and so through its forwarding logic.
		for (int r=0, end=getRowCount(); r < end; r++) {
			final PluginTableItem row = getRowObjectAt(r);
			final boolean selected = selectedPluginPositions.contains(row.getPipelinePosition());
			setValueAt(selected, r, 0);
		}
	}

	private class PluginPositionsBinding extends AbstractBinding <List <PipelinePosition>>  {

		private final PluginPositionSelectorModel selectorModel;

		public PluginPositionsBinding(final PluginPositionSelectorModel selectorModel) {
			// AbstractBinding supplies the selector's "pluginPositions" value to
			// updateUiWithValue.
			super(selectorModel.getProperty("pluginPositions"));
			this.selectorModel = selectorModel;
		}

		@Override
		protected void updateUiWithValue(final List <PipelinePosition> positions) {
			// Full rebuild: new rows come from the policy with Boolean.FALSE in the check column,
			// so checks must be reapplied afterwards.
			PluginTableModel.this.deleteAll();
			PluginTableModel.this.addRows(createRows(positions));
			if (selectorModel.isCheckSelectionEnabled()) {
				updateCheckedSelections();
			}
		}

		private Collection <PluginTableItem> createRows(final List <PipelinePosition> positions) {
			final PluginDisplayNameLookup nameLookup = selectorModel.getNameLookup();
			// The TreeSet orders rows by PluginTableItem's natural ordering rather than list
			// order, and it drops any item that compares equal to one already added.
			final Set <PluginTableItem> rows = new TreeSet <PluginTableItem>();
			for (final PipelinePosition position : positions) {
				final PluginIdentifier pluginId = position.getPluginId();
				final String pluginName = nameLookup.getDisplayName(pluginId);
				rows.add(new PluginTableItem(position, pluginName));
			}
			return rows;
		}

		private void updateCheckedSelections() {
			if (selectorModel.isCheckSelectionEnabled()) {
				final Set <PipelinePosition> selectedPositions =
					selectorModel.getSelectedPluginPositions();
				setCheckedSelection(selectedPositions);
			}
		}
	}

	private class CheckedSelectionBinding implements Binding, PropertyChangeListener {

		private final PluginPositionSelectorModel selectorModel;
		/**
		 * Cleared while a UI edit is written to the model, so the resulting property change does
		 * not trigger a redundant syncUi.
		 */
		private boolean listenToModel = true;
		/**
		 * Cleared while syncUi copies model state into the table, so those writes are not sent
		 * back to the model.
		 */
		private boolean listenToUi = true;

		public CheckedSelectionBinding(final PluginPositionSelectorModel selectorModel) {
			this.selectorModel = selectorModel;
			selectorModel.addPropertyChangeListener("selectedPluginPositions", this);
		}

		public void propertyChange(final PropertyChangeEvent event) {
			assert "selectedPluginPositions".equals(event.getPropertyName());
			if (listenToModel) {
				syncUi();
			}
		}

		public void syncUi() {
			// Runs later on the event dispatch thread, so the selection is read when the runnable
			// runs, not when the event fired.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					listenToUi = false;
					final Set <PipelinePosition> selectedPositions =
						selectorModel.getSelectedPluginPositions();
					setCheckedSelection(selectedPositions);
					listenToUi = true;
				}
			});
		}

		public void syncModel() {
			// Table-to-model updates happen per edit through selectionChanged instead.
			throw new UnsupportedOperationException();
		}

		public void selectionChanged(final PipelinePosition position, final boolean selected) {
			if (listenToUi) {
				// Example: the user checks a row, setValueAt calls this method, and the model
				// fires a selectedPluginPositions change. propertyChange ignores that change
				// because this flag is false, and the flag is then restored.
				listenToModel = false;
				selectorModel.setPluginPositionSelected(position, selected);
				listenToModel = true;
			}
		}

		public void setUiToModelEnabled(final boolean enabled) {
			this.listenToUi = enabled;
		}

		public void setModelToUiEnabled(final boolean enabled) {
			this.listenToModel = enabled;
		}

		public void dispose() {
			selectorModel.removePropertyChangeListener(
				"selectedPluginPositions", this);
		}
	}

	private class AppliedPluginsBinding implements PropertyChangeListener {

		private final AppliedPipelinePluginsModel model;

		public AppliedPluginsBinding(final AppliedPipelinePluginsModel model) {
			this.model = model;
			model.addPropertyChangeListener("plugins", this);
		}

		public void propertyChange(final PropertyChangeEvent event) {
			// Any "plugins" change causes a full rebuild, whatever the event carries.
			syncUi();
		}

		public void syncUi() {
			// The list is fetched on the calling thread, and the same reference is iterated later
			// on the event dispatch thread.
			final List <AppliedPipelinePlugin> plugins = model.getPlugins();
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					deleteAll();
					for (final AppliedPipelinePlugin plugin : plugins) {
						addRow(new PluginTableItem(plugin));
					}
				}
			});
		}
	}

	/**
	 * Shared by both policies to fill the type column.
	 */
	private static String getTypeString(final PluginTableItem object) {
		return object.isGlobal() ?
			Strings.get("PipelinePlugin.Table.Type.Global") :
			Strings.get("PipelinePlugin.Table.Type.Optional");
	}

	private interface ColumnPolicy {

		int getIndexOfNameColumn();

		TableColumnMetaData[] getColumns();

		Object[] getColumnDataFromObject(PluginTableItem object);
	}

	private static class CheckBoxSelectColumnPolicy implements ColumnPolicy {

		public int getIndexOfNameColumn() {
			// SELECTED precedes NAME, so the name sits at index 1.
			return 1;
		}

		@Override
		public Object[] getColumnDataFromObject(final PluginTableItem object) {
			// Element order must match getColumns. The check starts false, and the real state is
			// applied by setCheckedSelection after rows are added.
			return new Object[] {
					Boolean.FALSE,
					new PluginNameTableEntry(object),
					getTypeString(object),
					object.getPipelinePosition()
				};
		}

		public TableColumnMetaData[] getColumns() {
			return new TableColumnMetaData[] {
					SELECTED,
					NAME,
					TYPE,
					POSITION
				};
		}
	}

	private static class StandardColumnPolicy implements ColumnPolicy {

		public int getIndexOfNameColumn() {
			return 0;
		}

		/**
		 * Element order must match getColumns below: name, type, position.
		 */
		public Object[] getColumnDataFromObject(final PluginTableItem object) {
			return new Object[] {
					new PluginNameTableEntry(object),
					getTypeString(object),
					object.getPipelinePosition()
				};
		}

		public TableColumnMetaData[] getColumns() {
			return new TableColumnMetaData[] {
					NAME,
					TYPE,
					POSITION
				};
		}
	}
}
