/*
 * Adapts a KongaTable into a selection source whose selection holds both the row objects and their
 * table row indices. A private listener on the table's selection model rebuilds and caches an
 * IndexedSelection each time a selection change settles, then notifies listeners through
 * SelectionSourceWidgetSupport. Setting the selection goes the other way: the table's rows are
 * changed and the cache follows from the resulting events. The table's model must be a
 * KongaRowTableModel, because row objects are read from it.
 */
package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSourceWidgetSupport;

public final class KongaRowTable
    implements UiProvider, MutableSelectionSource
{
    private final KongaTable adaptee;
    private final SelectionHandler selectionHandler;
    private final SelectionSourceWidgetSupport selectionSupport;
    
    public KongaRowTable( KongaTable adaptee )
    {
        // Checked here because getModel casts without testing and the handler reads
        // getRowObjectAt.
        Preconditions.checkArgument(
            adaptee.getModel() instanceof KongaRowTableModel,
            "The model must be a KongaRowTableModel");
        this.adaptee = adaptee;
        selectionHandler = new SelectionHandler();
        this.adaptee.getSelectionModel().addListSelectionListener(
            selectionHandler);
        // Holds the listeners and the default action, and is given both this source and the table.
        selectionSupport = new SelectionSourceWidgetSupport(this, adaptee);
    }
    
    public KongaTable getAdaptee()
    {
        return adaptee;
    }
    
    public void setModel( KongaRowTableModel model )
    {
        adaptee.setModel(model);
    }
    
    public KongaRowTableModel getModel()
    {
        return (KongaRowTableModel)adaptee.getModel();
    }
    
    public void selectFirstRow()
    {
        adaptee.selectFirstRow();
    }

    @Override
    public void decorate( UiCanvas canvas )
    {
        JScrollPane sp = TableUtils.wrapInScrollPreserveWidth(adaptee);
        JLabel label = adaptee.getLabel();
        // Without a label the scroll pane fills the canvas; otherwise the label is placed above
        // it.
        if ( label == null )
        {
            canvas.display(sp);
        }
        else
        {
            new BorderLayoutBuilder(0, 2)
                .north(label)
                .center(sp)
                .decorate(canvas);
        }
    }

    @Override
    public void requestFocus()
    {
        adaptee.requestFocusInWindow();
    }

    @Override
    public IndexedSelection getSelection()
    {
        return selectionHandler.getSelection();
    }

    @Override
    public void setSelection( Selection sel )
    {
        // Null is treated as the empty selection, which simply clears the table.
        if (sel == null)
        {
            sel = IndexedSelection.EMPTY;
        }
        // Only indexed selections are accepted because rows are reselected by index.
        Preconditions.checkArgument(sel instanceof IndexedSelection,
            "sel must be null or an IndexedSelection");
        selectionHandler.setSelection((IndexedSelection)sel);
    }

    public void setDefaultAction( SelectionAction a )
    {
        selectionSupport.setDefaultAction(a);
    }

    public SelectionAction getDefaultAction()
    {
        return selectionSupport.getDefaultAction();
    }

    @Override
    public void addSelectionListener( SelectionListener l )
    {
        selectionSupport.addListener(l);
    }

    @Override
    public void removeSelectionListener( SelectionListener l )
    {
        selectionSupport.removeListener(l);
    }

    public void clearSelection()
    {
        adaptee.clearSelection();
    }

    public void installActions( Action... actions )
    {
        for ( Action a: actions )
        {
            installAction(a);
        }
    }

    public void installAction( Action a )
    {
        // A SelectionAction is first bound to this table as its source so it can read the current
        // selection; every action, of either kind, then gets its key binding.
        if (a instanceof SelectionAction)
        {
            ((SelectionAction)a).setSelectionSource(this);
        }
        installKeyBinding(a);
    }

    public void installKeyBinding( Action a )
    {
        ActionKeyBinding.install(a, adaptee);
    }
    
    private class SelectionHandler implements ListSelectionListener
    {
        private IndexedSelection selection = IndexedSelection.EMPTY;
        
        @Override
        public void valueChanged( ListSelectionEvent e )
        {
            // Events during a drag or other adjusting gesture are skipped, so listeners hear once
            // per finished change.
            if ( e.getValueIsAdjusting() )
            {
                return;
            }
            // These are view rows. Each object is fetched after converting to a model row, while
            // the view indices themselves are stored, so under sorting view row 0 might yield the
            // object of model row 5 with index 0 kept.
            int[] selRows = adaptee.getSelectedRows();
            Object[] objects = new Object[selRows.length];
            handleTableSelection(getModel(), selRows, objects);
            onNewSelection(
                SelectionFactory.newIndexedSelection(objects, selRows));
        }
        
        private void handleTableSelection(
            KongaRowTableModel model, int[] selRows, Object[] objs )
        {
            int i = 0;
            for ( int tableRow: selRows )
            {
                objs[i++] =
                    model.getRowObjectAt(adaptee.convertRowIndexToModel(tableRow));
            }
        }
        
        private void onNewSelection( IndexedSelection sel )
        {
            // The cache is updated before firing so listeners that call getSelection see the new
            // value.
            selection = sel;
            selectionSupport.fireSelectionChange(sel);
        }
        
        public IndexedSelection getSelection()
        {
            return selection;
        }
        
        public void setSelection( IndexedSelection sel )
        {
            // Clearing first makes sel replace the old selection rather than add to it. Each
            // change fires valueChanged, so the cached selection is rebuilt from the table's own
            // events rather than copied from sel.
            adaptee.clearSelection();
            if ( !sel.isEmpty() )
            {
                setTableSelection(sel);
            }
        }
        
        private void setTableSelection( IndexedSelection sel )
        {
            // The indices are used as view rows, matching what valueChanged stores. Adding one-row
            // intervals keeps non-adjacent rows, such as 1 and 4, without selecting rows between
            // them.
            for ( int idx: sel.indeces() )
            {
                adaptee.addRowSelectionInterval(idx, idx);
            }
        }
    }
}
