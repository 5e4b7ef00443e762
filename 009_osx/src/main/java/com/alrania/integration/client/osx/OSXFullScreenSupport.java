/*
 * Makes a window eligible for macOS full-screen mode and adds a menu item that toggles it, with a
 * label that follows the current state. installFullScreenCapabilities enables the frame, then
 * builds one toggle action, registers a full-screen listener that renames that action on enter and
 * exit, and adds a menu item for it to the "menu.Windows" menu. Any failure along the way is
 * logged as unsupported rather than thrown.
 */
package com.alrania.integration.client.osx;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.FullScreenListener;
import com.apple.eawt.FullScreenUtilities;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.menu.MenuContribution;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.FullScreenSupport;

public class OSXFullScreenSupport implements FullScreenSupport {
    @Override
    public void installFullScreenCapabilities(ApplicationWindow window) {
        // Catching Throwable rather than Exception also traps linkage errors from the platform
        // classes. If the menu step fails after enableFullScreen succeeded, the frame stays
        // full-screen capable but gets no menu item.
        try {
            enableFullScreen(window);
            installMenuSwitch(window);
            
        } catch (Throwable e) {
            ApplicationLog.getMainLogger().info("Full-screen mode not supported on this platform.");
        }
    }
    
    private void enableFullScreen(ApplicationWindow window) {
        FullScreenUtilities.setWindowCanFullScreen(window.getFrame(), true);
    }
    
    private void installMenuSwitch(ApplicationWindow window) {
        JFrame frame = window.getFrame();
        // One action instance is shared by the menu item and the listener, so a rename from a
        // full-screen event shows up in the menu.
        ToggleFullScreenAction action = new ToggleFullScreenAction(frame);
        
        FullScreenUtilities.addFullScreenListenerTo(frame,
                new ActionNameListener(action));
        
        MenuManager menuManager = window.getMenuManager();
        
        MenuContribution contrib = new MenuContribution("Window.FullScreen");
        contrib.addItem(new JMenuItem(action));
        
        menuManager.getMenu("menu.Windows").addExtension(MenuExtensionPoint.EXTENSION_POINT_4, contrib);
    }
    
    
    private static class ToggleFullScreenAction extends AbstractAction {
        private final JFrame frame;
        
        public ToggleFullScreenAction(JFrame frame) {
            this.frame = frame;
            
            // The shortcut combines the platform menu modifier from the toolkit with Control, plus
            // the F key.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.CTRL_DOWN_MASK));
            // The starting label is "Enter Full Screen", which assumes the frame begins windowed.
            setFullScreen(false);
        }
        
        public void setFullScreen(boolean fullScreen) {
            putValue(NAME, (fullScreen ? "Exit" : "Enter") + " Full Screen");
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // The toggle request runs in a later event-dispatch cycle, not inside the menu action
            // callback.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    toggleFullScreen();
                }
            });
        }
        
        private void toggleFullScreen() {
            Application.getApplication().requestToggleFullScreen(frame);
        }
    }
    
    /**
     * Only the entered and exited events rename the action, so the label changes once a transition
     * has finished, not when it starts.
     */
    private static class ActionNameListener implements FullScreenListener {
        private final ToggleFullScreenAction action;
        
        public ActionNameListener(ToggleFullScreenAction action) {
            this.action = action;
        }
        
        @Override
        public void windowEnteringFullScreen(AppEvent.FullScreenEvent e) {}
        
        @Override
        public void windowEnteredFullScreen(AppEvent.FullScreenEvent e) {
            action.setFullScreen(true);
        }
        
        @Override
        public void windowExitingFullScreen(AppEvent.FullScreenEvent e) {}
        
        @Override
        public void windowExitedFullScreen(AppEvent.FullScreenEvent e) {
            action.setFullScreen(false);
        }
    }
}
