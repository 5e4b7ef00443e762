package org.alrania.ui.selection;

import java.util.EventObject;

/**
 * An object sent to registered SelectionListeners when the selection of an object changes.
 */
@SuppressWarnings("serial")
public final class SelectionChangedEvent
extends EventObject
{
    private final Selection selection;

    /**
     * newSelection is stored as given. It is not checked for null.
     */
    public SelectionChangedEvent(Object source, Selection newSelection)
    {
        super(source);
        this.selection = newSelection;
    }
    
    public Selection getSelection() {
        return selection;
    }
}
