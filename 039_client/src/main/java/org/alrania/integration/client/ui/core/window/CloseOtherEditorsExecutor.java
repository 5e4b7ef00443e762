/*
 * A global key dispatcher that closes every editor except the active one, and does nothing when no
 * editor is active.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.event.KeyEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;

final class CloseOtherEditorsExecutor implements WindowKeyDispatcher
{
    @Override
    public boolean dispatch(final KeyEvent event, final ApplicationWindow window)
    {
        final EditorService editorService = window.getEditorService();
        
        final Editor activeEditor = editorService.getActiveEditor();
        if (activeEditor != null)
        {
            editorService.closeOtherEditors(activeEditor);
        }
        
        // The key counts as handled even when no editor was active and nothing was closed.
        return true;
    }
    
    @Override
    public String getId()
    {
        return getClass().getName();
    }
}
