/*
 * A global key dispatcher that asks the active editor to close itself, and does nothing if no
 * editor is active.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.event.KeyEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;

final class CurrentEditorCloser implements WindowKeyDispatcher
{
    @Override
    public boolean dispatch(final KeyEvent event, final ApplicationWindow window)
    {
        final EditorService editorService = window.getEditorService();
        final Editor activeEditor = editorService.getActiveEditor();
        if (activeEditor != null)
        {
            activeEditor.close();
        }
        
        // Reports the key as handled even when there was no editor to close.
        return true;
    }
    
    @Override
    public String getId()
    {
        return getClass().getName();
    }
}
