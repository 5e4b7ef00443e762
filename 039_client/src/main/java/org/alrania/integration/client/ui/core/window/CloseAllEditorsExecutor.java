/*
 * A global key dispatcher that closes every editor in the window's editor service and always
 * reports the key as handled; its id is its fully qualified class name.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.event.KeyEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.application.ui.window.editor.EditorService;

final class CloseAllEditorsExecutor implements WindowKeyDispatcher
{
    @Override
    public boolean dispatch(final KeyEvent event, final ApplicationWindow window)
    {
        final EditorService editorService = window.getEditorService();
        editorService.closeAllEditors();
        
        return true;
    }
    
    @Override
    public String getId()
    {
        return getClass().getName();
    }
}
