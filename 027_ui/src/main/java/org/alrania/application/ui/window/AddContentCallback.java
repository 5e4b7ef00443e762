/*
 * Reports how an attempt to add window section content ended.
 */
package org.alrania.application.ui.window;

public interface AddContentCallback
{
    void cancelled();
    
    void contentAdded( WindowSection section, WindowSectionContent content );

    void failed( Exception e );
}
