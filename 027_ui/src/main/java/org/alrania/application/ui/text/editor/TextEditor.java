package org.alrania.application.ui.text.editor;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.ui.widget.text.TextDecorator;

/**
 * Text editor.
 */
public interface TextEditor extends Editor {

    /**
     * Sets whether the editor is editable.
     *
     * @param editable
     *            whether the editor is editable
     */
    void setEditable(boolean editable);

    /**
     * Allows for custom text decoration.
     * @param decorator text decorator
     */
    void decorateText(TextDecorator decorator);

    /**
     * Sets the key (string array path) used for storing preferences.
     * @param path key path
     */
    void setMementoPath(String[] path);
}
