/*
 * An entity that describes a Salesforce bulk load or bulk query step, and it keeps all of its
 * settings as string properties on the inherited IntegrationEntity store. Composite values are
 * flattened into single properties: the header mappings become a comma-joined header, comma-joined
 * column indices and encoded field and related-object lists, and the batch limits become two
 * integers. Reads of several related properties, and read-then-write updates, run under
 * getDataLock() so that they see a consistent state. Setters of composite values compare the old
 * value with the new one and fire a property change only when they differ. Connector, SOAP header,
 * date conversion and link handling are delegated to the shared Salesforce wizard helper classes.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.alrania.application.VersionFactory;
import org.alrania.collections.Collections2;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.sfdc.DateConversionProperties;
import org.alrania.integration.data.entity.sfdc.SalesforceWizardEntityUtils;
import org.alrania.integration.data.entity.sfdc.SoapHeaders;
import org.alrania.integration.data.entity.sfdc.WizardEntityLinkCollector;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.SoapHeaderUtils;
import org.alrania.integration.salesforce.StartAtRowProperty;
import org.alrania.integration.salesforce.bulkload.BatchFileParams;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.bulkload.FieldListEncoder;
import org.alrania.integration.salesforce.bulkload.HeaderMappings;
import org.alrania.integration.salesforce.bulkload.TargetFields;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsListEncoder;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.lang.Objects;
import org.alrania.util.version.Version;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

/**
 * The entity type is always SalesforceBulkLoad, and getMethod always reports SfdcMethod.BULK_LOAD
 * whatever the action is.
 */
public final class SalesforceBulkLoad extends IntegrationEntity implements SalesforceModifier {
    public static final String OBJECT_NAME = "salesforce_object";
    public static final String ACTION = "action";
    public static final String EXTERNAL_ID = "external_id";
    /**
     * The private keys back the composite properties; callers reach them only through the typed
     * accessors below, which encode and decode them.
     */
    private static final String MAPPED_TARGET_FIELDS = "target_fields";
    private static final String RELATED_OBJECTS = "related_objects";
    private static final String ALL_TARGET_FIELDS = "all_target_fields";
    private static final String SOURCE_HEADER = "source_header";
    private static final String SOURCE_COLUMN_INDICES = "source_column_indices";
    public static final String BATCH_PARAMS = "batch_params";
    private static final String RECS_PER_BATCH = "recs_per_batch";
    private static final String CHARS_PER_BATCH = "chars_per_batch";
    private static final String OPERATION_ID = "operation_id";
    @IdProperty
    public static final String SALESFORCE_BULK_LOAD_ID = "salesforcebulkload_id";
    @NameProperty
    public static final String SALESFORCE_BULK_LOAD_NAME = "salesforcebulkload_name";

    public static final String INSERT_NULLS = "insert_null_values";
    public static final String SERIAL_MODE = "serial_mode";
    public static final String COMPRESS = "compress";
    public static final String FILE_ENCODING = "file_encoding";
    public static final String ASSIGNMENT_RULE_ID = "assignment_rule";
    public static final String QUERY_STRING = "query_string";

    public static final String HEADER_MAPPINGS = "header_mappings";

    /**
     * This constant is returned by getRequiredVersion as the minimum version for this entity.
     */
    private static final Version VERSION_INTRODUCED = VersionFactory.newVersion(5,0,0,20);

    /**
     * The entity is created with a null id, which is passed on unchanged to the superclass
     * constructor.
     */
    public SalesforceBulkLoad(String name) {
        this(null, name);
    }

    public SalesforceBulkLoad(SalesforceBulkLoadId id, String name) {
        super(EntityType.SalesforceBulkLoad, id, name);
    }

    @Override
    public SalesforceBulkLoadId getID() {
        return (SalesforceBulkLoadId) super.getID();
    }

    /**
     * The operation id is stored as a string; an unset property yields null instead of an
     * OperationId.
     */
    @Override
    public OperationId getImplementingOperationId() {
        synchronized (getDataLock()) {
            String bulkLoadOperationId = getProperty(OPERATION_ID, null);
            return (bulkLoadOperationId == null ? null : new OperationId(bulkLoadOperationId));
        }
    }

    /**
     * The operation must be non-null, because only the string form of its id is stored.
     */
    @Override
    public void setImplementingOperation(Operation operation) {
        setStringProperty(OPERATION_ID, operation.getID().toString());
    }

    @Override
    public SalesforceConnectorId getConnectorId() {
        return SalesforceWizardEntityUtils.getConnectorId(this);
    }

    @Override
    public void setConnector(SalesforceConnector connector) {
        SalesforceWizardEntityUtils.setConnector(this, connector);
    }

    /**
     * The key list is the fixed set plus the SOAP header keys that are currently present, so its
     * length can differ between instances, and a new array is built on each call.
     */
    public String[] getPropertyKeys() {
        List<String> keys = Lists.newArrayList(
                SALESFORCE_BULK_LOAD_ID,
                SALESFORCE_BULK_LOAD_NAME,
                OPERATION_ID,
                OBJECT_NAME,
                ACTION,
                EXTERNAL_ID,
                MAPPED_TARGET_FIELDS,
                ALL_TARGET_FIELDS,
                SOURCE_HEADER,
                SOURCE_COLUMN_INDICES,
                RELATED_OBJECTS,
                RECS_PER_BATCH,
                CHARS_PER_BATCH,
                "timezone",
                "date_fmt",
                "datetime_fmt",
                INSERT_NULLS,
                SERIAL_MODE,
                COMPRESS,
                FILE_ENCODING,
                "start_at_row",
                ASSIGNMENT_RULE_ID,
                QUERY_STRING,
                "connector_id");
        // Only the SOAP header keys that already exist on this entity are added; headers that are
        // not set contribute no keys.
        keys.addAll(SoapHeaders.getExistingKeys(this));
        return keys.toArray(new String[keys.size()]);
    }

    public List<? extends EntityLink> getLinks(IntegrationEntityLookup integrationEntityLookup) {
        return WizardEntityLinkCollector.collectLinks(this, integrationEntityLookup);
    }

    /**
     * A plain copy is refused, but a deep copy is allowed.
     */
    public boolean isCopyable() {
        return false;
    }

    public boolean isDeepCopyable() {
        return true;
    }

    /**
     * The reference is rewritten only when an operation id is set and the service returns a
     * replacement for it; otherwise the stored id is left as it is.
     */
    public void replaceReferences(ReferenceReplacementService referenceReplacementService) {
        OperationId operationId = getImplementingOperationId();
        if (operationId != null) {
            Operation newOperation =
                    referenceReplacementService.getReplacement(operationId, Operation.class);
            if (newOperation != null) {
                setImplementingOperation(newOperation);
            }
        }
    }

    /**
     * The local part comes from OBJECT_NAME and the namespace is always the partner SOAP
     * namespace; for example, "Account" becomes Account in urn:partner.soap.sforce.com.
     */
    @Override
    public ExpandedName getObject() {
        XmlNameFactory xmlNameFactory = XmlNameFactory.conforming();
        synchronized (getDataLock()) {
            return xmlNameFactory.newExpandedName("urn:partner.soap.sforce.com", getProperty(OBJECT_NAME));
        }
    }

    public String getObjectName() {
        synchronized (getDataLock()) {
            return getProperty(OBJECT_NAME);
        }
    }

    public void setObjectName(String objectName) {
        setStringProperty(OBJECT_NAME, objectName);
    }

    /**
     * The stored value is the enum constant name written by setAction. An unset property gives
     * null, and an unknown name makes valueOf throw IllegalArgumentException.
     */
    public BulkAction getAction() {
        synchronized (getDataLock()) {
            String action = getProperty(ACTION);
            return action == null ? null : BulkAction.valueOf(action);
        }
    }

    /**
     * The action must be non-null, because its name() is what gets stored.
     */
    public void setAction(BulkAction action) {
        setStringProperty(ACTION, action.name());
    }

    public String getExternalIdName() {
        synchronized (getDataLock()) {
            return getProperty(EXTERNAL_ID);
        }
    }

    public void setExternalIdName(String externalId) {
        setStringProperty(EXTERNAL_ID, externalId);
    }

    /**
     * Returns date conversion params, or absent if they are not set.
     *
     * @return date conversion params or absent
     */
    public Optional<DateConversionParams> getDateConversionParams() {
        return DateConversionProperties.restore(this);
    }

    /**
     * Sets date conversion params, or clears them when absent.
     *
     * @param oParams date conversion params or absent
     * @see #getDateConversionParams()
     */
    public void setDateConversionParams(Optional<DateConversionParams> oParams) {
        // store writes the new parameters and returns the state that was saved before them. A
        // change event is fired only when that earlier state differs from the new one, so setting
        // the same value twice fires nothing.
        Optional<DateConversionParams> savedState = DateConversionProperties.store(this, oParams);
        if ( ! Objects.equal(savedState, oParams)) {
            firePropertyChange("date_conversion_params", savedState, oParams);
        }
    }

    /**
     * Missing values fall back to 10000 records and 10000000 characters per batch file.
     */
    public BatchFileParams getBatchParams() {
        synchronized (getDataLock()) {
            int recsPerBatch = getIntProperty(RECS_PER_BATCH, 10000);
            int charsPerBatch = getIntProperty(CHARS_PER_BATCH, 10000000);
            return new BatchFileParams(recsPerBatch, charsPerBatch);
        }
    }
    /**
     * The old value is read and the new one written under the same lock, so no other writer can
     * slip in between. The change event is fired after the lock is released, and only when the
     * values differ.
     */
    public void setBatchParams(BatchFileParams batchParams) {
        BatchFileParams oldParams;
        synchronized (getDataLock()) {
            oldParams = getBatchParams();
            setProperty(RECS_PER_BATCH, batchParams.recordsPerFile);
            setProperty(CHARS_PER_BATCH, batchParams.charactersPerFile);
        }

        if ( ! Objects.equal(oldParams, batchParams)) {
            firePropertyChange(BATCH_PARAMS, oldParams, batchParams);
        }
    }

    /**
     * When no source header is stored, the method returns null. Otherwise it rebuilds the mappings
     * from five separately stored properties: the header, all target fields, related objects,
     * column indices and mapped target fields. It does this under one lock so that it sees a
     * matching set.
     */
    public HeaderMappings getHeaderMappings() {
        synchronized (getDataLock()) {
            List<String> sourceHeader = this.getSourceFileHeader();
            if (sourceHeader != null) {
                List<SObjectSchema.Field> allTargetFields = this.getTargetFields(ALL_TARGET_FIELDS);
                List<RelatedObject> relatedObjects = this.getRelatedObjects();

                TargetFields objectFields = new TargetFields(allTargetFields, relatedObjects);
                List<Integer> sourceColumnIndices = this.getSourceColumnIndices();
                List<SObjectSchema.Field> mappedTargetFields = this.getTargetFields(MAPPED_TARGET_FIELDS);
                return new HeaderMappings(sourceHeader, objectFields, sourceColumnIndices, mappedTargetFields);
            }
        }
        return null;
    }

    /**
     * The header is split on commas, so "Id,Name,Email" becomes [Id, Name, Email], and a stored
     * null gives null.
     */
    private List<String> getSourceFileHeader() {
        String sourceHeader = getProperty(SOURCE_HEADER);
        return sourceHeader == null ? null : Arrays.asList(sourceHeader.split(","));
    }

    private List<SObjectSchema.Field> getTargetFields(String propertyName) {
        return FieldListEncoder.decode(getProperty(propertyName));
    }

    private List<RelatedObject> getRelatedObjects() {
        synchronized (getDataLock()) {
            return RelatedObjectsListEncoder.decode(getProperty(RELATED_OBJECTS));
        }
    }

    /**
     * A null or empty property gives an empty list. For example, "2,0,5" gives [2, 0, 5], and an
     * entry that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    private List<Integer> getSourceColumnIndices() {
        String prop = getProperty(SOURCE_COLUMN_INDICES);
        if (StringUtils.isEmpty(prop)) return Collections.emptyList();

        String[] indices = prop.split(",");
        List<Integer> result = Lists.newArrayList();
        for (String index : indices) {
            result.add(Integer.valueOf(index));
        }
        return result;
    }

    /**
     * The mappings must be non-null. The old mappings, which may be null, are read under the lock
     * before the five parts are overwritten. The event fires when the new mappings are not equal
     * to the old ones, so the first assignment over a null always fires.
     */
    public void setHeaderMappings(HeaderMappings mappings) {
        HeaderMappings oldHeaderMappings;
        synchronized (getDataLock()) {
            oldHeaderMappings = this.getHeaderMappings();

            // These writes must stay in the same lock block as the read above, so that
            // getHeaderMappings never sees a header from one mapping together with fields from
            // another.
            this.setSourceFileHeader(mappings.getSourceHeader());
            this.setTargetFields(mappings.getObjectFields(), ALL_TARGET_FIELDS);
            this.setTargetFields(mappings.getMappedTargetFields(), MAPPED_TARGET_FIELDS);
            this.setRelatedObjects(mappings.getRelatedObjects());
            this.setSourceColumnIndices(mappings.getSourceColumnIndices());
        }
        if ( ! mappings.equals(oldHeaderMappings)) {
            firePropertyChange(HEADER_MAPPINGS, oldHeaderMappings, mappings);
        }
    }

    /**
     * A null header is stored as null, which makes getHeaderMappings return null afterwards.
     */
    private void setSourceFileHeader(List<String> sourceHeader) {
        setProperty(SOURCE_HEADER, sourceHeader == null ? null : Collections2.join(sourceHeader, ","));
    }

    private void setTargetFields(Collection<SObjectSchema.Field> mappedTargetFields, String propertyName) {
        setProperty(propertyName, FieldListEncoder.encode(mappedTargetFields));
    }

    private void setRelatedObjects(Collection<RelatedObject> relatedObjects) {
        setStringProperty(RELATED_OBJECTS, RelatedObjectsListEncoder.encode(relatedObjects));
    }

    /**
     * The indices are comma-joined, which is the format that getSourceColumnIndices splits, so [2,
     * 0, 5] is stored as "2,0,5".
     */
    private void setSourceColumnIndices(List<Integer> columnIndices) {
        setProperty(SOURCE_COLUMN_INDICES, Collections2.join(columnIndices, ","));
    }

    @Override
    public Set<SalesforceWizardEntity.Header> getSoapHeaders() {
        return SoapHeaders.read(this);
    }

    @Override
    public void setSoapHeaders(Set<SalesforceWizardEntity.Header> headers) {
        SoapHeaders.store(this, headers);
    }

    @Override
    public SfdcMethod getMethod() {
        return SfdcMethod.BULK_LOAD;
    }

    /**
     * An unset value reads as false.
     */
    public boolean getInsertNullValues() {
        return getBooleanProperty(INSERT_NULLS, false);
    }

    public void setInsertNullValues(boolean insertNullValues) {
        setBooleanProperty(INSERT_NULLS, insertNullValues);
    }

    public boolean isSerialMode() {
        return getBooleanProperty(SERIAL_MODE, false);
    }

    public void setSerialMode(boolean serialMode) {
        setBooleanProperty(SERIAL_MODE, serialMode);
    }

    /**
     * Compression defaults to true, and the setter passes the same default, so an unset flag and
     * an explicit true read the same.
     */
    public boolean isCompressionEnabled() {
        return getBooleanProperty(COMPRESS, true);
    }

    public void setCompressionEnabled(boolean compressionEnabled) {
        setBooleanProperty(COMPRESS, compressionEnabled, true);
    }

    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector messageCollector) {
        SalesforceWizardEntityUtils.validateWizardHasConnector(this, messageCollector);
    }

    @Override
    public Version getRequiredVersion() {
        return VERSION_INTRODUCED;
    }

    @Override
    public final void setFileEncodingName(String encoding) {
        setStringProperty(FILE_ENCODING, encoding);
    }

    @Override
    public final String getFileEncodingName() {
        synchronized (getDataLock()) {
            return getProperty(FILE_ENCODING, "");
        }
    }

    @Override
    public final void setStartAtRow(StartAtRowProperty row) {
        setLongProperty("start_at_row", row.getRow());
    }

    /**
     * The stored row is raised to at least StartAtRowProperty.firstRow(), so a missing value or a
     * value below the first row both give the first row.
     */
    @Override
    public final StartAtRowProperty getStartAtRow() {
        synchronized (getDataLock()) {
            long defaultValue = StartAtRowProperty.firstRow();
            long result = defaultValue;

            long presentValue = getLongProperty("start_at_row", defaultValue);
            result = Math.max(result, presentValue);

            return new StartAtRowProperty(result);
        }
    }

    /**
     * This setting cannot be changed for this entity; each call throws.
     */
    @Override
    public void setSourceFileHasHeader(boolean sourceFileHasHeader) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getSourceFileHasHeader() {
        return true; // "All SFDC Bulk Load operations must _always_ have a source file header."
    }

    public String getAssignmentRuleId() {
        synchronized (getDataLock()) {
            return getProperty(ASSIGNMENT_RULE_ID, "");
        }
    }

    public void setAssignmentRuleId(String ruleId) {
        setStringProperty(ASSIGNMENT_RULE_ID, ruleId);
    }

    /**
     * An action must be set before this is called, because getAction() returning null would make
     * toSfdcMethod() fail. getObject locks the same data lock again, which Java monitors allow.
     */
    public boolean isAssignmentRuleSupported() {
        synchronized (getDataLock()) {
            SfdcMethod method = getAction().toSfdcMethod();
            ExpandedName objectName = getObject();
            return SoapHeaderUtils.isAssignmentRuleApplicable(method, objectName);
        }
    }

    /**
     * An unset query string reads as null, while the assignment rule id above reads as an empty
     * string.
     */
    public String getQueryString() {
        synchronized (getDataLock()) {
            return getProperty(QUERY_STRING, null);
        }
    }

    public void setQueryString(String query) {
        setStringProperty(QUERY_STRING, query);
    }

    /**
     * Only the QUERY action counts as a query.
     */
    public boolean isQuery() {
        return getAction() == BulkAction.QUERY;
    }

    /**
     * Any action other than QUERY counts as a load, and so does an unset action.
     */
    public boolean isLoad() {
        return ! isQuery();
    }
}
