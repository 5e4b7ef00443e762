/*
 * Stores a Salesforce query definition as string-keyed properties on an integration entity. The
 * query text, the queried object name and the query-all flag are read and written together as one
 * SoqlObject under the data lock, and one QUERY change event is fired when that combined value
 * changes. The query text is named as a key to skip when persisting, and is written and restored
 * as a separate text entry instead. Connector, SOAP header, link and reference handling go to
 * shared Salesforce wizard helpers. After a restore, the response filter is recomputed from the
 * query.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.SoqlObject;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.id.SalesforceQueryId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.sfdc.SalesforceWizardEntityUtils;
import org.alrania.integration.data.entity.sfdc.SalesforceWizardReferencesReplacer;
import org.alrania.integration.data.entity.sfdc.SoapHeaders;
import org.alrania.integration.data.entity.sfdc.WizardEntityLinkCollector;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;
import org.alrania.integration.data.entity.sfquery.ResponseFilterCoordinator;
import org.alrania.integration.data.entity.sfquery.TargetHeaderMode;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;
import org.alrania.lang.Objects;
import org.alrania.system.ArgCheck;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

/**
 * Entity for Salesforce query.
 *
 */
public final class SalesforceQuery extends IntegrationEntity implements SalesforceWizardEntity {

    private static final Version VERSION_INTRODUCED = VersionFactory.newVersion(3, 6, 0, 1);

    /**
     * Used only by the deprecated batch-size accessors, and not part of the key list that
     * getPropertyKeys returns.
     */
    public static final String BATCH_SIZE = "batch_size";
    /**
     * In this class, serves only as the name of the change event that setQueryObject fires; no
     * property is stored under it.
     */
    public static final String QUERY = "query";
    public static final String QUERY_STRING = "query_string";
    public static final String OBJECT = "salesforce_object";
    public static final String OPERATION_ID = "operation_id";
    public static final String QUERY_ALL = "query_all";

    @IdProperty
    public static final String SALESFORCE_QUERY_ID = "salesforcequery_id";
    @NameProperty
    public static final String SALESFORCE_QUERY_NAME = "salesforcequery_name";
    public static final String AUTO_RESPONSE = "auto_response";
    public static final String TARGET_ENCODING = "target_encoding";
    public static final String TARGET_HEADER_MODE = "target_header_mode";

    public SalesforceQuery(String name) {
        this(null, name);
    }

    public SalesforceQuery(SalesforceQueryId id, String name) {
        super(EntityType.SalesforceQuery, id, name);
    }

    /**
     * Builds the list fresh on each call: first the fixed keys, including the literal
     * connector_id, then whatever SOAP header keys SoapHeaders reports on this entity, so the
     * array length varies with the stored headers.
     */
    @Override
    public String[] getPropertyKeys() {
        List<String> keys = Lists.newArrayList(SALESFORCE_QUERY_ID, SALESFORCE_QUERY_NAME, QUERY_STRING,
                OBJECT, OPERATION_ID, QUERY_ALL, TARGET_ENCODING, TARGET_HEADER_MODE, "connector_id");
        keys.addAll(SoapHeaders.getExistingKeys(this));
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public Version getRequiredVersion() {
        return VERSION_INTRODUCED;
    }

    @Override
    public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        return WizardEntityLinkCollector.collectLinks(this, lookup);
    }

    /**
     * Returns null unless both the query text and the object name are set. For example, a restored
     * entity with query text but no object yields null here, and getQueryString and getObject then
     * return null as well.
     */
    public SoqlObject getQueryObject() {
        synchronized (getDataLock()) {
            String query = getProperty(QUERY_STRING);
            if (query == null) {
                return null;
            }
            String object = getProperty(OBJECT);
            if (object == null) {
                return null;
            }
            return new SoqlObject(query, XmlNameFactory.conforming().newExpandedName(object), isQueryAll());
        }
    }

    /**
     * Reads the old value and writes all three properties inside one lock, so a reader holding the
     * lock never sees a mix of old and new parts. The event fires after the lock is released, and
     * only when Objects.equal finds the combined values differ. A null argument throws at
     * getQueryString before any property is written.
     */
    public void setQueryObject(SoqlObject query) {
        SoqlObject oldQueryObject;
        synchronized (getDataLock()) {
            oldQueryObject = getQueryObject();
            setProperty(QUERY_STRING, query.getQueryString());
            setProperty(OBJECT, query.getObjectName().toString());
            // Stored as "1" or "0"; isQueryAll reads it back through getBooleanProperty, with
            // false as the default.
            setProperty(QUERY_ALL, query.isQueryAll() ? "1" : "0");
        }
        if (!Objects.equal(oldQueryObject, query)) {
            firePropertyChange(QUERY, oldQueryObject, query);
        }
    }

    /**
     * Goes through getQueryObject, so it returns null when the object name is missing, even if
     * query text is stored.
     */
    public String getQueryString() {
        synchronized (getDataLock()) {
            SoqlObject queryObject = getQueryObject();
            return queryObject != null ? queryObject.getQueryString() : null;
        }
    }

    public ExpandedName getObject() {
        synchronized (getDataLock()) {
            SoqlObject queryObject = getQueryObject();
            return queryObject != null ? queryObject.getObjectName() : null;
        }
    }

    @Deprecated
    public int getBatchSize() {
        // Falls back to 2000 when no batch size has been stored.
        return getIntProperty(BATCH_SIZE, 2000);
    }

    @Deprecated
    public void setBatchSize(int size) {
        // The bounds here match those that isValidBatchSize tests.
        ArgCheck.checkInRange(size, 200, 2000, "size");
        setIntProperty(BATCH_SIZE, size);
    }

    @Override
    public OperationId getImplementingOperationId() {
        return getProjectItemId(OPERATION_ID, EntityType.Operation, OperationId.class);
    }

    /**
     * Rejects with IllegalArgumentException any operation whose type is not the web service type.
     * The id is stored in string form, and getImplementingOperationId turns it back into an
     * OperationId.
     */
    @Override
    public void setImplementingOperation(Operation operation) {
        Preconditions.checkArgument(operation.getOperationType() == WebServiceOperationType.TYPE,
                "op must implement a web service call");
        setStringProperty(OPERATION_ID, operation.getID().toString());
    }

    /**
     * Returns null when the key is absent. Otherwise the entity type parses the stored string and
     * Class.cast checks the result, so a stored id of another kind fails with ClassCastException.
     */
    private <T extends IntegrationEntityId> T getProjectItemId(String key, EntityType type, Class<T> idclass) {
        synchronized (getDataLock()) {
            String projectItemIdString = getProperty(key, null);
            return projectItemIdString == null ? null : idclass.cast(type.getIntegrationId(projectItemIdString));
        }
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
     * Both bounds are inclusive: 200 and 2000 pass, while 199 and 2001 fail.
     */
    public static boolean isValidBatchSize(int size) {
        return (size >= 200) && (size <= 2000);
    }

    /**
     * getQueryString yields null when either the query text or the object name is missing, and
     * that null is handed to putText as it is.
     */
    @Override
    protected void writeAdditionalData(Persistor persistor) {
        persistor.putText(QUERY_STRING, getQueryString());
    }

    /**
     * Keeps the query text out of the keys written with the other properties, because
     * writeAdditionalData and restoreAdditionalData handle it as text.
     */
    protected Set<String> getKeysToSkipWhenPersisting() {
        return Collections.singleton(QUERY_STRING);
    }

    @Override
    protected void restoreAdditionalData(Persistor persistor) {
        // A missing text entry is stored as an empty string rather than null, so whether
        // getQueryObject returns a value then depends only on the object name.
        String queryString = persistor.getText(QUERY_STRING);
        setProperty(QUERY_STRING, queryString != null ? queryString : "");
    }

    @Override
    public void replaceReferences(ReferenceReplacementService replacementService) {
        new SalesforceWizardReferencesReplacer(replacementService).replaceReferences(this);
    }

    /**
     * The persistor is not read here; the response filter is rebuilt from this query by a
     * coordinator given the entity lookup.
     */
    @Override
    public void restoreDependentData(Persistor persistor, IntegrationEntityLookup projectItemLookup) {
        new ResponseFilterCoordinator(projectItemLookup).updateResponseFilter(this);
    }

    @Override
    public boolean isCopyable() {
        return false;
    }

    @Override
    public boolean isDeepCopyable() {
        return true;
    }

    @Override
    public Set<Header> getSoapHeaders() {
        return SoapHeaders.read(this);
    }

    @Override
    public void setSoapHeaders(Set<Header> headers) {
        SoapHeaders.store(this, headers);
    }

    @Override
    public SfdcMethod getMethod() {
        return SfdcMethod.QUERY;
    }

    /**
     * False when no query object is set, since getObject then returns null; otherwise the object
     * name decides.
     */
    public final boolean isBasedOnPartnerWsdl() {
        ExpandedName object = getObject();
        return (object != null) && SalesforceWsdlConstants.isPartnerWsdlObject(object);
    }

    public boolean isQueryAll() {
        return getBooleanProperty(QUERY_ALL, false);
    }

    /**
     * Only queries on a partner WSDL object are checked for a connector; other queries add no
     * messages here.
     */
    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        if (isBasedOnPartnerWsdl()) {
            SalesforceWizardEntityUtils.validateWizardHasConnector(this, collector);
        }
    }

    public boolean isAutoResponse() {
        return getBooleanProperty(AUTO_RESPONSE, false);
    }

    public void setAutoResponse(boolean enabled) {
        setBooleanProperty(AUTO_RESPONSE, enabled);
    }

    public void setFileEncodingName(String encodingName) {
        setStringProperty(TARGET_ENCODING, encodingName);
    }

    /**
     * Returns an empty string, not null, when no encoding has been set.
     */
    public String getFileEncodingName() {
        synchronized (getDataLock()) {
            return getProperty(TARGET_ENCODING, "");
        }
    }

    public boolean isTargetHeaderSupported() {
        return new WizardItemInfo(this).writesToFlatTextFile();
    }

    public TargetHeaderMode getTargetHeaderMode() {
        synchronized (getDataLock()) {
            // An absent property reads as -1, and NONE is the fallback for an id that matches no
            // mode.
            return EnumWithIdLookup.lookupOr(getIntProperty(TARGET_HEADER_MODE, -1), TargetHeaderMode.NONE);
        }
    }

    public void setTargetHeaderMode(TargetHeaderMode mode) {
        setEnumWithIntIdProperty(TARGET_HEADER_MODE, mode, TargetHeaderMode.NONE);
    }

    /**
     * @return true if this entity uses the built-in request transformation.
     */
    public boolean isUsingBuiltInRequest() {
        // Compares by identity with the shared SALESFORCE_QUERY_REQUEST transformation, so any
        // other request transformation, or none, gives false.
        return new WizardItemBrowser(this).getRequestTransformation() == SystemTransformation.SALESFORCE_QUERY_REQUEST;
    }
}
