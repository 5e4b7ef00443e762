/*
 * Service that holds the current active objects, each set paired with the provider that set it. It
 * also keeps the registered providers and the listeners, which can follow every provider or only
 * the one with a given id.
 */
package org.alrania.application.ui.window;

import java.util.List;

import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;

public interface ActiveObjectService
{
    List<?> getActiveObjects();
    
    void setActiveObjects( ActiveObjectProvider source, List<?> o );
    
    void addActiveObjectProvider( ActiveObjectProvider p );
    
    void removeActiveObjectProvider( ActiveObjectProvider p );
    
    void addActiveObjectListener( ActiveObjectProviderListener l );
    void removeActiveObjectListener( ActiveObjectProviderListener l );
    
    void addActiveObjectListener( String activeObjectProviderId, ActiveObjectProviderListener l );
    void removeActiveObjectListener( String activeObjectProviderId, ActiveObjectProviderListener l );
}
