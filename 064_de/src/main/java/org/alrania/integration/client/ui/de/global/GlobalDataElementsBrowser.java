/*
 * Shows the names held by a GlobalDataElements store in a data-elements widget, which is a tree
 * unless another widget is supplied. When the references table is included, the view becomes a
 * vertical split, and the bottom table lists the references to the one selected element. Changes
 * reported by the store reach a listener that defers a widget update to the event queue and then
 * refreshes that table for the selection head. The context menu always offers Copy, and offers
 * View References, which opens a dialog, only when no table is embedded. Replacing the store moves
 * the listener from the old store to the new one, and dispose detaches it.
 */
package org.alrania.integration.client.ui.de.global;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.alrania.integration.client.ui.de.global.tree.DataElementsTreeWidget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.data.script.de.GlobalDataElementsListener;
import org.alrania.integration.dataelement.DefaultDataElementTemplate;
import org.alrania.integration.dataelement.ui.DeTemplateTransferable;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Acceptor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.ComponentTraverser;
import org.alrania.ui.widget.selection.SelectionWidget;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.util.clipboard.ClipboardUtils;

public class GlobalDataElementsBrowser
    implements
        Disposable,
        UiProvider,
        SelectionWidget
{

    /**
     * Current store, which may be null; the listener is registered on it exactly while it is set
     * here.
     */
    private GlobalDataElements deStore;
    
    /**
     * One instance is kept so that removeListener is given the same object that addListener was
     * given.
     */
    private final GlobalDataElementsListener deStoreListener;
    private final DataElementsWidget deWidget;
    
    /**
     * Null when the browser is built without the table; the null checks throughout choose between
     * the embedded table and the View References dialog.
     */
    private final DataElementReferenceTable referencesTable;
    
    private final ViewReferencesAction viewRefsAction;
    private final CopyAction copyAction;
    
    /**
     * Kept so that each dialog created later by ViewReferencesAction receives the displayer as
     * well.
     */
    private ExpressionSourceDisplayer sourceDisplayer;
    
    /**
     * Constructs a data element browser with a default DataElementsWidget
     * and including a references table.
     */
    public GlobalDataElementsBrowser()
    {
        this( true );
    }
    
    /**
     * Constructs a data element browser with a default DataElementsWidget.
     * @param includeReferencesTable Whether to include the "Used By" table
     *     showing the references to a selected data element.
     */
    public GlobalDataElementsBrowser(boolean includeReferencesTable)
    {
        this( null, includeReferencesTable );
    }
    
    /**
     * Constructs a data element browser using the specified DataElementsWidget
     * component.
     * @param deWidget The data elements component to use, or <code>null</code>
     *     to use the default <code>DataElementsTreeWidget</code>.
     * @param includeReferencesTable Whether to include the "Used By" table
     *     showing the references to a selected data element.
     */
    public GlobalDataElementsBrowser(
        DataElementsWidget deWidget,
        boolean includeReferencesTable)
    {
        // A null argument selects the default tree widget.
        this.deWidget = deWidget != null ? deWidget : new DataElementsTreeWidget();
        this.deStoreListener = new DeStoreListener();
        this.viewRefsAction = new ViewReferencesAction();
        this.copyAction = new CopyAction();
        
        // Both actions read their selection from the widget, so they act on the element selected
        // at the time they run.
        this.viewRefsAction.setSelectionSource( this.deWidget );
        this.copyAction.setSelectionSource( this.deWidget );
        
        if ( includeReferencesTable ) {
            this.referencesTable = new DataElementReferenceTable();
        } else {
            this.referencesTable = null;
        }
        
        configureWidget( includeReferencesTable );
    }
    
    private void configureWidget(boolean includeReferencesTable)
    {
        // The supplier returns a fresh list each time it is asked, so the actions are gathered
        // when each menu is built; View References is left out while the embedded table already
        // shows references.
        deWidget.setActionProvider(
            new Supplier<List<Action>>()
            {
                @Override
                public List<Action> get()
                {
                    List<Action> actions = Lists.newArrayList();
                    actions.add( copyAction );
                    if ( referencesTable == null ) {
                        actions.add( viewRefsAction );
                    }
                    return actions;
                }
            });
        
        // The listener writes to the references table, so it is registered only when that table
        // exists.
        if ( includeReferencesTable ) {
            deWidget.addSelectionListener( new SelectionListenerImpl() );
        }
    }
    
    @Override
    public void dispose()
    {
        // A store may never have been set, so detaching is skipped in that case.
        if ( deStore != null ) {
            deStore.removeListener( deStoreListener );
        }
        
        if ( referencesTable != null ) {
            referencesTable.dispose();
        }
    }
    
    public void setNameFilter( Predicate<String> nameFilter )
    {
        deWidget.setFilter( nameFilter );
    }

    @Override
    public void selectFirst()
    {
        deWidget.selectFirst();
    }
    
    @Override
    public boolean isEmpty()
    {
        return deWidget.isEmpty();
    }
    
    public void setGlobalDataElements(GlobalDataElements deStore)
    {
        // Passing the same instance again, including null twice, returns early, so the listener is
        // not added twice and the widget is not reloaded.
        if ( deStore == this.deStore ) {
            return;
        }
        
        if ( this.deStore != null ) {
            this.deStore.removeListener( deStoreListener );
        }
        
        this.deStore = deStore;
        
        if ( deStore != null ) {
            deStore.addListener( deStoreListener );
            
            // The widget's process comes from the store's process filter, and a store without a
            // filter gives a null process.
            ProcessFilter filter = deStore.getProcessFilter();
            deWidget.setProcess( filter == null ? null : filter.getProcess() );
        } else {
            deWidget.setProcess( null );
        }
        
        // This is also called with null, which clears the widget.
        deWidget.setDataElements( deStore );
    }
    
    public void setIncludeBuiltInDataElements(boolean includeBuiltIn)
    {
        deWidget.setIncludeBuiltInDataElements( includeBuiltIn );
    }
    
    public void setExpressionSourceDisplayer(
        ExpressionSourceDisplayer sourceDisplayer)
    {
        this.sourceDisplayer = sourceDisplayer;
        
        // The displayer is forwarded to the embedded table and is also kept for dialogs created
        // later.
        if ( referencesTable != null ) {
            referencesTable.setExpressionSourceDisplayer( sourceDisplayer );
        }
    }
    
    public void setProcess(IntegrationEntity process)
    {
        deWidget.setProcess( process );
    }
    
    @Override
    public void decorate(UiCanvas showing)
    {
        // The layout depends only on whether the browser was built with the references table.
        if ( referencesTable != null ) {
            layoutWithReferences( showing );
        } else {
            deWidget.decorate( showing );
        }
    }
    
    private void layoutWithReferences(UiCanvas showing)
    {
        KongaSplitPane splitPane = new KongaSplitPane( SwingConstants.VERTICAL );
        splitPane.setOneTouchExpandable( true );
        // A resize weight of 0.5 shares extra height evenly between the widget and the table.
        splitPane.setResizeWeight( 0.5 );
        
        JPanel bottom = BorderLayoutBuilder.fillWith( referencesTable );
        // Permit the bottom panel to be shrunk very small.
        // The traversal does not descend into tables.
        ComponentTraverser.traverse( bottom, new Acceptor<Component>() {
            @Override
            public boolean accept(Component target)
            {
                target.setMinimumSize( new Dimension( 1, 1 ) );
                return ! (target instanceof JTable);
            }
        });
        
        // The plain panel is wrapped so that it can be split alongside the widget, which is itself
        // a UiProvider.
        splitPane.split( deWidget, new UiProviderAdapter( bottom ) );
        
        showing.display( splitPane );
    }

    /**
     * Allows the default action to run when pressing the Enter
     * key or double-clicking on a data element.
     * @param view The action to run, or <code>null</code> to not run
     *     any action.
     */
    public void setDefaultAction(SelectionAction view)
    {
        deWidget.setDefaultAction( view );
    }
    
    @Override
    public void requestFocus() {
        deWidget.requestFocus();
    }
    
    /**
     * Store callbacks are deferred to the event dispatch thread. The selection head is read before
     * update() because the update can change the selection; afterwards the table is refreshed for
     * that head only when it is a String, so other head objects leave the table unchanged.
     */
    private void rebuild()
    {
        EventQueue.invokeLater( new Runnable() {
            @Override
            public void run()
            {
                // Remember the head (active one) of the selection
                OrderedSelection selection = ( OrderedSelection ) 
                    deWidget.getSelection();
                
                Object head = selection.head();
                
                // Update the display
                deWidget.update();
                
                if ( referencesTable != null && head instanceof String ) {
                    // Reselect the head
                    showReferences( ( String ) head );
                }
            }
        });
    }
    
    private void showReferences(String deName)
    {
        // References are fetched from the store at call time; this needs both a store and the
        // embedded table to be present.
        Set refs = 
            deStore.getReferences( deName );
        
        referencesTable.setReferences( refs );
    }
    
    /**
     * Exactly one selected element shows its references, and zero or several clear the table;
     * selecting two names, for example, empties the table. The head is cast to String, so the
     * widget's selection must hold element names.
     */
    private class SelectionListenerImpl implements SelectionListener
    {
        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            final OrderedSelection selection = 
                ( OrderedSelection ) event.getSelection();
                
            if ( selection.size() == 1 ) {
                String deName = ( String ) selection.head();
                showReferences( deName );
            } else {
                // Either nothing was selected,
                // or more than one data element was selected.
                referencesTable.clear();
            }
        }
    }
    
    /**
     * Change and rebuild notifications both go through rebuild(), while a process filter change
     * only passes the new process to the widget without a reload.
     */
    private class DeStoreListener implements GlobalDataElementsListener
    {
        
        @Override
        public void dataElementStoreChanged()
        {
            rebuild();
        }
        
        @Override
        public void dataElementStoreRebuilt()
        {
            rebuild();
        }

        @Override
        public void processFilterChanged(ProcessFilter newFilter)
        {
            deWidget.setProcess( newFilter == null ? null : newFilter.getProcess() );
        }
        
    }
    
    /**
     * Offered in the menu only when no table is embedded; shows the references in a dialog that
     * has only an OK button.
     */
    @SuppressWarnings("serial")
    private class ViewReferencesAction 
        extends 
            AbstractSingleObjectSelectionAction<String>
    {
        public ViewReferencesAction()
        {
            super( String.class, "View References..." );    
        }
        
        @Override
        protected void run(final String selected, ActionEvent evt)
        {
            // Use invokeLater to allow menu to close first
            EventQueue.invokeLater( new Runnable() {
                @Override
                public void run()
                {
                    showReferences( selected );
                }
            });
        }
        
        private void showReferences(String deName)
        {
            // This shadows the outer showReferences and builds a new table each time, captioned
            // for example "References to X:" for element X, and shows it over the active window.
            Set refs = 
                deStore.getReferences( deName );
            
            DataElementReferenceTable refsTable = new DataElementReferenceTable();
            refsTable.setReferences( refs )
                .setCaption( "References to " + deName + ":" )
                .setExpressionSourceDisplayer( sourceDisplayer );
            
            Window w = UiUtils.getActiveWindow();
            
            UiProviderDialogDisplayer.display(
                w, 
                refsTable, 
                "Data Element References", 
                KongaDialog.OK_ONLY, 
                GlobalDataElementsBrowser.class );
        }
    }
    
    /**
     * Static because it uses no browser state; it puts a template for the selected name on the
     * system clipboard, the same kind of transferable a single-item drag produces in
     * ListTransferHandlerImpl.
     */
    @SuppressWarnings("serial")
    private static class CopyAction extends AbstractSingleObjectSelectionAction<String>
    {
        public CopyAction()
        {
            super( String.class, "Copy" );
        }

        @Override
        protected void run(String selected, ActionEvent evt)
        {
            DefaultDataElementTemplate template = 
                new DefaultDataElementTemplate( selected );
            
            DeTemplateTransferable transferable = new DeTemplateTransferable( template );
            
            ClipboardUtils.copyToSystemClipboard( transferable );
        }

    }
    
}
