/*
 * Resolves the entities that a Salesforce wizard item is built from: its implementing operation
 * and connector are found by id through an entity lookup, and the rest is reached by walking that
 * operation's pipeline. Most accessors start at getImplementingOperation, take its pipeline, and
 * wrap it in a WebServicePipelineBrowser only when the pipeline has the web service operation
 * type. Nothing is cached, so every call repeats the lookups and reflects the project's current
 * state. getItemsToRename collects only the operation and its request and response
 * transformations, while getAllImplementingItems walks everything the operation transitively
 * requires in the project's dependency store.
 */
package org.alrania.integration.data.entity.sfdc;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Sets.newHashSet;

import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.util.Set;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

public class WizardItemBrowser {

    private final SalesforceWizardEntity item;
    /**
     * Used for every id resolution below and never null after construction, so callers need no
     * null check on it.
     */
    private final IntegrationEntityLookup lookup;

    public WizardItemBrowser(SalesforceWizardEntity item, IntegrationEntityLookup lookup) {
        this.item = checkNotNull(item);
        this.lookup = checkNotNull(lookup);
    }

    /**
     * Takes the lookup from the project owning the item; the item must also be an
     * IntegrationEntity, or the cast in getProjectLookup throws ClassCastException.
     */
    public WizardItemBrowser(SalesforceWizardEntity item) {
        this.item = checkNotNull(item);
        // Must run after item is assigned, because getProjectLookup reads the item field.
        lookup = getProjectLookup();
    }

    private IntegrationEntityLookup getProjectLookup() {
        IntegrationEntityLookup lookup = ProjectUtils.getLookup((IntegrationEntity) item);
        // An item that belongs to no project falls back to IntegrationEntityLookup.NULL, keeping
        // the lookup field non-null.
        if (lookup == null) {
            lookup = IntegrationEntityLookup.NULL;
        }
        return lookup;
    }

    public SalesforceWizardEntity getWizardItem() {
        return item;
    }

    /**
     * Any position other than REQUEST or RESPONSE, such as a constant added to the enum later,
     * fails with an AssertionError instead of returning null.
     */
    public @Nullable Transformation getTransformation(SalesforceWizardRole.Position pos) {
        switch (pos) {
        case REQUEST:
            return getRequestTransformation();

        case RESPONSE:
            return getResponseTransformation();

        default:
            throw new AssertionError(pos);
        }
    }

    public @Nullable Transformation getRequestTransformation() {
        WebServicePipelineBrowser browser =
            createOperationBrowser().orNull();
        return (browser != null)
            ? browser.getRequest()
            : null;
    }

    /**
     * Absent when there is no operation, the operation has no pipeline, or the pipeline is not a
     * web service call; in each case the request, response and web service call accessors return
     * null.
     */
    private Optional<WebServicePipelineBrowser> createOperationBrowser() {
        OperationPipeline pipe = getPipeline();
        if (isWebServiceCall(pipe)) {
            return Optional.of(new WebServicePipelineBrowser(pipe));
        }
        return Optional.absent();
    }

    private static boolean isWebServiceCall(@Nullable OperationPipeline pipe) {
        // The type is compared by reference, so only the WebServiceOperationType.TYPE instance
        // itself counts as a web service call.
        return pipe != null && pipe.getType() == WebServiceOperationType.TYPE;
    }

    private @Nullable OperationPipeline getPipeline() {
        Operation op = getImplementingOperation();
        return (op == null)
            ? null
            : op.getPipeline();
    }

    public @Nullable Transformation getResponseTransformation() {
        WebServicePipelineBrowser browser =
            createOperationBrowser().orNull();
        return (browser != null)
            ? browser.getResponse()
            : null;
    }

    /**
     * Looked up afresh on each call; null when the lookup finds no operation for the item's
     * implementing operation id.
     */
    public @Nullable Operation getImplementingOperation() {
        return lookup.getEntity(item.getImplementingOperationId(),
            Operation.class
        );
    }

    public @Nullable WebServiceCall getWebServiceCall() {
        WebServicePipelineBrowser browser =
            createOperationBrowser().orNull();
        return (browser != null)
            ? browser.getFunction()
            : null;
    }

    public @Nullable SalesforceConnector getSalesforceConnector() {
        return lookup.getEntity(item.getConnectorId(),
                SalesforceConnector.class
        );
    }

    /**
     * Null when the item has no implementing operation; otherwise whatever the lookup returns for
     * that operation's schedule id.
     */
    public @Nullable Schedule getSchedule() {
        Operation op = getImplementingOperation();
        return (op != null)
            ? lookup.getEntity(op.getScheduleId(), Schedule.class)
            : null;
    }

    /**
     * Unlike the request and response accessors, this does not require a web service pipeline: it
     * returns the first script activity whose script is marked as part of the Salesforce wizard,
     * skipping other scripts, and null if none is.
     */
    public @Nullable Script getLoginScript() {
        OperationPipeline pipe = getPipeline();
        if (pipe == null) {
            return null;
        }
        for (PipelineActivity activity : pipe.getActivities()) {
            if (activity instanceof ScriptActivity) {
                Script script = ((ScriptActivity) activity).getContent();
                if (script != null
                        && script.isPartOfSalesforceWizard()) {
                    return script;
                }
            }
        }
        return null;
    }

    /**
     * Only the first source activity is considered; any further source activities are ignored.
     */
    public @Nullable Source getOperationSource() {
        OperationPipeline pipe = getPipeline();
        if (pipe == null) {
            return null;
        }
        SourceActivity activity =
            pipe.getFirstActivityOfType(SourceActivity.class);
        return (activity != null)
            ? activity.getContent()
            : null;
    }

    /**
     * Only the first target activity is considered, matching getOperationSource.
     */
    public @Nullable Target getOperationTarget() {
        OperationPipeline pipe = getPipeline();
        if (pipe == null) {
            return null;
        }
        TargetActivity activity =
            pipe.getFirstActivityOfType(TargetActivity.class);
        return (activity != null)
            ? activity.getContent()
            : null;
    }

    /**
     * Empty when no operation resolves; the transformations are added only when the pipeline is
     * also a web service call, otherwise the set holds just the operation.
     */
    public Set<IntegrationEntity> getItemsToRename() {
        Set<IntegrationEntity> toRename = newHashSet();
        Operation operation = getImplementingOperation();
        if (operation != null) {
            toRename.add(operation);
            collectWizardSpecificPipelineObjects(toRename);
        }
        return toRename;
    }

    private void collectWizardSpecificPipelineObjects(
                Set<IntegrationEntity> col) {
        WebServicePipelineBrowser browser =
            createOperationBrowser().orNull();
        if (browser == null) {
            return;
        }
        Transformation request = browser.getRequest();
        if (request != null) {
            col.add(request);
        }
        Transformation response = browser.getResponse();
        if (response != null) {
            col.add(response);
        }
    }

    public Set<IntegrationEntity> getAllImplementingItems() {
        Set<IntegrationEntity> entities = newHashSet();
        Operation operation = getImplementingOperation();
        if (operation != null) {
            collectOperationItems(operation, entities);
        }
        return entities;
    }

    private void collectOperationItems(Operation entity,
                Set<IntegrationEntity> col) {
        // The dependency store is disposed in the finally block, so it is released even if the
        // recursive walk throws.
        IntegrationProject project = ProjectUtils.getProject(entity);
        DependencyStore store = project.getCurrentDependencies();
        try {
            collectItems(entity, store, col);
        } finally {
            store.dispose();
        }
    }

    private void collectItems(IntegrationEntity entity, DependencyStore store,
                Set<IntegrationEntity> col) {
        // A false result from add stops the recursion, which keeps each entity once and ends
        // cycles: if A requires B and B requires A, A and B are added, the second A is rejected,
        // and the walk returns.
        boolean wasNew = col.add(entity);
        if (wasNew) {
            Iterable<IntegrationEntity> reqs = store.getRequiredObjects(entity);
            for (IntegrationEntity req : reqs) {
                collectItems(req, store, col);
            }
        }
    }

    public <T> Optional<T> mapRequest(Function<Transformation, T> mapper) {
        return map(getRequestTransformation(), mapper);
    }

    /**
     * Absent both when there is no transformation and when the mapper returns null, since
     * Optional.of would reject a null value.
     */
    private <T> Optional<T> map(@Nullable Transformation transformation,
                Function<Transformation, T> mapper) {
        if (transformation == null) {
            return Optional.absent();
        }
        T resp = mapper.apply(transformation);
        if (resp == null) {
            return Optional.absent();
        }
        return Optional.of(resp);
    }

    public <T> Optional<T> mapResponse(Function<Transformation, T> mapper) {
        return map(getResponseTransformation(), mapper);
    }
}
