/*
 * Toggles a show-mapped-nodes-only mode on one tree of a transformation page, and the subclass
 * picks the tree through getTreeComponent. The selected state lives in the action's
 * "ToggleAction#ON_OFF" value, which starts at false and is synced from the tree once the page has
 * finished loading. Each execute flips that flag, pushes the new value to the tree and then
 * records it on the action.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.ui.action.ToggleAction;

/**
 * An action that toggles visibility of mapped nodes on or off on the left or
 * right mapping tree. The source or target tree is selected by a subclass.
 */
abstract class AbstractShowMappedNodesAction
        extends AbstractApplicationAction
        implements ToggleAction
{
    protected final TransformationPage page;

    public AbstractShowMappedNodesAction( final String actionName,
                                          final TransformationPage page )
    {
        super( actionName, TransformationActionDictionary.DICTIONARY );
        
        this.page = page;
        
        // Sets the initial value so isSelected reads false before the page-loading job has synced
        // with the tree.
        putValue( "ToggleAction#ON_OFF", Boolean.FALSE );

        addPageLoadingJob( page );
    }

    private void addPageLoadingJob( final TransformationPage page )
    {
        // The tree component is first read in this job rather than in the constructor, so the page
        // must have finished loading before the tree is touched.
        page.addPostPageLoadingJob( new Runnable()
        {
            public void run()
            {
                updateSelectedState();
            }
        } );
    }

    /**
     * Gets the source or target tree component of the given page, depending on
     * the action type.
     */
    protected abstract TreeComponent getTreeComponent( final TransformationPage page );

    private void updateSelectedState()
    {
        setSelected( getTreeComponent( page ).isShowMappedNodesOnly() );
    }

    public final void execute( final ActionEvent event )
    {
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                // Derived from the action's own flag, not from the tree, so a flag of false sets
                // the tree to true.
                final boolean b = !isSelected();
                final TreeComponent treeComponent = getTreeComponent( page );
                treeComponent.setShowMappedNodesOnly( b );
                setSelected( b );
            }
        } );
    }

    public final boolean isSelected()
    {
        final Object value = getValue( "ToggleAction#ON_OFF" );
        // A missing or non-Boolean value counts as not selected.
        return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : false;
    }

    public final void setSelected( final boolean b )
    {
        putValue( "ToggleAction#ON_OFF", Boolean.valueOf( b ) );
    }
}
