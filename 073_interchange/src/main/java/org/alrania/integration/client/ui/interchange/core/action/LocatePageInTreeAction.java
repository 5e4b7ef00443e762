/*
 * Reveals, in the project tree, the integration entity that the active editor is showing. It runs
 * synchronously in execute and does nothing if no editor is active or the editor holds something
 * other than an IntegrationEntity.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * An action that locates the page shown in the active editor within the project tree.
 */
public final class LocatePageInTreeAction extends AbstractApplicationAction {

    /**
     * Unique identifier for the action.
     */
    public static final String ID = "action.ic.LocatePageInTree";

    private final EditorService editorService;

    public LocatePageInTreeAction(final EditorService editorService) {
        super(ID, InterchangeActionDictionary.DICTIONARY);

        this.editorService = editorService;
    }

    public void execute(ActionEvent e) {

        final Editor activeEditor = editorService.getActiveEditor();
        // No active editor means there is nothing to locate, so the action quietly returns.
        if (activeEditor == null)
            return;

        final Object selected = activeEditor.getObject();
        // Editors showing objects that are not integration entities are ignored without any
        // message.
        if (selected instanceof IntegrationEntity) {
            final UiCompanion companion = UiCompanion.of((IntegrationEntity) selected);
            companion.displayInTree();
        }
    }
}
