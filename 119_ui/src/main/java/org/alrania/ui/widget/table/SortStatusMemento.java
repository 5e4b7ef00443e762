package org.alrania.ui.widget.table;

/**
 * Memento interface for {@link KongaTable} that stores the sort status of the
 * <code>KongaTable</code>.
 * 
 * @see KongaTable#setSortStatusMemento(SortStatusMemento)
 */
public interface SortStatusMemento
{
    /**
     * Invoked to store the sort state, for example when it changes.
     * 
     * @param table
     *          the table whose sort state is stored
     */
    void store( KongaTable table );
    
    /**
     * Invoked when this memento is set on a table, to restore the stored
     * sort state.
     * 
     * @param table
     *          the table whose sort state is restored
     */
    void restore( KongaTable table );
}
