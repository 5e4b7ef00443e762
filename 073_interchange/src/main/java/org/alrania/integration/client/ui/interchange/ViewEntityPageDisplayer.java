/*
 * Opens entity pages in the application window, sending each request either to a page manager or,
 * when another entity's editor is already detached, to a detached displayer. Lookups and opens
 * share one private lock, so the detached-editor check and the open that follows it happen as one
 * step.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class ViewEntityPageDisplayer implements EntityPageDisplayer {

    private final ApplicationWindow appWin;
    private final EntityConfigLookup entityConfigs;
    private final PageManager pageManager;

    /**
     * Guards both findOpenPage and openPage so that concurrent callers cannot interleave with the
     * page manager's bookkeeping.
     */
    private final Object lock = new Object();

    public ViewEntityPageDisplayer(ApplicationWindow appWin, EntityConfigLookup entityConfigs) {
        this.appWin = appWin;
        this.entityConfigs = entityConfigs;
        pageManager = new PageManager(appWin, entityConfigs);
    }

    public Editor findOpenPage(IntegrationEntity entity) {
        synchronized (lock) {
            return pageManager.findOpenPage(entity);
        }
    }

    public Editor openPage(IntegrationEntity entity) {
        synchronized (lock) {
            // When any other entity's editor is detached, a fresh detached displayer opens the
            // page instead of the page manager. It uses the same config lookup and the window's
            // editor service.
            if (checkIfEditorShouldBeDetached(entity)) {
                return new DetachedEntityPageDisplayer(entityConfigs, appWin.getEditorService())
                        .openPage(entity);
            }
            return pageManager.openPage(entity);
        }
    }

    private boolean checkIfEditorShouldBeDetached(IntegrationEntity entityToOpen) {
        boolean detachedEditorFound = false;
        for (Editor editor : appWin.getEditorService().getOpenEditors()) {
            // The comparison is by reference, so a detached editor already showing this exact
            // entity object does not force detachment. The loop stops at the first qualifying
            // editor.
            if (editor.getState().contains(WindowElementState.DETACHED) && editor.getObject() != entityToOpen) {
                detachedEditorFound = true;
                break;
            }
        }
        return detachedEditorFound;
    }
}
