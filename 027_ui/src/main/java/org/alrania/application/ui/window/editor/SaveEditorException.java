package org.alrania.application.ui.window.editor;

/**
 * Can be thrown by {@link Editor#save()}.
 */
public class SaveEditorException extends Exception
{
    /**
     * The editor whose save failed. Neither constructor checks it, so it may be null.
     */
    private final Editor editor;

    /**
     * Constructs a new {@code SaveEditorException} with the specified detail
     * message.
     *
     * @param   editor              editor
     * @param   message             the detail message. The detail message is
     *                              saved for later retrieval by the
     *                              {@link #getMessage()} method.
     */
    public SaveEditorException(Editor editor, String message)
    {
        super(message);
        this.editor = editor;
    }

    /**
     * Constructs a new {@code SaveEditorException} with the specified detail
     * message and cause.
     *
     * @param   editor              editor
     * @param   message             the detail message. The detail message is
     *                              saved for later retrieval by the
     *                              {@link #getMessage()} method.
     * @param   cause               the cause (which is saved for later
     *                              retrieval by the {@link #getCause()}
     *                              method). A {@code null} value is permitted,
     *                              and indicates that the cause is
     *                              nonexistent or unknown.
     */
    public SaveEditorException(Editor editor, String message, Throwable cause)
    {
        super(message, cause);
        this.editor = editor;
    }

    /**
     * Returns the editor given to the constructor, so a handler can reach that editor, for example
     * its window, without keeping its own reference.
     */
    public final Editor getEditor()
    {
        return editor;
    }
}
