/*
 * Shows a pad as an editor through the given editor displayer and keeps at most one pad and its
 * editor at a time. Opening another pad closes the current editor first. When the editor's
 * resources are disposed, the pad saves its state and both references are cleared.
 */
package org.alrania.integration.client.ui.interchange.entity.script;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.editor.EditorDisplayer;

public final class ScriptPadEditorDisplayer implements ScriptPadDisplayer {

    private final EditorDisplayer delegate;

    private ScriptPad pad;
    private ScriptPadEditor editor;

    public ScriptPadEditorDisplayer(EditorDisplayer delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() {
        if (editor != null) {
            editor.close();
            editor = null;
            pad = null;
        }
    }

    @Override
    public void open(ScriptPad pad) {
        // Also true when nothing is open yet; close then does nothing because editor is null.
        if (pad != this.pad) {
            close();
        }
        if (this.pad == null) {
            this.pad = pad;
            editor = createEditor(pad);
        }
        // Called on every open, so reopening the same pad shows its existing editor again.
        delegate.openEditor(editor);
    }

    private ScriptPadEditor createEditor(ScriptPad pad) {
        assert editor == null : "There is already a Script Pad editor open.";

        ScriptPadEditor e = new ScriptPadEditor(pad);
        e.addResource(new AbstractWindowElementResource() {
            @Override
            public void dispose(WindowElement element) {
                ScriptPadEditorDisplayer.this.pad.onPadClosed();
                ScriptPadEditorDisplayer.this.close();
            }
        });
        return e;
    }

    @Override
    public void requestAttention() {
        if (editor != null) {
            delegate.openEditor(editor);
        }
    }

}
