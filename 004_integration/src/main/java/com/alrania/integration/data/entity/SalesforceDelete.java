package com.alrania.integration.data.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceModifier;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.id.SalesforceDeleteId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.sfdc.SalesforceWizardEntityUtils;
import org.alrania.integration.data.entity.sfdc.SalesforceWizardReferencesReplacer;
import org.alrania.integration.data.entity.sfdc.SoapHeaders;
import org.alrania.integration.data.entity.sfdc.WizardEntityLinkCollector;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.StartAtRowProperty;
import org.alrania.util.version.Version;
import org.alrania.xml.ExpandedName;

/**
 * Wizard entity describing a Salesforce delete. It cannot be shallow-copied but can be
 * deep-copied.
 */
public final class SalesforceDelete extends IntegrationEntity implements SalesforceModifier {

    /**
     * Reported by getRequiredVersion as the minimum version needed for projects containing this
     * entity.
     */
    private static final Version VERSION_INTRODUCED = VersionFactory.newVersion(4, 1, 0, 15);

    // Properties.
    public static final String OPERATION_ID = "operation_id";
    @IdProperty public static final String SALESFORCE_DELETE_ID = "salesforcedelete_id";
    @NameProperty public static final String SALESFORCE_DELETE_NAME = "salesforcedelete_name";

    /**
     * Constructs a new SalesforceDelete with a default ID and the given name.
     *
     * @param   name           The name of this SalesforceDelete
     */
    public SalesforceDelete(String name) {
        // A null ID requests the default ID.
        this(null, name);
    }

    /**
     * Constructs a new SalesforceDelete with the given name and ID.
     *
     * @param   id             The ID for this SalesforceDelete
     * @param   name           The name for this SalesforceDelete
     */

    public SalesforceDelete(SalesforceDeleteId id, String name) {
        super(EntityType.SalesforceDelete, id, name);
    }

    @Override
    public SalesforceDeleteId getID() {
        return (SalesforceDeleteId) super.getID();
    }

    @Override
    public Version getRequiredVersion() {
        return VERSION_INTRODUCED;
    }

    @Override
    public List<? extends EntityLink> getLinks(IntegrationEntityLookup entityLookup) {
        return WizardEntityLinkCollector.collectLinks(this, entityLookup);
    }

    /**
     * Returns the implementing operation's ID.
     *
     * @return  The implementing operation's ID.
     */
    public OperationId getImplementingOperationId() {
        return getProjectItemId(OPERATION_ID, EntityType.Operation, OperationId.class);
    }

    // Retrieves the ID of a project item.
    private <T extends IntegrationEntityId> T getProjectItemId(String idColumnName, EntityType objectType,
            Class<T> idClass) {
        synchronized (getDataLock()) {
            String idString = getProperty(idColumnName, null);

            // Returns null when the property was never set. The cast throws ClassCastException if
            // objectType yields an ID of another class.
            return idString == null ? null : idClass.cast(objectType.getIntegrationId(idString));
        }
    }

    /**
     * Sets the implementing operation.
     *
     * @param   op             The Operation
     * @throws  IllegalArgumentException  if the operation is not a web service call
     */
    public void setImplementingOperation(Operation op) {
        // A non-web-service operation is rejected before anything is stored, so the previously
        // stored operation ID stays unchanged.
        Preconditions.checkArgument(op.getOperationType() == WebServiceOperationType.TYPE,
                "op must implement a web service call");
        setStringProperty(OPERATION_ID, op.getID().toString());
    }

    @Override
    public SalesforceConnectorId getConnectorId() {
        return SalesforceWizardEntityUtils.getConnectorId(this);
    }

    @Override
    public void setConnector(SalesforceConnector connector) {
        SalesforceWizardEntityUtils.setConnector(this, connector);
    }

    @Override
    public String[] getPropertyKeys() {
        // The literal keys must match those used by the accessors below. SOAP header keys are
        // added only for headers that currently exist.
        List<String> result = Lists.newArrayList(
                SALESFORCE_DELETE_ID,
                SALESFORCE_DELETE_NAME,
                OPERATION_ID,
                "connector_id",
                "source_file_has_header",
                "start_at_row",
                "source_encoding");
        result.addAll(SoapHeaders.getExistingKeys(this));

        return result.toArray(new String[result.size()]);
    }

    @Override
    public void replaceReferences(ReferenceReplacementService replacer) {
        new SalesforceWizardReferencesReplacer(replacer).replaceReferences(this);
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
    public Set<SalesforceWizardEntity.Header> getSoapHeaders() {
        return SoapHeaders.read(this);
    }

    @Override
    public void setSoapHeaders(Set<SalesforceWizardEntity.Header> headers) {
        SoapHeaders.store(this, headers);
    }

    @Override
    public SfdcMethod getMethod() {
        return SfdcMethod.DELETE;
    }

    @Override
    public ExpandedName getObject() {
        // A delete is not tied to a single Salesforce object, so no object name is returned.
        return null;
    }

    public boolean isBasedOnPartnerWsdl() {
        // Partner WSDL use is inferred solely from the presence of at least one SOAP header.
        return !getSoapHeaders().isEmpty();
    }

    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector validationMessageCollector) {
        // A connector is required only when SOAP headers are present; otherwise no connector check
        // is made.
        if (isBasedOnPartnerWsdl()) {
            SalesforceWizardEntityUtils.validateWizardHasConnector(this, validationMessageCollector);
        }
    }

    /**
     * @param   value           Whether or not the source file has a header.
     */
    public final void setSourceFileHasHeader(boolean value) {
        setBooleanProperty("source_file_has_header", value);
    }

    /**
     * Returns whether or not the source file shall have a header.
     *
     * @return  A boolean value.
     */
    public final boolean getSourceFileHasHeader() {
        // The read is done under the data lock so it sees a consistent property state.
        synchronized (getDataLock()) {
            return getBooleanProperty("source_file_has_header", false);
        }
    }

    /**
     * Sets the row number with which the file source is to start.
     *
     * @param   startAtRow          A row number.
     */
    public final void setStartAtRow(StartAtRowProperty startAtRow) {
        setLongProperty("start_at_row", startAtRow.getRow());
    }

    /**
     * Returns the row number with which the file source is set to start.
     *
     * @return  A row number.
     */
    public final StartAtRowProperty getStartAtRow() {
        synchronized (getDataLock()) {
            long firstRow = StartAtRowProperty.firstRow();
            // A missing value or one below the first row is raised to the first row. For example,
            // with a first row of 1, a stored 0 or -5 reads back as 1.
            long startAtRow = Math.max(firstRow, getLongProperty("start_at_row", firstRow));
            return new StartAtRowProperty(startAtRow);
        }
    }

    /**
     * Sets the encoding for the source file.
     *
     * @param   encoding            The encoding name.
     */
    public final void setFileEncodingName(String encoding) {
        setStringProperty("source_encoding", encoding);
    }

    /**
     * Returns the source file encoding that the wizard specifies.
     *
     * @return  The encoding.
     */
    public final String getFileEncodingName() {
        synchronized (getDataLock()) {
            // Returns an empty string when no encoding was stored, the same value Options writes
            // when UTF-8 is not selected.
            return getProperty("source_encoding", "");
        }
    }

}
