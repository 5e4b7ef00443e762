/*
 * Shows the non-folder entities of a project, each with its modification time, in a sortable
 * two-column table. rebuild builds a fresh Model on the calling thread and installs it on the AWT
 * event thread. updateModifiedDate changes one date cell in place. It also queues that change and
 * the following repaint with EventQueue.invokeLater, so both methods may be called off that
 * thread.
 */
package org.alrania.integration.client.ui.entity;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.SortOrder;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityTableCellRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.ui.widget.table.renderer.ListDecorTableRenderer;

/**
 *  A sorted table that shows the modification time stamps of
 *  the items in an {@link IntegrationProject project}.
 */
final class ModifiedAtTable implements UiProvider
{
    private final KongaTable table;
    /**
     * This is volatile because setProject writes it and rebuild reads it, and rebuild is also
     * reached from project-listener callbacks.
     */
    private volatile IntegrationProject project;

    public ModifiedAtTable()
    {
        table = createTable();
    }

    private KongaTable createTable()
    {
        KongaTable table = ComponentFactories.tableFactory().newSortedTable
            ( new Model() );

        // Column 0 holds the entity and column 1 a DateCell, matching createColumnDescriptors.
        table.setCellRendererAt
            ( 0, new IntegrationEntityTableCellRenderer() );

        table.setCellRendererAt
            ( 1, new ListDecorTableRenderer() );

        installSorter( table );
        
        return table;
    }

    private void installSorter( KongaTable table )
    {
        EntityTypeAndNameSorter sort = new EntityTypeAndNameSorter();

        sort.setUseItemTypeForFolders( false );

        // Only column 0 gets this comparator. setSortsOnUpdates re-sorts after cell updates, so a
        // changed date moves its row.
        table.setComparator( 0, sort );
        table.setSortsOnUpdates( true );
    }

    public void setProject( IntegrationProject project )
    {
        this.project = project;
        rebuild();
    }

    public void rebuild()
    {
        // The project is read once, here, on the calling thread; a null project gives an empty
        // model.
        final Model model = project != null
            ? new Model( project )
            : new Model();

        EventQueue.invokeLater( new Runnable(){
            public void run()
            {
                table.setModel( model );
                // After every model swap the table is sorted descending on the date column.
                table.setSortingStatus( 1, SortOrder.DESCENDING );
            }
        });
    }

    @Override
    public void decorate( UiCanvas content )
    {
        table.asUiProvider().decorate( content );
    }

    @Override
    public void requestFocus()
    {
        table.requestFocusInWindow();
    }

    public void updateModifiedDate( final IntegrationEntity item )
    {
        // Folders are never rows, because the project constructor of Model removes them, so their
        // changes are dropped before anything is queued.
        if( item instanceof Folder ) return;

        // The model is fetched inside the task, so the update applies to whichever model is
        // installed when it runs, including one from an earlier queued rebuild.
        EventQueue.invokeLater( new Runnable(){
            public void run()
            {
                ((Model)table.getModel()).updateModifiedDate( item );

                // Repaint in a separate event, after the update has been processed.

                EventQueue.invokeLater( new Runnable(){
                    public void run()
                    {
                        table.repaint();
                    }
                });
            }
        });
    }

    @SuppressWarnings( "serial" )
    private static class Model
        extends TypedAbstractKongaTableModel<IntegrationEntity>
    {
        /**
         * -1 means no row is being updated. Only updateModifiedDate sets another value, and only
         * for the duration of its setValueAt call.
         */
        private int rowToModify = -1;

        public Model()
        {
            super( IntegrationEntity.class, createColumnDescriptors() );
        }

        private static TableColumnMetaData[] createColumnDescriptors()
        {
            return new TableColumnMetaData[] {
                new TableColumnMetaData( "Item", IntegrationEntity.class, false, 200 ),
                new TableColumnMetaData( "Last Modified At", DateCell.class, false, 200 )
            };
        }

        public Model( IntegrationProject project )
        {
            this();

            List<IntegrationEntity> items = project.getAllEntities();
            // Folder entities are removed from the returned list before it becomes the rows.
            Iterables.removeIf( items, Predicates.instanceOf( Folder.class ) );
            addRows( items );
        }

        @Override
        protected Object[] getColumnDataForTypedObject( IntegrationEntity item )
        {
            // Column 0 holds the entity itself and column 1 a DateCell of its current modification
            // time.
            return new Object[] { item, new DateCell( item.getModifiedAt() ) };
        }

        public void updateModifiedDate( IntegrationEntity item )
        {
            for( int i = 0, n = getRowCount(); i < n; i++ ){
                // Rows are matched by reference in a linear scan. An entity with no row, such as
                // one added after the last rebuild, changes nothing.
                if( getRowObjectAt( i ) == item ){
                    rowToModify = i;
                    // rowToModify brackets setValueAt so that isCellEditable reports just this
                    // date cell as editable during the call. Every other time, every cell reads as
                    // not editable.
                    setValueAt( new DateCell( item.getModifiedAt() ), i, 1 );
                    rowToModify = -1;
                    break;
                }
            }
        }

        @Override
        public boolean isCellEditable( int row, int column )
        {
            return row == rowToModify && column == 1;
        }
    }
}
