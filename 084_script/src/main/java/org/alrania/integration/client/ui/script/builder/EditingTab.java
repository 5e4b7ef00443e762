/*
 * Lays out a set of editing panels and skips null providers: none yields no component and isEmpty
 * returns true, one fills a plain panel, and several are chained through nested split panes. With
 * providers A, B and C, the outer pane holds A on the left and an inner pane on the right, whose
 * left is B and whose right is C.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.split.KongaSplitPane;

class EditingTab
{
    private final JComponent ui;
    
    public EditingTab( UiProvider... uiProviders )
    {
        final List<UiProvider> active = getActiveProviders( uiProviders );
        
        if( active.isEmpty() )
        {
            ui = null;
        }
        else if( active.size() == 1 )
        {
            ui = BorderLayoutBuilder.fillWith( active.get( 0 ) );
        }
        else
        {
            // The field is set before splitParts, so ui keeps the outermost pane while splitParts
            // moves its own reference inward.
            final KongaSplitPane splitPane = createSplitPane();
            ui = splitPane;
            splitParts( active, splitPane );
        }
    }
    
    public boolean isEmpty()
    {
        return ui == null;
    }
    
    public JComponent getUi()
    {
        return ui;
    }
    
    /**
     * Each part gets half of any extra space in its pane, with a 4-pixel divider.
     */
    private KongaSplitPane createSplitPane()
    {
        final KongaSplitPane splitPane = 
            ComponentFactories.splitPaneFactory().newSplitPane( 1 );
        
        splitPane.setDividerSize( 4 );
        splitPane.setResizeWeight( 0.5 );
        
        return splitPane;
    }
    
    private static JComponent wrap( UiProvider uiProvider )
    {
        final JComponent panel = BorderLayoutBuilder.fillWith( uiProvider );
        // Stops a divider from squeezing any part below 150 pixels wide.
        panel.setMinimumSize( new Dimension( 150, 0 ) );
        return panel;
    }
    
    private List<UiProvider> getActiveProviders( UiProvider... uiProviders )
    {
        final List<UiProvider> active = Lists.newArrayList();
        
        for( UiProvider provider : uiProviders )
        {
            if( provider != null )
            {
                active.add( provider );
            }
        }
        
        return active;
    }
    
    private void splitParts( List<UiProvider> active, KongaSplitPane splitPane )
    {
        for( int i = 0; i < active.size(); i++ )
        {
            final JComponent part = wrap( active.get( i ) );
            
            // A pane is filled on the left first; its right side is filled by addRightComponent,
            // which may return a deeper pane for the next part.
            if( splitPane.getLeftComponent() == null )
            {
                splitPane.setLeftComponent( part );
            }
            else if( splitPane.getRightComponent() == null )
            {
                splitPane = addRightComponent( active, splitPane, i, part );
            }
        }
    }

    private KongaSplitPane addRightComponent( 
        List<UiProvider> active,
        KongaSplitPane splitPane,
        int i,
        JComponent part )
    {
        // Only the last part goes directly on the right; each earlier part starts a new pane that
        // takes the right slot, and that pane becomes the target for the following part.
        if( i == active.size() - 1 )
        {
            splitPane.setRightComponent( part );
        }
        else
        {
            final KongaSplitPane anotherSplitPane = createSplitPane();
            anotherSplitPane.setLeftComponent( part );
            splitPane.setRightComponent( anotherSplitPane );
            splitPane = anotherSplitPane;
        }
        
        return splitPane;
    }
}
