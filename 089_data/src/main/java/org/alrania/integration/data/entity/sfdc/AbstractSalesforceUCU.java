/*
 * Keeps the settings shared by Salesforce upsert, create and update entities as string key/value
 * properties on the base entity, under the keys declared below. Getters read those properties,
 * mostly under the entity's data lock, and turn them into typed values such as expanded names,
 * operation ids, request headers, start rows and related-object lists. Setters write them back
 * through the base property methods and fire change events only for the request header and the
 * date conversion params. Link collection, connector handling, SOAP headers, date conversion and
 * reference replacement are handed to helpers that take this entity. Subclasses supply the type,
 * id, name and Salesforce method, and report whether an external id field is used.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceModifier;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.StartAtRowProperty;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsListEncoder;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsOwner;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;
import org.alrania.lang.Objects;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

/**
 * Integration Entity with common functionality for Salesforce Upsert, Create and
 * Update entities.
 */
public abstract class AbstractSalesforceUCU extends IntegrationEntity implements SalesforceModifier,
        RelatedObjectsOwner {

    /**
     * Key of the Salesforce object name, stored in its expanded-name string form by
     * setSalesforceObjectName and parsed back by getSalesforceObjectName.
     */
    public static final String OBJECT = "salesforce_object";

    /**
     * Reference to the operation that implements this entity (of type
     * {@link WebServiceOperationType}).
     */
    public static final String OPERATION_ID = "operation_id";

    /**
     * Used only as the property change id in setRequestHeader; the header's values are stored
     * under the three keys below, not under this key.
     */
    public static final String REQUEST_HEADER = "upsert_request_header";

    /**
     * Keys of the three request header values, read in getRequestHeader with defaults true, false
     * and UCURequestHeader.DEBUG_MODE_DEFAULT.
     */
    protected static final String TRUNCATE_FIELDS = "truncate_fields";
    protected static final String TRIGGER_EMAIL = "trigger_email";
    protected static final String DEBUG_MODE = "debug_mode";

    public static final String INSERT_NULLS = "insert_null_values";
    public static final String RELATED_OBJECTS = "related_objects";
    public static final String COMPRESS = "compress";

    /**
     * Compression default, written by the constructor and used by isCompressionEnabled when the
     * property is absent.
     */
    public static final boolean DEFAULT_COMPRESSION_OPTION = true;

    /**
     * Fixed at construction and returned unchanged by getMethod.
     */
    private final SfdcMethod method;

    protected AbstractSalesforceUCU(EntityType type, IntegrationEntityId id, String name, SfdcMethod method) {
        super(type, id, name);
        this.method = method;
        // Writes the default during construction, so a new entity reports compression enabled
        // until setCompressionEnabled(false) is called.
        setCompressionEnabled(DEFAULT_COMPRESSION_OPTION);
    }

    @Override
    public final SfdcMethod getMethod() {
        return method;
    }

    /**
     * Links are computed on each call from this entity and the lookup; nothing is cached on the
     * entity.
     */
    public final List<? extends EntityLink> getLinks(IntegrationEntityLookup integrationEntityLookup) {
        return WizardEntityLinkCollector.collectLinks(this, integrationEntityLookup);
    }

    @Override
    public final OperationId getImplementingOperationId() {
        // Returns null while no operation has been set.
        return getProjectItemId(OPERATION_ID, EntityType.Operation, OperationId.class);
    }

    @Override
    public final void setImplementingOperation(Operation op) {
        // Any operation type other than the web service type throws IllegalArgumentException
        // before anything is stored; the stored value is the operation id's string form.
        Preconditions.checkArgument(op.getOperationType() == WebServiceOperationType.TYPE,
                "op must implement a web service call");
        setStringProperty(OPERATION_ID, op.getID().toString());
    }

    /**
     * The string is read and parsed inside the data lock, so parsing sees one consistent value; an
     * absent key gives null, and a parsed id of a class other than idcls makes the cast throw
     * ClassCastException.
     */
    private <T extends IntegrationEntityId> T getProjectItemId(String dataKey, EntityType type, Class<T> idcls) {
        IntegrationEntityId id;
        synchronized (getDataLock()) {
            String idstr = getProperty(dataKey, null);
            id = idstr == null ? null : idcls.cast(type.getIntegrationId(idstr));
        }
        return idcls.cast(id);
    }

    @Override
    public final SalesforceConnectorId getConnectorId() {
        return SalesforceWizardEntityUtils.getConnectorId(this);
    }

    @Override
    public final void setConnector(SalesforceConnector connector) {
        SalesforceWizardEntityUtils.setConnector(this, connector);
    }

    /**
     * The name is stored as a string; a null argument throws NullPointerException at toString.
     */
    public final void setSalesforceObjectName(ExpandedName object) {
        String sobjectname = object.toString();
        setStringProperty(OBJECT, sobjectname);
    }

    /**
     * Returns the type of object being sent to/from Salesforce as an
     * expanded name.
     *
     * @return the object name, or {@code null} if not present
     */
    public final ExpandedName getSalesforceObjectName() {
        String sobjectname;
        synchronized (getDataLock()) {
            sobjectname = getProperty(OBJECT);
        }
        // An absent and an empty value both count as not set, so neither reaches the name factory.
        if (StringUtils.isEmpty(sobjectname)) {
            return null;
        }
        return XmlNameFactory.conforming().newExpandedName(sobjectname);
    }

    /**
     * Returns the type of object being sent to/from Salesforce for this
     * entity as an expanded name.
     *
     * @return the object name, or {@code null} if not present
     */
    @Override
    public final ExpandedName getObject() {
        return getSalesforceObjectName();
    }

    /**
     * False while no object name is set; otherwise SalesforceWsdlConstants decides from the
     * expanded name.
     */
    public final boolean isBasedOnPartnerWsdl() {
        ExpandedName salesforceObjectName = getSalesforceObjectName();
        return salesforceObjectName != null
                && SalesforceWsdlConstants.isPartnerWsdlObject(salesforceObjectName);
    }

    /**
     * Returns the format of the request header of this entity.
     *
     * @return the request header of this entity
     * @see #setRequestHeader(UCURequestHeader)
     */
    @Deprecated
    public final UCURequestHeader getRequestHeader() {
        boolean truncateFields;
        boolean triggerEmail;
        SfdcDebugMode debugMode;

        // All three values are read in one locked block, so the returned header never mixes values
        // from two concurrent writes.
        synchronized (getDataLock()) {
            truncateFields = getBooleanProperty(TRUNCATE_FIELDS, true);
            triggerEmail = getBooleanProperty(TRIGGER_EMAIL, false);
            debugMode = getEnumProperty(DEBUG_MODE, SfdcDebugMode.class,
                    UCURequestHeader.DEBUG_MODE_DEFAULT);
        }

        // For example, an entity with none of the three keys yields a header with truncation on,
        // email trigger off and the default debug mode.
        return new UCURequestHeader(truncateFields, triggerEmail, debugMode);
    }

    /**
     * Sets the request header format for this entity.
     *
     * <p>This method will fire a property change event with id
     * {@link #REQUEST_HEADER}.</p>
     *
     * @param rh   the request header to set, with values according to
     *             <code>{@link UCURequestHeader}</code>
     */
    @Deprecated
    public final void setRequestHeader(UCURequestHeader rh) {
        UCURequestHeader oldrh;
        // The old header is read and the new values are written under the same lock, so the
        // comparison below is against the value actually replaced.
        synchronized (getDataLock()) {
            oldrh = getRequestHeader();
            StringKeyValuePairs kv = getKeyValues();
            kv.putBoolean(TRUNCATE_FIELDS, rh.isTruncateFieldsEnabled());
            kv.putBoolean(TRIGGER_EMAIL, rh.isEmailTriggerEnabled());
            kv.putEnum(DEBUG_MODE, rh.getDebugMode());
        }
        // The event fires outside the lock and only on a real change; storing flags equal to the
        // current ones fires nothing.
        if (!oldrh.equals(rh)) {
            firePropertyChange(REQUEST_HEADER, oldrh, rh);
        }
    }

    public final void replaceReferences(ReferenceReplacementService referenceReplacer) {
        new SalesforceWizardReferencesReplacer(referenceReplacer).replaceReferences(this);
    }

    public final boolean isCopyable() {
        return false;
    }

    public final boolean isDeepCopyable() {
        return true;
    }

    @Override
    public final Set<SalesforceWizardEntity.Header> getSoapHeaders() {
        return SoapHeaders.read(this);
    }

    @Override
    public final void setSoapHeaders(Set<SalesforceWizardEntity.Header> headers) {
        SoapHeaders.store(this, headers);
    }

    public final boolean getInsertNullValues() {
        // Defaults to false when the key is absent.
        return getBooleanProperty(INSERT_NULLS, false);
    }

    /**
     * Sets the value of "insertNullValues" of this entity.
     *
     * <p>This method does not set a default for this entity:
     * <code>{@link #getInsertNullValues()}</code> already has a default value.</p>
     *
     * @param insertNullValues   whether to insert null values
     */
    public final void setInsertNullValues(boolean insertNullValues) {
        setBooleanProperty(INSERT_NULLS, insertNullValues);
    }

    public final boolean isCompressionEnabled() {
        return getBooleanProperty(COMPRESS, DEFAULT_COMPRESSION_OPTION);
    }

    public final void setCompressionEnabled(boolean flag) {
        // The third argument passes the compression default along with the value.
        setBooleanProperty(COMPRESS, flag, DEFAULT_COMPRESSION_OPTION);
    }

    /**
     * Implemented by each concrete create, update or upsert entity.
     */
    public abstract boolean hasExternalIdField();

    protected final void validateOtherPropertiesThanTheName(ValidationMessageCollector validations) {
        // The connector check runs only for partner-WSDL objects; for other objects or no object,
        // this method adds no messages.
        if (isBasedOnPartnerWsdl()) {
            SalesforceWizardEntityUtils.validateWizardHasConnector(this, validations);
        }
    }

    @Override
    public final void setSourceFileHasHeader(boolean hasHeader) {
        setBooleanProperty("source_file_has_header", hasHeader);
    }

    @Override
    public final boolean getSourceFileHasHeader() {
        synchronized (getDataLock()) {
            // False when the key has never been set.
            return getBooleanProperty("source_file_has_header", false);
        }
    }

    @Override
    public final void setStartAtRow(StartAtRowProperty startAtRow) {
        // Stored as a long under a literal key, read back by getStartAtRow.
        setLongProperty("start_at_row", startAtRow.getRow());
    }

    @Override
    public final StartAtRowProperty getStartAtRow() {
        synchronized (getDataLock()) {
            final long row = StartAtRowProperty.firstRow();
            // The stored row is clamped up to StartAtRowProperty.firstRow(), and an absent value
            // uses firstRow() itself; a stored value below firstRow() therefore comes back as
            // firstRow().
            return new StartAtRowProperty(Math.max(row, getLongProperty("start_at_row", row)));
        }
    }

    public final Optional<DateConversionParams> getDateConversionParams() {
        return DateConversionProperties.restore(this);
    }

    public final void setDateConversionParams(Optional<DateConversionParams> params) {
        // store returns the previous params, which are compared with Objects.equal so an
        // absent-to-absent write fires no event.
        Optional<DateConversionParams> old = DateConversionProperties.store(this, params);
        if (!Objects.equal(old, params)) {
            firePropertyChange("date_conversion_params", old, params);
        }
    }

    @Override
    public final void setFileEncodingName(String encoding) {
        setStringProperty("source_encoding", encoding);
    }

    @Override
    public final String getFileEncodingName() {
        synchronized (getDataLock()) {
            // An absent encoding gives the empty string, never null.
            return getProperty("source_encoding", "");
        }
    }

    public final void setRelatedObjects(List<RelatedObject> relatedObjects) {
        // The whole list is encoded into one string property, so each call replaces the previous
        // list entirely.
        setStringProperty(RELATED_OBJECTS, RelatedObjectsListEncoder.encode(relatedObjects));
    }

    public final List<RelatedObject> getRelatedObjects() {
        synchronized (getDataLock()) {
            // Decoding happens under the lock on whatever string is currently stored.
            return RelatedObjectsListEncoder.decode(getProperty(RELATED_OBJECTS));
        }
    }

    /**
     * Gets a copy of the properties of this IntegrationEntity, with "0" filled
     * in for missing trigger email and truncate fields values.
     */
    @Override
    public final StringKeyValuePairs getCopyOfKeyValues() {
        // Defaults are applied only to the copy; the entity's own properties stay unchanged.
        StringKeyValuePairs kvp = super.getCopyOfKeyValues();
        // For example, a copy without trigger_email gets "0", while an existing "1" is kept.
        applyDefaultValueForDeploy(kvp, TRIGGER_EMAIL, "0");
        applyDefaultValueForDeploy(kvp, TRUNCATE_FIELDS, "0");
        return kvp;
    }

    /**
     * Null and empty values both count as missing and are overwritten with the default.
     */
    private static void applyDefaultValueForDeploy(StringKeyValuePairs kvp, String key, String defaultValue) {
        String value = kvp.get(key);
        if (Strings.isNullOrEmpty(value)) {
            kvp.put(key, defaultValue);
        }
    }
}
