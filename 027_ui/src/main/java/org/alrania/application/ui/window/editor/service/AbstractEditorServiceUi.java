package org.alrania.application.ui.window.editor.service;

import org.alrania.application.ui.window.editor.QuickSwitchEditorWindow;

/**
 * Shares some of the logic that is common to the {@link EditorServiceUi}
 * implementations.
 */
public abstract class AbstractEditorServiceUi implements EditorServiceUi
{
    private final DefaultEditorService editorService;

    protected AbstractEditorServiceUi(DefaultEditorService editorService)
    {
        this.editorService = editorService;
    }

    protected final DefaultEditorService getEditorService()
    {
        return editorService;
    }

    /**
     * Default behaviour is to open the quick-switch window at its default placement. Subclasses
     * may override this, as CardEditorServiceUi does.
     */
    @Override
    public void openQuickSelector()
    {
        QuickSwitchEditorWindow.open(editorService.getAppWin());
    }

    /**
     * No-op by default, so overriding is optional.
     */
    @Override
    public void prepareForUiSwitch()
    {
        // do nothing
    }
}
