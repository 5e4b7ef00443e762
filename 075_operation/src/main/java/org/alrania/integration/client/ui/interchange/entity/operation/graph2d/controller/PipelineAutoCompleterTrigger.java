/*
 * Keeps one listener attached to whichever pipeline the operation wrapper currently holds. On each
 * activity content change, it asks that pipeline's type for an auto-completer built with the
 * entity lookup and runs it on the pipeline and the changed activity. The same Listener instance
 * also watches the wrapper's "pipeline" property and moves itself from the old pipeline to the new
 * one when that property changes. dispose detaches it from both the current pipeline and the
 * wrapper.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineAdapter;
import org.alrania.system.Disposable;

/**
 * Runs the pipeline auto-completer each time the content of an activity in the operation pipeline changes.
 */
class PipelineAutoCompleterTrigger implements Disposable {

    private final OperationWrapper opWrapper;
    private final IntegrationEntityLookup entityLookup;

    /**
     * Not final, because the property listener replaces it whenever the wrapper swaps pipelines;
     * dispose then removes the listener from the current one.
     */
    private OperationPipeline pipeline;

    private final Listener listener;

    public PipelineAutoCompleterTrigger( OperationWrapper opWrapper, IntegrationEntityLookup entityLookup ) {

        this.opWrapper      = opWrapper;
        this.pipeline       = opWrapper.getPipeline();
        this.entityLookup   = entityLookup;

        this.listener = new Listener();
        opWrapper.addPropertyChangeListener( "pipeline", listener );
        pipeline.addPipelineListener( listener );
    }

    @Override
    public void dispose() {
        pipeline.removePipelineListener( listener );
        opWrapper.removePropertyChangeListener( "pipeline", listener );
    }

    private class Listener extends OperationPipelineAdapter implements PropertyChangeListener {

        public void propertyChange( PropertyChangeEvent e ) {

            assert "pipeline".equals( e.getPropertyName() );

            // Detaching from the old pipeline first means changes in a replaced pipeline no longer
            // trigger completion.
            pipeline.removePipelineListener( this );
            pipeline = opWrapper.getPipeline();
            pipeline.addPipelineListener( this );
        }

        @Override
        public void contentChanged( PipelineActivityEvent e ) {
            // The completer is looked up per event from the current pipeline's type; e.getSource()
            // is the activity whose content changed.
            pipeline.getType().getPipelineAutoCompleter( entityLookup ).complete( pipeline, e.getSource() );
        }

    }

}
