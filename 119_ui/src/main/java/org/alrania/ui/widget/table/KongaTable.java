package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.PopupMenuInvoker;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.ListContainerKeyBindingsInstaller;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

/**
 * The analog of {@link JTable} but where columns are represented by
 * {@link TableColumnMetaData}.
 */
public class KongaTable extends JTable
    implements KongaWidget, PopupMenuInvoker
{
    /**
     * Property set to true when editing has started; set to false when editing
     * has stopped or has been canceled.
     */
    public static final String EDITING = "editing";
    
    /**
     * A label that can be optionally be added over the table.
     * 
     * @see #getLabel()
     * @see #setLabel(JLabel)
     */
    private JLabel label;
    
    /**
     * Allow this table to support sorting.
     */
    private final TableSortSupport sortSupport = new TableSortSupport();
    
    /**
     * The {@link RowSorterListener} used to track changes to sort keys; not
     * created unless necessary.
     * 
     * @see #setRowSorter(RowSorter)
     * @see #setSortStatusMemento(SortStatusMemento)
     */
    private RowSorterListener rowSorterListener;
    
    /**
     * While non-null, every sorter change is stored into it. It is briefly null during restore.
     */
    private SortStatusMemento sortStatusMemento;
    
    /**
     * The current painter that has been set with {@link #setPainter(ComponentPainter)}.
     */
    private ComponentPainter painter;

    private TableRendererPreparer rendererPreparer;
    
    private MouseClickListener mouseClickListener;

    private RowFilter<? extends TableModel,Integer> rowFilter;
    
    /**
     * Records where the popup was triggered and selects the row under the pointer first, so popup
     * actions see that row as selected.
     */
    private final class MouseClickListener extends MouseActionListener
    {
        /**
         * Starts at (0,0), which showPopupMenu uses if no popup trigger has happened yet.
         */
        private Point lastPoint = new Point();
        
        @Override
        protected void onPopupTrigger( MouseEvent e )
        {
            lastPoint = e.getPoint();
            int tableRow = rowAtPoint(lastPoint);
            getSelectionModel().setSelectionInterval(tableRow, tableRow);
            onPopupTriggered(tableRow, columnAtPoint(lastPoint));
        }
        
        public Point getLastPoint()
        {
            return lastPoint;
        }
    }
    
    public KongaTable( KongaTableModel model )
    {
        // JTable's constructor already calls the overridden setModel before this class's fields
        // are initialised. setModel therefore must not depend on them.
        super();
        // We most likely want to deal with creating
        // our own table columns
        super.setAutoCreateColumnsFromModel(false);
        // Auto-creation is turned off before the model is set, so JTable does not build columns.
        // The loop below builds one column per descriptor instead.
        super.setModel(model);
        TableColumnMetaData[] colInfos = model.getColumnDescriptors();
        int count = colInfos.length;
        for ( int i = 0; i < count; ++i )
        {
            TableColumnMetaData descr = colInfos[i];
            TableCellRenderer renderer = createCellRenderer(descr);
            // Column i points at model column i, so descriptor order must match the model's column
            // order. A null renderer or editor falls back to the table's default for the column
            // class.
            TableColumn col = new TableColumn(i, descr.getWidth(), renderer, null);
            boolean resizable = descr.isResizable();
            col.setResizable(resizable);
            // Setting min and max to the descriptor width pins a non-resizable column at that
            // width.
            if ( !resizable )
            {
                col.setMinWidth(descr.getWidth()); 
                col.setMaxWidth(descr.getWidth());
            }
            addColumn(col);
        }
        mapKeyStrokes();
        registerListeners();
        
        /*
         * Keep the selection on the same rows when the table is sorted.
         */
        setUpdateSelectionOnSort( true );
        setFillsViewportHeight(true);
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * If the row sorter is created automatically, the current sort keys are
     * restored after the model has been replaced.
     * </p>
     */
    @Override
    public void setModel( TableModel dataModel )
    {
        // With auto-created sorters, JTable replaces the sorter when the model changes, which
        // drops the sort keys. The keys are captured first and reapplied to the new sorter. They
        // are model column indices, so they assume the new model has the same columns.
        List<? extends RowSorter.SortKey> sortKeys = null;
        if ( getAutoCreateRowSorter() )
        {
            sortKeys = getCurrentSortKeys();
        }
        super.setModel(dataModel);
        if ( sortKeys != null )
        {
            restoreSortKeys(sortKeys);
        }
    }

    /**
     * Return the current row sorter's sort keys or null if not set; kept
     * as a separate method to provide the proper generic type.
     */
    private List<? extends RowSorter.SortKey> getCurrentSortKeys()
    {
        RowSorter<?> rowSorter = getRowSorter();
        return ( rowSorter != null ) ? rowSorter.getSortKeys() : null; 
    }

    /**
     * Kept as a separate method to handle the generic type properly.
     */
    private void restoreSortKeys( List<? extends RowSorter.SortKey> sortKeys )
    {
        RowSorter<?> rowSorter = getRowSorter();
        if ( rowSorter != null )
        {
            rowSorter.setSortKeys(sortKeys);
        }
    }

    protected void mapKeyStrokes()
    {
        // subclass to add key bindings as needed
    }
    
    private void registerListeners()
    {
        mouseClickListener = new MouseClickListener();
        addMouseListener(mouseClickListener);
    }
    
    /**
     * The parameter is the column's metadata, not an index. Returning null keeps the table's
     * default renderer.
     */
    protected TableCellRenderer createCellRenderer( TableColumnMetaData colIdx )
    {
        // subclass to create a cell renderer as needed
        return null;
    }
    
    protected void onPopupTriggered( int row, int col )
    {
        // subclass to display popup menu as needed
    }
    
    @Override
    public void showPopupMenu( JPopupMenu menu )
    {
        // The menu opens where the last popup trigger happened, not where the pointer is now.
        menu.show(this, mouseClickListener.getLastPoint().x,
            mouseClickListener.getLastPoint().y);
    }
    
    /**
     * Set a {@link TableRendererPreparer} to be notified when a cell renderer
     * is being prepared.
     * 
     * @see #getRendererPreparer()
     */
    public final void setRendererPreparer( TableRendererPreparer rendererPreparer )
    {
        this.rendererPreparer = rendererPreparer;
    }
    
    public final TableRendererPreparer getRendererPreparer()
    {
        return rendererPreparer;
    }
    
    @Override
    public final Component prepareRenderer( TableCellRenderer renderer, int row,
        int column )
    {
        // Without a preparer, rendering is plain JTable behaviour.
        if ( rendererPreparer == null )
        {
            return super.prepareRenderer(renderer, row, column);
        }
        Component comp = null;
        // When default preparation is skipped, the preparer receives a null component and must
        // supply its own.
        if ( rendererPreparer.doDefaultPreparation() )
        {
            comp = super.prepareRenderer(renderer, row, column);
        }
        return rendererPreparer.prepare(this, renderer, comp, row, column);
    }
    
    public void setCellEditorAt( int idx, TableCellEditor editor )
    {
        TableColumn col = getColumnModel().getColumn(idx);
        col.setCellEditor(editor);
    }
    
    public void setCellEditorFor( TableColumnMetaData descriptor, TableCellEditor editor )
    {
        setCellEditorAt(indexOfColumn(descriptor), editor);
    }
    
    /**
     * Returns the {@link TableColumnMetaData} at the location <code>p</code> in
     * view coordinates.
     * 
     * @param p
     *          the position of interest
     * @return
     *          the <code>TableColumnMetaData</code> at <code>p</code> or <code>null</code> 
     *          if <code>p</code> is not on a column
     */
    public TableColumnMetaData columnDescriptorAtPoint( Point p )
    {
        int col = columnAtPoint(p);
        // columnAtPoint returns -1 off any column, hence the null return.
        if (col >= 0)
        {
            int colIdx = convertColumnIndexToModel(col);
            KongaTableModel model = (KongaTableModel)getModel();
            return model.getColumnDescriptor(colIdx);
        }
        return null;
    }
    
    /**
     * Returns true if <code>p</code> in view coordinates is in the column
     * with a model identifier of <code>descriptor</code>.
     * 
     * @param p
     *          a point in view coordinates
     * @param descriptor
     *          the descriptor to compare
     * @return
     *          true if <code>p</code> is in the descriptor's column
     */
    public boolean isInColumn( Point p, TableColumnMetaData descriptor )
    {
        // This compares by identity, so an equal but distinct descriptor does not match.
        return columnDescriptorAtPoint(p) == descriptor;
    }
    
    /**
     * Set the row filter to be used.  The filter is applied to the current
     * {@link RowSorter} if it is a <code>DefaultRowSorter</code>, and to any
     * <code>DefaultRowSorter</code> set later.
     *  
     * @param rf
     *          a row filter or null to clear the filter
     * @see DefaultRowSorter#setRowFilter(RowFilter)
     * @see #setRowSorter(RowSorter)
     */
    public final void setRowFilter(RowFilter<? extends TableModel,Integer> rf)
    {
        // The filter is kept so that setRowSorter can reapply it to sorters installed later. A
        // sorter that is not a DefaultRowSorter ignores it.
        rowFilter = rf;
        RowSorter<?> sorter = getRowSorter();
        // The raw cast is needed because the filter's generic type does not match the sorter's
        // wildcard.
        if ( sorter instanceof DefaultRowSorter )
        {
            ((DefaultRowSorter)sorter).setRowFilter(rf);
        }
    }
    
    /**
     * Assumes that {@link #setRowSorter(RowSorter)} has been set.
     * 
     * @param modelColumn
     *          the column index to sort on where the column is in reference to
     *          the table's {@link TableModel}
     * @param sortOrder
     *          the sort order
     * @throws IllegalStateException
     *          if no row sorter has been set
     * @see #setRowSorter(RowSorter)
     */
    public void setSortingStatus( int modelColumn, SortOrder sortOrder )
    {
        RowSorter<?> rowSorter = getRowSorter();
        if ( rowSorter == null )
        {
            throw new IllegalStateException("No RowSorter has been set");
        }
        // This replaces all existing sort keys with this single key.
        rowSorter.setSortKeys(Arrays.asList(new RowSorter.SortKey(modelColumn, sortOrder)));
    }
    
    /**
     * Assumes that {@link #setRowSorter(RowSorter)} has been set.  Does
     * nothing if <code>tableColumn</code> is not found.
     * 
     * @param tableColumn
     *          the <code>TableColumnMetaData</code> to sort on
     * @param sortOrder
     *          the sort order
     * @see #setRowSorter(RowSorter)
     */
    public void setSortingStatus( TableColumnMetaData tableColumn, SortOrder sortOrder )
    {
        int col = indexOfColumn(tableColumn);
        // A negative index means the model does not know the descriptor, so the call does nothing.
        if ( col >= 0 )
        {
            setSortingStatus(col, sortOrder);
        }
    }
    
    /**
     * Returns the model column index for <code>columnDescriptor</code>, which
     * can be used to index the model by column (although there is a method for
     * that: {@link #getValueAt(int, TableColumnMetaData)}).
     *
     * @return
     *      the column index for <code>columnDescriptor</code> as reported by
     *      the {@link KongaTableModel}
     * 
     * @see #getColumnDescriptor(int)
     */
    public final int indexOfColumn( TableColumnMetaData columnDescriptor )
    {
        return ((KongaTableModel)getModel()).indexOfColumn(columnDescriptor);
    }
    
    /**
     * Set a label for this table; a label is a <code>JLabel</code> positioned
     * above the table.
     * 
     * @param labelWithMnemonic
     *          the text of the label or <code>null</code> for no label
     * 
     * @see #setLabel(JLabel)
     */
    public void setLabel( String labelWithMnemonic )
    {
        // A null text clears the label, the same as setLabel((JLabel) null).
        setLabel(
            ( labelWithMnemonic != null ) ?
            KongaLabel.withMnemonic(labelWithMnemonic) :
            null);
    }
    
    /**
     * Set the <code>JLabel</code> of this <code>KongaTable</code> to
     * <code>label</code>.
     * 
     * @param label
     *          the label or <code>null</code> for no label
     * 
     * @see #getLabel()
     */
    public void setLabel( JLabel label )
    {
        this.label = label;
        if ( label != null )
        {
            // Linking the label to the table lets its mnemonic move focus to the table.
            label.setLabelFor(this);
        }
    }
    
    public JLabel getLabel()
    {
        return label;
    }

    /**
     * Return a decorator to be used when this <code>KongaTable</code> is
     * added to a container.
     */
    @Override
    public UiProvider asUiProvider()
    {
        if ( label == null )
        {
            return new UiProviderAdapter(this);
        }
        return new BorderLayoutBuilder(0, 2).north(label).center(this);
    }

    @Override
    public void setPainter( ComponentPainter painter )
    {
        // The identity check skips the repaint when the same painter is set again.
        if ( this.painter != painter )
        {
            this.painter = painter;
            repaint();
        }
    }
    
    /**
     * Paints this table, through the painter if one has been set.
     * 
     * @param g
     *          the <code>Graphics</code> context in which to paint
     * 
     * @see #setPainter(ComponentPainter)
     */
    @Override
    protected void paintComponent( Graphics g )
    {
        if ( painter == null )
        {
            super.paintComponent(g);
        }
        else
        {
            applyPainter((Graphics2D)g);
        }
    }
    
    private void applyPainter( Graphics2D g )
    {
        assert painter != null;
        // If preRendering returns true, the painter has painted everything, and both default
        // painting and postRendering are skipped.
        if ( ! painter.preRendering(this, g) )
        {
            super.paintComponent(g);
            painter.postRendering(this, g);
        }
    }
    
    /**
     * Returns the preferred size, adjusted by the painter if one has been set.
     */
    @Override
    public Dimension getPreferredSize()
    {
        final Dimension pref = super.getPreferredSize();
        Dimension sz = pref;
        if ( painter != null )
        {
            // The painter may replace the size JTable computes.
            sz = painter.getPreferredSize(pref);
        }
        return sz;
    }

    /**
     * Set the cell renderer of a single column.
     * 
     * @param colIdx
     *          the column index to apply the renderer at, in view coordinates
     * @param renderer
     *          the cell renderer to use
     *
     * @see #getColumnModel()
     * @see TableColumn#setCellRenderer(javax.swing.table.TableCellRenderer)
     */
    public void setCellRendererAt( int colIdx, TableCellRenderer renderer )
    {
        TableColumn col = getColumnModel().getColumn(colIdx);
        col.setCellRenderer(renderer);
    }
    
    /**
     * Set the cell renderer of the column described by <code>colMeta</code>.
     * 
     * @param colMeta
     *          the column metadata to apply the renderer for
     * @param renderer
     *          the cell renderer to use
     *
     * @see #setCellRendererAt(int, TableCellRenderer)
     */
    public void setCellRendererFor(
        TableColumnMetaData colMeta,
        TableCellRenderer renderer )
    {
        setCellRendererAt(indexOfColumn(colMeta), renderer);
    }
    
    /**
     * Set an explicit <code>Comparator</code> to use when sorting a specified
     * column.  The setting is kept and also applied to any {@link RowSorter}
     * set later.
     * 
     * @param modelColumn
     *          the column, in model coordinates, to set the comparator for
     * @param comp
     *          any <code>Comparator</code> to apply
     */
    public final void setComparator( int modelColumn, Comparator<?> comp )
    {
        // The comparator is stored in sortSupport first, so it survives sorter replacement. It is
        // then pushed to the current sorter, if one exists.
        sortSupport.setComparator(modelColumn, comp);
        applySortingRules();
    }
    
    /**
     * Applies the sorting rules to the current row sorter, if there is one.
     */
    private void applySortingRules()
    {
        RowSorter<? extends TableModel> rowSorter = getRowSorter();
        if ( rowSorter != null )
        {
            sortSupport.apply(this, rowSorter);
        }
    }
    
    /**
     * Set an explicit <code>Comparator</code> to use when sorting a specified
     * column.  The setting is kept and also applied to any {@link RowSorter}
     * set later.
     * 
     * @param colMeta
     *          metadata for a column, from which the model column is looked up
     * @param comp
     *          any <code>Comparator</code> to apply
     * 
     * @see #setComparator(int, Comparator)
     */
    public final void setComparator(
        TableColumnMetaData colMeta,
        Comparator<?> comp )
    {
        sortSupport.setComparator(colMeta, comp);
        applySortingRules();
    }
    
    /**
     * Set whether the table is re-sorted when the model is updated.  The
     * setting is applied to the current {@link RowSorter}, if any, and to any
     * row sorter set later.
     * 
     * @param sort
     *          true to sort on updates
     * 
     * @see #setRowSorter(RowSorter)
     */
    public final void setSortsOnUpdates( boolean sort )
    {
        // Rules are reapplied only when the value actually changes.
        if ( sort != sortSupport.getSortsOnUpdates() )
        {
            sortSupport.setSortsOnUpdates(sort);
            applySortingRules();
        }
    }
    
    @Override
    public void setRowSorter( RowSorter<? extends TableModel> rowSorter )
    {
        // The status listener is detached from the old sorter, so its later events no longer store
        // into the memento.
        RowSorter<?> currentSorter = getRowSorter();
        if ( currentSorter != null && rowSorterListener != null )
        {
            currentSorter.removeRowSorterListener(rowSorterListener);
        }
        // The filter and sorting rules are applied before JTable installs the sorter, so the first
        // sort already uses them.
        if ( rowSorter instanceof DefaultRowSorter && rowFilter != null )
        {
            ((DefaultRowSorter)rowSorter).setRowFilter(rowFilter);
        }
        sortSupport.apply(this, rowSorter);
        super.setRowSorter(rowSorter);
        // The listener exists only after a memento has been set. Sorters installed before that are
        // not tracked. Storing immediately records the new sorter's initial state.
        if ( rowSorter != null && rowSorterListener != null )
        {
            rowSorter.addRowSorterListener(rowSorterListener);
            if ( sortStatusMemento != null )
            {
                sortStatusMemento.store(this);
            }
        }
    }
    
    /**
     * Set a {@link SortStatusMemento} that will store and restore sorting
     * status changes.
     * 
     * @param ssm
     *          any sort status memento
     * @throws IllegalStateException
     *          if no row sorter has been set
     *          
     * @see #setRowSorter(RowSorter)
     */
    public void setSortStatusMemento( SortStatusMemento ssm )
    {
        // Setting the same memento again does nothing, so the table is not re-restored.
        if ( ssm == sortStatusMemento )
        {
            return;
        }
        RowSorter<?> currentSorter = getRowSorter();
        if ( currentSorter == null )
        {
            throw new IllegalStateException("No RowSorter has been set");
        }
        if ( ssm != null )
        {
            // The listener is created once. Later sorters receive it in setRowSorter.
            if ( rowSorterListener == null )
            {
                rowSorterListener = new SortStatusListener();
                currentSorter.addRowSorterListener(rowSorterListener);
            }
            // cleared so that restoring does not store back into the memento
            sortStatusMemento = null;
            ssm.restore(this);
        }
        // Setting null leaves the listener attached, but it stores nothing while the memento is
        // null.
        sortStatusMemento = ssm;
    }
    
    /**
     * For each column's <code>TableCellEditor</code>, if it is a 
     * {@link DefaultCellEditor} then set the click count to start
     * to <code>count</code>.
     * 
     * @param count
     *          the click count used to initiate cell editing on a 
     *          <code>DefaultCellEditor</code>
     *
     * @see DefaultCellEditor#setClickCountToStart(int)
     */
    public void setClickCountToStartEdit( int count )
    {
        // Only editors already set on individual columns are changed. Columns that use the table's
        // default editor are left alone.
        for ( int col = 0; col < getColumnCount(); ++col )
        {
            TableColumn tblCol = getColumnModel().getColumn(col);
            final TableCellEditor editor = tblCol.getCellEditor();
            if ( editor instanceof DefaultCellEditor )
            {
                ((DefaultCellEditor)editor).setClickCountToStart(count);
            }
        }
    }
    
    /**
     * Set the maximum width for the column <code>tableColumn</code>.
     * 
     * @see #setMinWidth(TableColumnMetaData, int)
     * @see TableColumn#setMaxWidth(int)
     */
    public void setMaxWidth( TableColumnMetaData tableColumn, int colIdx )
    {
        TableColumn col = getColumn(tableColumn);
        col.setMaxWidth(colIdx);
    }
    
    /**
     * A convenience method that obtains a table column from <code>tableColumn</code>
     * by finding its index by {@link #indexOfColumn(TableColumnMetaData)} and using
     * that to retrieve the corresponding <code>TableColumnModel</code> column.
     * 
     * @param tableColumn
     *          the metadata describing a column
     * @return
     *          the <code>TableColumn</code> associated with <code>tableColumn</code>
     *          
     * @see #indexOfColumn(TableColumnMetaData)
     * @see #getColumnModel()
     */
    public final TableColumn getColumn( TableColumnMetaData tableColumn )
    {
        return getColumnModel().getColumn(indexOfColumn(tableColumn));
    }
    
    /**
     * Set the minimum width for the column <code>tableColumn</code>.
     * 
     * @see #setMaxWidth(TableColumnMetaData, int)
     * @see TableColumn#setMinWidth(int)
     */
    public void setMinWidth( TableColumnMetaData tableColumn, int colIdx )
    {
        TableColumn col = getColumn(tableColumn);
        col.setMinWidth(colIdx);
    }
    
    /**
     * Selects the first row, if there is one.
     */
    public void selectFirstRow()
    {
        // The row is a view index, so in a sorted table this is the first row as displayed.
        if ( getRowCount() > 0 )
        {
            getSelectionModel().setSelectionInterval(0, 0);
        }
    }
    
    /**
     * Set the number of rows that should be visible.
     * 
     * @param rowCount
     *          the number of rows visible at render time
     * @see TableUtils#setVisibleRowCount(JTable, int)
     */
    public void setVisibleRowCount( int rowCount )
    {
        TableUtils.setVisibleRowCount(this, rowCount);
    }
    
    /**
     * Install key bindings for traversing from this table to the other
     * components within <code>rootC</code>.
     * 
     * @param rootC
     *          the root component that will hold this <code>KongaTable</code>
     * @return
     *          a disposable that uninstalls the bindings in its
     *          {@link Disposable#dispose()} method 
     * 
     * @see ListContainerKeyBindingsInstaller
     */
    public Disposable installKeyTraversalBindings( JComponent rootC )
    {
        // rootC must be non-null, otherwise NullPointerException is thrown before anything is
        // installed.
        Preconditions.checkNotNull(rootC, "c");
        ListContainerKeyBindingsInstaller installer =
            new ListContainerKeyBindingsInstaller(rootC);
        installer.install(this);
        // The installer itself is the Disposable, and disposing it uninstalls the bindings.
        return installer;
    }
    
    /**
     * Set whether editing is terminated when the table loses the focus.
     * 
     * @param terminate
     *          the value of the <code>terminateEditOnFocusLost</code> client
     *          property
     */
    public final void setTerminateEditOnFocusLost( boolean terminate )
    {
        // JTable reads this client property and stops editing when focus leaves the table.
        putClientProperty("terminateEditOnFocusLost", terminate);
    }
    
    @Override
    public final void editingStopped( ChangeEvent e )
    {
        super.editingStopped(e);
        // EDITING goes true only when editCellAt succeeds and false after a stop or cancel. The
        // old and new values always differ, so the event is always delivered.
        firePropertyChange(EDITING, true, false);
    }
    
     @Override
     public final void editingCanceled( ChangeEvent e )
     {
         super.editingCanceled(e);
         firePropertyChange(EDITING, true, false);
     }
 
     @Override
     public final boolean editCellAt( int row, int column, EventObject e )
     {
         boolean result = super.editCellAt(row, column, e);
         if (result)
         {
             firePropertyChange(EDITING, false, true);
         }
         return result;
     }
     
    /**
     * Returns the view value at (<code>row</code>, <code>tableColumn</code>).
     * 
     * @param row
     *          a <code>JTable</code> row index
     * @param tableColumn
     *          a descriptor for the column to access
     * @return
     *      the value, or <code>null</code> if the model is not a
     *      {@link KongaTableModel}
     * 
     * @see KongaTableModel#getValueAt(int, TableColumnMetaData)
     */
    public final Object getValueAt( int row, TableColumnMetaData tableColumn )
    {
        TableModel model = getModel();
        if ( model instanceof KongaTableModel )
        {
            // Returns null rather than failing when a plain TableModel has been set.
            return super.getValueAt(row, convertColumnIndexToView(((KongaTableModel)model).indexOfColumn(tableColumn)));
        }
        return null;
    }
    
    /**
     * Also allow the use of a <code>TableColumnMetaData</code> to access
     * column values, rather than having to look up the index.
     */
    public final boolean editCellAt(
        int row, TableColumnMetaData tableColumn )
    {
        return super.editCellAt(row, convertColumnIndexToView(indexOfColumn(tableColumn)));
    }
    
    public final TableCellEditor getCellEditor(
        int row, TableColumnMetaData tableColumn )
    {
        return super.getCellEditor(row, convertColumnIndexToView(indexOfColumn(tableColumn)));
    }
    
    /**
     * Returns the <code>TableColumnMetaData</code> at <code>colIdx</code>.
     * This assumes that a {@link KongaTableModel} is currently set.
     * 
     * @param colIdx
     *          the column index
     * @return
     *          the metadata describing <code>colIdx</code>
     */
    public final TableColumnMetaData getColumnDescriptor( int colIdx )
    {
        return ((KongaTableModel)getModel()).getColumnDescriptor(colIdx);
    }
    
    /**
     * Switches this table to single selection mode and returns it.
     */
    public final KongaTable withSingleSelection()
    {
        // Returns this so the call can be chained after construction.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return this;
    }

    private final class SortStatusListener implements RowSorterListener
    {
        @Override
        public void sorterChanged( RowSorterEvent e )
        {
            // This checks for null on each event, because the memento is cleared while a restore
            // runs.
            if ( sortStatusMemento != null )
            {
                sortStatusMemento.store(KongaTable.this);
            }
        }
    }
}
