/*
 * Shows a flat list of values as a grid, filling each row left to right with numberOfColumns
 * values, and reports the single selected cell as a selection. setValues keeps the unfiltered list
 * and builds a new table model from the values the current filter accepts, so setFilter and the
 * filter bindings can re-run it on the same data. A SelectionDispatcher listens to the row and
 * column selection, turns the selected cell into an OrderedSelection and passes it to the default
 * action and the listeners. bindWithModel feeds the grid from a list property and keeps a value
 * property and the selected cell in step both ways.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.collections.KongaListUtils;
import org.alrania.system.ArgCheck;
import org.alrania.system.Disposable;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.selection.SelectionSourceWithDefaultAction;
import org.alrania.ui.widget.DefaultActionHandler;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.selection.SelectionWidget;
import org.alrania.ui.widget.table.TableUtils;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

public class SelectionGrid<V> implements UiProvider, SelectionSourceWithDefaultAction, SelectionWidget {

	/**
	 * Creates a grid with no values; it stays empty until setValues or a model binding fills it.
	 */
	public static <T> SelectionGrid<T> emptyGrid(Class<T> valueClass, int numberOfColumns) {
		return new SelectionGrid<T>(valueClass, numberOfColumns);
	}

	private final Class<V> valueClass;
	private final int numberOfColumns;
	private final Table table;
	/**
	 * Receives every selection event of the table and holds the state getSelection returns; it is
	 * set at field initialisation, so it exists before createEmptyTable registers it.
	 */
	private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher();
	private DefaultActionHandler defaultAction;
	private Predicate<? super V> filter;
	/**
	 * All values last given to setValues, before filtering; kept so that a new filter can be
	 * applied without the caller passing the data again. It starts empty, so a filter set first
	 * works on no values.
	 */
	private ImmutableList<V> unfilteredValues = ImmutableList.of();
	/**
	 * The current bindings; each is disposed when replaced, so only one of each kind is listening
	 * at a time.
	 */
	private ModelBinding modelBinding;
	private Disposable filterBinding;

	public SelectionGrid(Class<V> valueClass) {
		this(valueClass, 3);
	}

	public SelectionGrid(Class<V> valueClass, int numberOfColumns) {
		this.valueClass = Preconditions.checkNotNull(valueClass, "valueClass");
		this.numberOfColumns = ArgCheck.checkGreaterThan(numberOfColumns, 1, "numberOfColumns");
		
		// Built only after numberOfColumns is assigned, because the empty table takes its column
		// count from it.
		this.table = createEmptyTable();
	}

	private Table createEmptyTable() {
		Table table = new Table(new Object[0][numberOfColumns], getColumnNames());
		
		// With cell selection and single selection, moving to another cell in the same row changes
		// only the column selection model, so the dispatcher listens to both models to see every
		// move.
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(selectionDispatcher);
		table.getColumnModel().getSelectionModel().addListSelectionListener(selectionDispatcher);
		// No header is shown, since every column name is empty.
		table.setTableHeader(null);
		
		TableStyles.normal().makeOver(table);
		
		Font defaultFont = TextStyles.DefaultTableText.getFont();
		// One point larger than the default table font.
		table.setFont(defaultFont.deriveFont(defaultFont.getSize() + 1f));
		
		TableUtils.setVisibleRowCount(table, 4);
		
		return table;
	}

	/**
	 * One empty name per column; used both for the first table and for every new model.
	 */
	private Object[] getColumnNames() {
		Object[] columnNames = new Object[numberOfColumns];
		Arrays.fill(columnNames, "");
		return columnNames;
	}

	public final void setValues(Iterable<V> values) {
		// A copy, so later changes to the caller's iterable do not alter the grid; it is kept for
		// refiltering.
		unfilteredValues = ImmutableList.copyOf(values);
		
		List<V> filteredValues = getFilteredList(unfilteredValues);
		List<Object> flatTableValues = Lists.newArrayList();
		// Values are laid out row by row: with 7 filtered values and 3 columns, rowStart takes 0,
		// 3 and 6 and gives the rows [v0,v1,v2], [v3,v4,v5], [v6,null,null]. An empty list gives
		// no rows.
		for (int rowStart = 0; rowStart < filteredValues.size(); rowStart += numberOfColumns) {
			Object[] rowValues = new Object[numberOfColumns];
			for (int col = 0; col < numberOfColumns; col++) {
				final int rowIndex = rowStart + col;
				// Stops filling the last row when the values run out, so its remaining cells stay
				// null.
				if (rowIndex == filteredValues.size()) {
					break;
				}
				rowValues[col] = filteredValues.get(rowIndex);
			}
			flatTableValues.add(rowValues);
		}
		
		Object[][] tableValues = new Object[flatTableValues.size()][];
		for (int i = 0; i < flatTableValues.size(); i++) {
			tableValues[i] = (Object[]) flatTableValues.get(i);
		}
		// A new model replaces the old one on every call, so the table always shows the latest
		// values under the current filter.
		DefaultTableModel tableModel = new DefaultTableModel(tableValues, getColumnNames());
		table.setModel(tableModel);
	}

	/**
	 * A null filter returns the list unchanged; being protected, this can be overridden to change
	 * which values are shown.
	 */
	protected List<V> getFilteredList(ImmutableList<V> unfilteredValues) {
		return filter == null
			? unfilteredValues
			: KongaListUtils.filter(unfilteredValues, filter);
	}

	//
	// Selection
	//

	public final Binding bindWithModel(ListProperty<V> dataProperty, Property<V> selectionProperty) {
		// Disposes the previous binding so that only one pair of properties drives the grid.
		if (modelBinding != null) {
			modelBinding.dispose();
		}
		
		modelBinding = new ModelBinding(dataProperty, selectionProperty);
		// Data is synced before selection because the selected value is found by scanning the
		// table cells, which hold values only after the data is set.
		modelBinding.syncUi();
		return modelBinding;
	}

	public final Predicate<? super V> getFilter() {
		return filter;
	}

	public final void setFilter(Predicate<? super V> filter) {
		// Compared by identity: passing the same predicate instance does nothing, while a
		// different instance rebuilds the table even if it is equal.
		if (filter == this.filter) {
			return;
		}
		
		this.filter = filter;
		setValues(unfilteredValues);
	}

	public final Disposable bindFilterProperty(Property<Predicate<V>> filterProperty) {
		return installNewFilterBinding(new FilterBinding(filterProperty));
	}
	
	public final Disposable bindFilterProperty(
		Property<String> filterStringProperty,
		Function<String, Predicate<? super V>> filterFunction
	) {
		return installNewFilterBinding(new FilterStringBinding(filterStringProperty, filterFunction));
	}

	/**
	 * The old binding is disposed first so it stops listening and cannot overwrite the filter
	 * installed by the new one; bind then installs the new filter at once.
	 */
	private Disposable installNewFilterBinding(AbstractFilterBinding filterBinding) {
		if (this.filterBinding != null) {
			this.filterBinding.dispose();
		}
		
		filterBinding.bind();
		this.filterBinding = filterBinding;
		
		return filterBinding;
	}

	//
	// Style
	//

	public final void setRenderer(TableCellRenderer renderer) {
		// The renderer applies to every cell, because Table returns it for all positions.
		table.setCellRenderer(renderer);
	}

	public final void setDefaultAction(SelectionAction defaultAction) {
		// The previous handler is uninstalled before a new one is installed, so only one handler
		// is attached to the table.
		if (this.defaultAction != null) {
			this.defaultAction.uninstall();
		}
		
		// A null action is rejected; the dispatcher keeps the action so each later selection
		// change is passed to it.
		this.selectionDispatcher.defaultAction = Preconditions.checkNotNull(defaultAction);
		this.defaultAction = new DefaultActionHandler(table, defaultAction);
		this.defaultAction.install();
	}
	
	//
	// SelectionSource implementation
    //

	public final OrderedSelection getSelection() {
		// The last finished selection change; it is EMPTY until a cell holding a value is
		// selected.
		return selectionDispatcher.selection;
	}
	
	public final void addSelectionListener(SelectionListener l) {
		selectionDispatcher.listeners.add(l);
	}

	public final void removeSelectionListener(SelectionListener l) {
		selectionDispatcher.listeners.remove(l);
	}

	public final void selectFirst() {
		// Selects the top-left cell only when there is a row, which means at least one value
		// passed the filter.
		if (table.getRowCount() > 0) {
			table.changeSelection(0, 0, false, false);
		}
	}

	public final boolean isEmpty() {
		// Checks the unfiltered values, so a grid whose filter hides every value still reports
		// false.
		return unfilteredValues.isEmpty();
	}

	//
	// UiProvider Implementation
	//
	
	public final void decorate(UiCanvas canvas) {
		// Each call wraps the same table in a new scroll pane with a white viewport.
		KongaScrollPane scrollPane = new KongaScrollPane(table);
		scrollPane.getViewport().setBackground(Color.WHITE);
        canvas.display(scrollPane);
	}
    
    public final void requestFocus() {
		table.requestFocusInWindow();
	}
	
	public final void repaint() {
		table.repaint();
	}

	private abstract static class AbstractFilterBinding implements Disposable {
		public abstract void bind();
	}
	
	/**
	 * Turns a text property into a filter through filterFunction, waiting for edits to pause
	 * before rebuilding the grid.
	 */
	private class FilterStringBinding extends AbstractFilterBinding implements PropertyChangeListener {

		private final Property<String> filterStringProperty;
		private final Function<String, Predicate<? super V>> filterFunction;
		/**
		 * The pending delayed install, or null when none is scheduled.
		 */
		private DelayedJob filterInstallationJob;
		
		public FilterStringBinding(Property<String> filterStringProperty, Function<String, Predicate<? super V>> filterFunction) {
			this.filterStringProperty = filterStringProperty;
			this.filterFunction = filterFunction;
		}

		public void bind() {
			// Applies the current text before listening, so the grid matches the property as soon
			// as the binding is made.
			installFilter();
			filterStringProperty.addListener(this);
		}

		private void installFilter() {
			String filterString = filterStringProperty.get();
			// Whatever predicate the function returns, including null for no filtering, goes to
			// setFilter.
			Predicate<? super V> filter = filterFunction.apply(filterString);
			setFilter(filter);
		}
		
		public void dispose() {
			// Cancelling first means no delayed install can change the filter after the binding is
			// disposed.
			cancelPendingJob();
			filterStringProperty.removeListener(this);
		}

		private void cancelPendingJob() {
			if (filterInstallationJob != null) {
				filterInstallationJob.cancel();
				filterInstallationJob = null;
			}
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			// Each change cancels the pending job and schedules a new one with a delay of 200, so
			// during fast typing only the last text is applied.
			cancelPendingJob();
			filterInstallationJob = DelayedJob.createAndSchedule(200, new Runnable() {
				public void run() {
					installFilter();
					filterInstallationJob = null;
				}
			});
		}
	}
	
	/**
	 * Applies the predicate property on every change, with no delay.
	 */
	private class FilterBinding extends AbstractFilterBinding implements PropertyChangeListener {
		
		private final Property<Predicate<V>> filterProperty;

		public FilterBinding(Property<Predicate<V>> filterProperty) {
			this.filterProperty = filterProperty;
		}

		public void bind() {
			installFilter();
			filterProperty.addListener(this);
		}

		private void installFilter() {
			setFilter(filterProperty.get());
		}
		
		public void dispose() {
			filterProperty.removeListener(this);
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			installFilter();
		}
		
	}
	
	/**
	 * Combines a one-way data binding, from the model list to the grid values, with a two-way
	 * selection binding.
	 */
	private class ModelBinding implements Binding {

		private final DataBinding dataBinding;
		private final SelectionBinding selectionBinding;
		
		public ModelBinding(ListProperty<V> dataProperty, Property<V> selectionProperty) {
			this.dataBinding = new DataBinding(dataProperty);
			this.selectionBinding = new SelectionBinding(selectionProperty);
		}

		public void syncUi() {
			dataBinding.syncUi();
			selectionBinding.syncUi();
		}

		public void syncModel() {
			// Only the selection flows back to the model; the grid never edits the data list.
			selectionBinding.syncModel();
		}

		public void setUiToModelEnabled(boolean enabled) {
			// Only the selection binding has a UI-to-model direction to switch.
			selectionBinding.setUiToModelEnabled(enabled);
		}

		public void setModelToUiEnabled(boolean enabled) {
			dataBinding.setModelToUiEnabled(enabled);
			selectionBinding.setModelToUiEnabled(enabled);
		}

		public void dispose() {
			dataBinding.dispose();
			selectionBinding.dispose();
		}

		private class DataBinding extends AbstractBinding<List<V>> {
			
			public DataBinding(ListProperty<V> dataProperty) {
				super(dataProperty);
			}

			@Override
			protected void updateUiWithValue(List<V> value) {
				// Each model change rebuilds the grid through setValues, applying the current
				// filter.
				setValues(value);
			}
		}
		
		private class SelectionBinding extends AbstractBinding<V> implements SelectionListener {
			
			public SelectionBinding(Property<V> dataProperty) {
				super(dataProperty);
				// Registered at construction; disposeUiListener removes it again.
				addSelectionListener(this);
			}

			@Override
			protected void updateUiWithValue(V value) {
				// Scans rows top to bottom and each row left to right, comparing with ==, and
				// selects the first cell holding the same instance; an equal but distinct object
				// is not found. If no cell matches, the table selection is cleared.
				int rowCount = table.getRowCount();
				for (int r = 0; r < rowCount; r++) {
					for (int c = 0; c < numberOfColumns; c++) {
						Object tableValue = table.getValueAt(r, c);
						if (tableValue == value) {
							table.changeSelection(r, c, false, false);
							return;
						}
					}
				}
				table.clearSelection();
			}
			
			@Override
			protected void disposeUiListener() {
				removeSelectionListener(this);
			}

			@Override
			protected V getValueFromUi() {
				// Reads the value the dispatcher last recorded, not the table itself.
				return selectionDispatcher.selectedValue;
			}

			public void selectionChanged(SelectionChangedEvent evt) {
				// Pushes the selection to the model only while UI-to-model sync is enabled.
				if (isUiToModelEnabled()) {
					syncModel();
				}
			}
		}
	}
	
	/**
	 * Registered on both the row and the column selection model; a move that changes both row and
	 * column can notify twice, each time with the selection then current in the table.
	 */
	private class SelectionDispatcher implements ListSelectionListener {

		public SelectionAction defaultAction;
		public final SelectionListeners listeners = new SelectionListeners();
		public V selectedValue;
		public OrderedSelection selection = OrderedSelection.EMPTY;
		
		public void valueChanged(ListSelectionEvent e) {
			// Events sent while a selection is still adjusting are skipped; only the final one is
			// handled.
			if (e.getValueIsAdjusting()) {
				return;
			}
			// Null when nothing is selected, when an empty padded cell is selected, or when the
			// cell holds no valueClass instance; each of these gives EMPTY.
			this.selectedValue = table.getSelectedObject();
			this.selection = selectedValue == null
				? OrderedSelection.EMPTY
				: SelectionFactory.newOrderedSelection(selectedValue);
			// The default action is updated before the listeners, so it already holds the new
			// selection when they run.
			if (defaultAction != null) {
				defaultAction.setSelection(selection);
			}
			SelectionChangedEvent event = new SelectionChangedEvent(SelectionGrid.this, selection);
			listeners.call().selectionChanged(event);
		}
	}
	
	private class Table extends JTable {

		private TableCellRenderer renderer = new DefaultTableCellRenderer();
		
		public Table(Object[][] rowData, Object[] columnNames) {
			super(rowData, columnNames);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// No cell is ever editable, so the grid is view only.
			return false;
		}

		public void setCellRenderer(TableCellRenderer renderer) {
			this.renderer = renderer;
			// Registered both as the default renderer for valueClass and on every column.
			setDefaultRenderer(valueClass, renderer);
			for (int c = 0; c < numberOfColumns; c++) {
				TableColumn column = getColumnModel().getColumn(c);
				column.setCellRenderer(renderer);
			}
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// Every cell uses the stored renderer whatever the column or default renderers are, so
			// it still applies after setValues installs a new model.
			return renderer;
		}

		public V getSelectedObject() {
			final int row = getSelectedRow();
			if (row == -1) {
				return null;
			}
			final int col = getSelectedColumn();
			if (col == -1) {
				return null;
			}
			Object value = getValueAt(row, col);
			// Padded null cells and values of other types give null instead of a cast failure.
			return valueClass.isInstance(value) ? valueClass.cast(value) : null;
		}
	}
}
