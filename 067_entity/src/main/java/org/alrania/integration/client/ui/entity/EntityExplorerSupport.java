/*
 * Base for entity explorers: subclasses supply the window, the project, page lookup and creation,
 * and an optional entity factory, and this class builds shared behaviour on top. It offers modal
 * editing through an EditorPanelService, an edit action that opens or reuses a page for entities
 * of one type, and a create action that runs the factory on the application worker. The actions
 * keep a reference to the explorer and call back into its abstract methods when fired.
 */
package org.alrania.integration.client.ui.entity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.client.ui.entity.wizard.EditorPanelService;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;

/**
 * Supporting methods for an entity explorer.
 */
public abstract class EntityExplorerSupport implements EntityPageLocator {

    public abstract ApplicationWindow getWindow();

    public abstract IntegrationProject getProject();

    /**
     * Creates and returns a page for {@code entity} and returns the new page.
     */
    public abstract Editor createPage(IntegrationEntity entity);

    /**
     * Returns an open page for {@code entity} or creates a new page and
     * returns the new page.
     */
    public abstract Editor openPageFor(IntegrationEntity entity);

    /**
     * Each call builds a fresh EditorPanel owned by this explorer's window. An EditorPanelService,
     * which is also given this explorer, then opens the editor for the entity.
     */
    public final void editInModalDialog(IntegrationEntity entity) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "editInModalDialog");

        EditorPanel editorPanel = new EditorPanel(getWindow());
        EditorPanelService editorPanelService = new EditorPanelService(this, editorPanel, true);

        editorPanelService.openEditorFor(entity);
    }

    @Override
    public abstract Editor findOpenPage(IntegrationEntity entity);

    /**
     * Returns the factory for creating new entities, or {@code null} if
     * creating new entities is not supported with this component.
     */
    public abstract UiEntityFactory getEntityFactory();

    public final Action getCreateNewEntityAction(
            EntityType entityType,
            Request.Source source,
            UiEntityFactoryCallback callback) {

        // Each request carries openEditor(false) and the given source. The same request object is
        // passed on every firing of the returned action.
        Request request = Request.builder(entityType).from(source).openEditor(false).build();

        return new CreateNewAction(this, request, callback);
    }

    public final SelectionAction getEditSelectedEntityAction(EntityType entityType) {
        // Returns a new action on each call. The action is enabled only for a selected entity
        // whose type is exactly entityType.
        return new EditAction(this, entityType);
    }

    private static final class EditAction extends AbstractSingleObjectSelectionAction<IntegrationEntity> {

        private final EntityExplorerSupport explorer;
        private final EntityType entityType;

        public EditAction(EntityExplorerSupport explorer, EntityType entityType) {
            super(IntegrationEntity.class, ApplicationResources.getString("Edit"));

            this.explorer = explorer;
            this.entityType = entityType;
        }

        @Override
        protected boolean isEnabledFor(IntegrationEntity entity) {
            // Compared with ==, so the selected entity must report this same EntityType instance.
            return entity.getEntityType() == entityType;
        }

        @Override
        protected void run(IntegrationEntity entity, ActionEvent event) {
            explorer.openPageFor(entity);
        }
    }

    private static final class CreateNewAction extends AbstractAction {

        private final EntityExplorerSupport explorer;
        private final Request request;
        private final UiEntityFactoryCallback callback;

        public CreateNewAction(
                EntityExplorerSupport explorer,
                Request request,
                UiEntityFactoryCallback callback) {

            super(EntityResources.getString("EntityExplorer.New.Name"));

            this.explorer = explorer;
            this.request = request;
            this.callback = callback;

            // Enablement is fixed at construction from whether a factory exists. It is not
            // recomputed if the factory later appears or goes away.
            setEnabled(explorer.getEntityFactory() != null);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Creation is handed to the application worker as a SafeRunnable instead of running
            // inside actionPerformed.
            Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
                @Override
                public void run() {
                    // The factory is fetched again when the task runs, not captured at
                    // construction.
                    explorer.getEntityFactory().createEntity(request, callback);
                }
            });
        }
    }
}
