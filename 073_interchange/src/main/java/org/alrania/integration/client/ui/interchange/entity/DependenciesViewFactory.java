/*
 * Opens a dependency graph for one integration entity in the south section of an application
 * window. showDependencies gives the window two objects. A ContentProvider builds a new graph view
 * from the entity's project's current dependency store. A ContentUpdater points an existing
 * DependencyGraphView at the same entity. The provider also attaches two resources to the view:
 * the dependency store itself, and a resource bound to the current project service and the
 * section. IconLookup supplies small location-decorated icons for the graph's entities.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Function;

import javax.swing.Icon;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.dependencies.graph.DependencyGraph;
import org.alrania.integration.client.ui.entity.dependencies.graph.DependencyGraphView;
import org.alrania.integration.client.ui.interchange.ProjectSpecificWindowElementContentResource;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.LocationDecoratedIcons;
import org.alrania.system.Disposable;

/**
 * Creates {@link DependencyGraphView}s.
 * 
 */
public final class DependenciesViewFactory {

    /**
     * Target window for every showDependencies call made on this factory.
     */
    private final ApplicationWindow window;
    private final CurrentProjectService currentProjectService;

    public DependenciesViewFactory(
            ApplicationWindow window,
            CurrentProjectService currentProjectService) {
        this.window = window;
        this.currentProjectService = currentProjectService;
    }

    public void showDependencies(IntegrationEntity entity) {
        ContentProvider provider = new ContentProvider(entity);
        ContentUpdater updater = new ContentUpdater(entity);
        // Both the provider and the updater hold the same entity, so new and updated content show
        // the same graph root. The last argument is the wait indicator, and none is passed here.
        window.displayContent(provider, ApplicationWindow.SOUTH, updater, null);
    }

    private class ContentProvider implements WindowSectionContentProvider {

        private final IntegrationEntity entity;

        public ContentProvider(IntegrationEntity entity) {
            this.entity = entity;
        }

        @Override
        public String getContentId() {
            // The updater casts the content it receives to DependencyGraphView, so content
            // registered under this id must be of that type.
            return DependencyGraphView.CONTENT_ID;
        }

        @Override
        public WindowSectionContent getContent(WindowSection section) {
            // Fails with IllegalStateException before any graph or view is built if the entity has
            // no project.
            DependencyStore dependencies = getDependencies();
            // IconLookup is created per view and has no state, so each graph gets its own
            // instance.
            DependencyGraph graph = new DependencyGraph(entity, dependencies, new IconLookup());
            DependencyGraphView view = new DependencyGraphView(section, graph);
            // Registers the dependency store, which is a Disposable, as a resource of this view.
            view.addResource(new DisposableWindowElementResource(new Disposable[] {dependencies}));
            // Links the view to the current project service for this section.
            view.addResource(new ProjectSpecificWindowElementContentResource(currentProjectService, section, view));
            return view;
        }

        /**
         * The project is resolved from the entity through ProjectUtils, and a null project is
         * treated as a broken precondition rather than an empty graph.
         */
        private DependencyStore getDependencies() {
            IntegrationProject project = ProjectUtils.getProject(entity);
            if (project == null) {
                throw new IllegalStateException("entity does not belong to a project");
            }
            return project.getCurrentDependencies();
        }
    }

    private static class ContentUpdater implements WindowSectionContentUpdater {

        private final IntegrationEntity entity;

        public ContentUpdater(IntegrationEntity entity) {
            this.entity = entity;
        }

        /**
         * The content is cast without a type check, so content of any other type raises
         * ClassCastException.
         */
        @Override
        public void update(WindowSectionContent content) {
            ((DependencyGraphView) content).showDependenciesFor(entity);
        }
    }

    /**
     * Returns null for entities that are not Locatable, so code using this function must accept
     * entities with no icon.
     */
    private static class IconLookup implements Function<IntegrationEntity, Icon> {
        @Override
        public Icon apply(IntegrationEntity entity) {
            if (entity instanceof Locatable) {
                Locatable locatable = (Locatable) entity;
                return LocationDecoratedIcons.forLocatable(locatable).getIcon(locatable, EntityIcons.Size.SMALL);
            }
            return null;
        }
    }
}
