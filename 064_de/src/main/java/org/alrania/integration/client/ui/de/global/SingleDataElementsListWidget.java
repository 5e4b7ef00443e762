/*
 * A DataElementsWidget backed by a flat list that ignores the process. Each update rebuilds the
 * list from the store's names plus, when enabled, the built-in names, merged into a set so that
 * duplicates appear once. Updates keep the selection, except after the store is replaced.
 */
package org.alrania.integration.client.ui.de.global;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.de.BuiltInDataElements;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;

public final class SingleDataElementsListWidget 
	implements 
		DataElementsWidget
{

	private final DataElementsList list;
	
	private GlobalDataElements deStore;
	
	/**
	 * Defaults to false, so built-in names are left out until they are turned on.
	 */
	private boolean includeBuiltInDataElements;
	

	public SingleDataElementsListWidget()
	{
	    this.list = new DataElementsList();
	}
	
	@Override
	public void setProcess(IntegrationEntity process)
	{
		// Ignore
	}
	
	@Override
	public void setDataElements(GlobalDataElements deStore)
	{
		this.deStore = deStore;
		// A new store drops the previous selection, because its names may differ.
		update( false );
	}
	
	private void update(boolean keepSelection)
	{
	    // A name present in both the store and the built-ins is listed once; the set itself gives
	    // no order.
	    Set<String> dataElements = Sets.newHashSet();
	    if ( deStore != null ) {
			dataElements.addAll( deStore.getAllDataElements() );
		}
	    
	    if ( includeBuiltInDataElements ) {
	        dataElements.addAll( BuiltInDataElements.getBuiltInDataElements() );
	    }
	    
	    list.setDataElements( dataElements, keepSelection );
	}
	
	@Override
	public void update()
	{
	    update( true );
	}
	
	@Override
    public void setDefaultAction(SelectionAction view)
	{
	    list.setDefaultAction( view );
	}
    
	@Override
    public void setIncludeBuiltInDataElements(boolean included)
	{
        this.includeBuiltInDataElements = included;
        
        // With no store set, the flag is only recorded and takes effect at the next
        // setDataElements call; enabling built-ins before a store arrives therefore shows nothing
        // yet.
        if ( deStore != null ) {
            update( true );
        }
	}
	
	@Override
	public void setActionProvider(Supplier<List<Action>> actionProvider)
	{
	    list.setActionProvider( actionProvider );
	}
	
	@Override
	public void decorate(UiCanvas showing)
	{
		list.decorate( showing );
	}
	
	@Override
	public void requestFocus() {
	    list.requestFocus();
	}
	
	@Override
    public void addSelectionListener(SelectionListener selectionListener)
	{
	    list.addSelectionListener( selectionListener );
	}
	
	public void removeSelectionListener(SelectionListener selectionListener) {
        // Delegates to the list, as the other selection methods do.
        list.removeSelectionListener( selectionListener );
    }
	
	@Override
    public OrderedSelection getSelection()
	{
	    return list.getSelection();
	}
    
    @Override
    public void setFilter(Predicate<String> filter)
    {
        list.setFilter( filter );
    }
    
    @Override
    public void selectFirst()
    {
        list.selectFirst();
    }
    
    @Override
    public boolean isEmpty()
    {
        return list.isEmpty();
    }
    
}
