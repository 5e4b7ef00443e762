/*
 * Binds two global shortcuts for the window's command console. The OPEN stroke, Ctrl-down
 * backslash, shows the console if needed and focuses it, and the HIDE stroke, Ctrl-Shift-down
 * backslash, hides it. install must be called after construction to bind them. Each stroke is
 * requested from ApplicationUi with this class as the group and is skipped if the request returns
 * null. Visibility is read and changed through the frame, while focus goes to the console held by
 * the application window.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.ui.util.KeyUtils;

final class CommandConsoleController
{
    private static final KeyStroke OPEN = KeyUtils.getCtrlDown(KeyEvent.VK_BACK_SLASH);
    private static final KeyStroke HIDE = KeyUtils.getCtrlShiftDown(KeyEvent.VK_BACK_SLASH);
    
    private final ApplicationWindow appWin;
    private final MainWindowFrame frame;
    
    public CommandConsoleController(final ApplicationWindow appWin, final MainWindowFrame frame)
    {
        this.appWin = appWin;
        this.frame = frame;
    }
    
    public void install()
    {
        installHide();
        installGiveFocusToCommandLine();
    }
    
    private void installHide()
    {
        final Class<?> grp = getClass();
        final KeyStroke stroke = ApplicationUi.requestGlobalKeyStroke(HIDE, grp);
        // Only the hide shortcut is skipped here; install still goes on to bind the focus
        // shortcut.
        if (stroke == null)
        {
            return;
        }
        
        appWin.addGlobalKeyDispatcher(stroke, new WindowKeyDispatcher()
        {
            @Override
            public String getId()
            {
                return "commandline.hide";
            }
            
            @Override
            public boolean dispatch(final KeyEvent event, final ApplicationWindow window)
            {
                // Consumes the key only when it actually hid the console; if the console is
                // already hidden it returns false.
                if (frame.isCommandConsoleVisible())
                {
                    frame.setCommandConsoleVisible(false);
                    return true;
                }
                
                return false;
            }
        });
    }
    
    private void installGiveFocusToCommandLine()
    {
        final Class<?> grp = getClass();
        final KeyStroke stroke = ApplicationUi.requestGlobalKeyStroke(OPEN, grp);
        if (stroke == null)
        {
            return;
        }
        
        appWin.addGlobalKeyDispatcher(stroke, new WindowKeyDispatcher()
        {
            @Override
            public String getId()
            {
                return "commandline.focus";
            }
            
            @Override
            public boolean dispatch(final KeyEvent event, final ApplicationWindow window)
            {
                // Makes the console visible before focusing it, since a hidden Swing component
                // cannot take focus.
                if (!frame.isCommandConsoleVisible())
                {
                    frame.setCommandConsoleVisible(true);
                }
                
                appWin.getCommandConsole().requestFocus();
                // Always reports the key as handled, whether or not the console was already shown.
                return true;
            }
        });
    }
}
