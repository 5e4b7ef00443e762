/*
 * Opens editor pages for integration entities in the application window and reuses a page already
 * open for the same entity. openPage logs the request, starts a wait on the window and runs a Job.
 * The Job finds or creates the page, opens it in the entity's project page group, and records the
 * entity-page pair in a bidirectional map. It also attaches a resource that drops the pair when
 * the page is disposed. The wait is released whatever the outcome, and failures go to ErrorLog
 * with a null result.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.entity.ProjectPageGroup;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageLog;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.wait.WaitLock;

final class PageManager implements EntityPageDisplayer
{
    private final ApplicationWindow appWin;
    private final EntityConfigLookup entityConfigs;
    /**
     * Bidirectional so that PageRemover can remove an entry by its page through inverse().
     * HashBiMap also refuses to bind one page to two different entities.
     */
    private final BiMap<IntegrationEntity, Editor> entityToPage = HashBiMap.create();

    public PageManager(ApplicationWindow appWin, EntityConfigLookup entityConfigs)
    {
        this.entityConfigs = entityConfigs;
        this.appWin = appWin;
    }

    @Override
    public Editor openPage(IntegrationEntity entity)
    {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "open");

        logRequest(entity);
        WaitLock waits = appWin.startWait();
        // Job.run releases the wait lock in a finally block, so the wait ends on success, on a
        // null page and on failure.
        return new Job(entity, waits).run();
    }

    private static void logRequest(IntegrationEntity entity)
    {
        String typeName = entity.getEntityType().getDisplayName();
        IntegrationEntityPage.LOG.info("Asked to create a page for the " + typeName + " \"" + entity.getName() + "\"");
    }

    @Override
    public Editor findOpenPage(IntegrationEntity entity)
    {
        // Checks the map first. On a miss it scans the open editors for one whose object is this
        // same instance (==), which finds pages opened outside this manager. A page found that way
        // is not added to the map here.
        Editor page = entityToPage.get(entity);
        if (page == null)
        {
            for (Editor otherPage : appWin.getEditorService().getOpenEditors())
            {
                if (otherPage.getObject() == entity)
                    return otherPage;
            }
        }

        return page;
    }

    private final class Job
    {
        private final IntegrationEntity entity;
        private final WaitLock waitLock;

        public Job(IntegrationEntity entity, WaitLock waitLock)
        {
            this.entity = entity;
            this.waitLock = waitLock;
        }

        public Editor run()
        {
            try
            {
                try
                {
                    Editor page = getPage();
                    // A null page from the factory is not displayed, and openPage returns null.
                    if (page != null)
                        displayPage(page);

                    return page;
                }
                catch (Exception e)
                {
                    // Any exception is reported and swallowed, and the caller gets null instead of
                    // an exception.
                    handleError(e);
                    return null;
                }
            }
            finally
            {
                waitLock.release();
            }
        }

        private void handleError(Exception e)
        {
            ErrorLog.attention(PageManager.class, PackageResources.PageManager.OPEN_PAGES_FAILED, e);
        }

        private Editor getPage()
        {
            // Reuses an already open page; only when none is found does the entity type's page
            // factory create one.
            Editor page = findOpenPage(entity);
            if (page == null)
                page = entityConfigs.getEntityConfig(entity.getEntityType()).getPageFactory()
                        .createPage(entity);

            return page;
        }

        private void displayPage(Editor page)
        {
            String group = ProjectPageGroup.get(entity);
            appWin.getEditorService().openEditor(page, group);
            // Recorded only after openEditor returns, so a page whose opening throws is never
            // entered in the map.
            entityToPage.put(entity, page);
            page.addResource(new PageRemover());

            logPageOpened();
        }

        private void logPageOpened()
        {
            IntegrationEntityPageLog.LOG.info("The page is open.");
        }

        private class PageRemover extends AbstractWindowElementResource
        {
            @Override
            public void dispose(WindowElement target)
            {
                // Assumes every page this manager opens is an IntegrationEntityPage; any other
                // editor type would fail this cast.
                IntegrationEntityPage page = (IntegrationEntityPage)target;
                entityToPage.inverse().remove(page);
            }
        }
    }
}
