/*
 * Shows an entity search view for the current project in the south section of the application
 * window and moves focus into it. The search UI builder and view factory are built once in the
 * constructor from the known entity and search types. Each execution asks the factory for a new
 * content provider for the project current at that moment and displays it with FocusRequestor as
 * the updater.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.search.EntitySearchUiBuilder;
import org.alrania.integration.client.ui.entity.search.EntitySearchView;
import org.alrania.integration.client.ui.entity.search.SearchType;
import org.alrania.integration.client.ui.interchange.component.find.EntitySearchViewFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;

public final class FindIntegrationEntityAction extends AbstractProjectBasedAction
{
    public static final String ID = "action.ic.Find";

    private final ApplicationWindow appWin;
    private final EntitySearchViewFactory factory;

    public FindIntegrationEntityAction(
            final ApplicationWindow appWin,
            final CurrentProjectService currentProjectService,
            final Iterable<EntityType> allTypes,
            final SearchType[] allSearchTypes)
    {
        super(currentProjectService, ID);
        this.appWin = appWin;
        final EntitySearchUiBuilder uiBuilder =
            new EntitySearchUiBuilder(allTypes, allSearchTypes);
        // Built once here and reused by every execution; each run only asks it for a new provider.
        this.factory = new EntitySearchViewFactory(currentProjectService, uiBuilder);
    }

    @Override
    public void execute(ActionEvent event)
    {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openSearchView();
            }
        });
    }

    private void openSearchView()
    {
        final IntegrationProject project = getProject();
        final WindowSectionContentProvider provider =
            factory.newContentProvider(project);

        appWin.displayContent(provider,
                              ApplicationWindow.SOUTH,
                              new FocusRequestor(),
                              null);
    }

    /**
     * Holds no state; update casts the content to EntitySearchView, so any other content would
     * throw ClassCastException.
     */
    private static class FocusRequestor implements WindowSectionContentUpdater
    {
        @Override
        public void update(final WindowSectionContent content) {
            ((EntitySearchView)content).requestFocus();
        }
    }
}
