package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ActivityContentProvider;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

/**
 * Action that creates new activity content for a given pipeline activity through
 * its content provider.
 * 
 * @param <E>  type of new content
 * @see ActivityContentProvider
 */
public final class CreateNewActivityContentAction<E extends IntegrationEntity> extends AbstractAction {

    /**
     * A null gate means creation is never blocked.
     */
    private final ContentProviderGate       gate;
    private final ActivityContentProvider<E> provider;
    
    /**
     * Creates a new action that creates activity content for the given activity using
     * the given provider.
     * 
     * @param activity  pipeline activity for which a new entity will be created
     * @param provider  object that provides the entity
     */
    public CreateNewActivityContentAction(PipelineActivity<E> activity, ActivityContentProvider<E> provider) {
        this(null, activity, provider);
    }

    /**
     * Creates a new action that creates activity content for the given activity using
     * the given provider.
     * 
     * @param gate      gate that controls whether the provider is allowed to run. May be <code>null</code>,
     * in which case the gate is assumed to always be open
     * @param activity  pipeline activity for which a new entity will be created
     * @param provider  object that provides the entity
     */
    public CreateNewActivityContentAction(ContentProviderGate gate, PipelineActivity<E> activity, ActivityContentProvider<E> provider) {
        super(Strings.format("CreateNew.Name", activity.getType().getDisplayName()));
        this.gate     = gate;
        this.provider = provider;
        // The enabled state is computed once here. A later change to read-only status or provider
        // support does not update it.
        setEnabled(!activity.isReadOnly() && provider.isCreateNewSupported());
    }

    /**
     * Runs this action.
     * 
     * @param event  action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Creation runs in a later event-dispatch cycle, after handling of the current event has
        // finished.
        EventQueue.invokeLater(new Runnable() {
        
            @Override
            public void run() {
                // The gate is checked when the deferred task runs, not when the action fired. A
                // closed gate drops the request without notice.
                if (gate == null || gate.isOpen()) {
                    provider.createNew();
                }
            }
        });
    }
}
