/*
 * Opens the description editor of the active entity page, and keeps the action enabled only while
 * such a page is active. getEntityPage accepts any IntegrationEntityPage except a ProjectPage.
 * Both the enabled state and the queued open rely on it.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.ApplicationEditorAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.project.page.ProjectPage;

/**
 * Shows the description editor of the currently active entity page.
 */
public final class EditEntityDescriptionAction
    extends ApplicationEditorAction
{
    public static final String ID = "action.ic.Description";

    @SuppressWarnings("boxing")
    public EditEntityDescriptionAction(final ApplicationWindow appWin)
    {
        super(appWin, ID, InterchangeActionDictionary.DICTIONARY);
    }

    @Override
    public void execute(ActionEvent event)
    {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openDescriptionEditor();
            }
        });
    }

    private void openDescriptionEditor()
    {
        // The page is looked up again when the queued task runs, because the active editor may
        // have changed after the click; if no matching page is active, nothing happens.
        final IntegrationEntityPage page = getEntityPage();
        if (page != null) {
            page.showDescriptionEditor();
        }
    }

    @Override
    public void activeEditorChanged(final EditorServiceEvent change)
    {
        // Recomputed on each active editor change; a ProjectPage, a non-entity editor or no editor
        // disables the action.
        setEnabled(getEntityPage() != null);
    }

    private IntegrationEntityPage getEntityPage()
    {
        final Editor editor = getActiveEditor();
        if (editor instanceof IntegrationEntityPage) {
            if (editor instanceof ProjectPage) {
                return null;
            }
            return (IntegrationEntityPage)editor;
        }
        return null;
    }
}
