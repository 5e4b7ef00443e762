/*
 * Implements the application window by wiring editor, active-object, key-dispatch, menu, tool bar,
 * section and file-drop services around a MainWindowFrame. The constructor sets up the editor
 * service and registers it as an active-object provider. It also installs the status-panel error
 * publisher, the global key dispatcher and the editor close shortcuts. The frame, sections,
 * managers and window menu controller arrive later through setters and startup, and any method
 * that uses them needs those calls first. Content for a section is either reused at once or
 * created later on the event queue, and the outcome goes to an optional callback.
 */
package org.alrania.integration.client.ui.core.window;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.action.delegator.ActionDelegator;
import org.alrania.application.ui.menu.MenuExtension;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.view.View;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.AddContentCallback;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DefaultActiveObjectService;
import org.alrania.application.ui.window.WindowFileDropHandler;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.application.ui.window.WindowMenuController;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.service.DefaultEditorService;
import org.alrania.application.ui.window.toolbar.ToolBar;
import org.alrania.application.ui.window.toolbar.ToolBarExtensionPoint;
import org.alrania.application.ui.window.toolbar.ToolBarManager;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.integration.client.ui.core.window.toolbar.ActionsToolBarExtension;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.event.ApplicationMessageListener;
import org.alrania.ui.event.ApplicationMessageListeners;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;

/**
 * The main application window.
 */
public final class MainWindow implements ApplicationWindow
{
    private final ViewManager viewManager;
    
    /**
     * Stays null until setFrame, which may be called only once; getFrame returns null until then.
     */
    private MainWindowFrame frame;
    private final DefaultEditorService editorService;
    private MenuManager menuManager;
    private ToolBarManager toolBarManager;
    private final ActiveObjectService activeObjectService;
    /**
     * Null until setSections; getWindowSection and getSectionPosition need it set.
     */
    private Map<SectionPosition, WindowSection> sections;
    /**
     * Created by startup; displayView relies on it to synchronise the window menu.
     */
    private WindowMenuController windowMenuController;
    private final MainWindowGlobalKeyDispatcher globalKeyDispatcher;
    /**
     * Kept in registration order, which is the order in which DropHandler offers dropped files to
     * them.
     */
    private final List<WindowFileDropHandler> fileDropHandlers;
    private final ApplicationMessageListeners appMsgListeners;
    private final ActionDelegator actionDelegator;
    private final CommandConsole commandConsole;
    
    public MainWindow(final ViewManager viewManager, final CommandConsole commandConsole)
    {
        this.viewManager = viewManager;
        this.commandConsole = commandConsole;
        
        fileDropHandlers = Lists.newArrayList();
        appMsgListeners = new ApplicationMessageListeners();
        actionDelegator = new ActionDelegator();
        
        // The editor service receives this window and is also registered below as a provider for
        // the active-object service.
        editorService = new DefaultEditorService(this);
        
        activeObjectService = new DefaultActiveObjectService();
        activeObjectService.addActiveObjectProvider(editorService);
        
        StatusPanelErrorPublisher.installInWindow(this);
        
        // Must exist before CloseEditorShortcuts.install, because that call registers its strokes
        // through addGlobalKeyDispatcher, which delegates to this dispatcher.
        globalKeyDispatcher = new MainWindowGlobalKeyDispatcher(this);
        globalKeyDispatcher.install();
        
        CloseEditorShortcuts.install(this);
    }
    
    void setFrame(final MainWindowFrame frame)
    {
        // The assertions, checked only when assertions are enabled, require a non-null frame and a
        // first call.
        assert frame != null;
        assert this.frame == null;
        
        this.frame = frame;
        // Dropped files can reach fileDropHandlers only once the frame is set and this handler is
        // installed on it.
        this.frame.installDropHandler(new DropHandler());
    }
    
    public void setToolBarManager(final ToolBarManager toolBarManager)
    {
        this.toolBarManager = toolBarManager;
    }
    
    public void setMenuManager(final MenuManager menuManager)
    {
        this.menuManager = menuManager;
    }
    
    public void initializeEditorService()
    {
        editorService.initializeActions();
    }
    
    @Override
    public JFrame getFrame()
    {
        return (frame == null) ? null : frame.getFrame();
    }
    
    /**
     * Sets the title appendix of the application window. The title is changed in the thread of
     * the {@link EventQueue}.
     * 
     * @param appendix
     *        The postfix of the title
     */
    public void setTitleAppendix(final String appendix)
    {
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads frame when the runnable runs, so setFrame must have been called by then.
                frame.setTitleAppendix(appendix);
            }
        });
    }
    
    @Override
    public EditorService getEditorService()
    {
        return editorService;
    }
    
    @Override
    public ViewManager getViewManager()
    {
        return viewManager;
    }
    
    public MenuManager getMenuManager()
    {
        return menuManager;
    }
    
    /**
     * Each extension is added to the menu that the menu manager returns for its menu id, so
     * setMenuManager must come first.
     */
    public void setMenuExtensions(final List<MenuExtension> extensions)
    {
        for (final MenuExtension extension : extensions)
        {
            final String id = extension.getMenuId();
            extension.addToMenu(menuManager.getMenu(id));
        }
    }
    
    public ToolBarManager getToolBarManager()
    {
        return toolBarManager;
    }
    
    public ActiveObjectService getActiveObjectService()
    {
        return activeObjectService;
    }
    
    public ActionDelegator getActionDelegator()
    {
        return actionDelegator;
    }
    
    /**
     * Chooses by content id. Content the section already holds is updated and activated at once,
     * in the caller's thread, while new content is built later on the event queue. For example, a
     * provider whose id the section already holds never has getContent called.
     */
    @Override
    public void displayContent(
            final WindowSectionContentProvider provider,
            final SectionPosition position,
            final WindowSectionContentUpdater updater,
            final AddContentCallback callback)
    {
        final WindowSection section = getWindowSection(position);
        
        final String contentId = provider.getContentId();
        if (section.containsContent(contentId))
        {
            switchToAlreadyDisplayedContent(section, contentId, updater, callback);
        }
        else
        {
            createAndDisplayNewContent(provider, section, callback);
        }
    }
    
    private void switchToAlreadyDisplayedContent(
            final WindowSection section,
            final String contentId,
            final WindowSectionContentUpdater updater,
            final AddContentCallback callback)
    {
        try
        {
            final WindowSectionContent content = section.getContent(contentId);
            // The updater is optional; without it the existing content is shown unchanged.
            if (updater != null)
            {
                updater.update(content);
            }
            
            section.setActiveContent(content);
            // The callback hears of the content only after it has been activated and made visible.
            section.ensureVisible();
            
            if (callback != null)
            {
                callback.contentAdded(section, content);
            }
        }
        catch (final RuntimeException e)
        {
            // Failures on this path go only to the callback; with none, nothing further happens
            // here.
            if (callback != null)
            {
                callback.failed(e);
            }
        }
    }
    
    private void createAndDisplayNewContent(
            final WindowSectionContentProvider provider,
            final WindowSection section,
            final AddContentCallback callback)
    {
        // Deferred with invokeLater even when already on the event thread, so displayContent
        // returns before the new content exists.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final WindowSectionContent content = provider.getContent(section);
                    // The callback is handed to the section here, so success is reported from
                    // addContent rather than from this method.
                    section.addContent(content, callback);
                }
                catch (final RuntimeException e)
                {
                    // With a callback the failure is handed to it; otherwise it is written to the
                    // error log together with the content id.
                    if (callback != null)
                    {
                        callback.failed(e);
                    }
                    else
                    {
                        final String message = "An unexpected error occurred when adding the window content "
                                + provider.getContentId();
                        ErrorLog.log(MainWindow.class, message, e);
                    }
                }
            }
        });
    }
    
    public WindowSection getWindowSection(final SectionPosition position)
    {
        // Returns null for a position that has no section.
        return sections.get(position);
    }
    
    public WindowSection getActiveWindowSection()
    {
        // Not supported
        return null;
    }
    
    public void displayView(final View view)
    {
        frame.displayView(view);
        // Synchronises after the frame shows the view, so startup must have run first.
        windowMenuController.synchronize();
    }
    
    @Override
    public void postApplicationMessageEvent(final ApplicationMessageEvent applicationMessageEvent)
    {
        // The event goes to the single listener obtained from appMsgListeners.call.
        final ApplicationMessageListener listeners = appMsgListeners.call();
        listeners.incomingMessage(applicationMessageEvent);
    }
    
    public void addApplicationMessageListener(final ApplicationMessageListener listener)
    {
        appMsgListeners.add(listener);
    }
    
    public void removeApplicationMessageListener(final ApplicationMessageListener listener)
    {
        appMsgListeners.remove(listener);
    }
    
    @Override
    public void addGlobalKeyDispatcher(final KeyStroke stroke, final WindowKeyDispatcher dispatcher)
    {
        globalKeyDispatcher.addDispatcher(stroke, dispatcher);
    }
    
    public void removeGlobalKeyDispatcher(
            final KeyStroke stroke,
            final WindowKeyDispatcher dispatcher)
    {
        globalKeyDispatcher.removeDispatcher(stroke, dispatcher);
    }
    
    @Override
    public WaitLock startWait()
    {
        // Both startWait variants delegate to the frame's wait service, so they need setFrame
        // first.
        return frame.getWaitService().startWait();
    }
    
    @Override
    public WaitLock startWait(final int timeout)
    {
        return frame.getWaitService().startWait(timeout);
    }
    
    @Override
    public CommandConsole getCommandConsole()
    {
        return commandConsole;
    }
    
    public void startup()
    {
        // The controller is created here rather than in the constructor, so displayView works only
        // after startup.
        windowMenuController = new WindowMenuController(this);
        windowMenuController.startup();
    }
    
    public void addFileDropHandler(final WindowFileDropHandler handler)
    {
        fileDropHandlers.add(handler);
    }
    
    public void removeFileDropHandler(final WindowFileDropHandler handler)
    {
        fileDropHandlers.remove(handler);
    }
    
    SectionPosition getSectionPosition(final WindowSection section)
    {
        // Looks up the position by value equality. filterValues keeps every entry whose section
        // equals the argument, and the first key in enum order is returned. If one section were
        // mapped at two positions, the one with the lower ordinal wins; an unmapped section gives
        // null.
        final Map<SectionPosition, WindowSection> found = Maps.filterValues(sections,
                Predicates.equalTo(section));
        return Iterables.getFirst(found.keySet(), null);
    }
    
    public void setSections(final Map<SectionPosition, WindowSection> sections)
    {
        // Copies into an EnumMap, so later changes to the caller's map are not seen and iteration
        // follows enum order. The EnumMap copy constructor rejects an empty argument that is not
        // already an EnumMap.
        this.sections = Maps.newEnumMap(sections);
    }
    
    /**
     * A transfer handler, installed on the frame, that routes dropped file lists to the window's
     * file-drop handlers.
     */
    private class DropHandler extends TransferHandler
    {
        @Override
        public boolean canImport(final JComponent c, final DataFlavor[] flavors)
        {
            // Accepts a drag only if it offers a Java file list and at least one registered
            // handler reports itself available. For instance, with no handlers registered every
            // drop is refused.
            if (isFileDrop(flavors))
            {
                for (final WindowFileDropHandler dropHandler : fileDropHandlers)
                {
                    if (dropHandler.isAvailable())
                    {
                        return true;
                    }
                }
            }
            
            return false;
        }
        
        private boolean isFileDrop(final DataFlavor[] flavors)
        {
            for (final DataFlavor flavor : flavors)
            {
                if (flavor.isFlavorJavaFileListType())
                {
                    return true;
                }
            }
            
            return false;
        }
        
        @Override
        @SuppressWarnings("unchecked")
        public boolean importData(final JComponent c, final Transferable transferable)
        {
            try
            {
                if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                {
                    // The cast is unchecked because getTransferData returns Object; the file-list
                    // flavor defines its data as a List of File.
                    final List<File> dragFiles = (List<File>) transferable
                            .getTransferData(DataFlavor.javaFileListFlavor);
                    
                    // Handlers are tried in registration order. The first one whose canImport
                    // accepts the files and whose doImport returns true ends the loop, and one
                    // that accepts but returns false lets the next handler try.
                    for (final WindowFileDropHandler dropHandler : fileDropHandlers)
                    {
                        if (dropHandler.canImport(dragFiles))
                        {
                            if (dropHandler.doImport(dragFiles))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
            catch (final UnsupportedFlavorException e)
            {
                // Flavor and I/O failures are printed, and the drop is reported as not imported.
                e.printStackTrace();
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
            
            return false;
        }
    }
    
    public void setLoginAction(final ApplicationAction loginAction)
    {
        // Needs the tool bar manager set and a tool bar with this id; the login action's entries
        // for extension point 2 are added there.
        final ToolBar toolBar = toolBarManager.getToolBar("toolbar.Actions");
        final ActionsToolBarExtension extension = new ActionsToolBarExtension(loginAction);
        
        final ToolBarExtensionPoint point = ToolBarExtensionPoint.EXTENSION_POINT_2;
        toolBar.addExtension(point, extension.getEntries(point));
    }
}
