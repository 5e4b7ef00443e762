package org.alrania.integration.client.ui.admin.core.action;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.core.console.AbstractConsolePage;
import org.alrania.ui.wait.WaitLock;

/**
 * Base class for showing a console editor.  Takes a factory for creating
 * the console page.
 */
public class ShowConsoleAction extends AbstractApplicationAction {

    private final ApplicationWindow appWin;
    private final Supplier<Editor> editorFactory;
    /**
     * Id of the last page this action created. It is used to find that page while it is still
     * open.
     */
    private String editorId;
    private ServerConnectionService connectionService;

    public ShowConsoleAction(
            String actionId,
            ApplicationWindow appWin,
            Supplier<Editor> factory) {
        this(actionId, appWin, AdminActionDictionary.DICTIONARY, factory);
    }

    public ShowConsoleAction(
            String actionId,
            ApplicationWindow appWin,
            ActionDictionary dictionary,
            Supplier<Editor> factory) {
        super(actionId, dictionary);
        this.appWin = appWin;
        this.editorFactory = factory;
    }

    /**
     * Allows a console editor to get a reference to the connection service.
     * 
     * @param connectionService the connection service, or {@code null}
     */
    public final void setConnectionService(ServerConnectionService connectionService) {
        this.connectionService = connectionService;
    }

    @Override
    public final void execute(ActionEvent event) {
        // The wait state starts right away and is released in finally, so it ends even if creating
        // or opening the page throws.
        final WaitLock lock = appWin.startWait();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                showConsole(lock);
            }
        });
    }

    private void showConsole(WaitLock lock) {
        try {
            // An editor that is still open under the saved id is reopened instead of a new one
            // being created.
            Editor page = findOpenEditor();

            // If there is not already an editor for this console instance,
            // create a new one with the factory.  Prepare it for display.
            if (page == null) {
                page = editorFactory.get();
                prepareEditor(page);

                // Only newly created pages update the saved id.
                editorId = page.getId();
            }

            appWin.getEditorService().openEditor(page, "Administration");

        } finally {
            lock.release();
        }
    }

    private Editor findOpenEditor() {
        // Before the first page is created, there is nothing to look up, and null is returned.
        return editorId != null ? appWin.getEditorService().getEditor(editorId) : null;
    }

    private void prepareEditor(Editor page) {
        // The connection service is passed only to AbstractConsolePage pages and only when one is
        // set. Set it before execute for it to reach a newly created page.
        if (page instanceof AbstractConsolePage && connectionService != null) {
            AbstractConsolePage cp = (AbstractConsolePage) page;
            cp.setServerConnectionService(connectionService);
        }
    }
}
