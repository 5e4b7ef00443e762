/*
 * Registers three global editor-closing shortcuts on a window, each built on F4. The stroke from
 * KeyUtils.getCtrlDown closes the active editor, the one from KeyUtils.getCtrlShiftDown closes all
 * editors, and ctrl alt F4 closes all editors but the active one. Each stroke is first requested
 * from ApplicationUi, and a dispatcher is added only when a non-null stroke comes back.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.util.KeyUtils;

final class CloseEditorShortcuts
{
    public static void install(final ApplicationWindow window)
    {
        // The same class object is passed as the group with all three stroke requests.
        final Class<?> groupKey = CloseEditorShortcuts.class;
        
        closeActive(window, groupKey);
        closeAll(window, groupKey);
        closeOther(window, groupKey);
    }
    
    private static void closeActive(final ApplicationWindow window, final Class<?> groupKey)
    {
        final KeyStroke keyStroke = ApplicationUi.requestGlobalKeyStroke(
                KeyUtils.getCtrlDown(KeyEvent.VK_F4), groupKey);
        // On a null stroke only this shortcut is skipped, without notice; install still goes on to
        // try the other two.
        if (keyStroke != null)
        {
            window.addGlobalKeyDispatcher(keyStroke, new CurrentEditorCloser());
        }
    }
    
    private static void closeAll(final ApplicationWindow window, final Class<?> groupKey)
    {
        final KeyStroke keyStroke = ApplicationUi.requestGlobalKeyStroke(
                KeyUtils.getCtrlShiftDown(KeyEvent.VK_F4), groupKey);
        if (keyStroke != null)
        {
            window.addGlobalKeyDispatcher(keyStroke, new CloseAllEditorsExecutor());
        }
    }
    
    private static void closeOther(final ApplicationWindow window, final Class<?> groupKey)
    {
        final KeyStroke keyStroke = ApplicationUi.requestGlobalKeyStroke(
                KeyStroke.getKeyStroke("ctrl alt pressed F4"), groupKey);
        if (keyStroke != null)
        {
            window.addGlobalKeyDispatcher(keyStroke, new CloseOtherEditorsExecutor());
        }
    }
    
    private CloseEditorShortcuts()
    {
    }
}
