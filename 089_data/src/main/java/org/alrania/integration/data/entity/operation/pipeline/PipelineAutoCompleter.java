/*
 * Base for filling in a pipeline's activities from the ones it already holds. Subclasses implement
 * complete() and use the protected helpers to fetch entities through an IntegrationEntityLookup
 * and to add, fill or drop the source activity through an OperationPipelineBrowser. A
 * transformation drives the source logic: when its input structure needs source data, its source
 * is looked up and placed in a source activity, which is inserted at the front if the pipeline
 * starts with a transformation. Otherwise the first source activity is removed.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.WebServiceCallId;

public abstract class PipelineAutoCompleter {

    private final IntegrationEntityLookup entityLookup;

    protected PipelineAutoCompleter(
            IntegrationEntityLookup entityLookup) {
        this.entityLookup = entityLookup;
    }

    /**
     * Completes the pipeline using the existing activities as guidance
     * for which activities to fill in.
     */
    public abstract void complete(OperationPipeline pipeline, PipelineActivity regeneratedActivity);
    
    protected final Source lookupSource(SourceId id) {
        return entityLookup.getEntity(id, Source.class);
    }
    
    protected final Target lookupTarget(TargetId id) {
        return entityLookup.getEntity(id, Target.class);
    }
        
    protected final WebServiceCall lookupWsCall(WebServiceCallId id) {
        return entityLookup.getEntity(id, WebServiceCall.class);
    }
    
    protected final <E extends IntegrationEntity> E lookup(IntegrationEntityId id, Class<E> entityClass) {
        return entityLookup.getEntity(id, entityClass);
    }
    
    /**
     * Removes the first source activity only when it has no content; a veto of that removal is
     * rethrown wrapped in a RuntimeException.
     */
    protected final void removeSourceActivityIfEmpty(OperationPipelineBrowser browser) {
        PipelineActivity srcAct = browser.getPipeline().getFirstActivityOfType(SourceActivity.class);
        if (srcAct != null && srcAct.isEmpty()) {
            try {
                browser.getPipeline().removeActivity(srcAct);
            } catch (RemoveActivityVetoException e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    protected final void checkSource(OperationPipelineBrowser browser, Transformation tf, String role) {
        // Precondition: the transformation has an input structure, since a null one throws a
        // NullPointerException on this line.
        if (tf.getInputStructure().getStructureType().isSourceDataRequired()) {
            populateSourceActivity(browser, tf, role);
        } else {
            removeSourceActivity(browser);
        }
    }

    private void populateSourceActivity(OperationPipelineBrowser browser, Transformation tf, String role) {
        SourceId srcId = tf.getSourceId();
        Source source = lookupSource(srcId);
        // If the source id does not resolve to an entity, this method changes nothing, so any
        // existing source activity keeps its old content.
        if (source != null) {
            if (browser.getSourceActivity() == null) {
                insertSourceActivityIfPossible(browser, role);
            }
            browser.setSource(source);
        }
    }

    private void insertSourceActivityIfPossible(OperationPipelineBrowser browser, String role) {
        PipelineActivity firstAct = browser.getPipeline().getFirstActivity();
        PipelineActivityType firstActType = firstAct.getType();
        // Precondition: the pipeline is not empty. A source activity is inserted only before a
        // leading transformation; if another type comes first, none is added and setSource runs
        // against the existing pipeline.
        if (firstActType == PipelineActivityType.TRANSFORMATION) {
            browser.getPipeline().insertFirst(new SourceActivity(role));
        }
    }

    /**
     * Unlike removeSourceActivityIfEmpty, removes the first source activity whatever it holds and
     * lets a veto exception propagate unwrapped.
     */
    protected final void removeSourceActivity(OperationPipelineBrowser browser) {
        PipelineActivity act = browser.getPipeline().getFirstActivityOfType(SourceActivity.class);
        if (act != null) {
            browser.getPipeline().removeActivity(act);
        }
    }
}
