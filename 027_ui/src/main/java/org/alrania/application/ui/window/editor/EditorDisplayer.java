/*
 * Contract for something that opens editors and reports which ones are open.
 */
package org.alrania.application.ui.window.editor;

public interface EditorDisplayer {

    void openEditor(Editor editor);

    Editor[] getOpenEditors();

}
