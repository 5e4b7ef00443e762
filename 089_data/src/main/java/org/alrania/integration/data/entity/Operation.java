/*
 * Models an integration operation as a keyed property entity, plus three in-memory parts: the
 * ordered function-id chain, the sibling operation ids and a pipeline. Most scalar settings live
 * in the inherited key/value store through setIntProperty, setProperty and EntityUtils id helpers,
 * while the pipeline is built lazily from the operation type's factory or restored from a memento
 * snapshot. Mutators change state while holding getDataLock() and fire property-change events only
 * after the lock is released. Persistence writes Pipeline, Siblings and Functions child elements.
 * restoreAdditionalData must run before restoreDependentData, because the latter builds the
 * pipeline memento from the operation type that the former caches.
 */
package org.alrania.integration.data.entity;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.base.ListenerReport;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.OperationLinkCollector;
import org.alrania.integration.data.entity.operation.OperationReferenceReplacer;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.OperationUtils;
import org.alrania.integration.data.entity.operation.OperationValidator;
import org.alrania.integration.data.entity.operation.SchedulePolicy;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.flow.OperationFlowActivity;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.entity.operation.pipeline.OperationFunctions;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineMemento;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServicePipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

/**
 * Operation entity whose links, validation, copying and persistence all go through the pipeline
 * and function chain, with the property keys below naming the stored values.
 */
public final class Operation extends IntegrationEntity implements OperationFlowActivity {
    // Keys
    @IdProperty
    public static final String OPERATION_ID = "operation_id";
    @NameProperty
    public static final String OPERATION_NAME = "operation_name";
    public static final String OPERATION_TYPE_ID = "operation_type_id";
    public static final String SCHEDULE = "schedule_id";
    public static final String SUCCESS_MESSAGE = "success_message_id";
    public static final String SUCCESS_OPERATION = "success_operation_id";
    public static final String FAILURE_MESSAGE = "failure_message_id";
    public static final String FAILURE_OPERATION = "failure_operation_id";
    public static final String SOURCE_ID = "source_id";
    public static final String TARGET_ID = "target_id";
    public static final String TRANSFORMATION_ID = "transformation_id";
    public static final String TRACE = "trace";
    public static final String DEBUG_MODE = "debug_mode";
    public static final String USER_ID = "user_id";
    public static final String DESCRIPTION = "description";
    public static final String IGNORE_HISTORY = "ignore_history";
    public static final String HOSTED_WEBSERVICE_ID = "hosted_webservice_id";
    public static final String CHUNK_SIZE = "chunk_size";
    public static final String TARGET_CHUNK_SIZE = "target_chunk_size";
    public static final String MAX_NUMBER_OF_THREADS = "max_number_of_threads";
    public static final String SOURCE_CHUNK_NODE = "source_chunk_node";
    public static final String TARGET_CHUNK_NODE = "target_chunk_node";
    public static final String SCHEDULE_POLICY = "schedule_policy";
    public static final String SALESFORCE_WIZARD_METHOD_NAME = "salesforce_wizard_operation_name";
    public static final String SCHEDULE_ENABLED = "scheduleEnabled";
    public static final String FUNCTION_CHAIN = "Operation#FunctionChain";
    public static final String CONFIGURATION = "Operation#OperationConfiguration";
    public static final String SIBLINGS = "Operation#Siblings";
    public static final String PIPELINE = "Operation#Pipeline";

    public static final String CONNECT_TYPE = "connect_type";
    public static final String SALESFORCE_WIZARD_GUID = "salesforce_wizard_guid";
    public static final String TARGET_SUCCESS_RECORDS_TARGET = "target_records_target.success";
    public static final String TARGET_SUCCESS_RECORDS_EMAIL = "target_records_email.success";
    public static final String TARGET_FAILURE_RECORDS_TARGET = "target_records_target.failure";
    public static final String TARGET_FAILURE_RECORDS_EMAIL = "target_records_email.failure";
    public static final String VALIDATE_SOURCE_TEXT_FILE = "validate_source_text_file";
    public static final String VALID_SOURCE_RECORDS_TARGET = "valid_source_records.target";
    public static final String VALID_SOURCE_RECORDS_EMAIL = "valid_source_records.email";
    public static final String INVALID_SOURCE_RECORDS_TARGET = "invalid_source_records.target";
    public static final String INVALID_SOURCE_RECORDS_EMAIL = "invalid_source_records.email";

    /**
     * Key list handed out by getPropertyKeys, which returns a clone so callers cannot alter this
     * shared array.
     */
    private static final String[] PROPERTIES = {
        OPERATION_ID,
        OPERATION_NAME,
        OPERATION_TYPE_ID,
        SOURCE_ID,
        TARGET_ID,
        SCHEDULE,
        TRANSFORMATION_ID,
        SUCCESS_OPERATION,
        SUCCESS_MESSAGE,
        FAILURE_OPERATION,
        FAILURE_MESSAGE,
        USER_ID,
        DESCRIPTION,
        TRACE,
        IGNORE_HISTORY,
        CHUNK_SIZE,
        TARGET_CHUNK_SIZE,
        MAX_NUMBER_OF_THREADS,
        SOURCE_CHUNK_NODE,
        TARGET_CHUNK_NODE,
        SCHEDULE_POLICY,
        "label",
        DEBUG_MODE,
        "salesforce_wizard_object",
        SALESFORCE_WIZARD_METHOD_NAME,
        CONNECT_TYPE,
        SALESFORCE_WIZARD_GUID,
        TARGET_SUCCESS_RECORDS_TARGET,
        TARGET_SUCCESS_RECORDS_EMAIL,
        TARGET_FAILURE_RECORDS_TARGET,
        TARGET_FAILURE_RECORDS_EMAIL,
        VALIDATE_SOURCE_TEXT_FILE,
        VALID_SOURCE_RECORDS_TARGET,
        VALID_SOURCE_RECORDS_EMAIL,
        INVALID_SOURCE_RECORDS_TARGET,
        INVALID_SOURCE_RECORDS_EMAIL
    };

    /**
     * Ordered chain of function ids; a deleted function is replaced in place by an undefined id of
     * its kind, so later positions keep their index.
     */
    private List<IntegrationId> functionIds = Lists.newArrayList();
    private List<OperationId> siblings = Lists.newArrayList();
    /**
     * Live pipeline, built on first use and set to null on delete, clone and import so that it is
     * rebuilt from the memento or the factory.
     */
    private OperationPipeline pipeline;
    /**
     * Snapshot used to rebuild the pipeline and to persist it; it survives delete so a deleted
     * operation can still report its links.
     */
    private OperationPipelineMemento pipelineMemento;
    /**
     * Cached type; null means it is read again from the OPERATION_TYPE_ID property.
     */
    private OperationType type;

    public Operation(String name) {
        this(null, name);
    }

    public Operation(OperationId id, String name) {
        super(EntityType.Operation, id, name);
    }

    public OperationId getID() {
        return (OperationId) super.getID();
    }

    /**
     * Writes the type id property and the cache together under the lock, so getOperationType never
     * sees the two disagree; no change event is fired.
     */
    public void setOperationType(OperationType type) {
        synchronized (getDataLock()) {
            setIntProperty(OPERATION_TYPE_ID, type.getId());
            this.type = type;
        }
    }

    public OperationType getOperationType() {
        synchronized (getDataLock()) {
            if (type != null)
                return type;
            return readOperationTypeFromKeyValues();
        }
    }

    private OperationType readOperationTypeFromKeyValues() {
        // A missing property reads as -1 and yields the default type; for example, a freshly
        // created operation with no stored id gets OperationType.getDefaultType().
        int id = getIntProperty(OPERATION_TYPE_ID, -1);
        return id >= 0 ? OperationType.fromId(id) : OperationType.getDefaultType();
    }

    public ScheduleId getScheduleId() {
        return EntityUtils.readId(ScheduleId.class, this, SCHEDULE).orNull();
    }

    public void setScheduleId(ScheduleId id) {
        EntityUtils.storeId(id, ScheduleId.class, this, SCHEDULE);
    }

    public void setSchedule(Schedule schedule) {
        setScheduleId(schedule == null ? null : schedule.getID());
    }

    public OperationOptions getOperationOptions() {
        synchronized (getDataLock()) {
            return new OperationOptions(this);
        }
    }

    /**
     * Both snapshots are taken under the lock so they bracket exactly this apply; the event is
     * fired outside the lock and only when the options actually changed.
     */
    public void setOperationOptions(OperationOptions options) {
        OperationOptions oldConfig;
        OperationOptions newConfig;
        synchronized (getDataLock()) {
            oldConfig = getOperationOptions();
            options.applyTo(this);
            newConfig = getOperationOptions();
        }
        if (!oldConfig.equals(newConfig))
            firePropertyChange(CONFIGURATION, oldConfig, newConfig);
    }

    public boolean isScheduleEnabled() {
        return getBooleanProperty(SCHEDULE_ENABLED, true);
    }

    public void setScheduleEnabled(boolean enabled) {
        setBooleanProperty(SCHEDULE_ENABLED, enabled, true);
    }

    /**
     * Unlike the other id getters, an absent transformation yields UNDEFINED_ID rather than null.
     */
    public TransformationId getTransformationId() {
        return EntityUtils.readId(TransformationId.class, this, TRANSFORMATION_ID).
                or(TransformationId.UNDEFINED_ID);
    }

    public SourceId getSourceId() {
        return EntityUtils.readId(SourceId.class, this, SOURCE_ID).orNull();
    }

    /**
     * A null source is turned into a null id and passed on to storeId.
     */
    @VisibleForTesting
    public void setSource(Source source) {
        setSourceId(source == null ? null : source.getID());
    }

    @VisibleForTesting
    public void setSourceId(SourceId id) {
        EntityUtils.storeId(id, SourceId.class, this, SOURCE_ID);
    }

    public TargetId getTargetId() {
        return EntityUtils.readId(TargetId.class, this, TARGET_ID).orNull();
    }

    @VisibleForTesting
    public void setTarget(Target target) {
        setTargetId(target == null ? null : target.getID());
    }

    @VisibleForTesting
    public void setTargetId(TargetId id) {
        EntityUtils.storeId(id, TargetId.class, this, TARGET_ID);
    }

    public EmailMessageId getSuccessMessageId() {
        return EntityUtils.readId(EmailMessageId.class, this, SUCCESS_MESSAGE).orNull();
    }

    public void setSuccessMessageId(EmailMessageId id) {
        EntityUtils.storeId(id, EmailMessageId.class, this, SUCCESS_MESSAGE);
    }

    public void setSuccessMessage(EmailMessage message) {
        setSuccessMessageId(message == null ? null : message.getID());
    }

    public OperationId getSuccessOperationId() {
        return EntityUtils.readId(OperationId.class, this, SUCCESS_OPERATION).orNull();
    }

    public void setSuccessOperationId(OperationId id) {
        EntityUtils.storeId(id, OperationId.class, this, SUCCESS_OPERATION);
    }

    public void setSuccessOperation(Operation operation) {
        setSuccessOperationId(operation == null ? null : operation.getID());
    }

    public EmailMessageId getFailureMessageId() {
        return EntityUtils.readId(EmailMessageId.class, this, FAILURE_MESSAGE).orNull();
    }

    public void setFailureMessageId(EmailMessageId id) {
        EntityUtils.storeId(id, EmailMessageId.class, this, FAILURE_MESSAGE);
    }

    public void setFailureMessage(EmailMessage message) {
        setFailureMessageId(message == null ? null : message.getID());
    }

    public OperationId getFailureOperationId() {
        return EntityUtils.readId(OperationId.class, this, FAILURE_OPERATION).orNull();
    }

    public void setFailureOperationId(OperationId id) {
        EntityUtils.storeId(id, OperationId.class, this, FAILURE_OPERATION);
    }

    public void setFailureOperation(Operation operation) {
        setFailureOperationId(operation == null ? null : operation.getID());
    }

    /**
     * A deleted operation gets a throwaway pipeline restored from its memento, or none at all, and
     * nothing is cached; a live operation builds and caches its pipeline using the supplied lookup
     * rather than the project's lookup. Link collection runs outside the lock.
     */
    public List<? extends EntityLink> getLinks(final IntegrationEntityLookup entityLookup) {
        OperationPipeline pipelineToUse = null;
        synchronized (getDataLock()) {
            if (isDeleted()) {
                if (pipelineMemento != null)
                    pipelineToUse = restorePipelineFromMemento(entityLookup);
            } else {
                if (pipeline == null) {
                    if (pipelineMemento != null) {
                        pipeline = restorePipelineFromMemento(entityLookup);
                    } else {
                        pipeline = getOperationType().getPipelineFactory().createPipeline(this, entityLookup);
                    }
                    // For hosted web service pipelines, the call found in the pipeline is recorded
                    // as the HOSTED_WEBSERVICE_ID property each time the pipeline is first built.
                    if (pipeline.getType() == HostedWebServiceOperationType.TYPE)
                        setHostedWebService(new HostedWebServicePipelineBrowser(pipeline).getWebServiceCall());
                }

                pipelineToUse = pipeline;
            }
        }
        return new OperationLinkCollector(this, pipelineToUse, entityLookup).collect();
    }

    /**
     * Not synchronized. Only the first occurrence of the id is replaced. For example, a chain [T1,
     * W1] with T1 deleted becomes [undefined transformation id, W1], and because T1 sat at index 0
     * the TRANSFORMATION_ID property is cleared to undefined as well.
     */
    public void functionWasDeleted(Function function) {
        if (function == null) {
            return;
        }
        int indexOfFunction = functionIds.indexOf(function.getFunctionID());
        if (indexOfFunction == -1)
            return;
        // The placeholder keeps the kind of the deleted function, transformation or web service
        // call.
        IntegrationEntityId undefined = function instanceof Transformation ? TransformationId.UNDEFINED_ID : WebServiceCallId.UNDEFINED_ID;
        functionIds.set(indexOfFunction, undefined);
        if (indexOfFunction == 0)
            setProperty(TRANSFORMATION_ID, undefined);
        firePropertyChange(FUNCTION_CHAIN, function.getFunctionID(), null);
    }

    /**
     * Returns a copy, so callers cannot change the chain without going through setFunctionChain.
     */
    public List<IntegrationId> getFunctionIDs() {
        return Lists.newArrayList(functionIds);
    }

    /**
     * TRANSFORMATION_ID is taken from functions.getFirstTransformationId(), not from index 0 of
     * the list. The old list is no longer referenced by this object, so it is sent to listeners as
     * is; the new one is sent as a copy so listeners cannot mutate the field.
     */
    public void setFunctionChain(final OperationFunctions functions) {
        List<IntegrationId> oldFunctionIds;
        synchronized (getDataLock()) {
            oldFunctionIds = functionIds;
            functionIds = functions.getFunctionIds();
            setProperty(TRANSFORMATION_ID, functions.getFirstTransformationId());
        }
        firePropertyChange(FUNCTION_CHAIN, oldFunctionIds, Lists.newArrayList(functionIds));
    }

    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        // The checks run in a fixed order, pipeline first and operation chains last, all reporting
        // into the same collector.
        final OperationValidator operationValidator = new OperationValidator(this, collector);
        operationValidator.validatePipeline();
        operationValidator.validateChunkingParameter();
        operationValidator.validateSource();
        operationValidator.validateOperationChains();
    }

    /**
     * Overwrites the inherited copy with values derived from current state; TRACE is always "1".
     */
    @Override
    public StringKeyValuePairs getCopyOfKeyValues() {
        StringKeyValuePairs keyValues = super.getCopyOfKeyValues();
        keyValues.put(OPERATION_ID, getID().toString());
        keyValues.put(OPERATION_NAME, getName());
        keyValues.put(OPERATION_TYPE_ID, Integer.toString(getOperationType().getId()));
        keyValues.put(DESCRIPTION, getDescription());

        OperationOptions config = getOperationOptions();
        keyValues.put(TRACE, "1");
        // IGNORE_HISTORY is the inverse of the history option: history checked gives "0",
        // unchecked gives "1".
        keyValues.put(IGNORE_HISTORY, config.getSourceHistoryOption().isHistoryChecked() ? "0" : "1");

        return keyValues;
    }

    @Override
    public Operation clone() {
        // The lists are copied so the clone and the original can change their chains
        // independently. The pipeline is dropped so the clone builds or restores its own pipeline
        // instead of sharing this one.
        Operation clone = (Operation) super.clone();
        clone.functionIds = Lists.newArrayList(functionIds);
        clone.siblings = Lists.newArrayList(siblings);
        clone.pipeline = null;

        return clone;
    }

    public void setHostedWebService(WebServiceCall call) {
        EntityUtils.storeId(call == null ? null : call.getID(), WebServiceCallId.class, this, HOSTED_WEBSERVICE_ID);
    }

    public WebServiceCallId getHostedWebServiceId() {
        return EntityUtils.readId(WebServiceCallId.class, this, HOSTED_WEBSERVICE_ID).orNull();
    }

    @Override
    public String[] getPropertyKeys() {
        return PROPERTIES.clone();
    }

    /**
     * Returns a copy taken under the lock.
     */
    public List<OperationId> getSiblingOperations() {
        synchronized (getDataLock()) {
            return Lists.newArrayList(siblings);
        }
    }

    /**
     * The iterable is copied outside the lock, and null becomes an empty list; only the field swap
     * is locked.
     */
    public void setSiblingOperations(Iterable<OperationId> operationIds) {
        List<OperationId> newList = Lists.newArrayList();
        if (operationIds != null) {
            for (OperationId id : operationIds)
                newList.add(id);
        }
        List<OperationId> oldList;
        synchronized (getDataLock()) {
            oldList = siblings;
            siblings = newList;
        }
        firePropertyChange(SIBLINGS, oldList, Lists.newArrayList(newList));
    }

    /**
     * Requires two different, undeleted operations, and the argument operation must start its
     * chain with a transformation that the lookup resolves. If this operation also starts with
     * one, both input structures must be equal and non-null. Otherwise this must be a hosted web
     * service operation and the argument's first transformation must take a web service request
     * whose call id equals this operation's hosted service id.
     */
    public boolean canBeSibling(Operation operation, IntegrationEntityLookup lookup) {
        if (operation == this)
            return false;
        if (isDeleted() || operation.isDeleted())
            return false;
        Transformation thisFirstTransformation = getFirstTransformation(operation, lookup);
        if (thisFirstTransformation == null)
            return false;
        Transformation thatFirstTransformation = getFirstTransformation(this, lookup);
        if (thatFirstTransformation != null) {
            DataStructure thisInput = thatFirstTransformation.getInputStructure();
            DataStructure thatInput = thisFirstTransformation.getInputStructure();
            return (thisInput != null) && (thisInput.equals(thatInput));
        }
        if (getOperationType() == HostedWebServiceOperationType.TYPE && (thisFirstTransformation.getInputStructure() instanceof WebServiceRequestStructure))
            return ((WebServiceRequestStructure) thisFirstTransformation.getInputStructure()).getFunctionCallId().equals(getHostedWebServiceId());
        return false;
    }

    /**
     * 0 when no chunk size is stored.
     */
    public int getChunkSize() {
        return getIntProperty(CHUNK_SIZE, 0);
    }

    public int getTargetChunkSize() {
        return getIntProperty(TARGET_CHUNK_SIZE, 0);
    }

    /**
     * An absent property reads as -1 and is resolved to SchedulePolicy.getDefault() through
     * lookupOr.
     */
    public SchedulePolicy getSchedulePolicy() {
        return EnumWithIdLookup.lookupOr(
                getIntProperty(SCHEDULE_POLICY, -1),
                SchedulePolicy.getDefault());
    }

    /**
     * Not synchronized; the event fires only when the resolved old policy is a different constant,
     * so re-setting the default on an empty property fires nothing.
     */
    public void setSchedulePolicy(final SchedulePolicy policy) {
        SchedulePolicy oldPolicy = getSchedulePolicy();
        setProperty(SCHEDULE_POLICY, policy.getId());
        if (oldPolicy != policy)
            firePropertyChange(SCHEDULE_POLICY, oldPolicy, policy);
    }

    /**
     * Lazily restores from the memento or builds through the type's factory; both paths need the
     * owning project's lookup, so an operation outside a project throws IllegalStateException
     * here, but only when no pipeline is cached yet.
     */
    public OperationPipeline getPipeline() {
        synchronized (getDataLock()) {
            if (pipeline == null) {
                if (pipelineMemento != null) {
                    pipeline = restorePipelineFromMemento(getEntityLookup());
                } else {
                    pipeline = createPipeline();
                }
            }
            return pipeline;
        }
    }

    private IntegrationEntityLookup getEntityLookup() {
        final IntegrationProject project = ProjectUtils.getProject(this);
        if (project == null) {
            throw new IllegalStateException("This operation does not belong to a project");
        }
        return project.getItemLookup();
    }

    private OperationPipeline createPipeline() {
        return getOperationType().getPipelineFactory().createPipeline(this, getEntityLookup());
    }

    /**
     * Reports only a built pipeline; an operation holding just a memento answers false.
     */
    public boolean hasPipeline() {
        synchronized (getDataLock()) {
            return pipeline != null;
        }
    }

    /**
     * An equal pipeline is a no-op with no event. An existing pipeline is updated in place with
     * replaceWith, so anyone holding it sees the change; otherwise a new OperationPipeline is
     * built from the argument. The memento and deploy properties are then refreshed from the
     * result, and the event, with a null old value, fires outside the lock.
     */
    public void setPipeline(OperationPipeline pipeline) {
        synchronized (getDataLock()) {
            if (this.pipeline != null) {
                if (this.pipeline.equals(pipeline))
                    return;
                this.pipeline.replaceWith(pipeline);
            } else {
                this.pipeline = new OperationPipeline(pipeline);
            }
            this.pipelineMemento = new OperationPipelineMemento(this.pipeline);

            OperationUtils.applyDeployProperties(this, this.pipeline);
        }
        firePropertyChange(PIPELINE, null, this.pipeline);
    }

    /**
     * Snapshots the live pipeline into a memento before disposing its activities, so getLinks and
     * undelete paths can restore it. When no pipeline was built, any existing memento is
     * discarded.
     */
    @Override
    protected void doAdditionalCleanupOnDelete() {
        if (pipeline != null) {
            pipelineMemento = new OperationPipelineMemento(pipeline);
            for (PipelineActivity activity : pipeline.getActivities())
                activity.dispose();
            pipeline = null;
        } else {
            pipelineMemento = null;
        }
    }

    public boolean isSchedulable() {
        synchronized (getDataLock()) {
            // Schedulable only when the type is started by the engine and the source allows
            // scheduling.
            return getOperationType().isStartedByEngine() && isSourceSchedulable();
        }
    }

    private boolean isSourceSchedulable() {
        SourceId sourceId = getSourceId();
        // An operation with no source counts as schedulable.
        return sourceId == null || Source.isSchedulable(sourceId);
    }

    public boolean isPartOfSalesforceWizard() {
        // True if the wizard flag is set or the connect type is bulk load.
        return SalesforceUtils.isSalesforceWizardObject(this) || getConnectType() == EntityType.SalesforceBulkLoad;
    }

    public void setPartOfSalesforceWizard(boolean isPartOfWizard) {
        SalesforceUtils.setSalesforceWizardObject(this, isPartOfWizard);
    }

    public void setSalesforceWizardMethodName(String methodName) {
        setStringProperty(SALESFORCE_WIZARD_METHOD_NAME, methodName);
    }

    /**
     * Deleted operations omit the pipeline, but Siblings and Functions elements are always
     * written, even when empty, which the restore methods rely on.
     */
    @Override
    protected void writeAdditionalData(Persistor persistor) {
        if (!isDeleted())
            writePipeline(persistor);
        writeSiblingIds(persistor);
        writeFunctionIds(persistor);
    }

    /**
     * An existing memento takes precedence over the live pipeline; a memento is created from the
     * pipeline, and kept, only when none exists yet. With neither, no Pipeline element is written.
     */
    private void writePipeline(Persistor containerElement) {
        if (pipelineMemento == null) {
            if (pipeline == null)
                return;
            pipelineMemento = new OperationPipelineMemento(pipeline);
        }
        pipelineMemento.writeTo(containerElement.createChild("Pipeline"));
    }

    private void writeSiblingIds(Persistor containerElement) {
        final Persistor elem = containerElement.createChild("Siblings");
        for (OperationId operationId : siblings)
            elem.createChild("Sibling").putString("opId", operationId.toString());
    }

    /**
     * Each id is stored with its entity type name so restoreFunctionIds can rebuild the right id
     * class through EntityType.valueOf and getIntegrationId.
     */
    private void writeFunctionIds(Persistor containerElement) {
        final Persistor elem = containerElement.createChild("Functions");
        for (IntegrationId functionId : functionIds) {
            EntityType type = ((IntegrationEntityId) functionId).getEntityType();
            Persistor functionElement = elem.createChild("Fcn");
            functionElement.putString("type", type.name());
            functionElement.putString("value", functionId.toString());
        }
    }

    @Override
    protected void restoreAdditionalData(Persistor containerElement) {
        // The type is cached first because restoreDependentData, called later, builds the memento
        // from it.
        type = readOperationTypeFromKeyValues();
        restoreSiblingIds(containerElement);
        restoreFunctionIds(containerElement);
    }

    private void restoreSiblingIds(Persistor containerElement) {
        siblings = Lists.newArrayList();
        // Expects a Siblings element, which writeSiblingIds always creates.
        final Persistor elem = containerElement.getFirstChild("Siblings");
        for (Persistor siblingElem : elem.getChildren("Sibling"))
            siblings.add(new OperationId(siblingElem.getString("opId")));
    }

    private void restoreFunctionIds(Persistor containerElement) {
        functionIds = Lists.newArrayList();
        final Persistor elem = containerElement.getFirstChild("Functions");
        for (Persistor fcnElem : elem.getChildren("Fcn")) {
            EntityType type = EntityType.valueOf(fcnElem.getString("type"));
            functionIds.add(type.getIntegrationId(fcnElem.getString("value")));
        }
    }

    /**
     * Null when the chain is empty or starts with a non-transformation id.
     */
    private static Transformation getFirstTransformation(Operation operation, IntegrationEntityLookup lookup) {
        IntegrationId firstFunctionId = getFirstFunctionId(operation);
        if (firstFunctionId instanceof TransformationId)
            return lookup.getEntity((TransformationId) firstFunctionId, Transformation.class);
        return null;
    }

    /**
     * Must follow restoreAdditionalData, since it uses the cached type, and needs an entity
     * lookup, so the entities the pipeline refers to can be resolved.
     */
    public void restoreDependentData(Persistor containerElement, IntegrationEntityLookup entityLookup) {
        synchronized (getDataLock()) {
            pipelineMemento = new OperationPipelineMemento(type, containerElement.getFirstChild("Pipeline"));
            pipeline = restorePipelineFromMemento(entityLookup);
        }
    }

    private OperationPipeline restorePipelineFromMemento(IntegrationEntityLookup entityLookup) {
        OperationPipeline restoredPipeline = pipelineMemento.restorePipeline(entityLookup);
        // Salesforce wizard web service operations get their response activity made writable after
        // every restore.
        if (isSalesforceWizardWebServiceCall())
            makeResponseActivityWritable(restoredPipeline);
        return restoredPipeline;
    }

    private boolean isSalesforceWizardWebServiceCall() {
        return isPartOfSalesforceWizard() && getOperationType() == WebServiceOperationType.TYPE;
    }

    private static void makeResponseActivityWritable(OperationPipeline restoredPipeline) {
        // If this is a WS call we need to make the response activity read&write
        final TransformationActivity activity = new WebServicePipelineBrowser(restoredPipeline).getResponseActivity();
        // Pipelines without a response activity are left unchanged.
        if (activity != null) {
            activity.setReadOnly(false);
        }
    }

    @Override
    public ListenerReport reportListeners() {
        final ListenerReport report = super.reportListeners();
        // Pipeline listeners are included only when a pipeline has been built.
        if (pipeline != null)
            pipeline.reportListeners(report);

        return report;
    }

    private static IntegrationId getFirstFunctionId(Operation operation) {
        return operation.functionIds.isEmpty() ? null : operation.functionIds.get(0);
    }

    @Override
    public void importAdditionalDataFrom(IntegrationEntity source) {
        // Throws ClassCastException if the source is not an Operation. Lists are copied, while the
        // memento reference is shared with the source; the pipeline is dropped so it is rebuilt
        // from that memento on next use.
        Operation operation = (Operation) source;
        functionIds = Lists.newArrayList(operation.functionIds);
        siblings = Lists.newArrayList(operation.siblings);
        pipeline = null;
        pipelineMemento = operation.pipelineMemento;
    }

    @Override
    public void replaceReferences(final ReferenceReplacementService referenceReplacement) {
        // The replacer runs under the lock so it sees and updates the operation's state
        // consistently.
        synchronized (getDataLock()) {
            new OperationReferenceReplacer(this, referenceReplacement).replaceReferences();
        }
    }

    public void setConnectType(EntityType connectType) {
        // The assert only runs when assertions are enabled; otherwise any type id is stored.
        assert connectType.isWizardType();
        setIntProperty(CONNECT_TYPE, connectType.getId());
    }

    /**
     * Returns null when no type is stored; any exception from the id lookup is printed and also
     * yields null.
     */
    public EntityType getConnectType() {
        try {
            final int connectTypeId = getIntProperty(CONNECT_TYPE, -1);
            return connectTypeId == -1 ? null : EntityType.fromId(connectTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean getsSourceFromPreviousOperation() {
        // Compares against the system source's id, so an operation with no source answers false.
        return SystemSource.SOURCE_FROM_PREVIOUS_OPERATION.getID().equals(getSourceId());
    }

    public boolean getsSourceFromHttpEndpoint() {
        return SystemSource.FROM_HTTP_ENDPOINT.getID().equals(getSourceId());
    }

    @Override
    public boolean isCopyable() {
        // Copying is allowed only for operation types that are selectable.
        return getOperationType().isSelectable();
    }

    @Override
    public boolean isDeepCopyable() {
        return getOperationType().isSelectable();
    }

    @Override
    public Version getRequiredVersion() {
        final Version superValue = super.getRequiredVersion();
        final Version versionIntroduced = getOperationType().getVersionIntroduced();
        // Takes whichever is later: the entity's own required version or the version that
        // introduced the operation type.
        return versionIntroduced.isLaterThan(superValue) ? versionIntroduced : superValue;
    }

    /**
     * Needs both a non-empty stored guid and a connect type; the connect type decides which kind
     * of id the guid is turned into.
     */
    public IntegrationEntityId getSalesforceWizardGuid() {
        synchronized (getDataLock()) {
            final String salesforceWizardGuid = getProperty(SALESFORCE_WIZARD_GUID);
            if (StringUtils.isNotEmpty(salesforceWizardGuid)) {
                final EntityType connectType = getConnectType();
                if (connectType != null)
                    return connectType.getIntegrationId(salesforceWizardGuid);
            }
            return null;
        }
    }

    public void setSalesforceWizardGuid(SalesforceWizardEntity wizardEntity) {
        setStringProperty(SALESFORCE_WIZARD_GUID, wizardEntity == null ? null : wizardEntity.getID().toString());
    }

    public boolean isImplementingSalesforcePartnerWizard() {
        return getSalesforceWizardGuid() != null;
    }

    /**
     * True only for an operation implementing the wizard whose stored method name equals the name
     * of one of the given methods; an empty set or an absent name yields false.
     */
    public boolean isImplementingSalesforcePartnerWizard(EnumSet<SfdcMethod> methods) {
        if (isImplementingSalesforcePartnerWizard()) {
            final String methodName = getProperty(SALESFORCE_WIZARD_METHOD_NAME);
            for (SfdcMethod method : methods)
                if (method.getMethodName().equals(methodName))
                    return true;
        }
        return false;
    }
}
