package org.alrania.integration.data.entity.operation.flow;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.SchedulePolicy;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineAdapter;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineListener;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.Name;

/**
 * A wrapper of an {@link Operation}.
 * 
 */
public final class OperationWrapper extends OperationActivityWrapper implements Disposable {

    /** The pipeline property constant. */
    public static final String PIPELINE_PROPERTY = "pipeline";

    /** The name property constant. */
    public static final String NAME_PROPERTY = "name";

    /** The options property constant. */
    public static final String OPTIONS_PROPERTY = "options";

    /** The schedule property constant. */
    public static final String SCHEDULE_PROPERTY = "schedule";

    /** The schedule policy property constant. */
    public static final String SCHEDULE_POLICY_PROPERTY = "schedulePolicy";

    /** The success operation property constant. */
    public static final String SUCCESS_OP_PROPERTY = "successOp";

    /** The failure operation property constant. */
    public static final String FAILURE_OP_PROPERTY = "failureOp";

    /** The success email property constant. */
    public static final String SUCCESS_EMAIL_PROPERTY = "successEmail";

    /** The failure email property constant. */
    public static final String FAILURE_EMAIL_PROPERTY = "failureEmail";

    /** The siblings property constant. */
    public static final String SIBLINGS_PROPERTY = "siblings";

    /** The HTTP endpoints property constant. */
    public static final String HTTP_ENDPOINTS_PROPERTY = "httpEndpoints";

    /**
     * The fields below are staged values. They diverge from the operation until applyToOperation
     * writes them back.
     */
    private OperationPipeline pipeline;
    private OperationOptions options;
    private String name;
    private ScheduleId scheduleId;
    private SchedulePolicy schedulePolicy;
    private OperationId successOpId;
    private OperationId failureOpId;
    private EmailMessageId successEmailId;
    private EmailMessageId failureEmailId;
    private List<OperationId> siblings;
    /**
     * Holds the sibling list while the pipeline is not a hosted web service type. It is null when
     * nothing is stashed.
     */
    private List<OperationId> siblingsMemento;
    /**
     * Starts empty and is never read from or written to the operation. isDirty ignores it.
     */
    private ImmutableSet<HttpEndpoint> httpEndpoints;

    private final OperationListener opListener;
    private final OriginalPipelineListener originalPipelineListener;

    /**
     * Creates a wrapper of the operation, working on a copy of the operation's
     * pipeline.
     *
     * @param operation
     *            Operation to wrap
     */
    public OperationWrapper(Operation operation) {
        // The wrapper edits a copy of the pipeline, so pipeline changes reach the operation only
        // through applyToOperation.
        this(operation, new OperationPipeline(operation.getPipeline()));
    }

    private OperationWrapper(Operation operation, OperationPipeline pipeline) {
        super(operation);
        this.pipeline = pipeline;

        opListener = new OperationListener();
        // Mirrors later edits made directly on the operation into this wrapper; see
        // OperationListener.
        operation.addPropertyChangeListener(opListener);

        originalPipelineListener = new OriginalPipelineListener();

        // keeps the copied pipeline in sync with changes to the operation's
        // own pipeline
        operation.getPipeline().addPipelineListener(originalPipelineListener);

        options = operation.getOperationOptions();

        name = operation.getName();

        scheduleId = operation.getScheduleId();
        schedulePolicy = operation.getSchedulePolicy();
        successOpId = operation.getSuccessOperationId();
        failureOpId = operation.getFailureOperationId();
        successEmailId = operation.getSuccessMessageId();
        failureEmailId = operation.getFailureMessageId();

        // A private copy, so editing siblings here leaves the operation's list untouched.
        siblings = Lists.newArrayList(operation.getSiblingOperations());

        httpEndpoints = ImmutableSet.of();
    }

    @Override
    public void dispose() {
        // Both listeners must be detached, or the operation keeps this wrapper reachable and keeps
        // updating it.
        getActivity().removePropertyChangeListener(opListener);
        getActivity().getPipeline().removePipelineListener(originalPipelineListener);

        // Only the activities of the copied pipeline are disposed. The operation's own pipeline is
        // left alone.
        for (PipelineActivity activity : pipeline.getActivities()) {
            activity.dispose();
        }
    }

    /**
     * Applies the changes made to the {@link #pipeline} to the wrapped
     * operation
     *
     * @throws IllegalNameException
     *             if the name the user has associated to this operation
     *             violates the naming convention
     */
    public void applyToOperation() throws IllegalNameException {
        // Writing back fires the operation's own change events. Without blocking, those events
        // would echo into this wrapper's setters and make the copied pipeline replace itself.
        originalPipelineListener.blocked = true;
        opListener.blocked = true;

        // The name is set first. If it throws IllegalNameException, none of the later setters run,
        // and the finally block still unblocks both listeners.
        try {
            Operation activity = getActivity();
            activity.setName(name);
            // The operation type is taken from the staged pipeline, so type and pipeline are
            // written as a pair.
            activity.setOperationType(pipeline.getType());
            activity.setPipeline(pipeline);
            activity.setOperationOptions(options);
            activity.setScheduleId(scheduleId);
            activity.setSchedulePolicy(schedulePolicy);
            activity.setSuccessOperationId(successOpId);
            activity.setFailureOperationId(failureOpId);
            activity.setSuccessMessageId(successEmailId);
            activity.setFailureMessageId(failureEmailId);
            activity.setSiblingOperations(siblings);
        }
        finally {
            originalPipelineListener.blocked = false;
            opListener.blocked = false;
        }
    }

    @Override
    public Operation getActivity() {
        return (Operation) super.getActivity();
    }

    /**
     * The {@link OperationOptions}.
     */
    public OperationOptions getOptions() {
        return options;
    }

    /**
     * Sets the options of this operation
     */
    public void setOptions(OperationOptions options) {
        OperationOptions oldOptions = this.options;
        this.options = options;

        fireChange(OPTIONS_PROPERTY, oldOptions, options);
    }

    /**
     * The operation name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this operation.
     */
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;

        fireChange(NAME_PROPERTY, oldName, name);
    }

    /**
     * Returns the schedule associated to this operations assuming there is a
     * schedule id and the associated schedule exists in the project.
     */
    public Schedule getSchedule() {
        // Looks the schedule up by the staged id, which may differ from the operation's current
        // id.
        return ProjectUtils.getLookup(getActivity()).getEntity(scheduleId, Schedule.class);
    }

    /**
     * The {@link ScheduleId schedule id}.
     */
    public ScheduleId getScheduleId() {
        return scheduleId;
    }

    /**
     * Sets the schedule by id to this operation.
     */
    public void setScheduleId(ScheduleId scheduleId) {
        ScheduleId oldScheduleId = this.scheduleId;
        this.scheduleId = scheduleId;

        fireChange(SCHEDULE_PROPERTY, oldScheduleId, scheduleId);
    }

    /**
     * The {@link SchedulePolicy schedule policy}.
     */
    public SchedulePolicy getSchedulePolicy() {
        return schedulePolicy;
    }

    /**
     * Sets the policy of this schedule operation.
     */
    public void setSchedulePolicy(SchedulePolicy schedulePolicy) {
        SchedulePolicy oldSchedulePolicy = this.schedulePolicy;
        this.schedulePolicy = schedulePolicy;

        fireChange(SCHEDULE_POLICY_PROPERTY, oldSchedulePolicy, schedulePolicy);
    }

    /**
     * Sets the success operation by id, that is the operation that is executed
     * after this operation has completed successfully.
     */
    public void setSuccessOperationId(OperationId successOpId) {
        OperationId oldSuccessOpId = this.successOpId;
        this.successOpId = successOpId;

        fireChange(SUCCESS_OP_PROPERTY, oldSuccessOpId, successOpId);
    }

    /**
     * The success {@link OperationId operation id}, that is the operation that
     * executes after this operation has completed successfully.
     */
    public OperationId getSuccessOperationId() {
        return successOpId;
    }

    /**
     * Sets the failure operation by id, that is the operation that is executed
     * after this operation has failed.
     */
    public void setFailureOperationId(OperationId failureOpId) {
        OperationId oldFailureOpId = this.failureOpId;
        this.failureOpId = failureOpId;

        fireChange(FAILURE_OP_PROPERTY, oldFailureOpId, failureOpId);
    }

    /**
     * The failure {@link OperationId operation id}, that is the operation that
     * executes after this operation has failed.
     */
    public OperationId getFailureOperationId() {
        return failureOpId;
    }

    /**
     * Sets the email to send after a successful operation by id.
     */
    public void setSuccessEmailId(EmailMessageId successEmailId) {
        EmailMessageId oldSuccessEmailId = this.successEmailId;
        this.successEmailId = successEmailId;

        fireChange(SUCCESS_EMAIL_PROPERTY, oldSuccessEmailId, successEmailId);
    }

    /**
     * The success {@link EmailMessageId email message id}, that is the email to
     * send after the execution of this operation has succeeded.
     */
    public EmailMessageId getSuccessEmailId() {
        return successEmailId;
    }

    /**
     * Sets the email to send after this operation has failed to run.
     */
    public void setFailureEmailId(EmailMessageId failureEmailId) {
        EmailMessageId oldFailureEmailId = this.failureEmailId;
        this.failureEmailId = failureEmailId;

        fireChange(FAILURE_EMAIL_PROPERTY, oldFailureEmailId, failureEmailId);
    }

    /**
     * The failure {@link EmailMessageId email message id}, that is the email to
     * send after the execution of this operation has failed.
     */
    public EmailMessageId getFailureEmailId() {
        return failureEmailId;
    }

    /**
     * The sibling {@link OperationId operation ids}, that is other operations
     * that execute as a result of the completion of this one.
     */
    public List<OperationId> getSiblingIds() {
        // Returns a copy, so callers cannot change the staged list without going through the
        // setters.
        return Lists.newArrayList(siblings);
    }

    /**
     * Sets the sibling operations to this operation.
     *
     * @param operations
     *            Operations to set
     */
    public void setSiblings(Collection<Operation> operations) {
        List<OperationId> ids = Lists.newArrayList();
        for (Operation operation : operations) {
            ids.add(operation.getID());
        }
        setSiblingIds(ids);
    }

    /**
     * Sets the sibling operations by the provided ids.
     */
    public void setSiblingIds(List<OperationId> newSiblings) {
        List<OperationId> oldSiblings = this.siblings;
        // Stores a copy of the argument, but the event carries the caller's list as the new value.
        this.siblings = Lists.newArrayList(newSiblings);

        fireChange(SIBLINGS_PROPERTY, oldSiblings, newSiblings);
    }

    /**
     * The {@link OperationPipeline operation pipeline}.
     */
    public OperationPipeline getPipeline() {
        return pipeline;
    }

    /**
     * Sets the supplied pipeline to the current {@link #getPipeline()
     * pipeline}. If the pipeline's configuration is exactly the same or there
     * are no changes this methods returns and is considered a no-op.
     *
     * @param pipeline
     *            Pipeline to set
     */
    public void setPipeline(OperationPipeline pipeline) {
        // An equal pipeline causes no event, no sibling stash and no listener move.
        if (this.pipeline.equals(pipeline)) {
            return; // exit early if no changes
        }

        // Leaving the hosted web service type stashes the siblings and clears them. Entering it
        // again restores the stash. Example: siblings [A, B] becomes [] with stash [A, B], then
        // back to [A, B]. No SIBLINGS_PROPERTY event is fired for either swap.
        if (this.pipeline.getType() == HostedWebServiceOperationType.TYPE
                && pipeline.getType() != HostedWebServiceOperationType.TYPE) {
            siblingsMemento = siblings;
            siblings = Lists.newArrayList();
        }
        else if (this.pipeline.getType() != HostedWebServiceOperationType.TYPE
                && pipeline.getType() == HostedWebServiceOperationType.TYPE) {
            if (siblingsMemento != null) {
                siblings = siblingsMemento;
                siblingsMemento = null;
            }
            siblingsMemento = null;
        }

        // moves the listeners of the old pipeline over to the new one
        OperationPipeline oldPipeline = this.pipeline;
        for (OperationPipelineListener listener : oldPipeline.getAllPipelineListeners()) {
            oldPipeline.removePipelineListener(listener);
            pipeline.addPipelineListener(listener);
        }

        this.pipeline = pipeline;

        // Fired after the field is updated, so listeners calling getPipeline see the new pipeline.
        fireChange(PIPELINE_PROPERTY, oldPipeline, pipeline);
    }

    /**
     * Removes the supplied route and clears the property it corresponds to.
     * Returns <code>true</code> only if a scripted route was removed.
     *
     * @param route
     *            Route to remove
     */
    public boolean removeOutgoingRouteAndUpdateCorrespondingProperty(Route route) {
        // If the route was not removed, no property changes and the result is false.
        if (super.removeOutgoingRoute(route)) {
            // For SUCCESS and FAILURE, any destination that is not an operation is treated as an
            // email.
            boolean destinationIsOperation = route.getTo() instanceof OperationWrapper;
            switch (route.getType()) {
                case SUCCESS:
                    if (destinationIsOperation) {
                        setSuccessOperationId(null);
                    }
                    else {
                        setSuccessEmailId(null);
                    }
                    break;
                case FAILURE:
                    if (destinationIsOperation) {
                        setFailureOperationId(null);
                    }
                    else {
                        setFailureEmailId(null);
                    }
                    break;
                case SIBLING:
                    // A SIBLING route is assumed to point at an OperationWrapper. Any other
                    // destination throws ClassCastException.
                    removeSiblingOperation(((OperationWrapper) route.getTo()).getActivity());
                    break;
                case SCRIPTED:
                    // Scripted routes map to no staged property, so only the result tells the
                    // caller.
                    return true;
                default:
                    // do nothing

            }
        }
        return false;
    }

    /**
     * Removes the supplied sibling associated to this operation.
     */
    public void removeSiblingOperation(Operation operation) {
        // Snapshot taken before removal, so the event's old value differs from the live list
        // passed as the new value. List.remove drops only the first matching id.
        ArrayList<OperationId> oldSiblings = Lists.newArrayList(siblings);
        siblings.remove(operation.getID());

        fireChange(SIBLINGS_PROPERTY, oldSiblings, siblings);
    }

    /**
     * Listeners registered here follow the pipeline when setPipeline swaps it.
     */
    public void addPipelineListener(OperationPipelineListener listener) {
        pipeline.addPipelineListener(listener);
    }

    public void removePipelineListener(OperationPipelineListener listener) {
        pipeline.removePipelineListener(listener);
    }

    /**
     * Calculates whether this operation wrapper's properties are different from
     * those of the operation that it wraps.
     */
    public boolean isDirty() {
        Operation activity = getActivity();
        // name and options must be non-null here, or this throws NullPointerException. The other
        // fields use the null-tolerant equals helper. Schedule policy changes made on the
        // operation are never mirrored (see handlePropertyChange), so they can leave this dirty.
        return !name.equals(activity.getName()) || !pipeline.equals(activity.getPipeline())
                || !options.equals(activity.getOperationOptions())
                || !equals(scheduleId, activity.getScheduleId())
                || !equals(schedulePolicy, activity.getSchedulePolicy())
                || !equals(successOpId, activity.getSuccessOperationId())
                || !equals(failureOpId, activity.getFailureOperationId())
                || !equals(successEmailId, activity.getSuccessMessageId())
                || !equals(failureEmailId, activity.getFailureMessageId())
                || !activity.getSiblingOperations().equals(siblings);
    }

    /**
     * Determines whether an operation can be schedulable. Note that this does
     * not return whether this operation has a schedule assigned to it.
     */
    public boolean isSchedulable() {
        // This is false when the operation type is not started by the engine, or when its source
        // comes from a previous operation or an HTTP endpoint.
        return pipeline.getType().isStartedByEngine() && isSourceSchedulable();
    }

    private boolean isSourceSchedulable() {
        Source source = new OperationPipelineBrowser(pipeline).getSource();
        return source != SystemSource.SOURCE_FROM_PREVIOUS_OPERATION
                && source != SystemSource.FROM_HTTP_ENDPOINT;
    }

    public void setHttpEndpointTriggers(Iterable<HttpEndpoint> endpoints) {
        ImmutableSet<HttpEndpoint> oldHttpEndpoints = this.httpEndpoints;
        // ImmutableSet.copyOf drops duplicate endpoints and throws on null elements.
        httpEndpoints = ImmutableSet.copyOf(endpoints);
        fireChange(HTTP_ENDPOINTS_PROPERTY, oldHttpEndpoints, httpEndpoints);
    }

    public ImmutableSet<HttpEndpoint> getHttpEndpointTriggers() {
        return httpEndpoints;
    }

    public boolean isTriggeredByHttpEndpoint() {
        return !httpEndpoints.isEmpty();
    }

    /**
     * Determines if this operation's type is changeable.
     */
    public boolean isOperationTypeChangeable() {
        return !getActivity().isPartOfSalesforceWizard();
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    private static boolean equals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Replaces the copied pipeline's contents whenever the operation's pipeline changes. Pipeline
     * edits that have not been applied are overwritten.
     */
    private class OriginalPipelineListener extends OperationPipelineAdapter {
        public boolean blocked;

        @Override
        public void pipelineChanged(OperationPipelineEvent e) {
            if (!blocked) {
                pipeline.replaceWith(e.getSource());
            }
        }
    }

    private class OperationListener implements PropertyChangeListener {

        public boolean blocked;

        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            // The blocked flag is checked on the calling thread before the hand-off. Only events
            // fired synchronously inside applyToOperation are suppressed.
            if (blocked) {
                return;
            }

            // Read from the event now, before the work is handed to the event thread.
            final String property = event.getPropertyName();
            final Object value = event.getNewValue();

            // the wrapper's own change events are fired on the event thread
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    handlePropertyChange(event, property, value);
                }
            });
        }

        private void handlePropertyChange(PropertyChangeEvent event, String property,
                Object value) {

            // These names are the operation's event property names, not the wrapper's constants.
            // The name arrives as a Name object, not a String.
            if ("Name".equals(property)) {
                setName(((Name) event.getNewValue()).getName());
            }
            else if ("Operation#OperationConfiguration".equals(property)) {
                setOptions((OperationOptions) value);
            }
            else if ("schedule_id".equals(property)) {
                setScheduleId((ScheduleId) value);
            }
            else if ("schedule_policy".equals(property)) {
                // Schedule policy changes on the operation are deliberately not mirrored into the
                // wrapper.
                return; // ignored
            }
            else if ("success_operation_id".equals(property)) {
                setSuccessOperationId((OperationId) value);
            }
            else if ("failure_operation_id".equals(property)) {
                setFailureOperationId((OperationId) value);
            }
            else if ("success_message_id".equals(property)) {
                setSuccessEmailId((EmailMessageId) value);
            }
            else if ("failure_message_id".equals(property)) {
                setFailureEmailId((EmailMessageId) value);
            }
            else if ("Operation#Siblings".equals(property)) {
                // Unchecked cast. The event value must be a List of OperationId.
                setSiblingIds((List<OperationId>) value);
            }
        }
    }
}
