/*
 * Event that names the affected editor, with the EditorService that raised it as its source;
 * getSource narrows the inherited Object to EditorService.
 */
package org.alrania.application.ui.window.editor;

import java.util.EventObject;

public class EditorServiceEvent extends EventObject {

    private final Editor editor;

    public EditorServiceEvent( EditorService service, Editor editor ) {
        super( service );
        this.editor = editor;
    }

    @Override
    public EditorService getSource() {
        return ( EditorService )super.getSource();
    }

    public Editor getEditor() {
        return editor;
    }
}
