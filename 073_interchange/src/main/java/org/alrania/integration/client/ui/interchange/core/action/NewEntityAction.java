/*
 * Creates an entity of one fixed type through a UiEntityFactory. execute defers the work to the
 * event queue. The action disables itself before calling the factory and re-enables from the
 * insertion callback, depending on whether a project is open. An optional supplier yields a fresh
 * callback for each creation, and that callback receives the forwarded pre- and post-insertion
 * calls.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class NewEntityAction extends AbstractProjectBasedAction {

    private final UiEntityFactory factory;
    private final EntityType entityType;

    /**
     * Passed to every Request built in createEntity, so a change takes effect from the next
     * invocation.
     */
    private boolean openEditor = true;
    private Optional<Supplier<UiEntityFactoryCallback>> callbackProvider = Optional.absent();

    public NewEntityAction(final String id, final CurrentProjectService currentProjectService, final UiEntityFactory factory, final EntityType entityType) {
        super(currentProjectService, id);
        this.factory = factory;
        this.entityType = entityType;

        putValue(Action.SHORT_DESCRIPTION, "Create a new " + entityType.getDisplayName());
        // Initially enabled only when a project is open. Later refreshes go through
        // updateEnabledState, which uses a different rule.
        setEnabled(getProject() != null);
    }

    public void setOpenEditor(boolean openEditor) {
        this.openEditor = openEditor;
    }

    public void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                createEntity();
            }
        });
    }

    private void createEntity() {
        // Blocks repeated clicks while the factory works. Within this class, the action is enabled
        // again only from CallbackImpl.preProjectInsertion.
        setEnabled(false);

        final Request request = Request.builder(entityType)
                .openEditor(openEditor)
                .build();
        // A new CallbackImpl for each request, so the supplier is asked once per creation.
        factory.createEntity(request, new CallbackImpl());
    }

    protected void invokedWhenDisabled() {
        if (getProject() == null) {
            Alert.error("Please open a project first.", "No Project Open");
        }
    }

    @Override
    protected void updateEnabledState(final IntegrationProject project) {
        // Ignores the project argument. The state depends only on whether a factory was supplied.
        setEnabled(factory != null);
    }

    /**
     * Sets the callback provider. Providing a callback provider allows callback
     * implementations to receive
     * {@link UiEntityFactoryCallback#postProjectInsertion(IntegrationEntity)}
     * notifications and
     * {@link UiEntityFactoryCallback#preProjectInsertion(IntegrationEntity, org.alrania.integration.data.entity.Folder)}
     * requests.
     * 
     * @param provider
     *            the callback provider
     */
    public void setCallbackProvider(Supplier<UiEntityFactoryCallback> provider) {
        // Guava's Optional.of rejects null, so a null provider throws here instead of at creation
        // time.
        this.callbackProvider = Optional.of(provider);
    }

    /**
     * Returns a callback that does nothing.
     * 
     * @return the callback
     */
    protected UiEntityFactoryCallback getCallback() {
        return new UiEntityFactoryCallback.Adapter();
    }

    /**
     * Wraps the caller's callback to add re-enabling of the action, and otherwise forwards both
     * notifications unchanged.
     */
    private class CallbackImpl extends UiEntityFactoryCallback.Adapter {

        private final UiEntityFactoryCallback wrappee;

        public CallbackImpl() {
            // The supplier is called here, inside createEntity, before the factory runs. Without a
            // supplier, a no-op Adapter is used.
            wrappee = callbackProvider.isPresent() ? callbackProvider.get().get() : new Adapter();
        }

        @Override
        public Result preProjectInsertion(final IntegrationEntity entity, final Folder folder) {
            // Queued on the event thread, so the project check runs when the runnable executes,
            // not at the moment of this callback.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    final boolean enabledState = getProject() != null;
                    setEnabled(enabledState);
                }
            });

            // The wrapped callback's Result is returned as is, so it alone decides the factory's
            // next step.
            return wrappee.preProjectInsertion(entity, folder);
        }

        @Override
        public void postProjectInsertion(final IntegrationEntity e) {
            wrappee.postProjectInsertion(e);
        }
    }
}
