package org.alrania.application.ui.window;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.alrania.application.ui.action.delegator.ActionDelegator;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.toolbar.ToolBarManager;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
 * Represents an Application Window. A {@code ApplicationWindow} is capable of
 * showing {@code View}s and {@code Editor}s.
 * 
 * 
 * <h3>Other Types</h3>
 * 
 * <ul>
 * <li>{@link EditorService}: Responsible for loading/displaying/exiting editors.</li>
 * <li>{@link ViewManager}: Responsible for showing/hiding views, binding views to shortcuts.</li>
 * <li>{@link MenuManager}: Responsible for creating new menu groups and/or adding menu items.</li>
 * <li>{@link ToolBarManager}: Responsible for creating new tool bar sections and/or adding tool bar contributions.</li>
 * <li>{@link WindowSection}: A main element of the {@code ApplicationWindow}, e.g. the editor section, or a shortcut bar section.</li>
 * </ul>
 * 
 */
public interface ApplicationWindow extends WaitService
{
    /**
     * Defines the major sections of an application window.
     */
    enum SectionPosition
    {
        /**
         * A window need not support every position; getWindowSection returns null for those it
         * lacks.
         */
        CENTER,
        WEST,
        SOUTH,
        EAST
    }

    /**
     * These constants alias the enum values, so callers can write ApplicationWindow.CENTER.
     */
    SectionPosition CENTER = SectionPosition.CENTER;
    SectionPosition WEST = SectionPosition.WEST;
    SectionPosition SOUTH = SectionPosition.SOUTH;
    SectionPosition EAST = SectionPosition.EAST;


    /**
     * @return the "frame", i.e. the {@code JFrame}, of this window
     */
    JFrame getFrame();

    /**
     * @return the {@link EditorService} of this window.
     */
    EditorService getEditorService();
    
    /**
     * @return the {@link ViewManager} of this window.
     */
    ViewManager getViewManager();

    /**
     * @return the {@link MenuManager} of this window.
     */
    MenuManager getMenuManager();
    
    /**
     * @return the {@link ToolBarManager} of this window.
     */
    ToolBarManager getToolBarManager();


    /**
     * @param p the position of the window section to get
     * @return the specified window section, or {@code null} if the window does not support
     *         a section at the given position.
     */
    WindowSection getWindowSection( SectionPosition p );

    WindowSection getActiveWindowSection();
    
    
    ActiveObjectService getActiveObjectService();
    
    /**
     * Set the title appendix of this application window.
     * 
     * @param appendix The title appendix.
     */
    void setTitleAppendix( String appendix );

    /**
     * Post an application message.
     * 
     * @param event the message event
     */
    void postApplicationMessageEvent( ApplicationMessageEvent event );
    
    
    /**
     * A dispatcher is bound to one keystroke; removing it takes the same key and dispatcher pair.
     */
    void addGlobalKeyDispatcher( KeyStroke key, WindowKeyDispatcher t );
    void removeGlobalKeyDispatcher( KeyStroke key, WindowKeyDispatcher t );
    
    /**
     * Handlers are added and removed by instance.
     */
    void addFileDropHandler( WindowFileDropHandler wfdh );
    
    void removeFileDropHandler( WindowFileDropHandler wfdh );
    

    /**
     * Gets or creates the window section content from the given content provider, and
     * displays the window section content in the given section.
     * 
     * @param provider the provider of the window section content
     * @param p the position of the section in which to display the content
     * @param updater the object that updates the content, or {@code null} if no updater is to be used
     * @param callback a callback that is fired after the content has been
     *              displayed, or {@code null} to specify no callback.
     */
    void displayContent( WindowSectionContentProvider provider, 
                         SectionPosition p, 
                         WindowSectionContentUpdater updater, 
                         AddContentCallback callback );

    
    /**
     * Redeclared from WaitService. The caller releases the returned lock when its work ends;
     * AddContentWaitIndicator does this on every outcome.
     */
    @Override
    WaitLock startWait();
    /**
     * Same as startWait(), with a delay in milliseconds.
     */
    @Override
    WaitLock startWait( int millisecondsDelay );
    
    
    ActionDelegator getActionDelegator();
    
    CommandConsole getCommandConsole();
}
