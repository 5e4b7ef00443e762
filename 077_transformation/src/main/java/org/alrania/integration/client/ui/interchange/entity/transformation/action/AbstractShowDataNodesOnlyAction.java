package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceEDTListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.ui.action.ToggleAction;

/**
 * An action that toggles visibility of nodes with data on or off on the left or
 * right mapping tree. The source or target tree is selected by a subclass;
 * <code>TreeMapper</code> provides access to the trees.
 */
abstract class AbstractShowDataNodesOnlyAction
        extends AbstractApplicationAction
        implements ToggleAction
{
    protected final TransformationPage page;

    private final MappingTreeDataServiceListener dataServiceListener;
    private PropertyChangeListener treeListener;

    /** Set while this action changes the tree, so the tree listener ignores the change. */
    private boolean internalChange;

    public AbstractShowDataNodesOnlyAction( final String actionName,
                                            final TransformationPage page )
    {
        super( actionName, TransformationActionDictionary.DICTIONARY );
        
        this.page = page;
        
        dataServiceListener = new MappingTreeDataServiceEDTListener( createDataServiceListener() );
        
        // Starts unselected. The real flag is read from the tree only after the page has loaded.
        putValue( "ToggleAction#ON_OFF", Boolean.FALSE );

        addPageLoadingJob( page );
    }

    private void addPageLoadingJob( final TransformationPage page )
    {
        // Listener registration, the initial state and enablement all wait until the page has
        // loaded. Only then are the tree mapper and data service accessed.
        page.addPostPageLoadingJob( new Runnable()
        {
            public void run()
            {
                listenToDataService();
                listenToTree();
                updateSelectedState();
                final boolean available = isAvailable();
                setEnabled( available );
            }
        } );
    }

    /**
     * Creates the listener that is registered with the page's tree data service.
     */
    protected abstract MappingTreeDataServiceListener createDataServiceListener();

    private void listenToDataService()
    {
        page.getTreeDataService().addListener( dataServiceListener );
    }

    private void listenToTree()
    {
        // when the tree's show-data-nodes-only flag changes elsewhere, the
        // action should follow
        treeListener = new PropertyChangeListener()
        {
            public void propertyChange( final PropertyChangeEvent evt )
            {
                // The listener is registered only for this property name.
                assert "showDataNodesOnly".equals( evt.getPropertyName() );
                // Changes made by toggle() are skipped here because toggle() sets the selected
                // state itself. Changes from anywhere else are mirrored into the action.
                if( !internalChange )
                {
                    setSelected( (Boolean) evt.getNewValue() );
                }
            }
        };

        getTreeComponent( page.getTreeMapper() )
                .addPropertyChangeListener( "showDataNodesOnly", treeListener );
    }

    /**
     * Gets the source or target tree component depending on the action type.
     * Implementing classes should return one of the tree mapper's tree
     * components, either <code>TreeMapper.m_sourceTreeComponent</code> or
     * <code>TreeMapper.m_targetTreeComponent</code>.
     */
    protected abstract TreeComponent getTreeComponent( final TreeMapper treeMapper );

    private void updateSelectedState()
    {
        setSelected( getTreeComponent( page.getTreeMapper() )
                .isShowDataNodesOnly() );
    }

    /**
     * Returns <code>true</code> if the action may be enabled.
     */
    protected abstract boolean isAvailable();

    public final void execute( final ActionEvent event )
    {
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                toggle();
            }
        } );
    }

    private void toggle()
    {
        final boolean b = !isSelected();
        final TreeComponent treeComponent = getTreeComponent( page.getTreeMapper() );
        
        // The flag is set only around the tree call, so the event the tree fires during it is
        // ignored.
        internalChange = true;
        treeComponent.setShowDataNodesOnly( b );
        internalChange = false;
        
        setSelected( b );
    }

    @Override
    public final void setEnabled( final boolean newValue )
    {
        // Every enable request is combined with isAvailable(). A caller therefore cannot enable
        // the action while it is unavailable.
        super.setEnabled( newValue && isAvailable() );
    }
    
    public final boolean isSelected()
    {
        final Object value = getValue( "ToggleAction#ON_OFF" );
        // A missing or non-Boolean value reads as unselected.
        return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : false;
    }

    public final void setSelected( final boolean b )
    {
        putValue( "ToggleAction#ON_OFF", Boolean.valueOf( b ) );
    }

    /**
     * Removes both listeners. The tree listener exists only if the post-load job has run, hence
     * the null check below.
     */
    public final void dispose()
    {
        removeDataServiceListener();
        removeTreeListener();
    }

    private void removeDataServiceListener()
    {
        page.getTreeDataService().removeListener( dataServiceListener );
    }

    private void removeTreeListener()
    {
        if( treeListener != null )
        {
            getTreeComponent( page.getTreeMapper() )
                    .removePropertyChangeListener( "showDataNodesOnly", treeListener );
        }
    }
}
