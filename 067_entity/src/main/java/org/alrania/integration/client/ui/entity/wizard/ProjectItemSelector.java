package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Supplier;

import java.awt.EventQueue;

import javax.swing.JComponent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.input.InputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.Binding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.Property;

/**
 * Allows the user to select a project item - one of a given type - from the
 * project tree. The selected item's properties are displayed in an editor
 * panel.
 *
 * @param <T>
 *            the type of project item
 */
public final class ProjectItemSelector< T extends IntegrationEntity >
    implements UiProvider, Disposable
{
    private final TreeWidget< T > itemSelector;
    private final EditorPanelService itemDisplayer;
    private final boolean useDialog;

    public static ProjectItemSelector< Source > forSources( EntityExplorerSupport explorerSupport,
            EditorPanel editor )
    {
        return new ProjectItemSelector< Source >( Source.class, EntityType.Source, explorerSupport, editor );
    }

    public static ProjectItemSelector< Schedule > forSchedules( EntityExplorerSupport explorerSupport, EditorPanel editor )
    {
        // Schedules are optional, so a "none" entry is offered and the user can leave the schedule
        // unset.
        ProjectItemSelector< Schedule > selector = new ProjectItemSelector< Schedule >( Schedule.class, EntityType.Schedule, explorerSupport, editor );
        selector.setOptional( true );
        selector.setSelectorLabel( "Run on schedule:" );
        return selector;
    }

    public static ProjectItemSelector< TextDocument > forTextDocuments( final EntityExplorerSupport explorerSupport,
            final EditorPanel editor )
    {
        return new ProjectItemSelector< TextDocument >( TextDocument.class, EntityType.Document, explorerSupport, editor );
    }

    public ProjectItemSelector( Class< T > entityClass, EntityType type,
            EntityExplorerSupport explorerSupport, EditorPanel editor )
    {
        this( entityClass, type, explorerSupport, editor, false );
    }

    public ProjectItemSelector( Class< T > entityClass, EntityType type,
            EntityExplorerSupport explorerSupport, EditorPanel editor, boolean singleItemMode )
    {
        // This must run before createSelector, which reads the project explorer from
        // itemDisplayer.
        itemDisplayer = new EditorPanelService( explorerSupport, editor, singleItemMode );
        itemSelector = createSelector( type, entityClass );
        // In single item mode, decorate shows only the selector and does not lay out the editor
        // panel.
        useDialog = singleItemMode;
    }

    private TreeWidget< T > createSelector( EntityType type, Class< T > entityClass )
    {
        TreeWidget< T > widget = new TreeWidget< T >( itemDisplayer.getProjectExplorer(), type, entityClass, null, Request.Source.WIZARD );
        widget.setEditAutomaticallyOnSelection( true );
        widget.addSelectionListener( new SelectionListener()
        {
            public void selectionChanged( final SelectionChangedEvent e )
            {
                // Only deselection saves and closes the editor here; a change to another item does
                // nothing in this listener.
                if ( getSelectedItem() == null )
                {
                    // deselected, clean up
                    saveAndCloseEDT();
                }
            }
        });
        return widget;
    }

    /**
     * Whether the current state is "saving". This is used to prevent recursive
     * saving.
     */
    private boolean saving;

    /**
     * Runs on the EDT.
     */
    private boolean saveAndCloseEDT()
    {
        // This is only checked when assertions are enabled. Callers off the EDT must go through
        // saveAndClose.
        assert EventQueue.isDispatchThread();

        // A re-entrant call while a save is in progress reports success without saving a second
        // time.
        if ( saving )
        {
            return true;
        }

        saving = true;
        try
        {
            return itemDisplayer.prepareForRemoval( true );
        }
        finally
        {
            // The flag is reset even if prepareForRemoval throws, so one failure does not block
            // later saves.
            saving = false;
        }
    }

    public void setEditAutomaticallyOnSelect( final boolean value )
    {
        itemSelector.setEditAutomaticallyOnSelection( value );
    }

    public void setSelectorLabel( String label )
    {
        itemSelector.setSelectorLabel( label );
    }

    public void setNewEntityCallback( final UiEntityFactoryCallback callback )
    {
        itemSelector.setNewEntityCallback( callback );
    }

    public void setFilter( EntityFilter filter )
    {
        itemSelector.setFilter( filter );
    }

    public void setOptional( boolean b )
    {
        itemSelector.setIncludeNoneItem( b );
    }

    /**
     * Sets whether the item selection is enabled. Automatically clears the
     * selection and closes the editor panel if disabled.
     *
     * @param enable
     *            whether enabled
     */
    public void setEnabled( boolean enable )
    {
        // The editor is closed before the selection is cleared, so it is already shut when the
        // deselection listener calls saveAndCloseEDT.
        if ( !enable )
        {
            itemDisplayer.forceCloseWithoutSaving();
            itemSelector.clearSelection();
        }

        itemSelector.setEnabled( enable );
    }

    /**
     * Returns the currently selected item.
     *
     * @return the selected item, or {@code null} for none
     */
    public T getSelectedItem()
    {
        return itemSelector.getSelectedEntity();
    }

    /**
     * Sets the id of the item to select.
     *
     * @param id
     *            the item's id
     */
    public void setSelectedItemId( IntegrationEntityId id )
    {
        itemSelector.setSelectedEntity( id );
    }

    /**
     * Clears the selection and closes the displayer but does not undo any
     * changes to the item.
     */
    public void clearSelection()
    {
        // The editor is closed after saving before the selection is cleared, so the deselection
        // listener finds it already closed.
        itemDisplayer.forceCloseAfterSaving();
        itemSelector.clearSelection();
    }

    /**
     * Closes the displayer without undoing any changes to the item.
     */
    public void forceCloseAfterSaving()
    {
        itemDisplayer.forceCloseAfterSaving();
    }

    /**
     * Opens the displayer for the given item.
     *
     * @param item
     *            the item to display
     */
    public void openEditorFor( final T item )
    {
         itemDisplayer.openEditorFor( item );
    }

    @Override
    public void dispose()
    {
        // Any unsaved edits in the open editor are discarded, not saved.
        itemSelector.dispose();
        closeWithoutSaving();
    }

    /**
     * Closes the displayer without saving changes to the item.
     */
    public void closeWithoutSaving()
    {
        itemDisplayer.forceCloseWithoutSaving();
    }

    public boolean closeGracefully()
    {
        return itemDisplayer.prepareForRemoval( false );
    }

    /**
     * Saves and closes the item editor. Runs on any thread.
     *
     * @return success
     */
    public boolean saveAndClose()
    {
        // The work runs on the EDT because saveAndCloseEDT asserts that it does. The Boolean
        // result is returned to the caller's thread.
        return UiThreadSupplier.call( new Supplier<Boolean>() {
            @Override
            public Boolean get()
            {
                return saveAndCloseEDT();
            }
        });
    }

    /**
     * Saves the item editor without closing it, or saves a new item that
     * hasn't been edited. Runs on any thread.
     *
     * @return true if the current item was saved successfully, false otherwise
     */
    public boolean save()
    {
        return UiThreadSupplier.call( new Supplier<Boolean>() {
            @Override
            public Boolean get()
            {
                // This defaults to true, so having no open editor and no transient item counts as
                // success.
                boolean result = true;

                // An open in-place editor takes precedence; the selected item is only saved
                // directly when no editor is open.
                if ( itemDisplayer.getOpenEditor() != null ) // in-place editor
                {
                    result = itemDisplayer.saveCurrentEditor();
                }
                else // item selector
                {
                    IntegrationEntity entity = getSelectedItem();
                    // Only a transient (never saved) item is saved here; an existing, unedited
                    // item needs no save.
                    if ( entity != null && entity.isTransient() )
                    {
                        try
                        {
                            result = entity.save();
                        }
                        catch ( InterchangeSavingException ex )
                        {
                            // On failure the error is logged, the entity's page is opened so the
                            // user can see it, and false is returned.
                            ErrorLog.attention( getClass(), null, ex );
                            // display entity
                            UiCompanion.of( entity ).openPage();

                            result = false;
                        }
                    }
                }

                return result;
            }
        });
    }

    /**
     * Adds a listener to be notified of selection changes.
     *
     * @param l
     *            the listener
     */
    public void addSelectionListener( SelectionListener l )
    {
        itemSelector.addSelectionListener( l );
    }

    /**
     * Removes a selection change listener.
     *
     * @param l
     *            the listener
     */
    public void removeSelectionListener( SelectionListener l )
    {
        itemSelector.removeSelectionListener( l );
    }

    /**
     * Selects the only available item, if there is one, performs no action if
     * there is more than one.
     */
    public void selectOnlyAvailableItem()
    {
        itemSelector.selectOnlyAvailableItem();
    }

    /**
     * Returns input field for the selector, for use in an input panel.
     *
     * @param title
     *            the display title
     * @return the input field
     */
    public InputField asInputField( String title )
    {
        return itemSelector.asInputField( title );
    }

    @Override
    public void decorate( final UiCanvas canvas )
    {
        JComponent selectorComponent = getSelectorComponentForLayout( false );

        // In dialog mode the editor panel is not part of this layout.
        if ( useDialog )
        {
            canvas.display( selectorComponent );
        }
        else
        {
            Vertical.borderLayout().withGap( 8 ).of(
                    selectorComponent, itemDisplayer )
                    .decorate( canvas );
        }
    }

    @Override
    public void requestFocus()
    {
        itemSelector.requestFocus();
    }

    public void layoutIn( TwoColumnPanel panel )
    {
        // At least two components are expected; they become the left and right cells of the first
        // row.
        JComponent[] rowComponents = itemSelector.getLayoutComponents( true );

        panel.addRow( rowComponents[ 0 ], rowComponents[ 1 ] );
        // These are set between the two rows so they apply to the editor row, which has no left
        // component.
        panel
                .withRightFill( GridBagLayoutPanel.Fill.BOTH )
                .withRightWeights( 1.0, 1.0 );
        panel.addRow( null, BorderLayoutBuilder.fillWith( itemDisplayer ) );
    }

    public JComponent getSelectorComponentForLayout( boolean applyBorder )
    {
        // decorate passes false, so the selector is wrapped in an invisible panel there.
        return applyBorder ? new BorderLayoutBuilder().north( itemSelector )
                .container() : InvisiblePanel.of( itemSelector );
    }

    public JComponent getEditorComponentForLayout()
    {
        return BorderLayoutBuilder.fillWith( itemDisplayer );
    }

    public Binding bindWith( final Property< T > entityProperty )
    {
        // The binding adds a listener to the selector. Dispose it when done so the listener is
        // removed.
        return new SelectionWidgetBinding< T >( itemSelector, entityProperty );
    }

    public void installUndoRedo( final UndoRedoInstaller installer )
    {
        itemSelector.installUndoRedo( installer );
    }

    public boolean accepts( final IntegrationEntity entity )
    {
        return itemSelector.accepts( entity );
    }
}
